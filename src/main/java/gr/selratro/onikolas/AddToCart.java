/*
 * Shows one product so it can be added to the cart, or so a line already in the cart can be
 * edited, and builds a DetailedOrder from the user's choices. onCreateView reads the arguments and
 * loads the product from SQLite. It then restores any earlier choices, builds one spinner row per
 * attribute through SelectAdapter, and builds an ingredient picker dialog. Attribute listeners
 * change product.extra_price and ingredient quantities change ingredients_price;
 * updateIngredientCost, updatePrice and the quantity buttons turn these into the unit and total
 * texts. addToCart either hands the order to the SelectItemSet fragment when a set price was
 * given, or puts it in MainActivity.detailedOrders. The ingredient list lives in a static field,
 * so instances share it, and it is reset when the fragment detaches or an order is added.
 */
package gr.selratro.onikolas;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.OnCancelListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;

import gr.selratro.onikolas.CMLists.IngredientItemAdapter;
import gr.selratro.onikolas.CMSQLite.CMAttribute;
import gr.selratro.onikolas.CMSQLite.CMIngredient;
import gr.selratro.onikolas.CMSQLite.CMProduct;
import gr.selratro.onikolas.CMSQLite.CMProductAttribute;
import gr.selratro.onikolas.CMSQLite.CMProductIngredient;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLAttribute;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLIngredient;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLProduct;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLProductAttribute;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLProductIngredient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddToCart extends BaseFragment {

	public static DetailedOrder tempOrder = null;
	/**
	 * Static, so ingredient choices outlive this instance; the order built by createOrderProduct
	 * holds this same object, and the field is set to null on detach and after an order is added.
	 */
	public static IngredientsData ingredient_list = null;
	/**
	 * Maps attribute title to default value; filled by initiliaseAttributes only while it is null,
	 * and later calls leave it as it is.
	 */
	public static HashMap<String, String> selected_keys = null;

	/**
	 * Index of the edited line, in the cart or in the set; addToCart uses it and onDetach resets
	 * it.
	 */
	public int position = 0;
	String euro = "\u20AC";
	/**
	 * Set price from the four-argument newInstance, or -1 when absent, which means a normal cart
	 * item; any value of zero or more switches on set mode in onCreateView and addToCart.
	 */
	double set = -1;
	/**
	 * The order line being edited, or null when a new item is being added.
	 */
	public DetailedOrder detailedOrder = null;
	/**
	 * Signed sum of the ingredient price changes; it goes negative when ingredients below their
	 * default quantity carry a removal cost.
	 */
	double ingredients_price = 0.0;
	/**
	 * order may be null for a new item; no set price is stored, so onCreateView reads it as -1.
	 */
	static public AddToCart newInstance(int position, DetailedOrder order, int product_id) {

        Bundle args = new Bundle();
        args.putParcelable("product", order);
        args.putInt("position", position);
        args.putInt("product_id", product_id);

        AddToCart fragment = new AddToCart();
        fragment.setArguments(args);
        return fragment;
    }

	/**
	 * Also stores the set price, which makes the screen edit one item of a set instead of a cart
	 * line.
	 */
	static public AddToCart newInstance(int position, DetailedOrder order, int product_id, double set) {

		Bundle args = new Bundle();
		args.putParcelable("product", order);
		args.putInt("position", position);
		args.putInt("product_id", product_id);
		args.putDouble("set", set);

		AddToCart fragment = new AddToCart();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
    public void onDetach() {
        super.onDetach();

		// Reset here because ingredient_list is static; otherwise the next product would start
		// from this one's ingredient choices.
		position = 0;
		ingredient_list = null;
    }

	public static void hideSoftKeyboard(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
				Activity.INPUT_METHOD_SERVICE);
		// The window token comes from the focused view, so nothing is hidden when no view has
		// focus.
		if (activity.getCurrentFocus() != null)
			inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
	}

	public void setupUI(View view) {

		// Set up touch listener for non-text box views to hide keyboard.
		if(!(view instanceof EditText)) {
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard(getActivity());
					// Returning false leaves the touch unconsumed, so the view still handles its
					// clicks and scrolling.
					return false;
				}
			});
		}

		//If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup) {

			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

				View innerView = ((ViewGroup) view).getChildAt(i);

				setupUI(innerView);
			}
		}
	}

	/**
	 * Each attribute whose record exists maps its title to the product's default value for it.
	 */
	public void initiliaseAttributes() {

		if (selected_keys == null) {
			selected_keys = new HashMap<>();

			ArrayList<CMProductAttribute> attributes = new CMSQLProductAttribute(con).getProduct_Attributes(product_id);
			CMSQLAttribute sqlattribute = new CMSQLAttribute(con);

			for (CMProductAttribute cmProductAttribute : attributes) {

				CMAttribute attribute = sqlattribute.getAttributeByID(cmProductAttribute.attribute);

				if (attribute != null) {
					selected_keys.put(attribute.title, cmProductAttribute.default_value);
				}
			}
		}
	}

	/**
	 * Rebuilds the static list from the database. The product's ingredient links give the ids,
	 * each ingredient record gives the title, and the link for this product and ingredient gives
	 * the limits and costs. Entries keep the order in which the links were returned.
	 */
	public void initiliaseIngredientList() {

		ingredient_list = new IngredientsData();
		ingredient_list.ingredients = new ArrayList<>();

		CMSQLProductIngredient cmsqlProductIngredient =
				new CMSQLProductIngredient(con);

		ArrayList<CMProductIngredient> ingredients =
				cmsqlProductIngredient.getProduct_Ingredients(product_id);

		ArrayList<CMIngredient> ingredient_data = new ArrayList<>();
		CMSQLIngredient cmsqlIngredient = new CMSQLIngredient(con);

		for (int i = 0; i < ingredients.size(); i++) {
			ingredient_data.add (cmsqlIngredient.getIngredientByID(
					Integer.valueOf(ingredients.get(i).ingredientid)));
		}

		for (CMIngredient item : ingredient_data) {

			CMSQLProductIngredient sqlProductIngredient = new CMSQLProductIngredient(con);
			CMProductIngredient cmProductIngredient = sqlProductIngredient.getProductIngredient(product_id, item.id);

			final int default_quantity = cmProductIngredient.default_quantity;

			IngredientData ingredientData = new IngredientData();

			ingredientData.id = item.id;
			ingredientData.title = item.title;
			ingredientData.default_qnt = cmProductIngredient.default_quantity;
			ingredientData.min_qnt = cmProductIngredient.min_quantity;
			ingredientData.max_qnt = cmProductIngredient.max_quantity;
			// Starting at the default quantity makes the first computed ingredient price change
			// zero.
			ingredientData.quantity = cmProductIngredient.default_quantity;
			ingredientData.add_cost = cmProductIngredient.addition_cost;
			ingredientData.remove_cost = cmProductIngredient.removal_cost;

			ingredient_list.ingredients.add(ingredientData);
		}
	}

	/**
	 * Recomputes ingredients_price from scratch, then shows the unit price and the total for
	 * products_qnt. Quantity above the default is charged at add_cost; quantity below it adds a
	 * negative amount at remove_cost. With default 1, quantity 3 and add_cost 0.50 it adds +1.00;
	 * with quantity 0 and remove_cost 0.30 it adds -0.30.
	 */
	public void updateIngredientCost(TextView price, TextView ingr, int products_qnt) {

		String ingredients_list_text = "";
		ingredients_price = 0;

		for (int i=0; i<ingredient_list.ingredients.size(); i++) {

			final IngredientData ingredientData = ingredient_list.ingredients.get(i);

			if (ingredientData.quantity > 0) {
				// Only ingredients with a positive quantity are listed, each as title, " x",
				// quantity and a space.
				ingredients_list_text += ingredientData.title + " x" + ingredientData.quantity + " ";
			}

			int quantity = ingredientData.quantity;
			int id = ingredientData.id;
			int default_qnt = ingredientData.default_qnt;
			double add_cost = ingredientData.add_cost;
			double remove_cost = ingredientData.remove_cost;

			if (quantity > default_qnt)
				ingredients_price += (quantity - default_qnt) * add_cost;
			else
				ingredients_price += (quantity - default_qnt) * remove_cost;
		}

		double price_value = (product.price + product.extra_price + ingredients_price);

		price.setText(String.format("%.2f%s", price_value, euro));
		// The tag keeps the base price without extras or ingredients.
		price.setTag(product.price);

		price_value *= products_qnt;

		cost.setText(String.format("%.2f%s", price_value, euro));

		ingr.setText(ingredients_list_text);

		// An empty text means no ingredient has a positive quantity, so the prompt is shown
		// instead.
		if (ingr.getText().toString().equals(""))
			ingr.setText(getString(R.string.choose_ingredients));
	}

	/**
	 * Kept so the SelectAdapter rows can call back into this fragment's updatePrice.
	 */
	AddToCart addtoCart;
	public String cart_added = "";
	public String cart_updated = "";
	/**
	 * Saved for loadList, which inflates the attribute rows after this method has moved on.
	 */
	LayoutInflater inflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.product_notes, container, false);
		setupUI(view);

		addtoCart = this;

		this.inflater = inflater;

		final Button addToCart = (Button) findViewById(R.id.addToCart);
		cart_added = getResources().getString(R.string.cart_added);
		cart_updated = getResources().getString(R.string.cart_updated);
		TextView listheader = (TextView) findViewById(R.id.listheader);
		RobotoFont.setRobotoFontBlack(con, listheader);
		TextView description = (TextView) findViewById(R.id.description);
		RobotoFont.setRobotoFontLight(con, description);
		EditText notes = (EditText) findViewById(R.id.notes);

		RobotoFont.setRobotoFontMedium(MainActivity.con, findViewById(R.id.cart_notes));

		// Fields, because the quantity buttons and the price updates use them after this method
		// returns.
		cost = (TextView) findViewById(R.id.cost);
		number = ((EditText) findViewById(R.id.amount));

		Bundle data = getArguments();
		detailedOrder = data.getParcelable("product");
		position = data.getInt("position");
		product_id = data.getInt("product_id");

		ImageButton Add = (ImageButton) findViewById(R.id.add);
		Add.setBackgroundColor(ContextCompat.getColor(con, R.color.EnabledButtonBG));
		Add.setColorFilter(ContextCompat.getColor(con, R.color.EnabledButtonText));
		ImageButton Remove = (ImageButton) findViewById(R.id.remove);
		Remove.setBackgroundColor(ContextCompat.getColor(con, R.color.EnabledButtonBG));
		Remove.setColorFilter(ContextCompat.getColor(con, R.color.EnabledButtonText));

		final TextView price_view;

		// Absent when the three-argument newInstance was used, so it falls back to -1.
		set = data.getDouble("set", -1);

		Log.d("CM Delivery APi", "Product ID: " + product_id);

		product = new CMSQLProduct(con).getProductByID(product_id, Constants.STOREID);

		// An unknown or unpublished product closes this screen, and the fragment gets no view.
		if (product == null || product.published <= 0) {

			getActivity().getSupportFragmentManager().popBackStack();

			return null;
		}

		// A special offer replaces the base price; when editing, the saved order price overwrites
		// it below.
		if (MainActivity.special_prices.containsKey(product.id)) {
			product.price = MainActivity.special_prices.get(product.id).newprice;
		}

		listheader.setText(product.title);
		description.setText(product.short_description);

		// New item: quantity starts at 1, and the static ingredient list is cleared so that it is
		// rebuilt for this product.
		if (detailedOrder == null) {

			addToCart.setText(getResources().getString(R.string.add));
			number.setText("1");
			orderTobeEdited = false;

			ingredient_list = null;

		} else {

			orderTobeEdited = true;

			addToCart.setText(getResources().getString(R.string.update));
			number.setText(String.format("%d", detailedOrder.amount));
			notes.setText(detailedOrder.notes);
			// The saved base price is used and the extra price starts at zero; the attribute
			// listeners add the deltas again as the spinners report their restored selections.
			product.price = detailedOrder.price;
			product.extra_price = 0;

			// **** Restore Attribute Selection **** //

			selected_attributes_list = detailedOrder.Attribute_values;
			// The keys serve only the log lines below.
			String[] keys = selected_attributes_list.keySet().toArray(new String[selected_attributes_list.keySet().size()]);

			for (int i = 0; i<keys.length; i++) {
				Log.d("CM Delivery APi", "Attribute: " + keys[i] + " Key:"+ selected_attributes_list.get(keys[i]).get(1));
			}

			// **** Restore Ingredients Selection **** //

			ingredient_list = detailedOrder.ingredientsData;
		}

		// Set mode. The price becomes the set price and the quantity and total rows are hidden.
		// The unit price row is hidden too when set is exactly 0, since it is both at least 0 and
		// at most 0.
		if (set >= 0) {
			findViewById(R.id.items_layout).setVisibility(View.GONE);
			product.price = set;

			if (set <=0)
				findViewById(R.id.price_layout).setVisibility(View.GONE);

			findViewById(R.id.total_cost_layout).setVisibility(View.GONE);
		}

		price_view = (TextView) findViewById(R.id.price);
		final TextView ingr = (TextView) findViewById(R.id.ingredients);

		// Only a new item, or an edited order without saved ingredients, builds a fresh list from
		// the database.
		if (ingredient_list == null) {
			initiliaseIngredientList();
		}

		// The field takes digits only, and a cleared field counts as zero here and in the
		// handlers below.
		updateIngredientCost(price_view, ingr, quantity());

		// Builds the attribute rows; their selections feed product.extra_price through the spinner
		// listeners.
		loadList();

		// Shows the unit price and the total again from the current base, extra and ingredient
		// prices.
		price_view.setText(String.format("%.2f%s",
										 product.price + product.extra_price + ingredients_price, euro));
		price_view.setTag(product.price);
		Log.d("CM Delivery APi", "Product: " + product.price + " " +
								  product.extra_price + " " +
								  ingredients_price);
		double total_price =
				(product.price + product.extra_price + ingredients_price) * quantity();

		cost.setText(String.format("%.2f%s", total_price, euro));
		cost.setTag(product.price);
		// The notes field travels as the button's tag, so addToCart(View) can read it from the
		// clicked view.
		addToCart.setTag(notes);

		findViewById(R.id.addToCart).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addToCart(v);
			}
		});

		findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addQuantity();
			}
		});

		findViewById(R.id.remove).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeQuantity();
			}
		});

		CMSQLProductIngredient cmsqlProductIngredient =
				new CMSQLProductIngredient(getActivity().getApplicationContext());

		// Products without ingredient links get no picker, and their ingredient row is hidden.
		if (cmsqlProductIngredient.getProduct_Ingredients(product.id).size() > 0) {

			final View footer = inflater.inflate(R.layout.ingredient_list, null, false);

			// The adapter is given the static list's entries, and every way of closing the dialog
			// below reprices from that same list.
			final DialogPlus dialog = DialogPlus.newDialog(getActivity())
					.setAdapter(new IngredientItemAdapter(con, R.layout.ingredient_item_checkbox,
														  ingredient_list.ingredients, inflater))
					.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
						}
					})
					.setOnCancelListener(new OnCancelListener() {
						// Cancel, dismiss and back all reprice, so the totals follow the
						// ingredient choices however the dialog closes.
						@Override
						public void onCancel(DialogPlus dialog) {
							updateIngredientCost(price_view, ingr, quantity());
						}
					})
					.setOnDismissListener(new OnDismissListener() {
						@Override
						public void onDismiss(DialogPlus dialog) {
							updateIngredientCost(price_view, ingr, quantity());
						}
					}).setOnBackPressListener(new OnBackPressListener() {
						@Override
						public void onBackPressed(DialogPlus dialogPlus) {
							updateIngredientCost(price_view, ingr, quantity());
						}
					}).setExpanded(false)
					.setContentHolder(new ListHolder())
					.setGravity(Gravity.BOTTOM)
					.setContentBackgroundResource(R.color.NoBG)
					.setFooter(footer)
					.setCancelable(true)
					.setMargin(0, 160, 0, 0)
					.create();

			Button save = (Button) footer.findViewById(R.id.save);
			save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Dismissing runs the dismiss listener above, which reprices.
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});

			findViewById(R.id.ingredient_row).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.show();
				}
			});
		}
		else {
			findViewById(R.id.ingredient_row).setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * The attribute listeners pass base plus extra price, and ingredients_price is added here. The
	 * shown unit price therefore has all three parts, and the total multiplies it by the current
	 * quantity.
	 */
	public void updatePrice(double price) {

		((TextView) view.findViewById(R.id.price)).setText(String.format("%.2f%s",
																		 ingredients_price + price, euro));
		double total = (ingredients_price + price) * quantity();
		cost.setText(String.format("%.2f%s",	total, euro));
	}

	/** The quantity in the amount field; a cleared field counts as zero. */
	private int quantity() {
		String text = number.getText().toString();
		return text.isEmpty() ? 0 : Integer.parseInt(text);
	}

	/**
	 * Lowers the quantity by one, and the total follows; for example, 3 units at 4.50 become 2 and
	 * 9.00. On a new item, reaching zero leaves the screen instead of showing zero; when editing,
	 * zero stays on screen.
	 */
	public void removeQuantity() {

		amount = quantity();

		if (--amount == 0 && !orderTobeEdited) {
			getActivity().getSupportFragmentManager().popBackStack();
		}
		else {
			// An empty field reads as 0, so the decrement gives -1; that is not 0, so it is
			// clamped here.
			if (amount < 0) amount = 0;

			double price =	product.price + product.extra_price + ingredients_price;
			cost.setText(String.format("%.2f%s", amount * price, euro));

			number.setText(String.format("%d", amount));
		}
	}

	/**
	 * An empty field counts as 0, so the first press gives 1.
	 */
	public void addQuantity() {

		amount = quantity();
		++amount;

		double price =	product.price + product.extra_price + ingredients_price;
		cost.setText(String.format("%.2f%s", amount * price, euro));

		number.setText(String.format("%d", amount));
	}

	/**
	 * Keeps only the attributes whose record exists and adds one spinner row for each to
	 * attribute_list.
	 */
	private void loadList() {

		ArrayList<CMProductAttribute> attributes = new CMSQLProductAttribute(con).getProduct_Attributes(product_id);

		data = new ArrayList<>();

		CMSQLAttribute sqlattribute = new CMSQLAttribute(con);

		for (CMProductAttribute cmProductAttribute : attributes) {

			CMAttribute attribute = sqlattribute.getAttributeByID(cmProductAttribute.attribute);

			if (attribute != null) {
				data.add(attribute);
			}
		}

		final LinearLayout parent = (LinearLayout) findViewById(R.id.attribute_list);

		for (final CMAttribute attribute : data) {

			final SelectAdapter selectAdapter = new SelectAdapter();
			selectAdapter.addToCart = addtoCart;

			// runOnUiThread runs the block at once when called on the main thread, as it is from
			// onCreateView, so rows are added in loop order.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String default_value = "";

					// When editing, the saved option key at index 1 of the stored list overrides
					// the product default.
					if (selected_attributes_list.containsKey(attribute.title))
						default_value = selected_attributes_list.get(attribute.title).get(1);

					selectAdapter.addView(parent, inflater, attribute, product.id, product.price, default_value);
				}
			});
		}
	}

	/**
	 * Maps attribute title to its options; each option key maps to [title, key, label, mode,
	 * price, product attribute id].
	 */
	private HashMap<String, HashMap<String, ArrayList<String>>> attributes_list = new HashMap<>();
	/**
	 * Maps attribute title to the chosen option's list, in the same layout; createOrderProduct
	 * copies these into the order.
	 */
	public HashMap<String, ArrayList<String>> selected_attributes_list = new HashMap<>();
	/**
	 * Maps attribute title to spinner position to option key, so a selected position can be turned
	 * back into its option.
	 */
	public HashMap<String, HashMap<Integer, String>> attributeKeys = new HashMap<>();
	/**
	 * Maps attribute title to the spinner position of its default option.
	 */
	private HashMap<String, Integer> keys = new HashMap<>();

	/**
	 * Sets each attribute spinner back to the default position recorded by parseValues, matching
	 * rows by the title in their tag; every title needs an entry in keys.
	 */
	public void loadSelectedAttributes() {

		LinearLayout parent = (LinearLayout) findViewById(R.id.attribute_list);
		String title;
		Spinner spinner;
		View row;

		for (int i = 0; i < parent.getChildCount(); i++) {

			row = parent.getChildAt(i);

			title = (String) row.getTag();
			spinner = (Spinner) row.findViewById(R.id.value);

			int position = keys.get(title);
			Log.d("CM Delivery APi", "Attribute with title: " + title + " and selected position: " + position);
			spinner.setSelection(position, true);

		}

	}

	/**
	 * One unit of the order costs price + extra_price: the base price alone, then attribute extras
	 * plus ingredient changes. Each attribute row adds its chosen option, so every row's title
	 * needs an entry in selected_attributes_list.
	 */
	public DetailedOrder createOrderProduct(String notes) {

		DetailedOrder order = new DetailedOrder();

		amount = quantity();
		order.amount = amount;
		order.product_id = product_id;
		order.price = product.price;
		order.extra_price = product.extra_price + ingredients_price;

		Log.d ("ADDORDER", "" + order.price + " " + order.extra_price);

		order.notes = notes;

		LinearLayout parent = (LinearLayout) findViewById(R.id.attribute_list);

		// *** Add selected attributes *** //

		order.Attribute_values = new HashMap<>();

		for (int i = 0; i < parent.getChildCount(); i ++) {

			View row = parent.getChildAt(i);

			String title = (String) row.getTag();
			ArrayList<String> selected = selected_attributes_list.get(title);

			Log.d("CM Delivery APi", "Selected " + selected.get(0) + " " + selected.get(1));

			// Index 0 is the attribute title, so the order's map is keyed by title as
			// selected_attributes_list is.
			order.Attribute_values.put(selected.get(0), selected);
		}

		// *** Add selected ingredients *** //

		order.ingredientsData = ingredient_list;

		// The order's ingredientsData is the static list object itself; later code sets the field
		// to null instead of emptying the list, so the order keeps its ingredients.
		return order;
	}

	/**
	 * v is the add/update button, whose tag holds the notes field; the keyboard is hidden before
	 * the order is built and routed by mode.
	 */
	public void addToCart(View v) {

		EditText notes = (EditText) v.getTag();

		View view = ((CMBaseActivity) MainActivity.con).getCurrentFocus();

		if (view != null) {

			InputMethodManager imm = (InputMethodManager) MainActivity.con.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

		DetailedOrder order = createOrderProduct(notes.getText().toString());

		// Set mode hands the order to the SelectItemSet fragment found by its tag, for the slot at
		// position, and returns to it without touching the cart.
		if (set >= 0) {
			SelectItemSet sSet =
					((SelectItemSet) ((MainActivity) MainActivity.con).getSupportFragmentManager().
							findFragmentByTag("SelectItemSet"));
			sSet.updateSet(order, position);
			((CMBaseActivity) MainActivity.con).getSupportFragmentManager().popBackStack();
		}
		else {
			// Editing removes the old line at position before the new order is added, so the
			// edited line is not left beside the new one.
			if (this.detailedOrder != null) {
				if (MainActivity.detailedOrders.size() > 0 && position >= 0)
					MainActivity.detailedOrders.remove(position);
			}

			((MainActivity) MainActivity.con).addDetailedOrder(order);

			// Counts units across the whole cart for the badge. The local cost is an int and
			// shadows the cost TextView field in this block.
			int basket_amount = 0;
			int cost = 0;

			for (DetailedOrder detailedOrder : MainActivity.detailedOrders) {
				basket_amount += detailedOrder.amount;
				cost += detailedOrder.amount * (detailedOrder.price + detailedOrder.extra_price);
			}

			MainActivity.badge.setText(String.format("%d", basket_amount));

			// The badge text is read back as a number, and the badge is hidden when the cart has
			// no units.
			int badge_number = Integer.parseInt(MainActivity.badge.getText().toString());

			if (badge_number > 0)
				MainActivity.badge.show();
			else
				MainActivity.badge.hide();

			// Outside live mode, a fixed notice replaces the added/updated message.
			if (Constants.SYSTEM_LIVE) {
				if (this.detailedOrder == null)
					CMBaseActivity.showToast(product.title + " " + cart_added);
				else
					CMBaseActivity.showToast(product.title + " " + cart_updated);
			}
			else  {
				CMBaseActivity.showToast("Η εφαρμογή είναι σε περίοδο δοκιμών. Η παραγγελία σας ΔΕΝ θα εκτελεσθεί από το κατάστημα");
			}

			// Cleared so the next product screen builds its own list; the order just added keeps
			// the old list object.
			ingredient_list = null;

			((CMBaseActivity) MainActivity.con).getSupportFragmentManager().popBackStack();
		}
	}

	ArrayList<CMAttribute> data;
	/**
	 * Loaded in onCreateView; this screen changes its price and extra_price in place.
	 */
	CMProduct product;
	TextView cost;
	EditText number;
	int product_id;
	/**
	 * Written from the amount field by the quantity buttons and createOrderProduct.
	 */
	public int amount = 1;

	// *** Price related *** //
	public double extra_price = 0.0;
	/**
	 * True when an existing line is edited; then removeQuantity may reach zero without leaving the
	 * screen.
	 */
	boolean orderTobeEdited = false;

	/**
	 * Builds one attribute row and keeps its option data; loadList creates a new instance per
	 * attribute, so attribute_values holds one attribute's options.
	 */
	public class SelectAdapter {

		public double product_price;
		public AddToCart addToCart;

		private ArrayList<String> selected_list;

		/**
		 * Adds a labelled spinner for one attribute to Parent. An empty default_value falls back
		 * to the product's default option; parseValues then fills the option maps and the default
		 * index the spinner starts on.
		 */
		public View addView(final LinearLayout Parent,
							LayoutInflater inflater,
							CMAttribute item,
							final int product_id,
							final double product_price,
							String default_value) {

			this.product_id = product_id;
			this.product_price = product_price;

			CMSQLProductAttribute sqlproductAttribute = new CMSQLProductAttribute(
					getActivity().getApplicationContext());
			CMProductAttribute productAttribute = sqlproductAttribute.getProductAttribute(product_id, item.id);

			if (default_value.equals(""))
				default_value = productAttribute.default_value;

			LinearLayout row = (LinearLayout) inflater.inflate(R.layout.attribute_item, null);
			this.context = getActivity().getApplicationContext();
			TextView label = (TextView) row.findViewById(R.id.label);
			Spinner value = (Spinner) row.findViewById(R.id.value);

			label.setText(item.label);
			row.setTag(item.title);

			List<String> temp = parseValues(productAttribute.id, item.title, item.attribute_values,
											productAttribute.attribute_values, default_value);

			String[] values = new String[temp.size()];
			values = temp.toArray(values);

			ArrayAdapter<String> adapter =
					new ArrayAdapter<>(this.context, R.layout.layout_spinner_value_item, values);

			adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
			value.setAdapter(adapter);
			value.setTag(item.title);

			// The listener is attached before the selection is set, so it is in place when the
			// spinner reports the default choice.
			MyOnItemSelectedListener listener = new MyOnItemSelectedListener();
			listener.parent = row;
			listener.title = item.title;
			value.setOnItemSelectedListener(listener);
			RobotoFont.setRobotoFontBold(con, value);
			// keys needs an entry for this title, and parseValues adds one only when an option key
			// equals default_value.
			value.setSelection(keys.get(item.title), true);

			Parent.addView(row);

			return row;
		}

		LayoutInflater inflater;
		Context context;
		int product_id;
		String selected;

		private HashMap<String, ArrayList<String>> attribute_values = new HashMap<>();

		/**
		 * att_values is a JSON array of {key, label} for the attribute; prod_att_values is a JSON
		 * array of {key, mode, value} for this product, whose order fixes the spinner positions.
		 * Returns one display string per product option; on a JSON error, the strings built so far
		 * are returned.
		 */
		private List<String> parseValues(int product_attr,
										 String title,
										 String att_values, String prod_att_values, String default_value) {

			Log.d("CM Delivery APi", "Default value: " + default_value);

			List<String> list = new ArrayList<>();
			List<String> attr_keys = new ArrayList<>();

			try {
				JSONArray myObject = new JSONArray(att_values);

				for (int i=0; i < myObject.length(); i++) {

					JSONObject row = myObject.getJSONObject(i);

					final String key = row.getString("key");
					String label = row.getString("label");

					ArrayList<String> value = new ArrayList<>();
					value.add(title);
					value.add(key);
					value.add(label);

					attribute_values.put(key, value);

				}

				JSONArray myObject1 = new JSONArray(prod_att_values);
				attributeKeys.put(title, new HashMap<Integer, String>());

				for (int i=0; i < myObject1.length(); i++) {

					JSONObject row = myObject1.getJSONObject(i);

					String key = row.getString("key");
					String mode = row.getString("mode");

					// "fixed" is stored as an empty mode, which the listener reads as a price that
					// replaces the base price.
					if (mode.equals("fixed"))
						mode = "";

					String price = row.getString("value");
					final ArrayList<String> value = attribute_values.get(key);
					value.add(mode);
					value.add(price);
					value.add("" + product_attr);

					attribute_values.put(key, value);

					// A non-zero price shows the label, two tabs, the mode and the amount: mode
					// "+" with value 1.5 gives "+1.50€" after the tabs, and a fixed 6 gives
					// "6.00€" with no sign. A zero price shows only the label.
					if (Double.parseDouble(price) != 0.0)
						list.add(value.get(2) + "\t\t" + mode + String.format("%.2f", Double.parseDouble(price))+euro);
					else
						list.add(value.get(2));

					attr_keys.add(value.get(1));

					// Matching the default key records its position and marks it as the current
					// choice.
					if (key.equals(default_value)) {
						attr_index = i;
						keys.put(title, attr_index);
						selected_attributes_list.put(title, value);
					}

					// Positions follow the product list's order, matching the strings added to
					// list.
					attributeKeys.get(title).put (i, key);
				}

				attributes_list.put(title, attribute_values);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return list;
		}

		int default_selected = 0;
		int attr_index = 0;
		int select_value = 0;

		/**
		 * One listener per row. It keeps the signed amount it last added to product.extra_price,
		 * so switching options replaces only its own share and leaves the other attributes' shares
		 * alone.
		 */
		public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

			public View parent;
			public double ingredient_price;
			public String title;
			public double prev_extra_price = 0.0;
			public String prev_mode = "";

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

				// The spinner's tag holds the attribute title, set in addView.
				String title = parent.getTag().toString();

				selected_list = selected_attributes_list.get(""+title);

				String key = attributeKeys.get(""+title).get(pos);

				// The chosen position maps to its option key, and the key to the option's full
				// list.
				selected_list = attributes_list.get("" + title).get(key);

				String mode = selected_list.get(3);
				// The stored price is read as a positive amount, and the mode gives the direction.
				double price = Math.abs(Double.parseDouble(selected_list.get(4)));

				// A fixed value replaces the base price, so only the difference is charged
				if (mode.equals("")) {
					price -= product.price;
				}

				// A zero difference goes through the adding branch, which still takes back this
				// row's previous share.
				if (price == 0)
					mode = "+";

				// Worked example with base 5.00. Choosing "+" 1.00 adds 1.00 (extra 1.00, previous
				// 1.00). Then "-" 0.50 flips previous to -1.00 and subtracts 0.50 + 1.00 (extra
				// -0.50, previous -0.50). Then fixed 6.00 gives 1.00 and adds 0.50 + 1.00 (extra
				// 1.00, previous 1.00).
				switch (mode) {
					case "-":

						// The stored previous delta is signed, so its sign is flipped before the
						// subtraction below cancels it out.
						prev_extra_price = -prev_extra_price;

						product.extra_price -= (price - prev_extra_price);

						prev_extra_price = -Math.abs(price);
						prev_mode = "-";

						break;

					default:

						product.extra_price += (-prev_extra_price + price);

						// Kept signed, as a fixed price below the base price gives a negative delta
						prev_extra_price = price;
						prev_mode = "+";

						break;
				}

				// Reprices the screen after this row's change; ingredients are added inside
				// updatePrice.
				addToCart.updatePrice(product.price + product.extra_price);

				// Keyed by the title at index 0, which replaces this attribute's earlier choice.
				selected_attributes_list.put(selected_list.get(0), selected_list);
			}

			@Override
			public void onNothingSelected(AdapterView parent) {

			}
		}
	}
}
