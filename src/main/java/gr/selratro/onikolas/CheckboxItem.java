/*
 * Builds one checkbox row for an option or a product inside a list and reacts to its clicks. Rows
 * whose product_id is -1 act as options. When max_quantity is above zero they behave as a single
 * choice, through the static prev_selected that all instances share. Rows with a product_id open
 * AddToCart for that product when checked, and ask the SelectItemSet fragment to clear their slot
 * when unchecked. Every row shares the static current_checked_items counter.
 */
package gr.selratro.onikolas;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.test.UiThreadTest;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import gr.selratro.onikolas.CMSQLite.CMAttribute;

import java.util.ArrayList;
import java.util.HashMap;

public class CheckboxItem {
    public HashMap<Integer, SelectedUniqueItem> attribute_values = new HashMap<Integer, SelectedUniqueItem>();
    public double extra_price;
    Context con;
    double add_cost, remove_cost;
    int default_qnt;
    View superParent;
    ArrayList<CMAttribute> data = null;
    LayoutInflater inflater;
    String euro = "\u20ac";
    int max_quantity = 0, product_id = -1, position = 0;
    public double price;
    /**
     * These are static, so the count and the previously selected box span every CheckboxItem, not
     * just one list.
     */
    static int current_checked_items = 0;
    static View prev_selected = null;
    String title;
    /**
     * This is the only constructor that sets product_id, position and price, so only rows built by
     * it can run in product mode.
     */
    public CheckboxItem(int position, Context con, String title, double price, final double add_cost, final double remove_cost, int default_qnt, int max_quantity, int product_id) {
        this.con = con;
        this.title = title;
        this.price = price;
        this.add_cost = add_cost;
        this.remove_cost = remove_cost;
        this.default_qnt = default_qnt;
        this.max_quantity = max_quantity;
        this.product_id = product_id;
        this.position = position;

    }
    public CheckboxItem(Context con, String title, final double add_cost, final double remove_cost, int default_qnt) {
        this.con = con;
        this.title = title;
        this.add_cost = add_cost;
        this.remove_cost = remove_cost;
        this.default_qnt = default_qnt;
    }

    /**
     * Leaves product_id at -1. Here max_quantity decides whether checking one box unchecks the
     * previous one.
     */
    public CheckboxItem(Context con, String title, final double add_cost, final double remove_cost, int default_qnt, int max_quantity) {
        this.con = con;
        this.title = title;
        this.add_cost = add_cost;
        this.remove_cost = remove_cost;
        this.default_qnt = default_qnt;
        this.max_quantity = max_quantity;
    }


    @UiThreadTest
    public View addView(final LinearLayout Parent, LayoutInflater inflater, int qnt) {

        final LinearLayout row = (LinearLayout) inflater.inflate(R.layout.ingredient_item_checkbox, null);
        superParent = row;


         final CheckBox checkbox = (CheckBox) row.findViewById(R.id.selected_ingredient);
        checkbox.setTextColor(ContextCompat.getColor(con, R.color.TextColor));
        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (((CheckBox) v).isChecked()) {
                    current_checked_items++;

                    if (product_id == -1) {
                        // With a max_quantity above zero, checking a box unchecks the previous
                        // one, if that is another box, so only a single option stays on.
                        if (prev_selected != null && prev_selected != v && max_quantity > 0) {
                            ((CheckBox) prev_selected).setChecked(false);
                        }

                        prev_selected = v;
                    } else {
                        // Clears AddToCart's static ingredient list and temporary order so the new
                        // screen starts from the product alone.
                        AddToCart.ingredient_list = null;
                        AddToCart.tempOrder = null;
                        ((MainActivity) MainActivity.con).replaceFragment(AddToCart.newInstance(position, null, product_id, price));
                    }
                } else {
                    if (product_id == -1)
                        current_checked_items--;
                    else {
                        // Needs a fragment tagged "SelectItemSet" in MainActivity's support
                        // fragment manager. Passing null clears the entry at this row's position.
                        SelectItemSet item_set_fragment = (SelectItemSet) ((MainActivity) MainActivity.con).getSupportFragmentManager()
                                .findFragmentByTag("SelectItemSet");
                        item_set_fragment.updateSet(null, position);
                    }
                }

            }
        });

        TextView label = (TextView) row.findViewById(R.id.label);
        label.setText(title);


        // The tag describes the option as one unit, with its costs and default quantity, for
        // whoever reads the checkbox later.
        SelectedUniqueItem selectedUniqueItem = new SelectedUniqueItem();
        selectedUniqueItem.quantity = 1;
        selectedUniqueItem.add_cost = add_cost;
        selectedUniqueItem.remove_cost = remove_cost;
        selectedUniqueItem.title = title;
        selectedUniqueItem.default_qnt = default_qnt;
        checkbox.setTag(selectedUniqueItem);


        TextView price = (TextView) row.findViewById(R.id.price);

        // With add 0.50 and remove 0.30 the label reads "+0.50€\t/\t -0.30€". With remove 0, only
        // the add part appears.
        String price_text = "+" + String.format("%.2f", add_cost) + euro;
        if (remove_cost > 0) {
            price_text += "\t/\t -" + String.format("%.2f", remove_cost) + euro;
        }
        price.setText(price_text);
        RobotoFont.setRobotoFontMedium(con, price);

        if (remove_cost == 0 && add_cost == 0) {
            price.setVisibility(View.GONE);
        }


        RobotoFont.setRobotoFontMedium(con, price);

        Log.d("CM Delivery APi","Quantity "+qnt);
        ((MainActivity) MainActivity.con).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (qnt > 0) {
                    checkbox.setChecked(true);
                }
                Parent.addView(row);
            }
        });


        return row;
    }


}
