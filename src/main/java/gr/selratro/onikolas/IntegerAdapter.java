/*
 * Builds one quantity stepper row for an ingredient, with a label "title xN", a per-unit price and
 * add and remove buttons bounded by a minimum and a maximum. addView inflates the row, stores a
 * SelectedItem as its tag and attaches the row to the given parent on the UI thread. The button
 * listeners update that same tag in place, and checkButtons keeps the buttons consistent with the
 * bounds. IngredientList later reads the tags to collect the chosen quantities.
 */
package gr.selratro.onikolas;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import gr.selratro.onikolas.CMSQLite.CMAttribute;

import java.util.ArrayList;
import java.util.HashMap;

public class IntegerAdapter {

	ArrayList<CMAttribute> data = null;
	LayoutInflater inflater;
	int product_id;
	public double product_price;
	private SelectedItem selected_list;
	public HashMap<Integer, SelectedItem> attribute_values = new HashMap<Integer, SelectedItem>();
	public Fragment parentFragment;
	public String title;
	public double extra_price;
	private int lastPosition = -1;
	int default_selected = 0;
	Context context;

	View superParent;
	String euro = "\u20ac";
	ImageButton add;
	ImageButton remove;
	TextView label;
	/**
	 * Enables add and remove from the current quantity. When min equals max, both are disabled.
	 */
	public void checkButtons(final int min,final int max,final int current){
		// Example with min 0 and max 3: current 0 enables only add, current 3 enables only remove,
		// and 1 or 2 enables both.
		if (current == min) {
			add.setEnabled(current < max);
			remove.setEnabled(false);
		} else if (current == max) {
			add.setEnabled(false);
			remove.setEnabled(true);
		} else {
			add.setEnabled(true);
			remove.setEnabled(true);
		}
	}
	/**
	 * The listeners read superParent, which is reassigned on each call, so one adapter instance
	 * serves one row. IngredientList creates a new adapter per ingredient.
	 */
	public View addView(final LinearLayout Parent,LayoutInflater inflater,final String title,final int min,final int 
			max,double add_cost,double remove_cost,int product_id,double product_price,final int current_qnt,int default_value){
		final LinearLayout row = (LinearLayout) inflater.inflate(R.layout.item_select_int, null);
		superParent = row;
		this.product_id = product_id;
		this.product_price = product_price;
		context = MainActivity.con;
		add = (ImageButton) row.findViewById(R.id.add);
		remove = (ImageButton) row.findViewById(R.id.remove);
		add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SelectedItem item = (SelectedItem) superParent.getTag();
				// The quantity stays within min..max only because checkButtons disables the button
				// at each bound.
				item.quantity++;
				checkButtons(min,max, item.quantity);
				superParent.setTag(item);
				double extra_cost = item.add_cost * item.quantity;
				TextView price = (TextView)superParent.findViewById(R.id.price);
				
				// The price shows the per-unit addition cost, not a total: add_cost 0.5 appears as
				// +0.50 followed by the euro sign, with the decimal separator of the default
				// locale.
				String p = "+"+String.format("%.2f",item.add_cost)+euro;
				price.setText(p);
				TextView label = (TextView )superParent.findViewById(R.id.label);
				label.setText(title + " x" + item.quantity);
			}
		});
		remove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SelectedItem item = (SelectedItem) superParent.getTag();
				item.quantity--;
				checkButtons(min,max, item.quantity);
				superParent.setTag(item);
				double extra_cost = item.add_cost * item.quantity;
				TextView price = (TextView)superParent.findViewById(R.id.price);
				String p = "+"+String.format("%.2f",item.add_cost)+euro;
				price.setText(p);
				TextView label = (TextView )superParent.findViewById(R.id.label);
				label.setText(title + " x" + item.quantity);
			}
		});
		label = (TextView) row.findViewById(R.id.label);
		label.setText(title + " x" + current_qnt);
		SelectedItem item = new SelectedItem();
		item.quantity = current_qnt;
		item.add_cost = add_cost;
		item.remove_cost = remove_cost;
		item.title = title;
		item.default_qnt = default_value;
		checkButtons(min,max, item.quantity);
		
		TextView price = (TextView) row.findViewById(R.id.price);
		double extra_cost = add_cost * (current_qnt);
		String p = "+"+String.format("%.2f",add_cost)+euro;
		price.setText(p);
		RobotoFont.setRobotoFontMedium(context, price);
		((MainActivity) MainActivity.con).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The attach is posted to the UI thread because addView is called from
				// IngredientList's background thread.
				Parent.addView(row);
			}
		});
		// The default tag holds the selection that IngredientList.onDetach reads, and the adapter
		// itself is kept under R.id.item_row.
		row.setTag(item);
		row.setTag(R.id.item_row, this);
		return row;
	}
	
	/**
	 * Per-row selection state, shared between the button listeners and IngredientList.onDetach.
	 */
	public class SelectedItem {
		public String title;
		public double add_cost;
		public double remove_cost;
		public int quantity;
		public int default_qnt;
		public int min;
		public int max;
	}
}
