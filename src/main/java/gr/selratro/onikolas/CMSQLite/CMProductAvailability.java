package gr.selratro.onikolas.CMSQLite;

/*
 * Keeps information for every product
 * about quantity and accessibility at
 * every store
 */
public class CMProductAvailability {
	
	public int id;
	public int storeid;
	public int productid;
	public int quantity;
	public int auto_update;
	
	/**
	 * Plain copy of one per-store stock row.
	 */
	public CMProductAvailability(int id,int storeid, int productid,int quantity,int auto_update){
		this.id = id;
		this.storeid = storeid;
		this.productid = productid;
		this.quantity = quantity;
		this.auto_update = auto_update;
	}
}
