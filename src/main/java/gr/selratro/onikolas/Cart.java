/*
 * Shows the cart screen: a list of the orders in MainActivity.detailedOrders, with a footer that
 * holds the item count, the total, offer pricing and the minimum-order notice. onCreateView stores
 * the inflater first because createFooter uses it. The footer is built before the adapter, so
 * orders with zero amount are already gone from the shared list when the adapter copies it.
 * Tapping a non-simple order reopens its editing screen, and the computed total is handed back to
 * MainActivity.cost.
 */
package gr.selratro.onikolas;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import gr.selratro.onikolas.CMLists.ListCartAdapter;

import java.util.ArrayList;

public class Cart extends BaseFragment {


    /**
     * The bundle stays empty, so the fragment carries no arguments.
     */
    public static Cart newInstance() {
        Bundle args = new Bundle();


        Cart fragment = new Cart();
        fragment.setArguments(args);
        return fragment;
    }

    LayoutInflater inflater;

    /**
     * Sums items and cost over the shared order list and removes any order whose amount is 0 as it
     * goes, so the list changes in place. Each remaining order adds amount × (price +
     * extra_price). For example, amounts 2 at 3.50+0.50 and 1 at 4.00 give 3 items and 12.00. The
     * sum is stored in this.cost and also set as the tag of the takeaway button.
     */
    public View createFooter() {
        View v = inflater.inflate(R.layout.cart_footer, null, false);
        double cost = 0;
        int items = 0;
        for (int i = 0; i < MainActivity.detailedOrders.size(); i++) {
            int qnt = MainActivity.detailedOrders.get(i).amount;
            items += qnt;
            if (qnt == 0) {
                MainActivity.detailedOrders.remove(i);
                // stay on the same index, the next order has shifted into it
                i--;
            } else
                cost += qnt * (MainActivity.detailedOrders.get(i).price + MainActivity.detailedOrders.get(i).extra_price);
        }

        RobotoFont.setRobotoFontMedium(con, findViewById(R.id.cart));

        TextView items_text = (TextView) v.findViewById(R.id.items);
        TextView minimum_cost = (TextView) v.findViewById(R.id.minimum_cost);

        RobotoFont.setRobotoFontBold(con, items_text);
        minimum_cost.setText(String.format("%s : %.2f%s", getString(R.string.minimum_cost), Double.parseDouble(MainActivity.minimum_cost),euro));
        RobotoFont.setRobotoFontBold(con, minimum_cost);
        this.cost = cost;
        items_text.setText(String.format("%d", items));
        // With no items left the cart closes by popping the back stack, though the footer is still
        // built and returned.
        if (items == 0)
            getFragmentManager().popBackStack();
        new_cost_text = (TextView) v.findViewById(R.id.new_cost);
        cost_text = (TextView) v.findViewById(R.id.cost);
        offer_title = (TextView) v.findViewById(R.id.offer_title);
        offer_layout = (LinearLayout) v.findViewById(R.id.offer_layout);


        RobotoFont.setRobotoFontBold(con, cost_text);

        RobotoFont.setRobotoFontBold(con, new_cost_text);

        // OfferLayout gets the raw cost and the offer views. Its return value, not the raw cost,
        // decides whether the minimum notice shows.
        final double temp_cost = ((MainActivity) MainActivity.con).OfferLayout(cost, new_cost_text, cost_text, offer_title, offer_layout);
        cost_text.setText(String.format("%.2f%s", cost,euro));
        // The comparison is strict: with a minimum of 10.00 and an offer total of exactly 10.00,
        // the notice stays visible.
        if (Double.parseDouble(MainActivity.minimum_cost) < temp_cost) {
            minimum_cost.setVisibility(View.GONE);
        } else {
            minimum_cost.setVisibility(View.VISIBLE);
        }
        // The tag holds the cost before any offer is applied.
        v.findViewById(R.id.complete_order_takeway).setTag(cost);
        return v;
    }

    ListView listview;
    View cartView;
    TextView cost_text, new_cost_text;
    TextView offer_title;
    LinearLayout offer_layout;
    double cost;
    String euro="\u20ac";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.view = inflater.inflate(R.layout.cart, container, false);
        cartView = view;
        this.inflater = inflater;
        listview = (ListView) findViewById(R.id.listview);
        final Context con = getActivity().getApplicationContext();
        TextView listheader = (TextView) view.findViewById(R.id.listheader);
        RobotoFont.setRobotoFontBold(con, listheader);
        listheader.setText(getResources().getString(R.string.cart_header));
        View footer = createFooter();
        listview.addFooterView(footer);
        animateListview();
        // The adapter gets a copy of the shared list, so later changes to that list don't change
        // the rows already shown.
        ListCartAdapter adapter = new ListCartAdapter(con, R.layout.cart_product, new ArrayList<DetailedOrder>(MainActivity.detailedOrders), inflater);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on simple orders do nothing. An order without a set reopens AddToCart with
                // this row's position. An order with a set reopens SelectItemSet with the set's
                // offer, texts, prices, items and gifts.
                final DetailedOrder item = (DetailedOrder) parent.getItemAtPosition(position);
                if (!item.simple) {
                    if (item.set == null)
                        ((MainActivity) MainActivity.con).replaceFragment(AddToCart.newInstance(position, item, item.product_id));
                    else {
                        ((MainActivity) MainActivity.con).replaceFragment(SelectItemSet.newInstance(item.set, item.set.offer.id, item.set.title, item.set.description, item.price, item.set.prices, item.set.items, item.set.gifts));
                    }
                }

            }
        });


        ((MainActivity) MainActivity.con).getStoreProductIds();

        ((MainActivity) MainActivity.con).cost = this.cost;

        return this.view;
    }

    /**
     * Each row fades in while sliding down from one of its own heights above, over 200 ms. The
     * 0.25 delay starts each row 50 ms after the one before.
     */
    void animateListview() {
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(200);
        set.addAnimation(animation);

        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        animation.setDuration(200);
        set.addAnimation(animation);

        LayoutAnimationController controller =
                new LayoutAnimationController(set, 0.25f);
        listview.setLayoutAnimation(controller);
    }


}
