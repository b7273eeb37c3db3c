/*
 * Binds ListProductItem objects to list rows whose layout depends on the listProducts mode (0 to
 * 4), reusing inflated rows through a ListProductItemHolder kept in the row's tag. On each bind,
 * getView fills the title, description and price. It shows an offer when
 * MainActivity.special_prices has the product id, and it tints the favorite button by looking the
 * product up in the favorites table. The basket and favorite buttons carry the bound item in their
 * tags, so their click listeners read the item from the clicked view rather than from the bind
 * position. The basket opens AddToCart for the product, and the favorite button toggles the
 * favorites entry.
 */
package gr.selratro.onikolas.CMLists;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import gr.selratro.onikolas.AddToCart;
import gr.selratro.onikolas.CMBaseActivity;
import gr.selratro.onikolas.CMDeviceInfo;
import gr.selratro.onikolas.CMSQLite.CMFavorite;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLFavorite;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLProductAttribute;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLProductIngredient;
import gr.selratro.onikolas.MainActivity;
import gr.selratro.onikolas.R;
import gr.selratro.onikolas.RobotoFont;

import java.util.ArrayList;

public class ListProductItemAdapter extends ArrayAdapter<ListProductItem> {

    static int position = 0;
    Context context;
    int layoutResourceId;
    ArrayList<ListProductItem> data = null;

    LayoutInflater inflater;
    /**
     * When true, rows inflated afterwards hide the favorite button and get no favorite click
     * listener. The constructor resets it to false, so it must be set after construction and
     * before rows are inflated.
     */
    public boolean fav = false;
    DisplayImageOptions option;

    String euro = "€";
    /**
     * Layout mode: 0 uses product_item and 1 uses photo_left. Mode 2 alternates photo_left and
     * photos, 3 uses fullphoto, and 4 uses fullphoto for the first row and product_item for the
     * rest.
     */
    int listProducts;

    public ListProductItemAdapter(Context context, int layoutResourceId,
                                  ArrayList<ListProductItem> data, LayoutInflater inflater, int listProducts) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.inflater = inflater;
        this.listProducts = listProducts;

        // The image loader caches in memory and on disk and shows default_image both for an empty
        // URI and on a failed load.
        option = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(false)
                .showImageOnFail(R.drawable.default_image)
                .showImageForEmptyUri(R.drawable.default_image)
                .build();
        fav = false;
    }

    @Override
    public int getViewTypeCount() {
        // Two types make ListView hand back only a convertView of the same type. Modes 0, 1 and 3
        // still report two types but inflate one layout for both.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // In mode 2, even positions are type 0 and odd ones type 1, so position 3 gives 1. In
        // every other mode only position 0 is type 0.
        if(listProducts==2)
            return position % 2 == 0 ? 0 : 1;
        else
            return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;

        final ListProductItem item = data.get(position);
        final ListProductItemHolder holder;

        // Link with favorites
        final CMSQLFavorite sqlfavorite = new CMSQLFavorite(context);

        // A new row is inflated only when there is no recycled one. Modes 2 and 4 also branch on
        // the view type so the layout matches what getItemViewType reported.
        if (row == null) {
            if(listProducts==2){
                if (getItemViewType(position) == 1)
                    row = inflater.inflate(R.layout.product_item_photos, parent, false);
                else
                    row = inflater.inflate(R.layout.product_item_photo_left, parent, false);
            }
            else if(listProducts==1)
                row = inflater.inflate(R.layout.product_item_photo_left, parent, false);
            else if(listProducts==0)
                row = inflater.inflate(R.layout.product_item, parent, false);
            else if(listProducts==3)
                row = inflater.inflate(R.layout.product_item_fullphoto, parent, false);
            else if(listProducts==4){
                if (getItemViewType(position) == 1)
                    row = inflater.inflate(R.layout.product_item, parent, false);
                else
                    row = inflater.inflate(R.layout.product_item_fullphoto, parent, false);
            }


            // View lookups happen once per inflated row. Later binds get them back from the row
            // tag.
            holder = new ListProductItemHolder();

            holder.offer_layout = (LinearLayout) row.findViewById(R.id.offer_layout);

            holder.title = (TextView) row.findViewById(R.id.title);

            holder.offer_title = (TextView) row.findViewById(R.id.offer_title);

            holder.layout_description = (LinearLayout) row.findViewById(R.id.description_layout);
            holder.description = (TextView) row.findViewById(R.id.description);

            holder.price = (TextView) row.findViewById(R.id.price);
            holder.newprice = (TextView) row.findViewById(R.id.offer_price);

            holder.basket = (ImageButton) row.findViewById(R.id.cart);
            holder.favorite = (ImageButton) row.findViewById(R.id.favorite);
            holder.photo = (ImageView) row.findViewById(R.id.product_photo);

            // The buttons are made non-focusable so the ListView still receives item clicks on the
            // row.
            holder.favorite.setFocusable(false);
            holder.basket.setFocusable(false);

            // For favorites
            if(fav){
                // This runs only at inflation, so a recycled row keeps the favorite visibility it
                // was inflated with.
                holder.favorite.setVisibility(View.GONE);
                holder.basket.setFocusable(false);
                parent.setLongClickable(true);
            }

            // Fonts do not depend on the item, so they are set once per inflated row.
            RobotoFont.setRobotoFontBold(context, holder.title);
            RobotoFont.setRobotoFontMedium(context, holder.description);
            RobotoFont.setRobotoFontBold(context, holder.price);
            RobotoFont.setRobotoFontBold(context, holder.offer_title);
            RobotoFont.setRobotoFontBold(context, holder.newprice);

            row.setTag(holder);
        } else {
            holder = (ListProductItemHolder) row.getTag();
        }

        if(holder.photo!=null) {
            ImageLoader.getInstance().displayImage(item.photo,
                    holder.photo, option);
            // Only modes 1 and 2 resize the photo to half the screen width minus 30 px at a 4:3
            // ratio. For example, a width of 1080 gives 510 by 382.
            if(listProducts>0 && listProducts<3) {
                int width = new CMDeviceInfo(context).getScreenWidth();
                int _width = (width / 2) - 30;
                int height = ((_width) * 3) / 4;
                holder.photo.setLayoutParams(new LinearLayout.LayoutParams(_width, height));
            }
        }


        // The tag is rebound on every call because rows are reused for other items.
        holder.basket.setTag(item);
        // Offer

        if(MainActivity.special_prices.containsKey(item.id)){
            // An offer shows the offer layout and the new price, and it strikes through the old
            // price in a light font.
            MainActivity.SpecialPrice specialPrice = MainActivity.special_prices.get(item.id);
            holder.offer_layout.setVisibility(View.VISIBLE);
            holder.offer_title.setText(specialPrice.offertitle);
            // The %.2f pattern follows the default locale and always shows two decimals, so 4.5
            // prints as 4.50 before the euro sign.
            holder.newprice.setText(String.format("%.2f%s", specialPrice.newprice,euro));
            holder.price.setPaintFlags(holder.price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            RobotoFont.setRobotoFontLight(context, holder.price);
        }else{
            // A reused row may still carry an earlier offer's strike-through, so the flag is
            // cleared and the bold font restored. This happens only when the layout has an
            // offer_layout.
            if(holder.offer_layout!=null){
                holder.offer_layout.setVisibility(View.GONE);
            holder.price.setPaintFlags(holder.price.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            RobotoFont.setRobotoFontBold(context, holder.price);}
        }


        // Favorite
        holder.favorite.setTag(item);
        // A null lookup means the product is not a favorite and gets TextColor. Otherwise the
        // button gets FavoriteImageTint.
        if(sqlfavorite.getFavoriteByInt("product_id",item.id) == null){
            holder.favorite.setColorFilter(ContextCompat.getColor(context, R.color.TextColor));
        } else {
            holder.favorite.setColorFilter(ContextCompat.getColor(context, R.color.FavoriteImageTint));
        }

        // Density turns dp into pixels with rounding, so 7 dp at density 2.0 gives (int)14.5 = 14
        // px.
        float scale = context.getResources().getDisplayMetrics().density;
        if(MainActivity.basketType==0){
            holder.basket.setBackgroundColor(ContextCompat.getColor(context, R.color.BasketBG));
            int dpAsPixels = (int) (7*scale + 0.5f);
            holder.basket.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
        }


        // An unpublished item greys out the basket; a published one on a reused row gets the
        // layout's colors back.
        if(item.published==0){
            // Unpublished products grey out the basket. Published ones reset the background and
            // filter so a reused row loses an earlier grey state.
            holder.basket.setBackgroundColor(ContextCompat.getColor(context, R.color.DisabledButtonBG));
            holder.basket.setColorFilter(ContextCompat.getColor(context, R.color.DisabledButtonText));
        } else {
            holder.basket.setBackgroundColor(ContextCompat.getColor(context, R.color.BasketBG));
            holder.basket.clearColorFilter();
        }

        holder.id = item.id;

        // A non-empty tag is prefixed to the title and the result is parsed as HTML. An empty tag
        // leaves the title as plain text.
        if(item.tag.equals("")) {
            holder.title.setText(item.title);
        } else {
            holder.title.setText(Html.fromHtml(item.tag + " " + item.title));
        }
        holder.description.setText(item.description.trim());
        // The section is hidden only when the untrimmed description is empty. It is made visible
        // again otherwise, because a reused row may have hidden it.
        if(holder.layout_description!=null && item.description.equals("")) {
            holder.layout_description.setVisibility(View.GONE);
        } else if(holder.layout_description!=null) {
            holder.layout_description.setVisibility(View.VISIBLE);
        }
        holder.price.setText(String.format("%.2f%s", item.price,euro));

        // A new listener is set on every bind, replacing any earlier one on a reused row.
        holder.basket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListProductItem item = (ListProductItem) v.getTag();
                // An unpublished item only shows a toast. Otherwise the two SQL helpers are
                // constructed and the main activity swaps in AddToCart for the item id.
                if(item.published == 0){
                    CMBaseActivity.showToast(item.title + " έχει εξαντληθεί");
                }else{
                    new CMSQLProductAttribute(context);
                    new CMSQLProductIngredient(context);
                    ((MainActivity) MainActivity.con).replaceFragment(AddToCart.newInstance(-1, null, item.id));
                }
            }
        });

        if(!fav) {
            // The listener tints this row's button through the captured holder.
            final ListProductItemHolder holder1 = holder;
            holder.favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ListProductItem item = (ListProductItem) v.getTag();
                    CMFavorite favorite = new CMFavorite();
                    favorite.product_id = item.id;
                    // The favorites table is checked at click time. A missing entry is added,
                    // tinted and announced with a toast, and an existing one is deleted by product
                    // id and untinted without a toast.
                    if (sqlfavorite.getFavoriteByInt("product_id",item.id) == null) {
                        sqlfavorite.addFavorite(favorite);
                        holder1.favorite.setColorFilter(ContextCompat.getColor(context, R.color.FavoriteImageTint));
                        CMBaseActivity.showToast(item.title + " " + context.getResources().getString(R.string.favorite_added));
                    }else{
                        sqlfavorite.deleteFavoriteByProductID(item.id);
                        holder1.favorite.setColorFilter(ContextCompat.getColor(context, R.color.TextColor));
                    }
                }
            });
        }

        return row;

    }

    /**
     * Cached child views of one row, stored as the row's tag. The id holds the product bound last.
     */
    public class ListProductItemHolder {
        public ImageView photo = null;
        public int id;
        public TextView offer_title,title,description,price,newprice;
        public ImageButton favorite,basket;
        public LinearLayout offer_layout;
        public LinearLayout layout_description;
    }

}
