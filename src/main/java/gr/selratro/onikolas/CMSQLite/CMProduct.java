/*
 * Holds one product row. The full constructor copies eleven arguments, storing the category
 * argument in categories, and printProduct logs most fields on one line.
 */
package gr.selratro.onikolas.CMSQLite;

import android.util.Log;

/**
 * Keeps information about products 
 */
public class CMProduct {
	public String categories;
	public String title;
	public String tag;
	public String photo; 
	public String short_description;
	public int ordering;
	public int published;
	public int allow_notes;
	public double price;
	public int id;
	public int offer_item; // Can be part of an offer
	/**
	 * Neither constructor sets extra_price, so it starts at 0.0.
	 */
	public double extra_price;;
	
	public CMProduct(){
		
	}
	
	public CMProduct(int id,String category,String title,double price,String short_description,String tag,int allow_notes,int ordering,int published,String photo,int offer_item){
		this.id 					= id;
		this.categories 			= category;
		this.title 					= title;
		this.tag 					= tag;
		this.price 					= price;
		this.short_description 		= short_description;
		this.allow_notes 			= allow_notes;
		this.ordering 				= ordering;
		this.published 				= published;
		this.photo					= photo;
		this.offer_item             = offer_item;
	}
	
	// testing function print Product
	public void printProduct(){
		// tag, offer_item and extra_price are left out of the logged line.
		String output = id + " " + categories + " " + title + " " + price + " " + short_description + " " + allow_notes + " " + ordering + " " + published + " " + photo;
		Log.d("CM Delivery APi",output);
	}
}
