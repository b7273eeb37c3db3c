/*
 * Holds one category row. The full constructor copies each argument into its field, and
 * printCategory writes them all on one line to the debug log.
 */
package gr.selratro.onikolas.CMSQLite;

import android.util.Log;

/**
 * Keeps information about categories
 */
public class CMCategory {
	public String title;
	public String photo;
	public String short_description;
	public String listProducts;
	
	public int id;
	public int ordering;
	public int published;
	
	public CMCategory(){
		
	}
	
	/**
	 * listProds is stored in listProducts unchanged. The empty constructor leaves every field at
	 * its Java default.
	 */
	public CMCategory(int id,String title,String short_description,String listProds,int ordering,int published,String photo){
		this.id 					= id;
		this.title 					= title;
		this.short_description 		= short_description;
		this.listProducts			= listProds;
		this.ordering 				= ordering;
		this.published 				= published;
		this.photo					= photo;
	}
	
	// testing function print Category
	public void printCategory(){
		String output = id + " " + title + " " + short_description + " " + listProducts+ " " + ordering + " " + published + " " + photo;
		Log.d("CM Delivery APi",output);
	}
	
}
