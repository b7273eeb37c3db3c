/*
 * Shows ListAttributeItem entries as a label and a price with two decimals and a euro sign. A
 * holder saved as the row's tag lets recycled rows skip the view lookups. Tapping the price view
 * logs the key that was tagged on it.
 */
package gr.selratro.onikolas.CMLists;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import gr.selratro.onikolas.R;
import gr.selratro.onikolas.RobotoFont;

import java.util.ArrayList;

/**
 * Array Adapter listing attribute values with their labels and prices.
 */

public class ListAttributeValuesAdapter extends ArrayAdapter<ListAttributeItem> {
    public boolean fav = false;
    int layoutResourceId;
    ArrayList<ListAttributeItem> data = null;
    Context context;
    LayoutInflater inflater;
    static int position = 0;

    public ImageButton basket;

    public ListAttributeValuesAdapter(Context context, int layoutResourceId,
                                      ArrayList<ListAttributeItem> data, LayoutInflater inflater) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.inflater = inflater;
        fav = false;
    }

    /**
     * Start value -1 means the first recycled row counts as scrolling down.
     */
    private int lastPosition = -1;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View row = convertView;
        ListAttributeItemHolder holder = null;

        if (row == null) {
            Log.d("CM Delivery APi", "row==null");
            ListAttributeItem item = data.get(position);
            row = inflater.inflate(layoutResourceId, parent, false);

            Log.d("CM Delivery APi", "Attribute id: " + item.key);
            holder = new ListAttributeItemHolder();
            holder.label = (TextView) row.findViewById(R.id.label);

            holder.value = (TextView) row.findViewById(R.id.value);

            // This tag is set only when the row is first inflated, so it keeps the key of the item
            // the row was built for.
            row.findViewById(R.id.value).setTag(item.key);

            row.findViewById(R.id.value).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Log.d("CM Delivery APi", "Attribute Id: " + v.getTag());
                }
            });

            // The holder goes on the row itself; the price view keeps its own key tag.
            row.setTag(holder);


            Animation animation = AnimationUtils.loadAnimation(getContext(), (position) >= lastPosition ? R.anim.up_from_bottom : R.anim.up_from_bottom);
            row.startAnimation(animation);
        } else {
            holder = (ListAttributeItemHolder) row.getTag();
            // Recycled rows slide up when scrolling down and down otherwise; lastPosition changes
            // only here.
            Animation animation = AnimationUtils.loadAnimation(getContext(), (position) >= lastPosition ? R.anim.up_from_bottom : R.anim.down_from_top);
            row.startAnimation(animation);
            lastPosition = position;
        }

        Log.d("CM Delivery APi", "Position: " + position);
        final ListAttributeItem item = data.get(position);
        holder.label.setText(item.label);
        String euro = "\u20ac";
        // Example: a value of 2.5 shows as "2.50€", with the default locale's decimal separator.
        holder.value.setText(String.format("%.2f", item.value) + euro);
        RobotoFont.setRobotoFontMedium(context, holder.label);
        RobotoFont.setRobotoFontBold(context, holder.value);

        return row;
    }

    public static class ListAttributeItemHolder {

        public TextView label;
        public TextView value;
    }
}
