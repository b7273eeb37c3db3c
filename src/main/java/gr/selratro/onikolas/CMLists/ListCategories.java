/*
 * Fragment that lists product categories and opens a category's products on tap. loadList sets the
 * header and then reads all categories on a background thread. That thread builds one row per
 * category plus landscape rows that pair neighbouring categories, then posts the adapter onto the
 * list view. A tap opens ListProducts for the category, using its own product-list value or, when
 * that value is empty, MainActivity's default.
 */
package gr.selratro.onikolas.CMLists;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import gr.selratro.onikolas.BaseFragment;
import gr.selratro.onikolas.CMSQLite.CMCategory;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLCategory;
import gr.selratro.onikolas.MainActivity;
import gr.selratro.onikolas.R;
import gr.selratro.onikolas.RobotoFont;

import java.util.ArrayList;

/**
 * List categories fragment
 * <p>
 * fill list view with product category data
 */

public class ListCategories extends BaseFragment {

    /**
     * Set to the activity in onCreateView and read by the worker thread in loadList.
     */
    public Context con;
    LayoutInflater inflater;
    private ArrayList<ListCategoryItem> data;
    /**
     * Each entry holds two consecutive categories, or one and null at an odd end.
     */
    private ArrayList<LandListCategoryItem> land_data;
    private ListView listview;

    private boolean flag = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static ListCategories newInstance() {
        Bundle args = new Bundle();
        ListCategories fragment = new ListCategories();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The result of the base call is not used; view is assigned from this inflate.
        super.onCreateView(inflater, container, savedInstanceState);
        this.inflater = inflater;
        con = getActivity();

        view = inflater.inflate(R.layout.activity_list, container, false);
        listview = (ListView) findViewById(R.id.listview);
        loadList();
        setListeners();
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void loadList() {

        TextView listheader = (TextView) findViewById(R.id.listheader);
        RobotoFont.setRobotoFontBold(con, listheader);
        listheader.setText(getResources().getString(R.string.header_categories));

        // Runs the query off the UI thread; data and land_data are assigned here and read by the
        // posted Runnable.
        Thread START_WORKING = new Thread() {
            public void run() {
                CMSQLCategory categories = new CMSQLCategory(con.getApplicationContext());
                ArrayList<CMCategory> list = categories.getCategorys("", "", 0, 0);
                data = new ArrayList<>();
                land_data = new ArrayList<>();

                int list_size = list.size();

                // Landscape items pair up consecutive categories
                for (int i = 0; i < list_size; i++) {
                    ListCategoryItem temp = new ListCategoryItem();
                    LandListCategoryItem land_temp = new LandListCategoryItem();
                    // Example: five categories give landscape pairs (0,1), (2,3) and (4,null), so
                    // land_data has three entries and data has five.
                    if (i % 2 == 0) {
                        if (i + 1 < list.size()) {
                            land_temp.parseCMCategory(list.get(i), list.get(i + 1));
                        } else {
                            land_temp.parseCMCategory(list.get(i), null);
                        }
                        land_data.add(land_temp);
                    }

                    temp.parseCMCategory(list.get(i));
                    data.add(temp);
                }

                // Posted on the list, so it runs only while the list is shown, even if the fragment
                // has been detached before the query finishes.
                listview.post(new Runnable() {
                    public void run() {
                        ListAdapter adapter = null;

                        // Only the portrait rows in data are given to an adapter here.
                        adapter = new ListCategoryItemAdapter(con, R.layout.category_item, data, inflater);
                        listview.setAdapter(adapter);

                    }
                });
            }
        };
        START_WORKING.start();
    }

    private void setListeners() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: an empty listProducts uses MainActivity.productsList, while "3" uses 3;
                // any other non-empty value must parse as an integer.
                ListCategoryItem item = (ListCategoryItem) parent.getItemAtPosition(position);
                ((MainActivity) MainActivity.con).
                        replaceFragment(ListProducts.newInstance(item.id, item.listProducts.equals("") ? MainActivity.productsList : Integer.parseInt(item.listProducts)));

            }

        });
    }
}
