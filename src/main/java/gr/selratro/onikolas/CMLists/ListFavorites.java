/*
 * Shows the user's favorite products in a fragment list, and a long press removes one.
 * onCreateView inflates the layout and calls loadList. loadList sets the header texts, then reads
 * all favorites on a background thread, turns each into a ListProductItem and posts the result to
 * the list view. A favorite whose product parse does not return 0 is deleted from the favorites
 * table instead of being shown. The long-press handler deletes the pressed product's favorite and
 * calls loadList again, so the whole list is rebuilt from the database after each removal.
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
import gr.selratro.onikolas.CMSQLite.CMFavorite;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLFavorite;
import gr.selratro.onikolas.MainActivity;
import gr.selratro.onikolas.R;
import gr.selratro.onikolas.RobotoFont;

import java.util.ArrayList;

public class ListFavorites extends BaseFragment {
	
	private ListView listview;
	private ArrayList<ListProductItem> data;
	Context con;
	LayoutInflater inflater;
	
	/**
	 * The arguments bundle is empty because the fragment takes no parameters.
	 */
	public static ListFavorites newInstance() {
	    Bundle args = new Bundle();
	    ListFavorites fragment = new ListFavorites();
	    fragment.setArguments(args);
	    return fragment;
	}
	
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
		con = getActivity();
		this.inflater = inflater;
		view = inflater.inflate(R.layout.activity_list, container, false);
		
		listview = (ListView) findViewById(R.id.listview);
		// Long clicks start enabled; loadList turns them off when it shows the empty placeholder
		// instead of products.
		listview.setLongClickable(true);
		
		loadList();
		
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The cast holds only while the product adapter is set, which is the only case
				// where long clicks stay enabled.
				ListProductItem item = (ListProductItem) parent.getItemAtPosition(position);
				Log.d("Favorite", "Remove favorite product with id: " + item.id);
				CMSQLFavorite sqlhandler = new CMSQLFavorite(con);
				sqlhandler.deleteFavoriteByProductID(item.id);
				
				// The list is reloaded rather than edited in place, so the shown rows always match
				// the favorites table.
				loadList();
				
				return true;
			}
		});
		
		return view; 
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	private void loadList() {
		TextView listheader = (TextView) findViewById(R.id.listheader);
		TextView listdescription = (TextView) findViewById(R.id.listdescription);
		
		listdescription.setVisibility(View.VISIBLE);
		
		RobotoFont.setRobotoFontBold(con, listheader);
		RobotoFont.setRobotoFontMedium(con, listdescription);
		
		listheader.setText(getResources().getString(R.string.header_favoriteproducts));
		listdescription.setText(getResources().getString(R.string.header_favoriteproducts_desc));
		
		new Thread() {
			public void run() {
				CMSQLFavorite sqlfavorite = new CMSQLFavorite(con.getApplicationContext());
				
				// The database read and the per-product parsing run on this worker thread; only
				// the adapter swap is posted back to the list view.
				ArrayList<CMFavorite> list = sqlfavorite.getFavorites("", "", 0, 0);
				// Each reload fills its own list and hands it over on the UI thread.
				final ArrayList<ListProductItem> loaded = new ArrayList<ListProductItem>();
				
				for (CMFavorite product : list) {
					ListProductItem temp = new ListProductItem ();
		        	
		        	// Only a result of 0 counts as a parsed product. Any other result removes that
		        	// favorite from the database, so such entries are cleared out as the list
		        	// loads.
		        	if (temp.parseCMProduct(con, product.product_id) == 0) {
		        		loaded.add(temp);
		        	} else {
		        		sqlfavorite.deleteFavoriteByProductID(product.product_id);
		        	}
		        }
		        
		        // Posted on the list, so it runs only while the list is shown, even if the fragment
		        // has been detached by then.
		        listview.post(new Runnable() {
					@Override
					public void run() {
						data = loaded;
						if (data.size() > 0) {
					        ListProductItemAdapter adapter = new ListProductItemAdapter(getActivity().getApplicationContext(),
					        			R.layout.product_item, data, inflater, MainActivity.productsList);
					        adapter.fav = true;
					        listview.setAdapter(adapter);
						} else {
							// With no favorites, clicks and long clicks are turned off, so the
							// long-press handler never gets the placeholder's string row.
							listview.setClickable(false);
							listview.setLongClickable(false);
							ArrayList<String> empty_data = new ArrayList<String>();
							empty_data.add(getResources().getString(R.string.empty_favorites));
							ListEmptyAdapter adapter = new ListEmptyAdapter(con,
									R.layout.empty_list, empty_data, inflater);
							listview.setAdapter(adapter);
						}
					}
				});
			}
		}.start();
	}
}
