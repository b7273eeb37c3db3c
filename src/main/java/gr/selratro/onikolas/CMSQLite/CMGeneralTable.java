package gr.selratro.onikolas.CMSQLite;

/***
 * Database fields that occur in products,categories tables
 */
public abstract class CMGeneralTable {
	
	/**
	 * Shared columns for tables that extend this class, such as addresses and offers.
	 */
	public int id;			  		// Primary key ID
	public String title;     		// The title of the category
	public String short_description;
	public String long_description;
	
	public int published; 	  		// Publish tag (0:no 1:yes)
	public String created;    		// Date and Time that the category added 
	
	public int created_by;    		// id of the user that inserted the category
	public String modified;   		// When was modificated the last time       
	public int modified_by;   		// Who modified the category                     
	public int checked_out;                       
	public String checked_out_time; 
	
	/**
	 * Short debug text of the identifying fields only.
	 */
	public String printFields(){
		return id + " " + title + "  " + short_description + " " + long_description;
	}
}
