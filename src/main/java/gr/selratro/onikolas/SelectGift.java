/*
 * Lets the user pick gift products from a comma-separated list of product ids. A background thread
 * looks up each id in the local product table and adds a row for it: a checkbox when the allowed
 * quantity is 1, and a counter row otherwise. The save button marks the fragment as saved and pops
 * it. When the fragment detaches, the checked rows and the counter rows above zero are gathered
 * into a JSON array of title and quantity objects, which is passed to a new order-sending
 * fragment.
 */
package gr.selratro.onikolas;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import gr.selratro.onikolas.CMSQLite.CMProduct;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLProduct;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectGift extends BaseFragment {
    Context con;
    /**
     * The products resolved from the id list, filled in by the loader thread.
     */
    ArrayList<CMProduct> data;
    String items;

    LayoutInflater inflater;
    int quantity;
    String title;
    String description;

    /**
     * Each pick is stored as a two-element list, title then quantity as text. The list grows on
     * every saved detach, and nothing here clears it.
     */
    ArrayList<ArrayList<String>> gift_list = new ArrayList<>();
    /**
     * Only the save button sets this; it decides whether onDetach forwards the picks.
     */
    boolean saved = false;


    public static SelectGift newInstance(String title, String description, int quantity, String product_list) {
        Bundle args = new Bundle();
        args.putString("items", product_list);
        args.putString("title", title);
        args.putString("description", description);
        args.putInt("quantity", quantity);

        SelectGift fragment = new SelectGift();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The selection is gathered when the fragment is detached after the save button popped it,
     * which carries the picks forward.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Leaving by back or with the activity carries nothing forward.
        if (!saved)
            return;

        // Collects one object per chosen row, for example {"title":"X","quantity":2}.
        JSONArray gifts = new JSONArray();

        LinearLayout parent = (LinearLayout) findViewById(R.id.ingredient_list);
        for (int i = 0;i<parent.getChildCount();i++) {

            View row = parent.getChildAt(i);
            ArrayList<String> list = new ArrayList<>();

            // Rows with the checkbox id come from CheckboxItem. Any other row is treated as a
            // counter row whose tag is an IntegerAdapter.SelectedItem.
            if (row.getId() == R.id.checkbox_item) {

                CheckBox value = (CheckBox) row.findViewById(R.id.selected_ingredient);

                if ((value).isChecked()) {

                    SelectedUniqueItem selectedIngredient = (SelectedUniqueItem) value.getTag();

                    JSONObject item = new JSONObject();
                    try {
                        item.put("title",selectedIngredient.title);
                        item.put("quantity",selectedIngredient.quantity);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    gifts.put(item);
                    list.add(selectedIngredient.title);
                    list.add(selectedIngredient.quantity+"");
                    gift_list.add(list);
                }

            } else {
                IntegerAdapter.SelectedItem selectedItem = (IntegerAdapter.SelectedItem) row.getTag();
                SelectedUniqueItem selectedIngredient = new SelectedUniqueItem();
                selectedIngredient.title = selectedItem.title;
                selectedIngredient.quantity = selectedItem.quantity;
                // Counter rows left at zero are skipped, so only the products the user raised are
                // sent.
                if (selectedIngredient.quantity != 0) {
                    JSONObject item = new JSONObject();

                    try {
                        item.put("title",selectedIngredient.title);
                        item.put("quantity",selectedIngredient.quantity);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    gifts.put(item);

                    list.add(selectedIngredient.title);
                    list.add(selectedIngredient.quantity+"");
                    gift_list.add(list);


                }
            }
        }

        String gifts_string = gifts.toString();

        ((MainActivity)MainActivity.con).replaceFragment(SendOrder.newInstance(gifts_string));

    }

    /**
     * Logs the number of rows and reads each row's IntegerAdapter, which is stored as a tag under
     * the item_row key.
     */
    public void updateButtons(){



        LinearLayout parent = (LinearLayout)findViewById(R.id.ingredient_list);
        Log.d("CM Delivery APi","Rows: " + parent.getChildCount());
        for (int i = 0; i<parent.getChildCount(); ++i) {
            IntegerAdapter adapter = (IntegerAdapter) parent.getChildAt(i).getTag(R.id.item_row);

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.ingredient_list, container, false);
        this.inflater = inflater;
        con = getActivity().getApplicationContext();

        // The arguments carry everything the factory stored. This local name hides the data field
        // only inside this method.
        Bundle data = getArguments();

        title = data.getString("title");
        items = data.getString("items");
        description = data.getString("description");
        quantity = data.getInt("quantity");


        TextView listheader = (TextView) findViewById(R.id.listheader);
        RobotoFont.setRobotoFontBlack(con, listheader);
        listheader.setText(title);
        TextView description = (TextView) findViewById(R.id.description);
        RobotoFont.setRobotoFontLight(con, description);
        // this.description is the argument string, while the bare name here refers to the
        // TextView.
        description.setText(this.description);

        // A background thread adds the rows, so the list may still be filling when the view is
        // returned.
        loadGiftList();

        findViewById(R.id.save).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Popping the fragment detaches it, which triggers the gathering in
                        // onDetach.
                        saved = true;
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
        );

        return view;
    }

    private void loadGiftList(){

        final SelectGift gift = this;

        Thread t = new Thread(){
            @Override
            public void run() {
                // For example, "12,15" gives two lookups; each id must parse as an integer.
                String[] products = items.split(",");

                data = new ArrayList<>();
                CMSQLProduct cmsqlProduct = new CMSQLProduct(con);
                LinearLayout layout = (LinearLayout) findViewById(R.id.ingredient_list);

                for (String product : products){
                    CMProduct cmProduct = cmsqlProduct.getProductByID( Integer.parseInt(product),Constants.STOREID);
                    data.add(cmProduct);
                    // A quantity of 1 means a single pick shown as checkboxes; larger quantities
                    // use counter rows built with that quantity.
                    if (quantity==1) {

                        CheckboxItem item = new CheckboxItem(con, cmProduct.title, 0, 0, 0, quantity);
                        item.addView(layout, inflater, 0);


                    } else {
                        IntegerAdapter item = new IntegerAdapter();


                        // The counter row gets the fragment's title, not the product's; the
                        // product title is passed to addView instead.
                        item.title = title;

                        item.parentFragment = gift;
                        item.addView(layout, inflater, cmProduct.title, 0, quantity, 0, 0, cmProduct.id, 0, 0, 0);


                    }

                }
            }
        };
        t.start();
    }
}
