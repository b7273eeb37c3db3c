// Stand-in for Google Play services' ConnectionResult (the Play services app is not on this host).
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;

    public int getErrorCode() {
        // Always SUCCESS here; Play services returns the result's own error code.
        return SUCCESS;
    }
}
