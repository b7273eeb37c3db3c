/*
 * Lets the user adjust the ingredients of one product and hands the result to the cart.
 * newInstance packs the current IngredientsData and the product id into the arguments.
 * onCreateView reads them back, shows the product title and short description, and starts
 * loadIngredientList, which builds one row per linked ingredient on a background thread: a
 * checkbox row when the ingredient's maximum quantity is 1, otherwise an IntegerAdapter stepper
 * row. Each row keeps its selection in its view tag, and onDetach reads those tags back into the
 * same IngredientsData and publishes it through the static AddToCart.ingredient_list.
 */
package gr.selratro.onikolas;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import gr.selratro.onikolas.CMSQLite.CMIngredient;
import gr.selratro.onikolas.CMSQLite.CMProduct;
import gr.selratro.onikolas.CMSQLite.CMProductIngredient;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLIngredient;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLProduct;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLProductIngredient;

import java.util.ArrayList;
import java.util.HashMap;

public class IngredientList extends BaseFragment {
	ArrayList<CMIngredient> data;
	LayoutInflater inflater;
	public AddToCart addToCart;
	public View Parent;
	int position;
	IngredientsData ingredients_list;
	CMProduct product;
	public int product_id;
	public ArrayList<String> ingredient_holder = new ArrayList<String>();
	private HashMap<String, SelectedUniqueItem> selected_attributes_list = new HashMap<String, SelectedUniqueItem>();

	/**
	 * The starting selection is parcelled so that findIngredientQnt can preset each row from it
	 * later.
	 */
	public static IngredientList newInstance(IngredientsData ingredients_list,int product_id) {
		Bundle args = new Bundle();
		args.putParcelable("ingredients_list", ingredients_list);
		args.putInt("product_id", product_id);
		
		IngredientList fragment = new IngredientList();
		fragment.setArguments(args);
		return fragment;
	}
	

	public IngredientList() {
	}
	/**
	 * Rebuilds the selection from scratch on every detach, so rows the user cleared disappear from
	 * the list.
	 */
	@Override
	public void onDetach() {
		
		super.onDetach();
		LinearLayout parent = (LinearLayout) findViewById(R.id.ingredient_list);
		// Clearing first stops earlier selections from being duplicated when the fragment is
		// opened again.
		ingredients_list.ingredients.clear();
		for (int i=0;i<parent.getChildCount();i++){
			View row = parent.getChildAt(i);

			// Checkbox rows are recognised by their layout id, and any other child is taken as a
			// stepper row whose tag is the SelectedItem set by IntegerAdapter.addView.
			if (row.getId() == R.id.checkbox_item) {
				CheckBox checkBox = (CheckBox) row.findViewById(R.id.selected_ingredient);
				// Only ticked checkboxes count, so an unticked one leaves the ingredient out
				// entirely.
				if (checkBox.isChecked()) {
					SelectedUniqueItem selectedIngredient = (SelectedUniqueItem) checkBox.getTag();
					IngredientData ingredientData = new IngredientData();
					ingredientData.id = selectedIngredient.id;
					ingredientData.title = selectedIngredient.title;
					ingredientData.quantity = selectedIngredient.quantity;
					ingredientData.default_qnt = selectedIngredient.default_qnt;
					ingredientData.add_cost = selectedIngredient.add_cost;
					ingredientData.remove_cost = selectedIngredient.remove_cost;
					ingredients_list.ingredients.add(ingredientData);
				}
			} else {
				IntegerAdapter.SelectedItem selectedItem = (IntegerAdapter.SelectedItem) row.getTag();
				SelectedUniqueItem selectedIngredient = new SelectedUniqueItem();
				selectedIngredient.title = selectedItem.title;
				selectedIngredient.add_cost = selectedItem.add_cost;
				selectedIngredient.remove_cost = selectedItem.remove_cost;
				selectedIngredient.quantity = selectedItem.quantity;
				selectedIngredient.default_qnt = selectedItem.default_qnt;
				// A stepper at zero is dropped: quantity 2 becomes an entry with quantity 2, while
				// quantity 0 adds nothing.
				if (selectedIngredient.quantity != 0) {
					IngredientData ingredientData = new IngredientData();
					ingredientData.title = selectedIngredient.title;
					ingredientData.quantity = selectedIngredient.quantity;
					ingredientData.default_qnt = selectedIngredient.default_qnt;
					ingredientData.add_cost = selectedIngredient.add_cost;
					ingredientData.remove_cost = selectedIngredient.remove_cost;
					ingredients_list.ingredients.add(ingredientData);
				}
			}
			
		}
		// The edited list is published through a static field so AddToCart can read it after this
		// fragment has detached.
		AddToCart.ingredient_list = ingredients_list;
	}

	/**
	 * Reads the arguments written by newInstance, so the fragment must be created through it. The
	 * inflater is kept because the loader thread inflates rows with it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ingredient_list, container,false);
		Bundle args = getArguments();
		ingredients_list = args.getParcelable("ingredients_list");
		product_id = args.getInt("product_id");
		product = new CMSQLProduct(con).getProductByID(product_id, Constants.STOREID);
		TextView listheader = (TextView) findViewById(R.id.listheader);
		RobotoFont.setRobotoFontBlack(con, listheader);
		listheader.setText(product.title);
		TextView description = (TextView) findViewById(R.id.description);
		RobotoFont.setRobotoFontLight(con,description);
		description.setText(product.short_description);
		this.inflater = inflater;
		
		product = new CMSQLProduct(con).getProductByID(product_id, Constants.STOREID);
		loadIngredientList();
		
		Button save = (Button) view.findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saving only pops the back stack, and the selection is collected when the
				// fragment detaches, not here.
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		
		return view;
	}
	
	/**
	 * The database reads run off the UI thread. Each product-ingredient link is first resolved to
	 * its ingredient, then the link is fetched again for its quantity limits and costs, and a row
	 * is added to the ingredient_list container.
	 */
	private void loadIngredientList() {
		new Thread(){
		public void run() {
			CMSQLProductIngredient cmsqlProductIngredient = new CMSQLProductIngredient(con);
			ArrayList<CMProductIngredient> ingredients = cmsqlProductIngredient.getProduct_Ingredients(product_id);
			data = new ArrayList<CMIngredient>();
			CMSQLIngredient cmsqlIngredient = new CMSQLIngredient(con);
			for (int i = 0; i < ingredients.size(); i++) {
				data.add(cmsqlIngredient.getIngredientByID(Integer.valueOf(ingredients.get(i).ingredientid)));
			}
			LinearLayout parent = (LinearLayout) findViewById(R.id.ingredient_list);
			for(CMIngredient item:data){				
				CMSQLProductIngredient sqlProductIngredient = new CMSQLProductIngredient(con);
				CMProductIngredient cmProductIngredient = sqlProductIngredient.getProductIngredient(product_id,item.id);
				// previously selected quantity is looked up by ingredient title
				int qnt = ingredients_list.findIngredientQnt(item.title,0);
				// Example: max_quantity 1 gives an on/off checkbox, while max_quantity 3 with
				// min_quantity 0 gives a stepper bounded to 0..3.
				if (cmProductIngredient.max_quantity == 1) {
					CheckboxItem checkboxItem = new CheckboxItem(con,item.title, cmProductIngredient.addition_cost, cmProductIngredient.removal_cost, qnt);
					checkboxItem.addView(parent, inflater,qnt);
				} else {
					IntegerAdapter integerAdapter = new IntegerAdapter();
					integerAdapter.title = item.title;
					integerAdapter.addView(parent, inflater,item.title, cmProductIngredient.min_quantity, cmProductIngredient.max_quantity,
							cmProductIngredient.addition_cost, cmProductIngredient.removal_cost,
							product.id,product.price,qnt,cmProductIngredient.default_quantity);
				}
			}
		}
		}.start();
	}

	
}
