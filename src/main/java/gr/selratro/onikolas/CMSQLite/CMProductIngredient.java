package gr.selratro.onikolas.CMSQLite;

/*
 * Keeps information for any product
 * about the ingredients that can be removed 
 * or added to it(for an extra price)
 * 
 */
public class CMProductIngredient {
	/**
	 * Cost and quantity limits for adding or removing an ingredient.
	 */
	public int    id;
	public int    productid;
	public int    ingredientid;
	public double addition_cost;
	public double removal_cost;
	public int    default_quantity;
	public int    min_quantity;
	public int    max_quantity;
	public int    ordering;
}
