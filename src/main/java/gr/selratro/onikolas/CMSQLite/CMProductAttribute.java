/*
 * Links a product id to an attribute id, with per-product values, ordering and required flag.
 */
package gr.selratro.onikolas.CMSQLite;

public class CMProductAttribute {
	public int id;
	public int product;
	public int attribute;
	public String default_value; 
	public String attribute_values; 
	public int ordering;
	public int required;
}
