package gr.selratro.onikolas.CMSQLite;

import android.util.Log;

/**
 * Keeps information about user addresses
 */
public class CMAddress extends CMGeneralTable{
	
	
	public String  street;      // street of the address (eg. Ioustinianou)
	public String  zipcode;     // zipcode of the address (eg. 41222)
	public int     customer_id; // The id of the customer that this address belongs
	public String  number;      // The number of the address (eg. 23)
	public String  phone;       // The phone to call when arrives at client's address
	public String  notes;       // arbitrary notes to save at database about client's address
	public String  lat;
	public String  longt;
	public String  area;
	public String  floor;
	public int     storeid; 
	
	
	public CMAddress(){
		
	};
	
	/**
	 * Fields inherited from CMGeneralTable (id, title, published, created, modified and their
	 * users) are filled here too.
	 */
	public CMAddress(int id,String title,String street,String zipcode,int customer_id,
			int published,String number,String phone,String created,int created_by,
			String modified,int modified_by,String notes,String area,String lat,String longt,String floor,int storeid){
		this.id           = id;
		this.title        = title;
		this.street       = street;
		this.zipcode      = zipcode;
		this.customer_id  = customer_id;
		this.published    = published;
		this.number       = number;
		this.phone        = phone;
		this.created      = created;
		this.created_by   = created_by;
		this.modified     = modified;
		this.modified_by  = modified_by;
		this.notes  	  = notes;
		this.area         = area; 
		this.lat          = lat; 
		this.longt        = longt;
		this.floor        = floor;
		this.storeid      = storeid;
	}
	
	// testing function print Address
	public void printAddress(){
		// Debug output only; it leaves out area, lat, longt, floor and storeid.
		String output = id + " " + title + " " + street + " " + zipcode + " " + customer_id + " " + published + " " + number + " " + phone + " " + created + " " + created_by + " " + modified + " " + modified_by + " " + notes;
		Log.d("CM Delivery APi",output);
	}
}
