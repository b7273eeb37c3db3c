/*
 * Shows a titled list of product checkbox rows and closes itself when the save button is pressed.
 * newInstance packs the set, title, description and item list string into the arguments, and
 * onCreateView reads them back, fills the header and description, then calls loadItemsList to
 * build one row per product. Orders passed to updateSet are appended to the set taken from the
 * arguments, so updateSet has effect only after onCreateView has run; before that set is null.
 */
package gr.selratro.onikolas;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import gr.selratro.onikolas.CMSQLite.CMProduct;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLProduct;

import java.util.ArrayList;

public class SelectSet extends BaseFragment implements SelectItemSet.updateSetListener{
    LayoutInflater inflater;
    ArrayList<CMProduct> data;
    String title, description;
    String items;
    Context con;
    DetailedOrderSet set = null;
    public SelectSet() {

    }

    /**
     * The values go in the arguments bundle because arguments survive the fragment being
     * recreated, while fields do not.
     */
    public static SelectSet newInstance(DetailedOrderSet set,String title,String description, String items) {
        Bundle args = new Bundle();
        args.putParcelable("set", set);
        args.putString("title",title);
        args.putString("description",description);
        args.putString("items",items);
        SelectSet fragment = new SelectSet();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.ingredient_list, container, false);
        set = getArguments().getParcelable("set");
        this.inflater=inflater;
        con = getActivity().getApplicationContext();
        Bundle data = this.getArguments();
        title = data.getString("title");
        items = data.getString("items");
        description = data.getString("description");

        TextView listheader = (TextView)findViewById(R.id.listheader);
        RobotoFont.setRobotoFontBlack(con,listheader);
        listheader.setText(title);
        // This local TextView hides the description field, so the next line reaches the string
        // through this.description.
        TextView description = (TextView)findViewById(R.id.description);
        RobotoFont.setRobotoFontLight(con,description);
        description.setText(this.description);

        loadItemsList();
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save only pops the back stack; the set itself changes only through updateSet.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        return view;
    }

    private void loadItemsList(){
        CMSQLProduct sqlproducts = new CMSQLProduct(con);
        // Products are read on the calling thread before the new thread starts; final lets the
        // anonymous thread read the list.
        final ArrayList<CMProduct> products = sqlproducts.getProductsOfList(items);
        // The checkbox rows are built on a background thread.
        Thread background = new Thread() {
            public void run() {
                LinearLayout parent = (LinearLayout)findViewById(R.id.ingredient_list);
                for(CMProduct product : products) {
                    // Every row starts at quantity 0.
                    int qnt = 0;
                    CheckboxItem checkboxItem = new CheckboxItem(con, product.title, 0.0, 0.0, 0, 1);
                    checkboxItem.addView(parent, inflater, qnt);
                }
            }
        };
        background.start();
    }

    @Override
    public void updateSet(DetailedOrder order) {
        // Each call appends, so the same order passed twice is stored twice.
        set.detailedOrders.add(order);
    }
}
