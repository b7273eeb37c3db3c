/*
 * Shows saved addresses as rows with a title, a street-and-number line and an edit button. getView
 * inflates each row once and keeps its views in a ListAddressItemHolder on the row tag; it also
 * sets the fonts and the edit listener at that point. Every call rebinds the texts and the edit
 * button's tag to the address at that position. A tap on edit opens an Address fragment for that
 * id through MainActivity.
 */
package gr.selratro.onikolas.CMLists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import gr.selratro.onikolas.Address;
import gr.selratro.onikolas.MainActivity;
import gr.selratro.onikolas.R;
import gr.selratro.onikolas.RobotoFont;

import java.util.ArrayList;

public class ListAddressItemAdapter extends ArrayAdapter<ListAddressItem> {

    ArrayList<ListAddressItem> data = null;
    Context context;
    int layoutResourceId;

    LayoutInflater inflater;

    public ListAddressItemAdapter(Context context, int layoutResourceId, ArrayList<ListAddressItem> data, LayoutInflater inflater) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.inflater = inflater;
    }

    // override the getView() method to customize views
    @Override
    public View getView(int position, View row, ViewGroup parent) {
        ListAddressItemHolder holder = null;
        final ListAddressItem product = data.get(position);
        if(row == null)
        {
            row = this.inflater.inflate(this.layoutResourceId, parent, false);
            holder = new ListAddressItemHolder();

            holder.title = (TextView) row.findViewById(R.id.title);
            holder.street_number = (TextView) row.findViewById(R.id.street_number);


            // The single listener on each row reads the address id from the button tag, not from
            // this call's product, because the row is later reused for other positions.
            final Button edit = (Button)  row.findViewById(R.id.edit);
            holder.edit = edit;

            // Fonts are set only at inflation, since a recycled row keeps them.
            RobotoFont.setRobotoFontBold(context, holder.title);
            RobotoFont.setRobotoFontMedium(context, holder.street_number);
            RobotoFont.setRobotoFontMedium(context, row.findViewById(R.id.edit));

            edit.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int id = (int)v.getTag();
                    // Opens the edit screen for that id by replacing the current fragment through
                    // MainActivity.con, which must hold a MainActivity for the cast on the next
                    // line.
                    Address address = Address.newInstance(id);
                    ((MainActivity) MainActivity.con).replaceFragment(address);
                }
            });

            row.setTag(holder);
        }
        else
        {
            holder = (ListAddressItemHolder)row.getTag();
        }

        // recycled rows must point the edit button at the current address
        holder.edit.setTag(product.id);

        holder.title.setText(product.title);
        holder.street_number.setText(product.street_number);

        return row;
    }

    /**
     * Cached views of one row.
     */
    class ListAddressItemHolder
    {
        public TextView title;
        public TextView street_number;
        public Button edit;
    }

}
