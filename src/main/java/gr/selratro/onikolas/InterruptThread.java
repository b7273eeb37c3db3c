/*
 * Acts as a watchdog for a network call: after 30 seconds, unless the caller has set connection to
 * true, it shows a connection error, disconnects the connection and dismisses the shared progress
 * dialog.
 */
package gr.selratro.onikolas;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URLConnection;

public class InterruptThread implements Runnable {
	Thread parent;
	URLConnection con;
	/**
	 * Volatile so that a value written by the request thread is seen here.
	 */
	public volatile boolean connection = false;

	public InterruptThread(Thread parent, URLConnection con) {
		this.parent = parent;
		this.con = con;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(30000);
		} catch (InterruptedException e) {
		}
		if (connection == false) {
			Log.d("CM Delivery APi", "Timer thread forcing parent to quit connection");
			CMBaseActivity.showToast(CMBaseActivity.con.getResources().getString(R.string.there_is_connection_error));
			((HttpURLConnection)con).disconnect();
			if (CMBaseActivity.dialogFrag!=null)
						CMBaseActivity.dialogFrag.dismiss();
		}
		System.out.println("Timer thread closed connection held by parent, exiting");
	}
}
