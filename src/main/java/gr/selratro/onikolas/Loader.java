/*
 * Splash screen that prepares the startup state and then routes the user. onCreate loads a
 * background image chosen by orientation, restores the customer id and the list and menu
 * preferences into static fields, and checks connectivity. Without a network the activity closes
 * after a second. With one, it calls initiliaze and then either opens MainActivity after 2000 ms,
 * when an update is recorded, or shows the windowsLoader fragment.
 */
package gr.selratro.onikolas;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLStore;
import gr.selratro.onikolas.CMSQLite.CMStore;

import java.util.ArrayList;

public class Loader extends CMBaseActivity {

	private final int SPLASH_DISPLAY_LENGHT = 2000;
	/**
	 * The container is made visible before the fragment is added to it.
	 */
	public void addFragment(Fragment new_fragment){
		this.findViewById(R.id.loader_fragment_container).setVisibility(View.VISIBLE);
	    getSupportFragmentManager().beginTransaction().add(R.id.loader_fragment_container, new_fragment).commit();
	}
	public void getFavoritesCart(){
		// Example: with Tables_ToDownload at 10, the counter starts at 8 before the two downloads
		// below.
		CMApiClient.done = Constants.Tables_ToDownload-2;// -2 because these two tables are downloaded here separately
		
		new CMApiClient(con).downLoadJSON("favorites", "favorites", "customer="+Constants.customerid);
	
		new CMApiClient(con).downLoadJSON("cart", "cart", "customer="+Constants.customerid);
		
	}
	@Override
	public void onCreate(Bundle icicle) {
		// Window features must be requested before content is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(icicle);

		setContentView(R.layout.activity_loader);
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(false).build();
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
			ImageLoader.getInstance().displayImage(Constants.assetURL+"loader_background_land.jpg", (ImageView) findViewById(R.id.loader_background), options);
			}
		else{
			ImageLoader.getInstance().displayImage(Constants.assetURL+"loader_background.png", (ImageView) findViewById(R.id.loader_background), options);
		}
		MainActivity.paused = false;
		CMDeviceInfo cdi = new CMDeviceInfo(getApplicationContext());
		SharedPreferences pref = getSharedPreferences("DELIVERYAPI", MODE_PRIVATE);
		// A customer id of 0 is the default when none has been stored.
		Constants.customerid = pref.getInt("customerid", 0);
		PackageInfo pInfo = null;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String version = pInfo.versionName;
		String oldversion = pref.getString("version", "");
		// When the installed versionName differs from the stored one, the saved gcm_regId is
		// removed and the new version is recorded, so this runs once per version change.
		if (!version.equals(oldversion)) {
			pref.edit().remove("gcm_regId").apply();
			pref.edit().putString("version", version).apply();
		}
		Log.d("CM Delivery APi", "Loader Starting");
		

		MainActivity.productsList = pref.getInt("listProducts", 0);
		MainActivity.basketType = pref.getInt("basketType", 0);
		MainActivity.menuController = pref.getString("menu", "HorizontalListCategories");

		int val = NetworkUtil.getConnectivityStatus(Loader.this);
		Log.d("CM Delivery APi", "Network Status: "+val);
		// Without a connection the activity shows a toast and finishes after 1000 ms instead of
		// loading anything.
		if (val == NetworkUtil.TYPE_NOT_CONNECTED) {
			Toast.makeText(Loader.this, CMBaseActivity.con.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
			new Handler().postDelayed(new Runnable() {
				public void run() {
					finish();
				}
			}, 1000);
		} else {
			initiliaze();
			boolean updated = pref.getBoolean("updated", false);
			if(updated){
			    int storeselected = pref.getInt("storeselected",-1);
			    // A stored store id below 1, including the default -1, means none is chosen. The
			    // first locally stored store is then picked, and nothing is stored if that table
			    // is empty.
			    if(storeselected<1){
				    ArrayList<CMStore>stores = new CMSQLStore(this).getStores();
					if(stores.size()>0)
						 pref.edit().putInt("storeselected",stores.get(0).id).apply();
					    
				}
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Intent mainIntent = new Intent(Loader.this, MainActivity.class);
						Loader.this.startActivity(mainIntent);
						Loader.this.finish();
					}
				}, SPLASH_DISPLAY_LENGHT);
			}
			else
				addFragment(windowsLoader.newInstance());
			
		}
		
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MyApplication.activityPaused();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		MyApplication.activityResumed();
	}
	
	

}
