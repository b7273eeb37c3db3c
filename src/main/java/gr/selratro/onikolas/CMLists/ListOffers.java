/*
 * Lists the stored offers and opens a screen for the offer that is tapped. onCreateView calls
 * loadList to read the offers into data and set the adapter, then makes the list clickable only
 * when offers were found. The click handler reloads the offer by id and branches on offer_type.
 * Types 3 and 5 clear SelectItemSet.set, parse the offer_values JSON and open a SelectItemSet
 * fragment. Any other type opens the catalog fragment.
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
import android.widget.ListView;
import android.widget.TextView;

import gr.selratro.onikolas.BaseFragment;
import gr.selratro.onikolas.CMSQLite.CMOffer;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLOffer;
import gr.selratro.onikolas.MainActivity;
import gr.selratro.onikolas.R;
import gr.selratro.onikolas.RobotoFont;
import gr.selratro.onikolas.SelectItemSet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListOffers extends BaseFragment {
	
	private ListView listview;
	private ArrayList<ListOfferItem> data;
	Context con;
	LayoutInflater inflater;
	
	public static ListOffers newInstance() {
	    Bundle args = new Bundle();
	    ListOffers fragment = new ListOffers();
	    fragment.setArguments(args);
	    return fragment;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
		con = getActivity();
		this.inflater = inflater;
		view = inflater.inflate(R.layout.activity_list, container, false);
		
		listview = (ListView) findViewById(R.id.listview);
		
		// The list is clickable only when offers exist; the placeholder row is never enabled, so
		// it cannot be tapped.
		listview.setClickable(loadList());
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// data.get(position) lines up with the tapped row because the adapter is built
				// from this same list.
				CMOffer offer = new CMSQLOffer(con).getOfferByID(data.get(position).id);
				if (offer.offer_type == 3) {
					try {
						// Resets the shared static set before the new SelectItemSet fragment is
						// created.
						SelectItemSet.set = null;
						
						JSONArray jsonarr = new JSONArray(offer.offer_values);
						JSONObject value = jsonarr.getJSONObject(0);
						ArrayList<String> items = new ArrayList<String>();
						// Reads keys itemids1 through itemids10 from the first JSON object. A
						// missing key throws JSONException and aborts the tap; empty values are
						// skipped, so "a", "", "b" with the rest empty gives {"a", "b"}.
						for (int i = 1; i <= 10; i ++) {
							String itemid = value.getString("itemids" + i);
							if (itemid.length() > 0) items.add(itemid);
						}
						// Type 3 passes a fixed price taken from "price", along with empty price
						// and gift arrays.
						String[] Items = new String[items.size()];
						Items = items.toArray(Items);
						((MainActivity)MainActivity.con).replaceFragment(
								SelectItemSet.newInstance(null, offer.id, offer.title, 
								offer.short_description, value.getDouble("price"),
								new double[] {}, Items, new String[] {}));
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (offer.offer_type == 5) {
					try {
						SelectItemSet.set = null;
						
						// For type 5, prices is a comma list, for example "2.5,3" gives {2.5,
						// 3.0}. A malformed number aborts the tap, as a JSON error does.
						JSONArray jsonarr = new JSONArray(offer.offer_values);
						JSONObject value = jsonarr.getJSONObject(0);
						ArrayList<String> gifts = new ArrayList<String>();
						// quantity sets how many copies of the single giftids string go into the
						// gifts. For example, quantity 2 gives {g, g}, and 0 or less gives an
						// empty array.
						int quantity = value.getInt("quantity");
						String[] Items = {value.getString("itemids")};
						Log.d("CM Delivery APi", "Prices: " + value.getString("prices"));
						String[] prices_string = value.getString("prices").split(",");
						String gifts_string = value.getString("giftids");
						double[] prices = new double[prices_string.length];
						
						for (int i = 0; i < prices.length; i ++)
							prices[i] = Double.parseDouble(prices_string[i]);
						
						for (int i = 1; i <= quantity; i ++)
							gifts.add(gifts_string);
						// Type 5 passes -1 in place of a fixed price, along with the parsed
						// prices, one item id string and the gifts.
						String[] Gifts = new String[gifts.size()];
						Gifts = gifts.toArray(Gifts);
						((MainActivity)MainActivity.con).replaceFragment(
								SelectItemSet.newInstance(null, offer.id, offer.title, 
								offer.short_description, -1,
								prices, Items, Gifts));
						
					} catch (JSONException | NumberFormatException e) {
						e.printStackTrace();
					}
				} else {
					((MainActivity)MainActivity.con).replaceFragment(
							MainActivity.catalog_frag);
				}
			}
		});
		
		return view; 
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	private boolean loadList() {
		TextView listheader = (TextView) findViewById(R.id.listheader);
		
		RobotoFont.setRobotoFontBold(con, listheader);
		
		listheader.setText(getResources().getString(R.string.header_offers));
		
		CMSQLOffer sqloffer = new CMSQLOffer(con.getApplicationContext());
		// The offers are read on the UI thread, since loadList is called from onCreateView.
		ArrayList<CMOffer> list = sqloffer.getOffers("", "", 0, 0);
		
		data = new ArrayList<ListOfferItem>();
		for (CMOffer offer : list) {
			ListOfferItem temp = new ListOfferItem ();
			temp.parseCMOffer(offer);
			data.add(temp);
        }
        
        // Called from the UI thread, this Runnable runs at once, so the adapter is set before
        // loadList returns.
        getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (data.size() > 0) {
					ListOfferItemAdapter adapter	= new ListOfferItemAdapter(getActivity().getApplicationContext(),
				        			R.layout.offer_item, data, inflater);
				    listview.setAdapter(adapter);
				} else {
					ArrayList<String> empty_data = new ArrayList<String>();
					empty_data.add(getResources().getString(R.string.empty_offers));
					ListEmptyAdapter adapter = new ListEmptyAdapter(con,
							R.layout.empty_list, empty_data, inflater);
					listview.setAdapter(adapter);
				}
			}
		});
        
		// True only when at least one offer exists; onCreateView uses it to decide whether the
		// list is clickable.
		return data.size() > 0;
	}
}
