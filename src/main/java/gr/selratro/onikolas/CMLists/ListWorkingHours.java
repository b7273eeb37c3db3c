/*
 * Fragment that reads every working-hour row once from the local database and shows seven rows,
 * Monday to Sunday, for either delivery (type 0) or takeaway (type 1). Clicking a checked radio
 * button sets the type and calls loadList again, which rebuilds the items and sets a fresh adapter
 * on the ListView. A header line also shows an open or closed text taken from
 * MainActivity.opened_type.
 */
package gr.selratro.onikolas.CMLists;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import gr.selratro.onikolas.BaseFragment;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLWorkingHour;
import gr.selratro.onikolas.CMSQLite.CMWorkingHour;
import gr.selratro.onikolas.MainActivity;
import gr.selratro.onikolas.R;
import gr.selratro.onikolas.RobotoFont;

import java.util.ArrayList;
import java.util.HashMap;

public class ListWorkingHours extends BaseFragment      {

	private ListView                           listview;
	private ArrayList<ListWorkingHourItem> 	   data;
	Context                                    con;
	/**
	 * Rows are grouped by integer key; loadList looks up type*7+day first and then day+14.
	 */
	HashMap<Integer,ArrayList<CMWorkingHour>>  list;
	LayoutInflater                             inflater;
	/**
	 * 0 makes loadList read keys 1–7, and 1 makes it read keys 8–14.
	 */
	int                                        type = 0;
	
	
	public static ListWorkingHours newInstance() {
		Bundle 			    args     = new Bundle();
		ListWorkingHours    fragment = new ListWorkingHours();
		
		fragment.setArguments(args);
		return fragment;
	}
	
	
	/**
	 * Any opened_type other than -1 counts as open.
	 */
	private String isOpened(){
		return (MainActivity.opened_type!=-1?getResources().getString(R.string.store_open):getResources().getString(R.string.store_closed));
	}
	
	void delivery_checked(){
		type = 0;loadList(type);
	}
	
	void takeaway_checked(){
		type = 1;loadList(type);
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
			
		con                  = getActivity();
		this.inflater        = inflater;

		this.view            = inflater.inflate(R.layout.activitiy_working_list, container, false);
		CMSQLWorkingHour sqlworking = new CMSQLWorkingHour(con);
		// Read once per view creation; later radio clicks reuse this map and do not query again.
		list                 = sqlworking.getWorkingHours();
		
		TextView open        = (TextView) findViewById(R.id.open);
		open.setText(isOpened());
		
		final RadioButton delivery 	= (RadioButton) this.findViewById(R.id.radio_delivery);
		final RadioButton takeaway 	= (RadioButton) this.findViewById(R.id.radio_takeaway);
		
		delivery.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		        // The list reloads only if the button is checked after the click.
		        if (delivery.isChecked()){
		        	delivery_checked();
		        }
		    }
		});
		
		takeaway.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		        if (takeaway.isChecked()){
		        	takeaway_checked();
		        }
		    }
		});
		
		RobotoFont.setRobotoFontMedium(con, open);
		listview = (ListView) this.findViewById(R.id.listview);
		listview.setDivider(null);
		listview.setClickable(false);
		
		// First fill uses the current type, which starts at 0.
		loadList(type);
		
		Spinner spinner      = (Spinner) this.findViewById(R.id.value);
		MainActivity.storesEnabled(spinner);
		
		return this.view;
	}
	

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
	}
	
	
	/**
	 * Builds one item per day, 1 to 7, and falls back in order. For example, with type 1 and day
	 * 3, key 10 is tried, then key 17, and if neither is present an empty list is used, which
	 * parseCMWorkingHour turns into the closed text. Each call makes a new data list, so items
	 * from the other type are never mixed in.
	 */
	private void loadList(int type){
		TextView listheader = (TextView) findViewById(R.id.listheader);
		RobotoFont.setRobotoFontBold(con, listheader);
		listheader.setText(getResources().getString(R.string.header_workinghour));
			
		
		data = new ArrayList<ListWorkingHourItem>();
		for(int i=1;i<=7;i++){
			ListWorkingHourItem temp = new ListWorkingHourItem();
			ArrayList<CMWorkingHour> listOfDay;
			if(list.containsKey(type*7+i))
				listOfDay = list.get(type*7+i);
			else if(list.containsKey(i+14))
				listOfDay = list.get(i+14);
			else
				listOfDay = new ArrayList<CMWorkingHour>();
			temp.parseCMWorkingHour(con, listOfDay, i);
			
			
			data.add(temp);
		}
		// update UI 
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				// The adapter is created inside a runnable posted to the UI thread and is built
				// with the application context.
				ListWorkingHourAdapter adapter = new ListWorkingHourAdapter(ListWorkingHours.this.getActivity().getApplicationContext(), 
												            R.layout.workinghour_item, data,inflater);
				listview.setAdapter(adapter);
			}
		});
	}	
}
