/*
 * Holds a customer's contact and invoicing details. The empty constructor fills the invoice fields
 * with defaults, and the full constructor copies every argument into the field of the same name.
 * pin always keeps its empty-string initializer.
 */
package gr.selratro.onikolas.CMSQLite;

/**
 * Keeps information about customer information 
 */
public class CMCustomer {
	
	public int    id;
	public String first; 
	public String last;
	public String email;
	public String phone;
	public int    customer_type; // eg. individual or company
	
	public String invoice_company; // Name of the company or person
	public String invoice_activity; // Activity of the company or person
	public String vatregno; // Vat registeration number
	public String invoice_doy; // DOY
	public String invoice_address; 
	public String invoice_zipcode; 
	public String invoice_area; 
	public String invoice_phone; 
	public String invoice_notes;
	public String pin = "";
	
	/**
	 * Sets customer_type to 1 and the invoice text fields to empty strings, except invoice_phone,
	 * which is set to null. id, first, last, email and phone keep their Java defaults.
	 */
	public CMCustomer(){
		this.customer_type 		= 1;
		this.invoice_company 	= "";
		this.invoice_activity 	= "";
		this.vatregno			= "";
		this.invoice_doy		= "";
		this.invoice_address	= "";
		this.invoice_zipcode	= "";
		this.invoice_area		= "";
		this.invoice_phone		= null;
		this.invoice_notes		= "";
		this.pin 				= "";
	}
	
	/**
	 * The fifteen arguments map one to one onto fields. pin is not a parameter, so it stays empty.
	 */
	public CMCustomer(int id, String first,String last,String email,String phone,
					  int customer_type,String invoice_company,String invoice_activity,String vatregno,
					  String invoice_doy,String invoice_address,String invoice_zipcode,String invoice_area,String invoice_phone,String invoice_notes){
		this.id 		   		= id;
		this.first  	   		= first;
		this.last   	   		= last;
		this.email      		= email;
		this.phone   	   		= phone;
		this.customer_type 		= customer_type;
		this.invoice_company 	= invoice_company;
		this.invoice_activity 	= invoice_activity;
		this.vatregno			= vatregno;
		this.invoice_doy		= invoice_doy;
		this.invoice_address	= invoice_address;
		this.invoice_zipcode	= invoice_zipcode;
		this.invoice_area		= invoice_area;
		this.invoice_phone		= invoice_phone;
		this.invoice_notes		= invoice_notes;
	}
}
