/*
 * Shows the menu as a horizontal strip of category cells above a list of the active category's
 * products. getMenuProducts rebuilds the strip from the category table and caches each category's
 * products in products_ofCategory. It highlights the cell whose id matches the shared
 * MainActivity.horizontal_active_menu and fills the list once from the database. A tap on another
 * cell moves the highlight and refills the list from the cache. onCreateView must store container,
 * context, inflater and the inflated view and find the scroll view before it calls
 * getMenuProducts, and onResume rebuilds everything again.
 */
package gr.selratro.onikolas.CMLists;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import gr.selratro.onikolas.BaseFragment;
import gr.selratro.onikolas.CMSQLite.CMCategory;
import gr.selratro.onikolas.CMSQLite.CMProduct;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLCategory;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLProduct;
import gr.selratro.onikolas.MainActivity;
import gr.selratro.onikolas.R;
import gr.selratro.onikolas.RobotoFont;

import java.util.ArrayList;
import java.util.HashMap;

public class HorizontalListCategories extends BaseFragment {

    public Context con;
    ViewGroup container;
    public LayoutInflater inflater;

    private ListView listview;
    private ArrayList<ListProductItem> data;
    /**
     * Horizontal offset in pixels of the highlighted cell, summed while the strip is built and
     * applied once layout has run.
     */
    int scrollTo;
    CMSQLProduct sqlproduct;

    /**
     * Title of the highlighted cell; taps compare against it by text, so a tap on a cell whose
     * title equals this one is ignored.
     */
    String activeCategory_title = "";

    /**
     * Products per category id, filled while the strip is built so that a tap needs no new query.
     */
    HashMap<Integer, ArrayList<CMProduct> > products_ofCategory;
    
	public static HorizontalListCategories newInstance() {
		Bundle args = new Bundle();        
        HorizontalListCategories fragment = new HorizontalListCategories();
        fragment.setArguments(args);
        return fragment;
    }


    public LinearLayout layout = null;
    public TableLayout table;
    public HorizontalScrollView scrollview = null;
    public LinearLayout row = null;


    public void getMenuProducts(){
        layout = (LinearLayout) findViewById(R.id.linear);
        // Clearing first keeps the repeated call from onResume from appending a second strip.
        layout.removeAllViews();

        CMSQLCategory sqlcategory = new CMSQLCategory(container.getContext());
        ArrayList<CMCategory> list = sqlcategory.getCategorys("", "", 0, 0);
        products_ofCategory = new HashMap<Integer, ArrayList<CMProduct>>();

        // With no remembered choice the first category becomes active; with an empty table the
        // value stays -1 and no cell is highlighted.
        if(MainActivity.horizontal_active_menu == -1 && list.size()>0){
            MainActivity.horizontal_active_menu = list.get(0).id;
        }

        CMSQLProduct cmsqlProduct = new CMSQLProduct(container.getContext());

        int i = 0, list_items = 1;
        scrollTo = 0;
        int cellSize = (int) getResources().getDimension(R.dimen.list_item_width);
        boolean foundActiveCell = false;

        Log.d("CM Delivery APi", "MainActivity Horizontal active menu: " + MainActivity.horizontal_active_menu);

        for(final CMCategory item : list) {
            row = (LinearLayout) inflater.inflate(R.layout.horizontal_categories_list_item, null);

            Log.d("CM Delivery APi", "Category List: id : " + item.id);

            products_ofCategory.put(item.id, cmsqlProduct.getProductsOfCategory(item.id));

            final String title = item.title;

            if(item.id == MainActivity.horizontal_active_menu){
                // The layout's tag holds the highlighted row so the next tap can reset that row's
                // colours.
                layout.setTag(row);
                foundActiveCell = true;
                activeCategory_title = title;

                row.setBackgroundColor(ContextCompat.getColor(con, R.color.HorizontalListActiveItem));
                ((TextView) row.findViewById(R.id.title)).setTextColor(ContextCompat.getColor(con, R.color.HorizontalListActiveItemText));

            }else{
                // Each cell before the active one adds its width plus 2 px; with cells 100 px wide
                // and the third category active, scrollTo ends at 204. If no id matches, every
                // cell adds to it.
                if(!foundActiveCell){
                    scrollTo += cellSize + 2;
                }
            }
            list_items++;
            final TextView text_title = (TextView) row.findViewById(R.id.title);
            text_title.setText(title);

            RobotoFont.setRobotoFontBold(con, text_title);

            row.setTag(item.id);

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String my_title = text_title.getText().toString();
                    // A tap on the already active title does nothing, so the same list is not
                    // rebuilt.
                    if(my_title.equals(activeCategory_title )==false){
                        activeCategory_title = my_title;

                        // The row tag set below carries the category id; the category is read
                        // again from the table to get its template value.
                        CMCategory my_category = sqlcategory.getCategoryByID((int)v.getTag());
                        MainActivity.horizontal_active_menu = my_category.id;
                        v.setBackgroundColor(ContextCompat.getColor(con, R.color.HorizontalListActiveItem));
                        ((TextView) v.findViewById(R.id.title)).setTextColor(ContextCompat.getColor(con, R.color.HorizontalListActiveItemText));

                        View prev = (View) layout.getTag();
                        if(prev != null) {
                            prev.setBackgroundColor(ContextCompat.getColor(con, R.color.HorizontalListItem));
                            ((TextView) prev.findViewById(R.id.title)).setTextColor(ContextCompat.getColor(con, R.color.HorizontalListItemText));
                        }

                        layout.setTag(v);

                        // An empty listProducts falls back to MainActivity.productsList as the row
                        // template; any other text is parsed as the template number.
                        updateList(my_category.id, my_category.listProducts.equals("") ? MainActivity.productsList : Integer.parseInt(my_category.listProducts));

                    }
                }
            });

            layout.addView(row);


            i += 1;
        }

        // Posted so the scroll runs after the new cells are laid out and the strip has its new
        // width.
        scrollview.post(new Runnable() {
            @Override
            public void run() {
                scrollview.scrollTo(scrollTo,0);
            }
        });

        // listview must be set here because onCreateView uses it right after this call returns.
        listview = (ListView) findViewById(R.id.listview);
        animateListview();

        CMSQLCategory sql2 = new CMSQLCategory(con);
        // The first list is loaded straight from the database rather than from
        // products_ofCategory.
        CMCategory active_cat = sql2.getCategoryByInt("id",  MainActivity.horizontal_active_menu);
        if(active_cat != null){
            loadList(active_cat.id, active_cat.listProducts.equals("") ? MainActivity.productsList : Integer.parseInt(active_cat.listProducts));
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the strip and list on each resume, so a first display builds them twice: once
        // in onCreateView and once here.
        getMenuProducts();
    }


    @Override
	public View onCreateView(LayoutInflater _inflater,  ViewGroup _container, Bundle savedInstanceState) {  
		container = _container;
        con = getActivity();
        inflater = _inflater;
        sqlproduct = new CMSQLProduct(container.getContext());
        
        view = inflater.inflate(R.layout.horizontal_categories_list, container, false);

        scrollview = ((HorizontalScrollView) findViewById(R.id.horizontal_scroll));
        findViewById(R.id.horizontal_scrolbar).setAlpha(0.4f);
        scrollview.setSmoothScrollingEnabled(true);
        scrollview.setScrollbarFadingEnabled(false);

        getMenuProducts();


        listview.setClickable(true);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int i, long l) {
                Log.d("CM Delivery APi", "Product clicked");
                // A tap anywhere on a product row is passed on to that row's cart button, so both
                // run the cart button's handler.
                ImageButton button = (ImageButton) v.findViewById(R.id.cart);
                button.performClick();
            }
        });
        MainActivity.storesEnabled( (Spinner)findViewById(R.id.value) );
        return view;
	}

    /**
     * Each list row fades in and slides down from one row height above its place over 200 ms; the
     * 0.25 delay starts each row 50 ms after the one before.
     */
    void animateListview(){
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


    /**
     * Refills the list from the cached products of category_id, building a fresh data list and
     * adapter on every call and setting the adapter on the UI thread.
     */
    private void updateList(int category_id, int app_template) {
        animateListview();
        Log.d("CM Delivery APi","Category ID: " + category_id);

        // clear the data, so as not to keep appending in the list
        ArrayList<CMProduct> list = products_ofCategory.get(category_id);
        data = new ArrayList<ListProductItem>();
        for(CMProduct item : list) {
            ListProductItem temp = new ListProductItem();
            temp.parseCMProduct(item);
            data.add(temp);
        }

        final ListProductItemAdapter adapter = new ListProductItemAdapter(this.getActivity().getApplicationContext(), R.layout.product_item_photos, data, inflater, app_template);
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listview.setAdapter(adapter);
            }
        });
    }

    /**
     * Works like updateList but queries the products from the database and does not set the
     * animation again, since getMenuProducts has just set it.
     */
    private void loadList(int category_id, int app_template) {
        ArrayList<CMProduct> list = sqlproduct.getProductsOfCategory(category_id);
        data = new ArrayList<ListProductItem>();
        for(CMProduct item : list) {
            ListProductItem temp = new ListProductItem();
            temp.parseCMProduct(item);
            data.add(temp);
        }
        final ListProductItemAdapter adapter = new ListProductItemAdapter(this.getActivity().getApplicationContext(), R.layout.product_item_photos, data, inflater, app_template);
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listview.setAdapter(adapter);
            }
        });
    }

}
