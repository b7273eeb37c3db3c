/*
 * Shows the cart's DetailedOrder entries, each with a title, description and line price. A single
 * product (no set) takes its text from the product table; a set with an offer takes its own title
 * and product text. The amount field and the add and remove buttons are hidden on every bind, so
 * only the delete button acts. A delete resets matching orders in MainActivity.detailedOrders to
 * an amount of 1, passes the button to MainActivity.removeQuantity, then refills this adapter from
 * that shared list.
 */
package gr.selratro.onikolas.CMLists;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import gr.selratro.onikolas.CMSQLite.CMProduct;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLProduct;
import gr.selratro.onikolas.Constants;
import gr.selratro.onikolas.DetailedOrder;
import gr.selratro.onikolas.MainActivity;
import gr.selratro.onikolas.R;
import gr.selratro.onikolas.RobotoFont;

import java.util.ArrayList;

/**
 * Array Adapter listing the detailed orders in the cart.
 */

public class ListCartAdapter extends ArrayAdapter<DetailedOrder> {

    int layoutResourceId;
    ArrayList<DetailedOrder> data = null;
    Context context;
    LayoutInflater inflater;
    String euro = "\u20ac";

    public ListCartAdapter(Context context, int layoutResourceId,
                           ArrayList<DetailedOrder> data, LayoutInflater inflater) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.inflater = inflater;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        View row = convertView;
        ListProductItemHolder holder = null;
        // Fetched before the branch so the tags set on a new row can point at it.
        final DetailedOrder item = data.get(position);

        if (row == null) {

            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new ListProductItemHolder();
            holder.title = (TextView) row.findViewById(R.id.title);
            holder.description = (TextView) row.findViewById(R.id.description);
            holder.price = (TextView) row.findViewById(R.id.price);
            holder.amount = (EditText) row.findViewById(R.id.amount);

            RobotoFont.setRobotoFontBold(context, holder.title);
            RobotoFont.setRobotoFontMedium(context, holder.description);


            ImageButton remove = (ImageButton) row.findViewById(R.id.remove);
            remove.setBackgroundColor(ContextCompat.getColor(context, R.color.EnabledButtonBG));
            remove.setColorFilter(ContextCompat.getColor(context, R.color.EnabledButtonText));
            holder.remove = remove;

            RobotoFont.setRobotoFontBold(context, holder.price);

            ImageButton add = (ImageButton) row.findViewById(R.id.add);
            holder.add = add;

            // The add button's item tag is set only at inflation, while remove and delete are
            // retagged on every bind below.
            add.setTag(R.id.item_row, item);

            ImageButton deleteProduct = (ImageButton) row.findViewById(R.id.deleteProduct);
            holder.deleteProduct = deleteProduct;
            deleteProduct.setColorFilter(ContextCompat.getColor(context, R.color.EnabledButtonText));
            deleteProduct.setBackgroundColor(ContextCompat.getColor(context, R.color.EnabledButtonBG));
            // The add and remove buttons carry the row's amount field under the cart tag.
            add.setTag(R.id.cart, (EditText) row.findViewById(R.id.amount));

            final EditText amount = (EditText) row.findViewById(R.id.amount);
            amount.setText(item.amount + "");
            remove.setTag(R.id.cart, (EditText) row.findViewById(R.id.amount));


            Log.d("CM Delivery APi", "Detailed Order Id: " + item.id);

            deleteProduct.setTag(R.id.item_row, item);


            row.setTag(holder);


        } else {
            holder = (ListProductItemHolder) row.getTag();
        }

        // Retagged so a recycled row's buttons point at the order now shown; deleteProduct reads
        // this tag.
        holder.remove.setTag(R.id.item_row, item);
        holder.deleteProduct.setTag(R.id.item_row, item);
        holder.amount.setText(item.amount + "");

        if (item.set == null) {
            CMSQLProduct products = new CMSQLProduct(context);

            // Looks the product up by id within the configured store; the product must exist,
            // since its title is read next.
            CMProduct product = products.getProductByID(item.product_id, Constants.STOREID);

            holder.title.setText(item.amount + " x " + product.title);

            holder.description.setText(product.short_description);
        } else {
            if (item.set.offer != null) {
                Log.d("CM Delivery APi", item.set.title);
                Log.d("CM Delivery APi", item.set.products);
                holder.title.setText(item.set.title);
                holder.description.setText(item.set.products);

            }
        }

        holder.amount.setVisibility(View.GONE);
        holder.add.setVisibility(View.GONE);
        holder.remove.setVisibility(View.GONE);

        // Example: price 4.00, extra 0.50 and amount 3 show "13.50€".
        double price = item.price + item.extra_price;

        holder.price.setText(String.format("%.2f", (item.amount) * price) + euro);

        // Replaced on every bind so the click works on the current row's view and tag.
        row.findViewById(R.id.deleteProduct).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deleteProduct(v);
                // clear empties the list this adapter was built on; the loop then refills it in
                // the order of MainActivity.detailedOrders as it stands after removeQuantity.
                clear();
                int i = 0;
                for (DetailedOrder product : MainActivity.detailedOrders) {
                    insert(product, i++);
                }
                notifyDataSetChanged();
            }
        });

        return row;
    }

    /**
     * Sets the amount to 1 on every order whose id matches the tagged item, then calls
     * removeQuantity on MainActivity with the same view.
     */
    void deleteProduct(View v) {
        DetailedOrder product = (DetailedOrder) v.getTag(R.id.item_row);
        for (int i = 0; i < MainActivity.detailedOrders.size(); i++) {
            if (MainActivity.detailedOrders.get(i).id == product.id) {
                MainActivity.detailedOrders.get(i).amount = 1;
            }
        }
        ((MainActivity) MainActivity.con).removeQuantity(v);
    }

    class ListProductItemHolder {

        public TextView title;
        public TextView description;
        public ImageButton remove;
        public ImageButton add;
        public ImageButton deleteProduct;
        public TextView price;
        public EditText amount;
    }
}
