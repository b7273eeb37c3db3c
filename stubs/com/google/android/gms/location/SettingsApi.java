// Stand-in for Google Play services' location SettingsApi: the host's location settings always
// satisfy the request.
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.concurrent.Callable;

public class SettingsApi {
    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        return new PendingResult<>(new Callable<LocationSettingsResult>() {
            @Override
            public LocationSettingsResult call() {
                // The client and request are never read.
                return new LocationSettingsResult(new Status(LocationSettingsStatusCodes.SUCCESS));
            }
        });
    }
}
