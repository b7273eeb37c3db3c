/*
 * Holds one ingredient row. The full constructor copies its six arguments into the fields of the
 * same names, and the empty one leaves all of them at Java defaults.
 */
package gr.selratro.onikolas.CMSQLite;

/**
 * Keeps information about products ingredients 
 */
public class CMIngredient {
	
	public int id;
	public String title;
	public String photo;
	public String short_description;
	public int ordering;
	public int published;
	
	public CMIngredient(){}
	
	public CMIngredient(int id, String title, String photo, String short_description, int ordering,
			int published){
		this.id 					= id;
		this.title 					= title;
		this.photo 					= photo;
		this.short_description 		= short_description;
		this.ordering 				= ordering;
		this.published 				= published;
	}
	
}
