/*
 * Shows the stored messages in a fragment list with no click handling. onCreateView inflates the
 * layout and calls loadList. loadList sets the header, reads every message from the database on
 * the calling thread and wraps each one in a ListMessageItem. It then sets either the message
 * adapter or a one-row empty placeholder.
 */
package gr.selratro.onikolas.CMLists;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import gr.selratro.onikolas.BaseFragment;
import gr.selratro.onikolas.CMSQLite.CMMessage;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLMessage;
import gr.selratro.onikolas.R;
import gr.selratro.onikolas.RobotoFont;

import java.util.ArrayList;

public class ListMessages extends BaseFragment {

	private ListView listview;
	private ArrayList<ListMessageItem> data;
	ListMessageItemAdapter adapter;
	Context con;
	LayoutInflater inflater;

	public static ListMessages newInstance() {
		Bundle args = new Bundle();
		ListMessages fragment = new ListMessages();
		fragment.setArguments(args);
		return fragment;
	}

	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		con = getActivity();
		this.inflater = inflater;
		view = inflater.inflate(R.layout.activity_message_list, container, false);

		listview = (ListView) findViewById(R.id.listview);

		loadList();

		return view;
	}

	private void loadList() {
		TextView listheader = (TextView) findViewById(R.id.listheader);

		RobotoFont.setRobotoFontBold(con, listheader);

		listheader.setText(getResources().getString(R.string.header_messages));

		CMSQLMessage sqlmessage = new CMSQLMessage(con.getApplicationContext());
		// The read runs on the UI thread here, because onCreateView calls loadList directly.
		ArrayList<CMMessage> list = sqlmessage.getMessages("", "", 0, 0);

		data = new ArrayList<ListMessageItem>();
		for (CMMessage message : list) {
			ListMessageItem temp = new ListMessageItem ();
			temp.parseCMMessage(message);
			data.add(temp);
		}

		// Called from the UI thread, runOnUiThread runs the Runnable at once, so the adapter is
		// set before onCreateView returns.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// With zero messages, the list gets one disabled row holding the empty_message
				// string instead of the message adapter.
				if (data.size() > 0) {
					adapter = new ListMessageItemAdapter(getActivity().getApplicationContext(),
							R.layout.message_item, data, inflater);
					listview.setAdapter(adapter);
				}else{
					ArrayList<String> empty_data = new ArrayList<String>();
					empty_data.add(getResources().getString(R.string.empty_message));
					ListEmptyAdapter adapter = new ListEmptyAdapter(con,
						R.layout.empty_list, empty_data, inflater);
					listview.setAdapter(adapter);
					
				}
			}
		});
	}
}
