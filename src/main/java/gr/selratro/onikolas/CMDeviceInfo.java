package gr.selratro.onikolas;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.provider.Settings;
import android.util.Patterns;

import java.util.Locale;

/**
 * Facts about the device: connectivity, screen size, account email, id and language.
 */
public class CMDeviceInfo {

    Context con;

    public CMDeviceInfo(Context con) {
        this.con = con;
    }

    public boolean hasInternetConnectivity() {
        return NetworkUtil.getConnectivityStatus(con) != NetworkUtil.TYPE_NOT_CONNECTED;
    }

    /**
     * Screen width in pixels.
     */
    public int getScreenWidth() {
        return con.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Screen height in pixels.
     */
    public int getScreenHeight() {
        return con.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The first account name on the device that is an email address, or noemail@noemail.com.
     */
    public String getEmail() {
        for (Account account : AccountManager.get(con).getAccounts()) {
            if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches())
                return account.name;
        }
        return "noemail@noemail.com";
    }

    public static String getDeviceID(Context con) {
        return Settings.Secure.getString(con.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getLocaleLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
