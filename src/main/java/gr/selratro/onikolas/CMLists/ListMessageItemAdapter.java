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
 * Adapter for the stored messages: title, body and date of each.
 */
public class ListMessageItemAdapter extends ArrayAdapter<ListMessageItem> {

	Context context;
	int layoutResourceId;
	ArrayList<ListMessageItem> data = null;

	LayoutInflater inflater;

	static class ListMessageItemHolder {
		public TextView title;
		public TextView body;
		public TextView date;
	}

	public ListMessageItemAdapter(Context context, int layoutResourceId, ArrayList<ListMessageItem> data, LayoutInflater inflater) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		this.inflater = inflater;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ListMessageItemHolder holder = null;

		if (row == null) {
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new ListMessageItemHolder();
			holder.title = (TextView) row.findViewById(R.id.title);
			holder.body = (TextView) row.findViewById(R.id.description);
			holder.date = (TextView) row.findViewById(R.id.date);

			RobotoFont.setRobotoFontBold(context, holder.title);
			RobotoFont.setRobotoFont(context, holder.body);
			RobotoFont.setRobotoFontLight(context, holder.date);

			row.setTag(holder);
		} else {
			holder = (ListMessageItemHolder) row.getTag();
		}

		ListMessageItem item = data.get(position);
		holder.title.setText(item.title);
		holder.body.setText(item.body);
		holder.date.setText(item.date);

		return row;
	}
}
