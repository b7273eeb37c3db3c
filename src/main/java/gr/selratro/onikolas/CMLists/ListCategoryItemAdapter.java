package gr.selratro.onikolas.CMLists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import gr.selratro.onikolas.R;
import gr.selratro.onikolas.RobotoFont;

import java.util.ArrayList;

/**
 * Adapter for category rows: the title, and the description when there is one.
 */
public class ListCategoryItemAdapter extends ArrayAdapter<ListCategoryItem> {

	Context context;
	int layoutResourceId;
	ArrayList<ListCategoryItem> data = null;

	LayoutInflater inflater;

	static class ListCategoryItemHolder {
		public TextView title;
		public TextView description;
	}

	public ListCategoryItemAdapter(Context context, int layoutResourceId, ArrayList<ListCategoryItem> data, LayoutInflater inflater) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		this.inflater = inflater;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ListCategoryItemHolder holder = null;

		if (row == null) {
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new ListCategoryItemHolder();
			holder.title = (TextView) row.findViewById(R.id.title);
			holder.description = (TextView) row.findViewById(R.id.description);

			RobotoFont.setRobotoFontBold(context, holder.title);
			RobotoFont.setRobotoFont(context, holder.description);

			row.setTag(holder);
		} else {
			holder = (ListCategoryItemHolder) row.getTag();
		}

		ListCategoryItem item = data.get(position);
		holder.title.setText(item.title);
		holder.description.setText(item.description);
		holder.description.setVisibility(item.description == null || item.description.isEmpty() ? View.GONE : View.VISIBLE);

		return row;
	}
}
