/*
 * Static settings shared across the app: API base address and version, app id, store and customer
 * ids, request code, log tag, debug and live flags, the asset base address, and a
 * SharedPreferences slot left null here.
 */
package gr.selratro.onikolas;

import android.content.SharedPreferences;

public class Constants {

    public static String url  = "https://api.delivery-platform.example/v3/";

    public static String api="YOUR_APP_ID";
     public static String apiversion = "v3";
    public static SharedPreferences pref;

    public static int Tables_ToDownload = 12;
    public static int STOREID = 1;
    public static int REQUEST_CODE = 123;
    public static final String LOG_TAG = "CM Delivery APi";
    public static int customerid = 0;
    public static final boolean DEBUG = true;
    public static boolean SYSTEM_LIVE = false;
    public static String assetURL="http://shop.delivery-platform.example/images/YOUR_ASSET_KEY/drawables/";
     public static boolean sales_account = false ;
}
