/*
 * Adapts ingredient options to list rows of two kinds: a checkbox row when the allowed quantity
 * span is exactly one, and a counter row with add and remove buttons otherwise. getView picks the
 * layout by getItemViewType and keeps the views in an IngredientDataHolder stored as the row tag.
 * singleQnt or multipleQnt then binds the option and its listeners. Taps change the quantity field
 * of the IngredientData objects in the list passed in, so the caller reads the choices back from
 * that list.
 */
package gr.selratro.onikolas.CMLists;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import gr.selratro.onikolas.IngredientData;
import gr.selratro.onikolas.R;

import java.util.ArrayList;

public class IngredientItemAdapter  extends ArrayAdapter<IngredientData>{
    ArrayList<IngredientData> data = null;
    Context context;
    int layoutResourceId;

    LayoutInflater inflater;
    String euro = "\u20ac";

    public IngredientItemAdapter(Context context, int layoutResourceId, ArrayList<IngredientData> data, LayoutInflater inflater) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.inflater = inflater;
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts, so the list recycles checkbox rows only into checkbox rows and counter rows
        // only into counter rows.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only a quantity span max_qnt - min_qnt of exactly 1 gives the checkbox type 0, any other
        // span gives the counter type, so recycled rows come from the same type.
        if(data.get(position).max_qnt - data.get(position).min_qnt == 1) return 0;
        return 1;
    }

    /**
     * The add and remove buttons are enabled according to where qnt lies; when min equals max,
     * both are disabled.
     */
    public void checkButtons(IngredientDataHolder holder, int min_qnt, int max_qnt, int qnt){
        // With min 0 and max 3: qnt 0 enables only add, 1 or 2 enables both, and 3 enables only
        // remove.
        if(qnt == min_qnt){
            holder.add.setEnabled(qnt < max_qnt);
            holder.remove.setEnabled(false);
        }else{
            if(qnt == max_qnt){
                holder.add.setEnabled(false);
                holder.remove.setEnabled(true);
            }else{
                holder.add.setEnabled(true);
                holder.remove.setEnabled(true);
            }
        }
    }

    private void singleQnt(final IngredientDataHolder holder, IngredientData extra) {
        // The option rides on the checkbox tag, so the listener changes the item bound now even
        // after the row is recycled.
        holder.checkBox.setTag(extra);
        if(extra.quantity > 0){
            holder.checkBox.setChecked(true);
        }else{
            holder.checkBox.setChecked(false);
        }

        holder.checkBox.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IngredientData item = (IngredientData) v.getTag();
                // Checked means quantity 1 and unchecked means 0; this row type has no other
                // value.
                if(((CheckBox) v).isChecked()){
                    item.quantity = 1;
                    holder.title.setText(item.title + " x1");
                }else{
                    item.quantity = 0;
                    holder.title.setText(item.title);
                }
            }
        });
    }

    private void multipleQnt(final IngredientDataHolder holder, IngredientData extra) {
        holder.add.setTag(extra);
        holder.remove.setTag(extra);

        holder.label.setText(extra.title + " x" + extra.quantity);
        checkButtons(holder, extra.min_qnt, extra.max_qnt, extra.quantity);

        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IngredientData item = (IngredientData) v.getTag();
                // There is no bound check here; quantity stays within min and max only because
                // checkButtons disables add at max and remove at min.
                item.quantity = item.quantity+1;
                checkButtons(holder, item.min_qnt, item.max_qnt, item.quantity);

                holder.price.setText( "+" + String.format("%.2f", item.add_cost)+ euro );
                holder.label.setText(item.title + " x" + item.quantity);
            }
        });

        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IngredientData item = (IngredientData) v.getTag();
                item.quantity = item.quantity-1;
                checkButtons(holder, item.min_qnt, item.max_qnt, item.quantity);

                holder.price.setText("+" + String.format("%.2f", item.add_cost) + euro);
                holder.label.setText(item.title + " x" + item.quantity);
            }
        });
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        IngredientDataHolder holder = null;
        final IngredientData extra = data.get(position);

        // Recycled rows come from the same type, so a non-null row already carries the matching
        // holder.
        int type = getItemViewType(position);
        if(row == null)
        {

            holder = new IngredientDataHolder();
            if(type == 0){
                row = inflater.inflate(R.layout.ingredient_item_checkbox, parent, false);
                holder.checkBox = (CheckBox) row.findViewById(R.id.selected_ingredient);
            }else{
                row = inflater.inflate(R.layout.item_select_int, parent, false);
                holder.label = (TextView) row.findViewById(R.id.label);
                holder.add = (ImageButton) row.findViewById(R.id.add);
                holder.remove = (ImageButton) row.findViewById(R.id.remove);
            }

            row.setBackgroundColor(ContextCompat.getColor(context, R.color.IngredientListBG));

            // In the counter layout title and label are the same view, so the title set below
            // replaces the counter text from multipleQnt; at quantity 0 the row shows the bare
            // title instead of "x0".
            holder.title = (TextView) row.findViewById(R.id.label);
            holder.price = (TextView) row.findViewById(R.id.price);

            holder.type = type;

            row.setTag(holder);
        }
        else
        {
            holder = (IngredientDataHolder) row.getTag();
        }

        if(holder.type == 0){
            singleQnt(holder, extra);
        }else{
            multipleQnt(holder, extra);
        }



        // A title Cheese with quantity 2 shows "Cheese x2".
        String title  = extra.title;
        if(extra.quantity>0){
            title += " x" + extra.quantity;
        }
        holder.title.setText(title);

        // An add cost of 0.5 and a remove cost of 0.3 give "+0.50€", a tab, a slash, a tab, then "
        // -0.30€"; String.format uses the default locale, so the decimal mark may be a comma.
        String price = "+" + String.format("%.2f", extra.add_cost) + euro;
        if(extra.remove_cost>0){
            price += "\t/\t" + " -" + String.format("%.2f", extra.remove_cost) + euro;
        }
        holder.price.setText(price);

        return row;
    }

    /**
     * Views of one row, with type recording which layout they came from.
     */
    class IngredientDataHolder
    {
        public TextView title;
        public TextView price;

        public CheckBox checkBox;
        public TextView label;
        public ImageButton add,remove;

        public int type;
    }

}
