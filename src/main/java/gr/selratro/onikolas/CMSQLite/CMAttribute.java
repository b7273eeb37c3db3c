/*
 * Plain holder for one attribute definition, with public fields and no behavior.
 */
package gr.selratro.onikolas.CMSQLite;

/**
 * Keeps information about an attribute
 */
public class CMAttribute {
		
	public int id;
	public String  title; 
	public String  label;   
	public int     attribute_type;  
	public String  attribute_values; 
	public String  default_value; 
	public int     ordering; 
	
}
