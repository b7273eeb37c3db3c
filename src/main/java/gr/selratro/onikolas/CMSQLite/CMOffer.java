/*
 * Adds offer-specific data to the shared table fields. The full constructor fills the inherited
 * id, title, descriptions and published flag along with the offer fields, and printOffer returns a
 * one-line summary.
 */
package gr.selratro.onikolas.CMSQLite;

/**
 * Keeps information about products offered in in combinatiion 
 */
public class CMOffer extends CMGeneralTable{
		
	public int offer_type; 
	public String photo; 
	public String offer_days;
	public String offer_values;
	public int required;
	public int ordering;
	
	
	public CMOffer(){
		
	}
	
	/**
	 * ordering is not a parameter and stays 0. The created, modified and checked-out fields
	 * inherited from CMGeneralTable are left unset.
	 */
	public CMOffer(int id,String title,String short_description,String long_description,int type,int published,
				   String photo,String days,String values,int required){
		this.id 					= id;
		this.title 					= title;
		this.short_description 		= short_description;
		this.long_description 		= long_description;
		this.published 				= published;
		this.offer_type             = type;
		this.photo                  = photo;
		this.offer_days             = days;
		this.offer_values           = values;
		this.required               = required;
	}
	
	public String printOffer(){
		return id + " " + title + " " + short_description + " " + offer_type + " " + published + " " + offer_values;
	}
}
