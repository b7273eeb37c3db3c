/*
 * Wraps a list of paired category items in a plain ArrayAdapter with the given row layout, so each
 * row comes from ArrayAdapter's own getView, which shows the item's toString in a TextView.
 */
package gr.selratro.onikolas.CMLists;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class LandListCategoryItemAdapter extends ArrayAdapter<LandListCategoryItem>{
    public LandListCategoryItemAdapter(Context context, int layoutResourceId, ArrayList<LandListCategoryItem> data, LayoutInflater inflater) {
        super(context, layoutResourceId, data);
    }
}
