/*
 * Pairs a favorite's own id with the id of the product it points to.
 */
package gr.selratro.onikolas.CMSQLite;

/**
 * Keeps information about favorites 
 */
public class CMFavorite {
		
	public int id;
	public int product_id; 
	
	public CMFavorite(){
		// Empty
	}
	
	public CMFavorite(int id, int product_id){
		this.id         = id;
		this.product_id = product_id;
	}
}
