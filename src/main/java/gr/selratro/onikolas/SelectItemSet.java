/*
 * Builds one offer, with a slot for each selectable product and each gift; every slot lists the
 * candidate products from a comma-separated id string. The picks live in a static DetailedOrderSet
 * shared by the factory, the slot views and updateSet. It holds one entry per slot, which stays
 * null until that slot is picked, and choices counts the filled slots. Saving needs every slot
 * filled. It then turns the set into one cart line priced from the first slot's pick and removes
 * any cart line for the same set. Finally it refreshes the cart badge and clears the shared state
 * so the next offer starts fresh.
 */
package gr.selratro.onikolas;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import gr.selratro.onikolas.CMSQLite.CMOffer;
import gr.selratro.onikolas.CMSQLite.CMProduct;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLOffer;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLProduct;

import java.util.ArrayList;

public class SelectItemSet extends BaseFragment {
    Context con;
    ArrayList<CMProduct> data;
    String[] items;
    String[] gifts;
    double price;
    double[] prices;
    LayoutInflater inflater;
    String title;
    String description;
    CMOffer offer = null;

    /**
     * Shared by the factory, every instance and updateSet. This class resets it to null only after
     * a save, so a half-built set is picked up again by the next newInstance.
     */
    public static DetailedOrderSet set = null;

    /**
     * The number of slots that hold a pick; saving is allowed once it reaches the slot count.
     */
    int choices = 0;
    public static SelectItemSet newInstance(DetailedOrderSet set, int offer_id, String title, String description, double price, double[] prices, String[] items, String[] gifts) {
        Bundle args = new Bundle();
        args.putInt("offerid", offer_id);
        args.putString("title", title);
        args.putString("description", description);
        args.putDouble("price", price);
        args.putDoubleArray("prices", prices);
        args.putStringArray("items", items);
        args.putStringArray("gifts", gifts);
        // A new set starts only when none is pending, and the shared cart helpers are cleared
        // along with it. For example, 2 items and 1 gift give three null slots.
        if (set == null) {

            set = new DetailedOrderSet();
            set.detailedOrders = new ArrayList<>();
            int len = items.length + gifts.length;
            for (int i = 0; i < len; i++)
                set.detailedOrders.add(null);
            AddToCart.ingredient_list = null;
            AddToCart.tempOrder = null;



        }

        // The set is also stored in the arguments, so onCreateView can restore it when the static
        // field is empty.
        args.putParcelable("set", set);
        SelectItemSet fragment = new SelectItemSet();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.offer_set, container, false);


        if (SelectItemSet.set  == null)
            SelectItemSet.set  = getArguments().getParcelable("set");

        if (SelectItemSet.set  == null)
            Log.d("CM Delivery APi","There is a problem");


        this.inflater = inflater;
        con = getActivity().getApplicationContext();

        Bundle data = getArguments();

        title = data.getString("title");

        CMSQLOffer SQLOffer = new CMSQLOffer(con);
        // The offer row is loaded here and attached to the set on save.
        offer = SQLOffer.getOfferByID(data.getInt("offerid"));

        TextView listheader = (TextView)findViewById(R.id.listheader);
        TextView descr = (TextView)findViewById(R.id.description);
        listheader.setText(title);
        RobotoFont.setRobotoFontBold(con, listheader);

        items = data.getStringArray("items");
        gifts = data.getStringArray("gifts");

        description = data.getString("description");
        descr.setText(description);

        RobotoFont.setRobotoFont(con, descr);

        price = data.getDouble("price");

        prices = data.getDoubleArray("prices");
        int len = items.length;
        int position = 0;
        int i = 0;
        choices = 0;
        // Item slots take positions 0 to items.length-1, and the gift slots follow. Each position
        // therefore matches both the slot's index in set.detailedOrders and the row's view id.
        for (String item : items){
            ViewGroup parent = (ViewGroup)findViewById(R.id.offer_item_set);
            String title = "Επέλεξε Προϊόν " + (i + 1);
            addView(parent, title, items[i], prices, position);
            position++;
            i++;
        }
        len = gifts.length;
        i = 0;
        for (String gift : gifts){
            ViewGroup parent = (ViewGroup)findViewById(R.id.offer_item_set);
            String title = "επέλεξε Δώρο " + (i + 1);
            // Gift slots get an empty price array, so every product row in them is priced 0.
            addView(parent, title, gifts[i], new double[0], position);
            position++;
            i++;
        }

        view.findViewById(R.id.saveOffer).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("CM Delivery APi","Save Offer");

                        // Every slot must be filled; for example, with three slots, choices must
                        // reach 3.
                        if (choices >= SelectItemSet.set.detailedOrders.size()){
                            DetailedOrder order = new DetailedOrder();
                            order.amount=1;
                            order.price = price;
                            // The product id is the set id negated; for example, set 7 gives -7.
                            order.product_id = -1 * SelectItemSet.set.id;
                            SelectItemSet.set.title = title;
                            SelectItemSet.set.products = "";

                            SelectItemSet.set.offer = offer;
                            SelectItemSet.set.prices = prices;
                            CMSQLProduct SQLProduct = new CMSQLProduct(con);
                            int count = 0;

                            // An offer made only of gifts is priced 0.
                            if (items.length==0 && gifts.length>0){
                                order.price = 0;
                            }else {
                                // With per-product prices, the line price is the one at the index
                                // of the first slot's pick within items[0]. For example, with
                                // items[0] "12,15,20" and a pick of 15, index 1 gives prices[1].
                                if (prices.length > 0) {
                                    int index = 0;
                                    int productid = set.detailedOrders.get(0).product_id;

                                    String[] selected_items = items[0].split(",");
                                    for (String item : selected_items) {
                                        Log.d("CM Delivery APi", "Item: " + item + " " + productid);
                                        if (productid == Integer.parseInt(item)) {
                                            break;
                                        }
                                        index++;
                                    }
                                    order.price = prices[index];
                                }
                            }

                            // Builds the summary text with one line per slot. The first
                            // items.length slots are labeled as offer items and the rest as gifts.
                            for (DetailedOrder forder : set.detailedOrders) {
                                if (count < items.length ) {
                                    set.products += "Αντικείμενο Προσφοράς: " + SQLProduct.getProductByID(forder.product_id, Constants.STOREID).title + "\n";
                                } else {
                                    set.products += "Δώρο Προσφοράς: " + SQLProduct.getProductByID(forder.product_id, Constants.STOREID).title + "\n";
                                }
                                count++;
                            }

                            SelectItemSet.set.items = items;
                            SelectItemSet.set.gifts = gifts;
                            SelectItemSet.set.description = description;

                            order.set = set;

                            // Removes an existing cart line for the same set, so that saving an
                            // edited offer replaces it. Breaking right after the removal stops the
                            // for-each loop from iterating over a list that has just changed.
                            int index = -1;
                            for (DetailedOrder detorder : MainActivity.detailedOrders) {
                                index++;
                                if (detorder.set!= null && detorder.set.id == SelectItemSet.set.id ) {
                                    MainActivity.detailedOrders.remove(index);
                                    break;
                                }
                            }

                            ((MainActivity) MainActivity.con).addDetailedOrder(order);


                            // The badge shows the total amount across all cart lines; for example,
                            // lines of 2 and 1 show 3.
                            int badge_amount = 0;
                            int order_price = 0;

                            for (DetailedOrder odrder : MainActivity.detailedOrders) {

                                badge_amount+=odrder.amount;
                                order_price += (odrder.amount * (odrder.price + odrder.extra_price));
                            }

                            MainActivity.badge.setText(String.format("%d", badge_amount));

                            // The count is read back from the badge text to decide whether the
                            // badge is shown.
                            int amount = Integer.parseInt(MainActivity.badge.getText().toString());
                            if (amount > 0) {
                                MainActivity.badge.show();
                            } else {
                                MainActivity.badge.hide();
                            }

                            CMBaseActivity.showToast(SelectItemSet.this.title + " " +getResources().getString(R.string.cart_added));

                            // Clearing the shared set and the cart helpers lets the next
                            // newInstance start a fresh set.
                            SelectItemSet.set = null;
                            AddToCart.tempOrder =null;
                            AddToCart.ingredient_list = null;

                            SelectItemSet.this.getActivity().getSupportFragmentManager().popBackStack();
                        } else {
                            CMBaseActivity.showToast("Δεν έχεις επίλεξει όλα τα προϊόντα");
                        }

                    }
                }
        );
        return view;
    }

    /**
     * Inflates one slot row with a header, a toggle button and a product list. The row gets the
     * slot's position as its view id, so the toggle can find the row again later.
     */
    private void addView(ViewGroup parent, final String title, final String items, final double[] prices, final int position ){
        final LinearLayout row = (LinearLayout)inflater.inflate(R.layout.offer_item_set, null);

        Button toggleList = (Button) row.findViewById(R.id.hideList);
        TextView listheader = (TextView) row.findViewById(R.id.listheader);
        row.setId(position);
        final Button toggleList1 = toggleList;

        toggleList.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Child 1 of the row is treated as the product list; the button flips its
                        // visibility and its own label.
                        ViewGroup temp = (ViewGroup) findViewById(position);
                        Log.d ("CM Delivery APi","Position: " + position + " childs " + temp.getChildCount());
                        if (temp.getChildAt(1).isShown() ) {
                            temp.getChildAt(1).setVisibility(View.GONE);
                            toggleList1.setText("Εμφάνιση Λίστας");

                        } else {
                            temp.getChildAt(1).setVisibility(View.VISIBLE);
                            toggleList1.setText("Απόκρυψη Λίστας");
                        }
                    }
                }
        );

        RobotoFont.setRobotoFont(con, listheader);
        listheader.setText(title);
        // The slot's current pick, which may be null, is passed in so that a stored choice shows
        // as already selected.
        loadItemsList(position, (LinearLayout) row.findViewById(R.id.ingredient_list), items, prices,  set.detailedOrders.get(position));

        parent.addView(row);

    }

    /**
     * Loads one slot's products on a thread of its own and adds a checkbox row for each product.
     */
    private void loadItemsList(final int position, final LinearLayout parent, final String items, final double[] prices, final DetailedOrder set ){
        final String[] products = items.split(",");

        final CMSQLProduct cmsqlProduct = new CMSQLProduct(con);

        Log.d("CM Delivery APi", items);
            Thread t = new Thread(){
            @Override
            public void run() {
                int count = 0;
                for (String item : products){
                    Log.d("CM Delivery APi", item);
                    int qnt = 0;
                    CMProduct product = cmsqlProduct.getProductByID( Integer.parseInt(item), Constants.STOREID);
                    // A product that matches the slot's stored pick starts checked, counts toward
                    // choices and makes its list visible.
                    if (set!= null && set.product_id == product.id) {
                        qnt = 1;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Counted on the UI thread, as the slots' threads run at once.
                                choices++;
                                parent.setVisibility(View.VISIBLE);
                            }
                        });
                        Log.d("CM Delivery APi","Set product id " + set.product_id);
                    }

                    String title = product.title;
                    double price = 0;
                    // Prices are matched by product order: the first prices.length products take
                    // the prices in turn, and the rest are priced 0.
                    if (prices.length > count){

                        price = prices[count];
                        count++;
                    }
                    CheckboxItem chitem = new CheckboxItem(position, con, title, price, 0, 0, 0, 1, product.id);
                    chitem.addView(parent, inflater,qnt);
                }
            }
        };
        t.start();
    }


    /**
     * Called with a slot's new pick, or with null when the slot is cleared. The slot is replaced
     * in place, so positions stay aligned with the views.
     */
    public void updateSet(DetailedOrder detailedOrder, int position){

        if (set == null)
            Log.d("CM Delivery APi", "Set is null");
        else if (set.detailedOrders == null)
            Log.d("CM Delivery APi", "detailedOrder is null");

        // The running price follows the changed slot when a price exists at that position.
        if (prices.length>position)
            price = prices[position];
        set.detailedOrders.remove(position);
        set.detailedOrders.add(position, detailedOrder);

        // Within this method, only clearing a slot changes choices.
        if (detailedOrder==null)
            choices--;

        Log.d("CM Delivery APi", "Update List");
    }

    /**
     * The callback shape for passing a slot's pick back to its owner.
     */
    public interface updateSetListener  {
        void updateSet(DetailedOrder detailedOrder);
    }
}
