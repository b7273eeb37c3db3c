/*
 * Holds one order: customer, product and offer data as strings, the products cost, and the chosen
 * shipping and payment ids.
 */
package gr.selratro.onikolas.CMSQLite;

/**
 * Keeps everything that exist in order 
 */
public class CMOrder {
	public int    id;
	public String offers_data = ""; 
	public String customer_data;
	public String products_data;
	public String customer_comments;
	public int    status = 1;
	
	public double products_cost;
	
	public int shipping_method_id;
	public int payment_method_id;
	
	public int storeid = 1;
	
	public CMOrder(){
	}
	
	/**
	 * Neither constructor touches offers_data, status or storeid, so a new order starts with "", 1
	 * and 1.
	 */
	public CMOrder(String customer_data,String customer_comments,String products_data,double products_cost,int shhiping_id,int payment_id){
		this.customer_data 		= customer_data;
		this.customer_comments 	= customer_comments;
		this.products_data 		= products_data;
		this.products_cost 		= products_cost;
		
		shipping_method_id 		= shhiping_id;
		payment_method_id 		= payment_id;
	}
	
	
}
