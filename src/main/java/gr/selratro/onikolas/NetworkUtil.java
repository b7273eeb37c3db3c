/*
 * Reduces the active network to one of three codes: not connected, wifi, or any other connected
 * type.
 */
package gr.selratro.onikolas;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity status: 0 not connected, 1 wifi, 2 mobile or any other network.
 */
public class NetworkUtil {

    public static final int TYPE_NOT_CONNECTED = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;

    public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null network and a network that is present but not connected both give not connected.
        if (activeNetwork == null || !activeNetwork.isConnected())
            return TYPE_NOT_CONNECTED;
        if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
            return TYPE_WIFI;
        // Any connected type other than wifi, ethernet included, reports the mobile code.
        return TYPE_MOBILE;
    }
}
