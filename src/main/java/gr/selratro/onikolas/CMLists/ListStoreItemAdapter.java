/*
 * Binds ListStoreItem objects into the row layout passed in, keeping child views in a
 * ListStoreItemHolder stored as the row tag. Each bind fills the address, email and three phone
 * slots, and it hides the email, phone 2 and phone 3 sections when their values are null or empty.
 * It also puts each phone number and the email into the matching button's tag.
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

import gr.selratro.onikolas.R;
import gr.selratro.onikolas.RobotoFont;

import java.util.ArrayList;

public class ListStoreItemAdapter extends ArrayAdapter<ListStoreItem> {
    Context context;
    int layoutResourceId;
    ArrayList<ListStoreItem> data = null;
    LayoutInflater inflater;
    static int position = 0;
    /**
     * Cached text views of one row. Each visibility check below hides the label's parent, so every
     * label must sit inside a LinearLayout.
     */
    class ListStoreItemHolder {
        public TextView findus,
                address_label,address,
                email_label,email,
                phone1_tag,phone1,
                phone2_tag,phone2,
                phone3_tag,phone3;
    }
    public ListStoreItemAdapter(Context context, int layoutResourceId,
                                ArrayList<ListStoreItem> data, LayoutInflater inflater) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.inflater = inflater;
    }
    public void makeCall(View v) {

    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;

        ListStoreItem item = data.get(position);

        ListStoreItemHolder holder;

        if (row == null) {
            // The row layout must contain every id looked up below, or later calls on the holder
            // fail.
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new ListStoreItemHolder();
            holder.address_label = (TextView) row.findViewById(R.id.address_label);
            holder.address = (TextView) row.findViewById(R.id.address);
            holder.findus = (TextView) row.findViewById(R.id.findus);
            holder.email_label = (TextView) row.findViewById(R.id.email_label);
            holder.email = (TextView) row.findViewById(R.id.email);
            holder.phone1_tag = (TextView) row.findViewById(R.id.phone1_label);
            holder.phone1 = (TextView) row.findViewById(R.id.phone1);
            holder.phone2_tag = (TextView) row.findViewById(R.id.phone2_label);
            holder.phone2 = (TextView) row.findViewById(R.id.phone2);
            holder.phone3_tag = (TextView) row.findViewById(R.id.phone3_label);
            holder.phone3 = (TextView) row.findViewById(R.id.phone3);


            // Fonts do not depend on the store, so they are applied once per inflated row.
            RobotoFont.setRobotoFontMedium(context, holder.address_label);
            RobotoFont.setRobotoFontBold(context, holder.address);
            RobotoFont.setRobotoFontMedium(context, holder.email_label);
            RobotoFont.setRobotoFontBold(context, holder.email);
            RobotoFont.setRobotoFontMedium(context, holder.email_label);
            RobotoFont.setRobotoFontMedium(context, holder.phone1_tag);
            RobotoFont.setRobotoFontMedium(context, holder.phone2_tag);
            RobotoFont.setRobotoFontBold(context, holder.phone2);
            RobotoFont.setRobotoFontBold(context, holder.phone1);
            RobotoFont.setRobotoFontBold(context, holder.phone3);
            RobotoFont.setRobotoFontMedium(context, holder.phone3_tag);

            ImageButton phone1_call = (ImageButton) row.findViewById(R.id.phone1_button);
            ImageButton phone2_call = (ImageButton) row.findViewById(R.id.phone2_button);
            ImageButton phone3_call = (ImageButton) row.findViewById(R.id.phone3_button);
            ImageButton email_button = (ImageButton) row.findViewById(R.id.email_button);

            row.setTag(holder);

        } else {
            holder = (ListStoreItemHolder) row.getTag();
        }

        // The call and email buttons keep the number or address in their tags, set on every bind
        // as rows are reused.
        row.findViewById(R.id.phone1_button).setTag(item.phone1);
        row.findViewById(R.id.phone2_button).setTag(item.phone2);
        row.findViewById(R.id.phone3_button).setTag(item.phone3);
        row.findViewById(R.id.email_button).setTag(item.email);

        // The find-us view carries the store id as a boxed Integer in its tag.
        holder.findus.setTag(Integer.valueOf(item.id));
        holder.address_label.setText(context.getResources().getString(R.string.store_address));
        holder.address.setText(item.address);

        holder.email_label.setText(context.getResources().getString(R.string.store_email));
        // A reused row may have hidden the email section, so both branches set visibility
        // explicitly.
        if(item.email!=null && !item.email.equals("")) {
            ((LinearLayout)holder.email_label.getParent()).setVisibility(View.VISIBLE);
        }else{
            ((LinearLayout)holder.email_label.getParent()).setVisibility(View.GONE);
        }
        holder.email.setText(item.email);

        // Phone 1 is always shown. Only phones 2 and 3 are hidden when empty.
        holder.phone1_tag.setText(item.phone1_tag);
        holder.phone1.setText(item.phone1);
        // The value is wrapped in bars so leading or trailing spaces show in the log.
        Log.d("CM Delivery APi","|" + item.phone2 + "|");
        // Null and empty both hide the section, while a string of spaces still shows it.
        if(item.phone2!=null && !item.phone2.equals("")) {
            ((LinearLayout)holder.phone2_tag.getParent()).setVisibility(View.VISIBLE);
        }else{
            ((LinearLayout)holder.phone2_tag.getParent()).setVisibility(View.GONE);
        }
        if(item.phone3!=null && !item.phone3.equals("")) {
            ((LinearLayout)holder.phone3_tag.getParent()).setVisibility(View.VISIBLE);
        }else {
            ((LinearLayout)holder.phone3_tag.getParent()).setVisibility(View.GONE);
        }
        // Text is set even for hidden sections, so a section shown on a later bind holds current
        // data.
        holder.phone2_tag.setText(item.phone2_tag);
        holder.phone2.setText(item.phone2);
        holder.phone3_tag.setText(item.phone3_tag);
        holder.phone3.setText(item.phone3);

        return row;

    }
}
