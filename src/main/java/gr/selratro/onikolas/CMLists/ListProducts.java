/*
 * Shows the products of one category. The factory methods store the category and an optional
 * layout mode in the fragment arguments. onCreateView inflates the shared list layout, and
 * loadList reads the category title and products from SQLite, wraps each product as a
 * ListProductItem and attaches a ListProductItemAdapter. Tapping a row is forwarded to that row's
 * cart button.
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
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import gr.selratro.onikolas.BaseFragment;
import gr.selratro.onikolas.CMSQLite.CMProduct;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLCategory;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLProduct;
import gr.selratro.onikolas.MainActivity;
import gr.selratro.onikolas.R;
import gr.selratro.onikolas.RobotoFont;

import java.util.ArrayList;

public class ListProducts extends BaseFragment {

    Context con;
    LayoutInflater inflater;

    private ListView listview;
    private ArrayList<ListProductItem> data;

    /**
     * This leaves out listProducts, so onCreateView falls back to MainActivity.productsList.
     */
    public static ListProducts newInstance(int category) {
        Bundle args = new Bundle();
        args.putInt("category", category);
        ListProducts fragment = new ListProducts();
        fragment.setArguments(args);
        return fragment;
    }

    public static ListProducts newInstance(int category, int listProducts) {
        Bundle args = new Bundle();
        args.putInt("category", category);
        args.putInt("listProducts", listProducts);
        ListProducts fragment = new ListProducts();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        con = getActivity();
        this.inflater = inflater;
        view = inflater.inflate(R.layout.activity_list, container, false);
        listview = (ListView)findViewById(R.id.listview);
        listview.setClickable(true);
        // A row tap looks up the cart button in the tapped row and clicks it, so it acts exactly
        // like the adapter's basket listener. Every row layout therefore needs an R.id.cart view.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapter,final View v,int pos,long _id) {
                Log.d("CM Delivery APi","Product clicked");
                ImageButton addtocart = (ImageButton) v.findViewById(R.id.cart);
                addtocart.performClick();
            }
        });
        // Asks the list's parent, and its ancestors, not to intercept touch events.
        listview.getParent().requestDisallowInterceptTouchEvent(true);
        // A missing listProducts key gives MainActivity.productsList, and a missing category gives
        // 0.
        loadList(getArguments().getInt("category"), getArguments().getInt("listProducts", MainActivity.productsList));
        return view;
    }

    @Override
    public void onConfigurationChanged (Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void loadList(final int category, final int listProducts) {

        // Set list header
        final TextView listheader = (TextView)findViewById(R.id.listheader);
        RobotoFont.setRobotoFontBold(con, listheader);
        CMSQLCategory sqlcat = new CMSQLCategory(con);
        // The header text is the title of the category record found by id. The result is used
        // without a null check.
        listheader.setText(sqlcat.getCategoryByID(category).title);

        // Get data from SQLite
        CMSQLProduct sqlcategory = new CMSQLProduct(con.getApplicationContext());
        // Each product maps to one list item in the order the query returns, and data is replaced
        // on every load.
        ArrayList<CMProduct> list = sqlcategory.getProductsOfCategory(category);
        data = new ArrayList<ListProductItem>();
        for(CMProduct product : list){
            ListProductItem temp = new ListProductItem();
            temp.parseCMProduct(product);
            data.add(temp);
        }
        Log.d("CM Delivery APi","Products list Size: " + data.size() + " " + list.size());

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The layout id here only reaches the ArrayAdapter constructor, because the
                // adapter's getView picks its layouts from listProducts.
                ListProductItemAdapter adapter = new ListProductItemAdapter(getActivity().getApplicationContext(), R.layout.product_item_photos, data, inflater, listProducts);
                listview.setAdapter(adapter);
            }
        });

    }


}
