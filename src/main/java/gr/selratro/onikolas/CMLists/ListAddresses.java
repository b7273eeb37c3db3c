/*
 * Shows the saved addresses as a list and lets the user delete an address or add a new one.
 * loadList reads every address from the local database, wraps each one as a ListAddressItem and
 * sets either the address adapter or a single-message empty adapter on the list. A long press
 * opens a yes/no dialog; a yes deletes the row by its id and calls loadList again, so the list is
 * rebuilt from the database. The add button asks MainActivity to swap in an AddressMap fragment.
 * onCreateView must assign the context, inflater and list before loadList runs, because loadList
 * uses all three.
 */
package gr.selratro.onikolas.CMLists;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import gr.selratro.onikolas.AddressMap;
import gr.selratro.onikolas.BaseFragment;
import gr.selratro.onikolas.CMSQLite.CMAddress;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLAddress;
import gr.selratro.onikolas.MainActivity;
import gr.selratro.onikolas.R;
import gr.selratro.onikolas.RobotoFont;

import java.util.ArrayList;

public class ListAddresses extends BaseFragment {

    private ListView listview;
    private ArrayList<ListAddressItem> data;
    private ArrayList<String> empty_data;
    LayoutInflater inflater;

    /**
     * Creates the fragment with an empty argument Bundle; no arguments are read back in this
     * class.
     */
    public static ListAddresses newInstance() {
        Bundle args = new Bundle();
        ListAddresses fragment = new ListAddresses();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        con = getActivity();
        // Kept because loadList also runs later, from the delete dialog, and passes this inflater
        // to whichever adapter it creates.
        this.inflater = inflater;

        view = inflater.inflate(R.layout.activity_list_addresses, container, false);

        RobotoFont.setRobotoFontMedium(con, view);
        listview = (ListView) findViewById(R.id.listview);
        // Fills the list once when the view is first built; each later refresh comes from a
        // delete.
        loadList();
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Final so the dialog's callback can read it; its id is the database key used for
                // the delete.
                final ListAddressItem item = (ListAddressItem) parent.getItemAtPosition(position);
                new AlertDialog.Builder(con)
                        .setTitle(con.getResources().getString(R.string.delete_address_title))
                        .setMessage(con.getResources().getString(R.string.delete_address_message))
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                CMSQLAddress addresses = new CMSQLAddress(con);
                                addresses.deleteAddressByID(item.id);
                                // Reloads from the database instead of removing the row from the
                                // adapter, so deleting the last address switches the list to the
                                // empty message.
                                loadList();
                            }
                        })
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show()
                        .setCancelable(true);
                // Returning false leaves the long press unconsumed, so the list's own handling of
                // it still runs after the dialog is shown.
                return false;
            }

        });

        Button add = (Button) findViewById(R.id.add);
        add.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the map screen through MainActivity's replaceFragment, with 0 as the
                // argument to AddressMap.newInstance.
                AddressMap addressMap = AddressMap.newInstance(0);
                ((MainActivity)MainActivity.con).replaceFragment(addressMap);
            }
        });
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }


    /**
     * Rebuilds the header and the data list from scratch each time, so repeated calls never add
     * duplicate rows.
     */
    private void loadList() {
        TextView listheader = (TextView) findViewById(R.id.listheader);
        RobotoFont.setRobotoFontBold(con, listheader);

        listheader.setText(getResources().getString(R.string.header_address));

        CMSQLAddress addresss = new CMSQLAddress(con.getApplicationContext());
        // Fetches the addresses with empty strings and zeros as the four arguments, and turns each
        // CMAddress into a list row through parseCMAddress.
        ArrayList<CMAddress> list = addresss.getAddresses("", "", 0, 0);

        data = new ArrayList<ListAddressItem>();
        for (CMAddress address : list) {
            ListAddressItem temp = new ListAddressItem();
            temp.parseCMAddress(address);
            data.add(temp);
        }
        // runOnUiThread runs the Runnable at once when called on the UI thread, as it is from
        // onCreateView and the dialog; otherwise it is queued there.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                ListAdapter adapter = null;
                // Example: with no saved addresses, the list gets one row holding the
                // empty_addresses string instead of address rows.
                if (data.size() > 0) {
                    adapter = new ListAddressItemAdapter(con, R.layout.address_item, data, inflater);
                    listview.setAdapter(adapter);
                } else {
                    empty_data = new ArrayList<String>();
                    empty_data.add(getResources().getString(R.string.empty_addresses));
                    adapter = new ListEmptyAdapter(con, R.layout.empty_list, empty_data, inflater);
                    listview.setAdapter(adapter);
                }
            }
        });
    }

}
