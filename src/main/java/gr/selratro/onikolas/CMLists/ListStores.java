/*
 * Lists every store from SQLite. onCreateView inflates the shared list layout and turns off list
 * clicks. loadList then wraps each CMStore as a ListStoreItem and attaches a ListStoreItemAdapter
 * using the contact_item layout.
 */
package gr.selratro.onikolas.CMLists;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import gr.selratro.onikolas.BaseFragment;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLStore;
import gr.selratro.onikolas.CMSQLite.CMStore;
import gr.selratro.onikolas.R;
import gr.selratro.onikolas.RobotoFont;

import java.util.ArrayList;

public class ListStores extends BaseFragment {

    Context con;
    LayoutInflater inflater;

    private ListView listview;
    private ArrayList<ListStoreItem> data;

    /**
     * The fragment takes no parameters, so the bundle stays empty.
     */
    public static ListStores newInstance() {
        Bundle args = new Bundle();
        ListStores fragment = new ListStores();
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
        // Clicks on the list itself are off, so interaction comes only from views inside each row.
        listview.setClickable(false);
        loadList();
        return view;
    }

    @Override
    public void onConfigurationChanged (Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void loadList() {

        // Set list header
        final TextView listheader = (TextView)findViewById(R.id.listheader);
        // Only the font is set here. The header keeps whatever text the layout gives it.
        RobotoFont.setRobotoFontBold(con, listheader);

        // Get data from SQLite
        CMSQLStore sqlstore = new CMSQLStore(con.getApplicationContext());
        // Stores appear in the order getStores returns, one list item each, and data is rebuilt on
        // every load.
        ArrayList<CMStore> list = sqlstore.getStores();
        data = new ArrayList<>();
        for(CMStore store : list){
            ListStoreItem temp = new ListStoreItem();
            temp.parseCMStore(store);
            data.add(temp);
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The adapter gets the application context and contact_item as the layout that
                // every row inflates.
                ListStoreItemAdapter adapter = new ListStoreItemAdapter(getActivity().getApplicationContext(), R.layout.contact_item, data, inflater);
                listview.setAdapter(adapter);
            }
        });
    }


}
