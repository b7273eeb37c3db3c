/*
 * On the IntentService worker thread, fetches this install's push token for the sender id in
 * Constants.api, fills a CMDevice with it and the device's id, email, OS version and screen size,
 * and passes the device with Constants.customerid to CMApiClient2.registerCustomerDevice.
 */
package gr.selratro.onikolas;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import gr.selratro.onikolas.CMSQLite.CMDevice;

import java.io.IOException;

/**
 * Gets the push token of this install and registers the device with the backend, which keeps
 * gcm_regId once it answers.
 */
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super(RegistrationIntentService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // getToken does blocking network I/O, which the worker thread allows; an IOException
            // here skips everything after it, so no device is sent without a token.
            String token = InstanceID.getInstance(this).getToken(Constants.api, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            CMDeviceInfo deviceInfo = new CMDeviceInfo(getApplicationContext());
            CMDevice device = new CMDevice();
            device.regId = token;
            device.deviceId = CMDeviceInfo.getDeviceID(getApplicationContext());
            device.email = deviceInfo.getEmail();
            device.os_name = "Android";
            device.version = Build.VERSION.RELEASE;
            // Screen sizes are sent as strings, made by concatenating each number with an empty
            // string.
            device.width = "" + deviceInfo.getScreenWidth();
            device.height = "" + deviceInfo.getScreenHeight();
            CMApiClient2.registerCustomerDevice(Constants.customerid, device);
        } catch (IOException e) {
            // The failure is only logged; nothing in this method retries.
            Log.d("CM Delivery APi", "Failed to get the push token " + e.getLocalizedMessage());
        }
    }
}
