/*
 * Shows the order history stored in the local database and lets the user copy a past order back
 * into the cart. onCreateView inflates the list layout and calls loadList, which turns every
 * stored order into a ListOrderItem. It then installs either ListOrderItemAdapter or, when there
 * are no orders, a single-message empty adapter, and the tap listener is attached only when orders
 * exist. A tap runs addAllItemToCart, which builds a DetailedOrder for each product still in the
 * database, adds it to MainActivity's cart and refreshes the cart badge on the UI thread. The two
 * static parsers turn stored ingredient and attribute JSON into cart structures and are shared
 * with ListOrderItemAdapter.
 */
package gr.selratro.onikolas.CMLists;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import gr.selratro.onikolas.BaseFragment;
import gr.selratro.onikolas.CMBaseActivity;
import gr.selratro.onikolas.CMSQLite.CMOrder;
import gr.selratro.onikolas.CMSQLite.CMProduct;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLOrder;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLProduct;
import gr.selratro.onikolas.Constants;
import gr.selratro.onikolas.DetailedOrder;
import gr.selratro.onikolas.IngredientData;
import gr.selratro.onikolas.IngredientsData;
import gr.selratro.onikolas.MainActivity;
import gr.selratro.onikolas.R;
import gr.selratro.onikolas.RobotoFont;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListOrders extends BaseFragment {

    /**
     * ListOrders list items data
     */
    private ArrayList<ListOrderItem> data;
    /**
     * ListOrders listview
     */
    private ListView listview;

    /**
     * the context of the hosting activity
     */
    Context con;
    /**
     * Kept from onCreateView for the adapter, which inflates order rows and product lines with it.
     */
    LayoutInflater inflater;

    /**
     * Creates a new instance of this fragment
     */
    public static ListOrders newInstance() {

        // No arguments are stored; the bundle is set empty.
        Bundle args = new Bundle();
        ListOrders fragment = new ListOrders();
        fragment.setArguments(args);
        return fragment;

    }

    /**
     * Builds a map from attribute title to a six-string list in the order title, key, label, mode,
     * value, id; e.g. an entry titled Size maps Size to [Size, its key, label, mode, value, id]. A
     * later entry with the same title replaces the earlier one. On a JSON error the entries parsed
     * so far are returned and the rest are dropped.
     */
    public static HashMap<String, ArrayList<String>> parseAttributesData (String attributes_data)
    {
        HashMap<String, ArrayList<String>> attributes = new HashMap<>();
        try
        {
            JSONArray attraibutes_array = new JSONArray(attributes_data);
            int count = attraibutes_array.length();
            for(int i=0;i<count;i++)
            {
                JSONObject row=attraibutes_array.getJSONObject(i);
                Log.d("CM Delivery APi", "ROW: " + row.toString());
                ArrayList<String> attribute = new ArrayList<>();
                attribute.add(row.getString("title"));
                attribute.add(row.getString("key"));
                attribute.add(row.getString("label"));
                attribute.add(row.getString("mode"));
                attribute.add(row.getString("value"));
                attribute.add(row.getString("id"));
                for(String title : attribute)
                {
                    Log.d("CM Delivery APi", "ATTRIBUTE " + title);
                }
                attributes.put(row.getString("title"), attribute);
            }
        }catch(JSONException e)
        {
            e.printStackTrace();
        }
        return attributes;
    }

    /**
     * The result and its list are created before parsing, so a JSON error still returns an object
     * holding the ingredients read before the bad entry. Quantities and costs are stored as
     * strings and parsed, e.g. "2" and "0.50" give 2 and 0.5.
     */
    public static IngredientsData parseIngredientsData(String ingredients_data)
    {
        IngredientsData ingredientsData = new IngredientsData();
        ingredientsData.ingredients = new ArrayList<IngredientData>();
        try
        {
            JSONArray ingredients_array = new JSONArray(ingredients_data);
            int ingredientslength = ingredients_array.length();
            Log.d("HISTORY", "" + ingredientslength);
            for(int j=0;j<ingredientslength;j++)
            {
                JSONObject ing=ingredients_array.getJSONObject(j);
                IngredientData ingredientData = new IngredientData();
                ingredientData.title =  ing.getString("title");
                ingredientData.quantity = Integer.parseInt(ing.getString("quantity"));
                ingredientData.default_qnt = Integer.parseInt(ing.getString("default_qnt"));
                ingredientData.add_cost = Double.parseDouble(ing.getString("add_cost"));
                ingredientData.remove_cost = Double.parseDouble(ing.getString("remove_cost"));
                ingredientsData.ingredients.add(ingredientData);
            }
        }catch(JSONException e)
        {
            e.printStackTrace();
        }


        return ingredientsData;
    }

    /**
     * Add all order items to cart
     * @param order selected order
     */
    public static void addAllItemToCart(final Context con,ListOrderItem order)
    {
        // Products no longer in the local database for this store are skipped, and the others go
        // to the cart in JSON order. A JSON error stops the loop, leaving the lines added earlier
        // in the cart.
        try
        {
            JSONArray products_json = new JSONArray(order.products_data);
            CMSQLProduct sqlproduct = new CMSQLProduct(con);
            for(int i=0;i<products_json.length();i++)
            {
                JSONObject sp = products_json.getJSONObject(i);
                String title = sp.getString("title");
                int product_id = sp.getInt("product_id");
                Log.d("CM Delivery APi","Saved title " + title);
                CMProduct product = sqlproduct.getProductByID(product_id,Constants.STOREID);
                if(product != null) {
                    String notes = sp.getString("product_comments");
                    int amount = Integer.parseInt(sp.getString("product_quantity"));
                    // The value is discarded, but an entry lacking price_total throws and ends the
                    // loop at that entry.
                    sp.getDouble("price_total");
                    DetailedOrder Order = new DetailedOrder();
                    Order.amount = amount;
                    Order.product_id = product.id;
                    Order.notes = notes;
                    Order.price = product.price;
                    // The saved line price minus the current base price becomes the extra charge,
                    // so base plus extra equals the saved price, e.g. 6.00 saved on a 5.00 base
                    // gives 1.00.
                    Order.extra_price = sp.getDouble("price") - product.price;
                    Log.d("HISTORY", sp.toString());
                    Order.ingredientsData = parseIngredientsData(sp.getString("product_ingredients"));
                    Order.Attribute_values = parseAttributesData(sp.getString("product_attributes"));
                    Log.d("CM Delivery APi","Saved Price " + Order.price + " Saved extra Price " + Order.extra_price);
                    ((MainActivity) MainActivity.con).addDetailedOrder(Order);
                }
            }
        }catch (JSONException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The badge counts whatever reached the cart, also when an entry stopped the loop. It
            // shows the total quantity over all cart lines, not the number of lines,
            // e.g. lines with amounts 2 and 1 give 3.
            int basket_amount = 0;
            for (int i = 0; i < MainActivity.detailedOrders.size(); i++) {
                basket_amount += MainActivity.detailedOrders.get(i).amount;
            }
            // Copied to a final local so the Runnable can capture it; a total of zero hides the
            // badge.
            final int amount = basket_amount;
            ((MainActivity) MainActivity.con).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MainActivity.badge.setText(String.format("%d", amount));
                    if (amount > 0) {
                        MainActivity.badge.show();
                    } else {
                        MainActivity.badge.hide();
                    }

                }
            });
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // con and inflater must be set before loadList, which uses both for the header font and
        // the adapters.
        con = this.getActivity();
        this.inflater=inflater;
        view =  inflater.inflate(R.layout.activity_list, container, false);

        listview = (ListView) findViewById(R.id.listview);

        // loadList fills data before the size check below. Called here on the UI thread, its
        // runOnUiThread block runs at once, so the adapter is set before the view is returned.
        loadList();

        // With no orders the list only shows the empty message, so no tap listener is attached.
        if (data.size() <= 0) {
            listview.setClickable(false);
        }
        else
        {
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    ListOrderItem order = (ListOrderItem) parent.getItemAtPosition(position);
                    // Each tap copies every available line of the order into the cart, and the
                    // toast is shown even if no product was found.
                    addAllItemToCart(con,order);
                    CMBaseActivity.showToast(con.getResources().getString(R.string.history_added));
                }

            });
        }

        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Loads the data from database
     */
    private void loadList() {
        TextView listheader = (TextView) findViewById(R.id.listheader);
        RobotoFont.setRobotoFontBold(con, listheader);
        listheader.setText(getResources().getString(R.string.header_orders));
        CMSQLOrder cmsqlorder = new CMSQLOrder(con.getApplicationContext());
        // Every order returned here becomes one row, in the order returned.
        ArrayList<CMOrder> orders = cmsqlorder.getOrders("", "", 0, 0);
        data = new ArrayList<ListOrderItem>();
        Log.d("CM Delivery APi", "ORDER HISTORY SIZE " + orders.size());
        ListOrderItem temp;

        for (CMOrder order : orders) {
            Log.d("CM Delivery APi", "ORDER STATUS HISTORY " + order.status);
            temp = new ListOrderItem();
            temp.parseCMOrder(order);
            data.add(temp);

        }

        // Adapter setup runs on the UI thread; the order rows get the application context, while
        // the empty-list adapter gets the activity.
        this.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (data.size() > 0) {
                    ListOrderItemAdapter adapter = new ListOrderItemAdapter(
                            ListOrders.this.getActivity().getApplicationContext(), R.layout.order_item, data,inflater);

                    listview.setAdapter(adapter);

                } else {

                    // The empty state is a one-item list holding the empty-orders message.
                    ArrayList<String> empty_data = new ArrayList<String>();
                    empty_data.add(getResources().getString(R.string.empty_orders));
                    ListEmptyAdapter adapter = new ListEmptyAdapter(
                            con, R.layout.empty_list, empty_data,inflater);

                    listview.setAdapter(adapter);
                    listview.setClickable(false);

                }
            }

        });
    }

}
