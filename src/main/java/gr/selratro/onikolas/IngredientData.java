/*
 * Plain data for one ingredient choice: id, title, quantity, costs and quantity bounds.
 */
package gr.selratro.onikolas;

public class IngredientData {
   public int id;
    public String title;
    public int quantity;
    public double add_cost;
    public double remove_cost;
    public int min_qnt;
    public int max_qnt;
    public int default_qnt;
}
