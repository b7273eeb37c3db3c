// Stand-in for Google Play services' Status.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.IntentSender;

public class Status implements Result {
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    /**
     * No resolution is ever pending on this host, so there is nothing to start.
     */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("No resolution on this host");
    }
}
