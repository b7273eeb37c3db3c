/*
 * On the IntentService worker thread, starts a full data download when the device has
 * connectivity, and shows a toast otherwise. Before the download call it resets the shared status
 * and done counters. It opens the download progress dialog only when the current base activity is
 * the main screen.
 */
package gr.selratro.onikolas;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public class ReloadService extends IntentService {
    Context con;
    CMApiClient client;

    public ReloadService() {
        super(ReloadService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        con = MainActivity.con;
        CMDeviceInfo deviceInfo = new CMDeviceInfo(con);

        if (deviceInfo.hasInternetConnectivity()) {
            CMApiClient.status = -1;
            if (CMBaseActivity.con instanceof MainActivity)
                CMBaseActivity.showDialog("download", Constants.Tables_ToDownload * 10);
            client = new CMApiClient(con);
            CMApiClient2.done = 0;
            try {
                CMApiClient2.downloaData(con);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            CMBaseActivity.showToast(getResources().getString(R.string.no_internet_connection));
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
