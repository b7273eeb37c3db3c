/*
 * Builds the attribute rows of an AddToCart screen, one label and one spinner of priced choices
 * per attribute of a product. For each row getView loads the product's own record for that
 * attribute, and parseValues merges the attribute's key/label JSON with the product's
 * key/mode/value JSON into display strings and a list of keys. A new MyOnItemSelectedListener
 * keeps that keys list, so spinner positions map back to keys and then to entries of the shared
 * attribute_values map. Each selection either replaces product_price or moves this row's share of
 * extra_price, then calls addToCart.updatePrice(0).
 */
package gr.selratro.onikolas.CMLists;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import gr.selratro.onikolas.AddToCart;
import gr.selratro.onikolas.CMSQLite.CMAttribute;
import gr.selratro.onikolas.CMSQLite.CMProductAttribute;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLProductAttribute;
import gr.selratro.onikolas.R;
import gr.selratro.onikolas.RobotoFont;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Array Adapter listing the attributes of a product, each with a spinner
 * of its selectable values and their prices.
 */

public class ListAttributeItemAdapter extends ArrayAdapter<CMAttribute> {
    public boolean fav = false;
    int layoutResourceId;
    ArrayList<CMAttribute> data;
    Context context;
    LayoutInflater inflater;
    static int position = 0;
    int product_id;
    /**
     * Running total of added or subtracted prices; each row's listener replaces its own share.
     */
    public double extra_price = 0;
    /**
     * Base price of the product; a choice whose mode is the empty string replaces it.
     */
    public double product_price;
    /**
     * Receives updatePrice(0) after every spinner selection.
     */
    public AddToCart addToCart;
    String euro = "\u20ac";

    public ListAttributeItemAdapter(Context context, int layoutResourceId,
                                    ArrayList<CMAttribute> data, LayoutInflater inflater, int product_id, AddToCart parent,double product_price) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.inflater = inflater;
        this.product_id = product_id;
        this.product_price = product_price;
        addToCart = parent;
        fav = false;
    }

    /**
     * Start value -1 means the first recycled row counts as scrolling down.
     */
    private int lastPosition = -1;
    /**
     * Maps each value key to [key, label, mode, price] and is shared by every row, so equal keys
     * from different attributes overwrite one another.
     */
    private HashMap<String, ArrayList<String>> attribute_values = new HashMap<String, ArrayList<String>>();
    private ArrayList<String> selected_list;
    private List<String> keys = new ArrayList<String>();
    String selected;
    /**
     * Spinner index of the default value; it changes only when a key in the product's list matches
     * the default.
     */
    int default_selected = 0;

    /**
     * Returns display strings in the order of the product's value list, which is also the order of
     * keys. Example: label "Large", mode "+" and value "1.5" give "Large\t\t+1.50€", with the
     * decimal separator of the default locale.
     */
    private List<String> parseValues(String att_values, String prod_att_values, String default_value) {
        List<String> list = new ArrayList<String>();
        // Each row gets its own key list, which its spinner's listener keeps.
        keys = new ArrayList<String>();
        try {
            JSONArray myObject = new JSONArray(att_values);
            for (int i = 0; i < myObject.length(); i++) {
                JSONObject row = myObject.getJSONObject(i);
                String key = row.getString("key");
                String label = row.getString("label");

                ArrayList<String> value = new ArrayList<String>();
                value.add(key);
                value.add(label);

                attribute_values.put(key, value);
            }

            // Every key in the product's list must also appear in the attribute's list, or
            // attribute_values.get returns null and the append below fails.
            myObject = new JSONArray(prod_att_values);
            for (int i = 0; i < myObject.length(); i++) {
                JSONObject row = myObject.getJSONObject(i);
                String key = row.getString("key");
                String mode = row.getString("mode");
                String price = row.getString("value");

                // Counts positions in the product's list, which match spinner positions because
                // the display list is built in the same loop.
                if (key.equals(default_value)) {
                    default_selected = i;
                }
                ArrayList<String> value = attribute_values.get(key);

                // Mode goes to index 2 and price to index 3 of the entry; the listener reads them
                // there.
                value.add(mode);
                value.add(price);
                attribute_values.put(key, value);
                list.add(value.get(1) + "\t\t" + value.get(2) + String.format("%.2f", Double.parseDouble(price)) + euro);
                keys.add(value.get(0));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View row = convertView;
        ListAttributeItemHolder holder = null;

        if (row == null) {
            Log.d("CM Delivery APi", "row==null");
            CMAttribute item = data.get(position);
            row = inflater.inflate(layoutResourceId, parent, false);

            Log.d("CM Delivery APi", "Attribute id: " + item.id);
            holder = new ListAttributeItemHolder();
            holder.label = (TextView) row.findViewById(R.id.label);

            holder.value = (Spinner) row.findViewById(R.id.value);


            // Tags the row with the string "Dsd" under a resource id key, as keyed tags require.
            row.setTag(R.id.value, "Dsd");
            row.setTag(holder);


            // Freshly inflated rows slide up from the bottom in both cases of the condition.
            Animation animation = AnimationUtils.loadAnimation(getContext(), (position) >= lastPosition ? R.anim.up_from_bottom : R.anim.up_from_bottom);
            row.startAnimation(animation);
        } else {
            holder = (ListAttributeItemHolder) row.getTag();
            // Recycled rows slide up when scrolling down (position not below lastPosition) and
            // down otherwise; only this branch updates lastPosition.
            Animation animation = AnimationUtils.loadAnimation(getContext(), (position) >= lastPosition ? R.anim.up_from_bottom : R.anim.down_from_top);
            row.startAnimation(animation);
            lastPosition = position;
        }

        Log.d("CM Delivery APi", "Position: " + position);
        final CMAttribute item = data.get(position);
        holder.label.setText(item.label);

        CMSQLProductAttribute sqlproductAttribute = new CMSQLProductAttribute(context);
        // One database query on each bind; a stored product attribute for this product and
        // attribute id is required, since its fields are read below.
        CMProductAttribute productAttribute = sqlproductAttribute.getProductAttribute(product_id, item.id);

        // Reparses on each getView into a fresh keys list, which the listener below keeps.
        List<String> temp = parseValues(item.attribute_values, productAttribute.attribute_values, productAttribute.default_value);

        String[] values = new String[temp.size()];
        values = temp.toArray(values);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                R.layout.layout_spinner_value_item, values);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        holder.value.setAdapter(adapter);
        // A new listener on each bind keeps the keys list that parseValues has just built for this
        // row's attribute.
        holder.value.setOnItemSelectedListener(new MyOnItemSelectedListener());

        RobotoFont.setRobotoFontBold(context, holder.value);

        holder.value.setSelection(default_selected);

        return row;
    }

    public class MyOnItemSelectedListener implements android.widget.AdapterView.OnItemSelectedListener {
        /**
         * Copies the reference at construction; the next parseValues call assigns a fresh list to
         * the adapter, so this one keeps pointing at its own row's keys.
         */
        List<String> keys = ListAttributeItemAdapter.this.keys;
        // The signed amount this row's current choice added to extra_price.
        double prev_price = 0;

        public void onItemSelected(AdapterView<?> parent,
                                   View view, int pos, long id) {
            selected = parent.getItemAtPosition(pos).toString();
            String key = keys.get(pos);
            selected_list = attribute_values.get(key);
            String mode = selected_list.get(2);

            // The price is stored as a string; a value that does not parse as a number throws
            // here.
            double price = Double.parseDouble(selected_list.get(3));
            // An empty mode replaces the base price, otherwise the value is added or subtracted
            // after the previous choice's amount is backed out
            extra_price -= prev_price;
            if (mode.equals("")) {
                product_price = price;
                prev_price = 0;
            } else if (mode.equals("-")) {
                prev_price = -price;
            } else {
                prev_price = price;
            }
            // Example: the row last added +1.5; choosing a "-" value of 0.5 takes off 1.5 and then
            // adds -0.5, leaving this row's share at -0.5. Any mode other than "" and "-" adds the
            // price.
            extra_price += prev_price;

            addToCart.updatePrice(0);
        }

        public void onNothingSelected(AdapterView parent) {
            // Do nothing.
        }


    }

    public static class ListAttributeItemHolder {

        public TextView label;
        public Spinner value;
    }
}
