/*
 * Shows a list of plain strings as placeholder rows that cannot be selected; the list screens use
 * it to show one message when they have nothing to list. Each row is inflated once, its title view
 * is cached in a holder stored as the row's tag, and the holder is reused when the ListView
 * recycles the row.
 */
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

public class ListEmptyAdapter extends ArrayAdapter<String> {

	static int position = 0;

	Context context;
	int layoutResourceId;
	ArrayList<String> data = null;

	LayoutInflater inflater;

	/**
	 * Caches the row's title view so a recycled row skips the findViewById lookup.
	 */
	static class ListEmptyItemHolder {
		public TextView title;
	}

	public ListEmptyAdapter(Context context, int layoutResourceId, ArrayList<String> data, LayoutInflater inflater) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		this.inflater = inflater;
	}

	/** The placeholder rows are not items, so a tap on them selects nothing. */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ListEmptyItemHolder holder = null;

		// A null convertView means no recycled row is available, so a new row is inflated and its
		// font is set once here rather than on every bind.
		if (row == null) {
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new ListEmptyItemHolder();
			holder.title = (TextView) row.findViewById(R.id.title);
			RobotoFont.setRobotoFont(context, holder.title);

			row.setTag(holder);
		} else {
			holder = (ListEmptyItemHolder) row.getTag();
		}

		String title = data.get(position);
		holder.title.setText(title);
		return row;
	}
}
