/*
 * Shows past orders in a list, one row per order, each row rebuilt from the order's stored JSON
 * product and offer data. getView recycles row views through a holder, then addProductsToList
 * clears and refills the row's product area, recomputes the item's total quantity and returns the
 * joined offer titles that decide whether the offer area shows. Every product line has a button
 * tagged with its title. Tapping it runs addToCart, which finds the first product entry with that
 * title, looks the product up in the local database for the current store and opens an AddToCart
 * screen prefilled from that entry.
 */
package gr.selratro.onikolas.CMLists;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import gr.selratro.onikolas.AddToCart;
import gr.selratro.onikolas.CMSQLite.CMProduct;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLProduct;
import gr.selratro.onikolas.Constants;
import gr.selratro.onikolas.DetailedOrder;
import gr.selratro.onikolas.MainActivity;
import gr.selratro.onikolas.R;
import gr.selratro.onikolas.RobotoFont;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListOrderItemAdapter extends ArrayAdapter<ListOrderItem> {

    static int position = 0;
    Context context;
    LayoutInflater inflater;
    /**
     * Row layout inflated for each order; product lines inside a row use R.layout.order_product
     * instead.
     */
    int layoutResourceId;
    /**
     * The list given to the constructor; getView reads each row's item from it by position.
     */
    ArrayList<ListOrderItem> data = null;
/**
 * Constructor
 * @param context
 * @param layoutResourceId
 * @param data
 * @param inflater
 */

    public ListOrderItemAdapter(Context context, int layoutResourceId,
                                ArrayList<ListOrderItem> data, LayoutInflater inflater) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.inflater = inflater;
    }
/**
 * Adds an order in cart
 * @param product parsed order
 */

    private void addToCart(ListOrderItem product,String product_title)
    {
        // Only the first entry whose title equals the tapped title is used. If none matches, or
        // its product is no longer in the local database for this store, nothing opens; a JSON
        // error is printed and also opens nothing.
        try {

            JSONArray products_json = new JSONArray(product.products_data);
            CMSQLProduct sqlproduct = new CMSQLProduct(context);
            for(int i=0;i<products_json.length();i++)
            {
                JSONObject sp = products_json.getJSONObject(i);
                String title = sp.getString("title");
                if(!product_title.equals(title))
                {
                    continue;
                }else{
                    ListProductItem listitem = new ListProductItem();
                    int product_id = sp.getInt("product_id");
                    CMProduct cmproduct = sqlproduct.getProductByID(product_id,Constants.STOREID);
                    if (cmproduct == null) {
                        break;
                    }
                    String notes = sp.getString("product_comments");
                    String amount = sp.getString("product_quantity");
                    listitem.parseCMProduct(cmproduct);
                    // Quantity is stored as a string in the order JSON, so it is parsed here; "3"
                    // gives an amount of 3.
                    int total = Integer.parseInt(amount);
                    double full_price = sp.getDouble("price");
                    DetailedOrder Order = new DetailedOrder();
                    Order.amount = total;
                    Order.product_id = product_id;
                    Order.notes = notes;
                    Order.price = cmproduct.price;
                    // The saved line price minus the product's current base price becomes the
                    // extra charge, so base plus extra equals the saved price, e.g. a saved 5.50
                    // against a base of 4.00 gives 1.50.
                    Order.extra_price = full_price - cmproduct.price;
                    // Ingredients and attributes are rebuilt with the same static parsers that
                    // ListOrders uses when it re-adds a whole order.
                    Order.ingredientsData = ListOrders.parseIngredientsData(sp.getString("product_ingredients"));
                    Order.Attribute_values = ListOrders.parseAttributesData(sp.getString("product_attributes"));
                    ((MainActivity) MainActivity.con).replaceFragment(
                            AddToCart.newInstance(-1, Order, product_id));
                    break;
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Adds each product to order list
     * @param product parsed order to set products
     * @param products list to be set with products
     * @return offers text
     */
    private String addProductsToList(final ListOrderItem product, LinearLayout products)
    {
        String offers_text = "";
        try {
            // Rows are recycled, so the product area may still hold another order's lines; it is
            // cleared before refilling.
            products.removeAllViewsInLayout();
            String euro = "\u20AC";

            final JSONArray products_json = new JSONArray(product.products_data);
            // The quantity total is recomputed on every bind, so it is reset before the loop sums
            // the quantities, e.g. quantities "2" and "3" give 5.
            product.products_amount = 0;
            Log.d("CM Delivery APi", "data: " + product.products_data + " length: " + products_json.length());
            for (int i = 0; i < products_json.length(); i++) {
                JSONObject product_json = products_json.getJSONObject(i);
                Log.d("CM Delivery APi", product_json.toString());
                final LinearLayout order_product_view = (LinearLayout) inflater.inflate(R.layout.order_product, null);
                TextView product_title = (TextView) order_product_view.findViewById(R.id.product_title);
                String title = product_json.getString("title");
                product_title.setText(title);
                RobotoFont.setRobotoFontMedium(order_product_view.getContext(), product_title);

                TextView product_price = (TextView) order_product_view.findViewById(R.id.product_price);
                // The stored price is a string; it is shown with two decimals and a euro sign,
                // e.g. "4.5" becomes 4.50€ in a locale that uses a dot as decimal separator.
                product_price.setText(String.format("%.2f", Double.parseDouble(product_json.getString("price"))) + euro);
                RobotoFont.setRobotoFontMedium(order_product_view.getContext(), product_price);

                TextView order_amount = (TextView) order_product_view.findViewById(R.id.amount);
                order_amount.setText("x" + product_json.getString("product_quantity"));
                product.products_amount += Integer.parseInt(product_json.getString("product_quantity"));
                TextView product_extra = (TextView) order_product_view.findViewById(R.id.product_extra);
                ImageButton order_product = (ImageButton) order_product_view.findViewById(R.id.order_product);
                // The button carries its line's title, which the click handler passes to addToCart
                // to find that line again.
                order_product.setTag(title);
                order_product.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addToCart(product,(String)v.getTag());
                    }
                });

                String note = product_json.getString("product_comments");
                product_extra.setText("" + note);
                RobotoFont.setRobotoFontLight(context, product_extra);
                // Lines without comments hide the note view so it takes no space.
                if (note.isEmpty()) {
                    product_extra.setVisibility(View.GONE);
                }
                order_product_view.setTag(product_json.getString("title"));
                products.addView(order_product_view);
            }
            // Offer titles are joined with newlines, e.g. offers titled A and B give "A\nB"; a
            // null or empty offer_data gives no text.
            if (product.offer_data != null) {
                if (!product.offer_data.equals("")) {
                    final JSONArray offers_json = new JSONArray(product.offer_data);
                    Log.d("CM Delivery APi", "offer " + offers_json);
                    for (int i = 0; i < offers_json.length(); i++) {
                        JSONObject offer_json = offers_json.getJSONObject(i);
                        // The value is not kept, but an entry whose type can't be read as an int
                        // throws and clears the offers text in the catch below.
                        offer_json.getInt("type");
                        if (offers_text.length() > 0)
                            offers_text += "\n";
                        offers_text += offer_json.getString("title");

                    }
                }
            }


        } catch (JSONException e) {
            // On a JSON error the offers text is cleared, which hides the offer area; product
            // lines added before the error stay in the row.
            e.printStackTrace();
            offers_text = "";
        }
        return offers_text;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;

        ListOrderItem item = data.get(position);
        ListOrderItemHolder holder;


        // New rows are inflated once, and their child views and fonts are cached in a holder
        // stored as the row's tag; recycled rows reuse that holder.
        if (row == null) {

            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ListOrderItemHolder();

            holder.products_amount = (TextView) row.findViewById(R.id.products_amount);
            holder.products_cost = (TextView) row.findViewById(R.id.products_cost);
            holder.order_offers = (TextView) row.findViewById(R.id.order_offers);
            holder.order_offer_layout = (LinearLayout) row.findViewById(R.id.order_offer_layout);
            holder.order_products = (LinearLayout) row.findViewById(R.id.orders);

            RobotoFont.setRobotoFontMedium(context,holder.products_amount);
            RobotoFont.setRobotoFontMedium(context,holder.products_cost);

            RobotoFont.setRobotoFontMedium(context,holder.order_offers);

            row.setTag(holder);
        } else {
            holder = (ListOrderItemHolder) row.getTag();
        }
        // Must run before the amount is shown, since it recomputes item.products_amount from the
        // product JSON.
        holder.offers = addProductsToList(item, holder.order_products);
        holder.products_amount.setText("" + item.products_amount);
        String euro = "\u20AC";
        // The cost shown is the item's stored order cost, not a sum of the product lines.
        holder.products_cost.setText(String.format("%.2f", item.products_cost) + euro);

        // Visibility is set in both branches because a recycled row may still carry the previous
        // order's state.
        if(holder.offers.equals(""))
        {
            holder.order_offer_layout.setVisibility(View.GONE);
        }else{
            holder.order_offer_layout.setVisibility(View.VISIBLE);
            holder.order_offers.setText(holder.offers);
        }

        return row;
    }

    /**
     * Views of one order row, looked up once per inflated row; offers holds the text built on the
     * latest bind.
     */
    static class ListOrderItemHolder {
        public String offers;
        public TextView products_amount;
        public TextView products_cost;
        public TextView order_offers;
        public LinearLayout order_offer_layout;
        public LinearLayout order_products;
    }

}
