/*
 * Holds one store's contact details, three tagged phone numbers, map areas and coordinates.
 * Coordinates default to 0 when none are supplied.
 */
package gr.selratro.onikolas.CMSQLite;

/**
 * Keeps information about stores 
 */
public class CMStore {
	public int    id;
	public String name; 
	public String address; 
	public String city; 
	public String zipcode; 
	public String email; 
	
	public String phone1_tag; 
	public String phone1;
	
	public String phone2_tag;
	public String phone2;
	
	public String phone3_tag;
	public String phone3;
	
	
	public double lat	  = 0;
	public double longi   = 0;
	public int ordering;
	public int published;
	
	public String map_areas; 
	
	public CMStore(){
		
	}
	
	
	/**
	 * lat and longt arrive as strings and are parsed into lat and longi as doubles, with an empty
	 * string taken as "0". A null argument makes equals throw a NullPointerException, and a
	 * non-numeric one makes Double.parseDouble throw a NumberFormatException.
	 */
	public CMStore(int id, String name, String address, String city, String zipcode, String email, 
			String phone1_tag,String phone1,String phone2_tag,String phone2,String phone3_tag,String phone3, int ordering,
			int published,String lat,String longt,String map_area){
		this.id 			     = id;
		this.name 			     = name;
		this.address 	   	     = address;
		this.city 			     = city;
		this.zipcode 		     = zipcode;
		this.email  			 = email;
		this.phone1_tag  		 = phone1_tag;
		this.phone1 		     = phone1;
		this.phone2_tag 		 = phone2_tag;
		this.phone2 		     = phone2;
		this.phone3_tag 		 = phone3_tag;
		this.phone3 		     = phone3;
		this.ordering 		     = ordering;
		this.published 		     = published;
		// For example, lat "" becomes 0.0, and "40.64" becomes 40.64.
		this.lat                 = Double.parseDouble((lat.equals("")?"0":lat));
		this.longi               = Double.parseDouble((longt.equals("")?"0":longt));
		this.map_areas           = map_area;
	}
}
