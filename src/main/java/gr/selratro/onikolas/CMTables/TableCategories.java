/*
 * Builds the category grid screen from the categories returned by CMSQLCategory.getCategorys,
 * placing them two to a table row, each with an image and a bold title. Tile and image sizes are
 * worked out from the screen width. Tapping a tile looks the category up again by its displayed
 * title and asks MainActivity to replace the current fragment with that category's product list.
 * All of the view building happens in onCreateView, which also passes the store spinner to
 * MainActivity.storesEnabled.
 */
package gr.selratro.onikolas.CMTables;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import gr.selratro.onikolas.BaseFragment;
import gr.selratro.onikolas.CMDeviceInfo;
import gr.selratro.onikolas.CMLists.ListProducts;
import gr.selratro.onikolas.CMSQLite.CMCategory;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLCategory;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLStorage;
import gr.selratro.onikolas.MainActivity;
import gr.selratro.onikolas.R;
import gr.selratro.onikolas.RobotoFont;

import java.util.ArrayList;

public class TableCategories extends BaseFragment {

    public TableLayout table;
    public View container;
    public Context con;
    public LayoutInflater inflater;

    /**
     * Reused for the left-hand category of each row while the grid is built. The click listeners
     * do not read it; they recover the category from the title text instead.
     */
    CMCategory item1;

    /**
     * Creates the fragment with an empty arguments bundle, so no state is passed in.
     */
    public static TableCategories newInstance() {
        Bundle args = new Bundle();
        TableCategories fragment = new TableCategories();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // con is the hosting activity. It is used for fonts, database helpers, screen size and
        // colours, including inside the click listeners.
        con = getActivity();
        this.container = container;
        this.inflater = inflater;

        // Shared by every image load in the grid. Images are cached in memory and on disk, and the
        // logo drawable is shown when a URI is empty or a load fails.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .showImageOnFail(R.drawable.logo)
                .showImageForEmptyUri(R.drawable.logo)
                .build();

        // Overwrites the parent reference stored above with the inflated layout. Because
        // attachToRoot is false, the parent only supplies layout parameters.
        this.container = inflater.inflate(R.layout.categories_table, container, false);


        RobotoFont.setRobotoFontBold(con,this.container.findViewById(R.id.header));

        table = (TableLayout) this.container.findViewById(R.id.table);

        final TableRow.LayoutParams lp = new TableRow.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT);

        CMSQLStorage sql = new CMSQLStorage(con);
        CMSQLCategory sqlcategory = new CMSQLCategory(con);
        ArrayList<CMCategory> list = sqlcategory.getCategorys("","",0,0);
        final int items = list.size();
        int count_row = 0;
        // Two categories per row
        for(int i = 0; i < items; i+=2) {
            Log.d("CM Delivery APi","I:"+ i + " size:" + items);
            // i is always even, so item1 fills the left column. The check on i + 1 below decides
            // whether the right column gets a category.
            item1 = list.get(i);
            // The row is inflated without a parent, so it is given lp explicitly on the next
            // lines.
            final TableRow row = (TableRow) inflater.inflate(R.layout.categories_table_row, null);
            row.setId(count_row);
            row.setLayoutParams(lp);

            TextView temp = (TextView)row.findViewById(R.id.category1_title);
            temp.setText(item1.title);
            RobotoFont.setRobotoFontBold(con,temp);

            ImageView image = (ImageView)row.findViewById(R.id.category1_image);
            String photo1 = item1.photo;
            if(image != null){
                ImageLoader.getInstance().displayImage(photo1,image,options);
                // On a screen 1080 pixels wide this gives 540 - 30 = 510 pixels wide and 510*3/4 =
                // 382 high, with integer division dropping the fraction.
                int _width = (new CMDeviceInfo(con).getScreenWidth()/2) - 30;
                // 4:3 aspect ratio
                int height = _width*3/4;
                Log.d("TABLECATEGORIES","Width: " + _width + " Height: " + height);
                image.setLayoutParams(new LinearLayout.LayoutParams(_width, height));
            }

            LinearLayout linearLayout = (LinearLayout)row.findViewById(R.id.item1);
            ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
            double width = new CMDeviceInfo(con).getScreenWidth();
            // The tile height is half the screen width minus 10, e.g. 1080 gives 530.
            width = 0.5*width - 10;
            layoutParams.height = (int)width;
            linearLayout.setLayoutParams(layoutParams);

            linearLayout.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // The category is found from the title on screen, so
                                                    // navigation depends on getCategoryByTitle finding a
                                                    // category with exactly that title.
                                                    String title = ((TextView)v.findViewById(R.id.category1_title)).getText().toString();
                                                    // An empty listProducts falls back to
                                                    // MainActivity.productsList. Any other value must
                                                    // parse as an integer, or parseInt throws.
                                                    CMCategory item = new CMSQLCategory(con).getCategoryByTitle(title);
                                                    ((MainActivity) MainActivity.con).replaceFragment(ListProducts.newInstance(
                                                            item.id,item.listProducts.equals("")? MainActivity.productsList : Integer.parseInt(item.listProducts)
                                                    ));
                                                    // The tapped tile is tinted BasketBG after the
                                                    // navigation has been requested.
                                                    v.setBackgroundColor(ContextCompat.getColor(con,R.color.BasketBG));
                                                }
                                            }
            );

            // With an odd number of categories, the last row has no right-hand category.
            if(i + 1 < items){
                CMCategory item2 = list.get(i+1);

                TextView temp2 = (TextView)row.findViewById(R.id.category2_title);
                temp2.setText(item2.title);
                RobotoFont.setRobotoFontBold(con,temp2);

                ImageView image2 = (ImageView)row.findViewById(R.id.category2_image);
                String photo2 = item2.photo;
                if(image2 != null){
                    ImageLoader.getInstance().displayImage(photo2,image2,options);
                    int _width = (new CMDeviceInfo(con).getScreenWidth()/2) - 30;
                    // 4:3 aspect ratio
                    int height = _width*3/4;
                    Log.d("TABLECATEGORIES","Width: " + _width + " Height: " + height);
                    image2.setLayoutParams(new LinearLayout.LayoutParams(_width, height));
                }

                LinearLayout linearLayout2 = (LinearLayout)row.findViewById(R.id.item2);
                layoutParams = linearLayout2.getLayoutParams();
                width = new CMDeviceInfo(con).getScreenWidth();
                width = 0.5*width - 10;
                layoutParams.height = (int)width;
                linearLayout2.setLayoutParams(layoutParams);

                linearLayout2.setOnClickListener(new View.OnClickListener(){
                                                     @Override
                                                     public void onClick(View v) {
                                                         // Same lookup and navigation as the left tile, but
                                                         // it reads the right-hand title view.
                                                         String title = ((TextView)v.findViewById(R.id.category2_title)).getText().toString();
                                                         CMCategory item = new CMSQLCategory(con).getCategoryByTitle(title);
                                                         ((MainActivity) MainActivity.con).replaceFragment(ListProducts.newInstance(
                                                                 item.id,item.listProducts.equals("")? MainActivity.productsList : Integer.parseInt(item.listProducts)
                                                         ));
                                                         v.setBackgroundColor(ContextCompat.getColor(con,R.color.BasketBG));
                                                     }
                                                 }
                );

            }else {
                // The empty right slot gets the NoBG colour and no click listener. It keeps the
                // row layout's own title and image views.
                LinearLayout linearLayout2 = (LinearLayout)row.findViewById(R.id.item2);
                linearLayout2.setBackgroundColor(ContextCompat.getColor(con, R.color.NoBG));
            }

            row.setClickable(true);

            // count_row is copied into a final local because the Runnable cannot capture the
            // changing counter. The copy also fixes the index at which the row is inserted.
            final int current_row = count_row;
            count_row +=1;
            // onCreateView runs on the UI thread, where runOnUiThread runs the Runnable at once,
            // so rows are added in loop order.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    table.addView(row,current_row);
                    // Stretching both columns lets the two tiles share the table's width.
                    table.setColumnStretchable(0, true);
                    table.setColumnStretchable(1, true);
                }
            });

            // This lookup and the storesEnabled call repeat for every row. With no categories they
            // never run.
            Spinner _spinner = (Spinner) this.container.findViewById(R.id.value);
            MainActivity.storesEnabled(_spinner);
        }


        // Returns the inflated layout, not the parent that was passed in.
        return this.container;
    }

}
