/*
 * Holds one chosen item's title, quantity, add and remove costs and default quantity; the full
 * constructor sets all of these except id, which stays 0 unless assigned.
 */
package gr.selratro.onikolas;

public class SelectedUniqueItem {
    public int id;
    public int quantity;
    public double add_cost;
    public double remove_cost;

    public String title;

    public int default_qnt;

    public SelectedUniqueItem() {
    }

    public SelectedUniqueItem(int quantity, double add_cost, double remove_cost, int default_qnt, String title) {
        this.quantity = quantity;
        this.add_cost = add_cost;
        this.remove_cost = remove_cost;
        this.default_qnt = default_qnt;
        this.title = title;
    }
}
