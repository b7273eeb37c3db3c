/*
 * Builds the offer list rows, each showing either the offer's image or its title and description.
 * Each row is inflated once, its views are cached in a holder on the row's tag, and the holder is
 * reused on recycling. getView takes the image branch when the photo string is not empty and loads
 * the image through Universal Image Loader with the shared options.
 */
package gr.selratro.onikolas.CMLists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import gr.selratro.onikolas.R;
import gr.selratro.onikolas.RobotoFont;

import java.util.ArrayList;

public class ListOfferItemAdapter extends ArrayAdapter<ListOfferItem> {

	static int position = 0;

	Context context;
	int layoutResourceId;
	ArrayList<ListOfferItem> data = null;

	LayoutInflater inflater;
	
	/**
	 * Images are cached in memory and on disk. A failed load or an empty URI shows the logo
	 * drawable instead.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(false)
		.showImageOnFail(R.drawable.logo)
		.showImageForEmptyUri(R.drawable.logo)
		.build();

	static class ListOfferItemHolder {
		public TextView title;
		public TextView description;
		public ImageView image;
		public LinearLayout offer_body;
	}

	public ListOfferItemAdapter(Context context, int layoutResourceId, ArrayList<ListOfferItem> data, LayoutInflater inflater) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		this.inflater = inflater;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ListOfferItemHolder holder = null;

		if (row == null) {
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new ListOfferItemHolder();
			holder.title = (TextView) row.findViewById(R.id.title);
			holder.description = (TextView) row.findViewById(R.id.description);
			holder.image = (ImageView) row.findViewById(R.id.offer_image);
			holder.offer_body = (LinearLayout) row.findViewById(R.id.offer_body);
			
			RobotoFont.setRobotoFontBold(context, holder.title);
			RobotoFont.setRobotoFont(context, holder.description);

			row.setTag(holder);
		} else {
			holder = (ListOfferItemHolder) row.getTag();
		}

		ListOfferItem item = data.get(position);
		// Precondition: photo is not null, since length() is called on it. Both branches set both
		// visibilities, because a recycled row may have been left in the other state.
		if (item.photo.length() > 0) {
			holder.image.setVisibility(View.VISIBLE);
			holder.offer_body.setVisibility(View.GONE);
			
			// Title and description are not set in this branch; any stale text stays out of sight
			// because offer_body is GONE.
			ImageLoader.getInstance().displayImage(item.photo, holder.image, options);
		} else {
			holder.title.setText(item.title);
			holder.description.setText(item.description);
			holder.image.setVisibility(View.GONE);
			holder.offer_body.setVisibility(View.VISIBLE);
		}
		
		return row;
	}
}
