/*
 * Holds a stored order's data for an order list row; parseCMOrder copies the products data, the
 * offers data and the products cost from the order.
 */
package gr.selratro.onikolas.CMLists;

import gr.selratro.onikolas.CMSQLite.CMOrder;

public class ListOrderItem {
	public String products_data;
	public String notes;
	public String offer_data;
	public double products_cost;
	public int products_amount;
	
	public void parseCMOrder(CMOrder order) {
		products_data = order.products_data;
		offer_data = order.offers_data;
		products_cost = order.products_cost;
	}
}
