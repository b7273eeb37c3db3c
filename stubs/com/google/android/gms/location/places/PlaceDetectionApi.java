// Stand-in for Google Play services' Places PlaceDetectionApi: the current place is the Geocoder's
// answer for the device's last known location, and nothing when there is none.
package com.google.android.gms.location.places;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class PlaceDetectionApi {
    /**
     * The filter is ignored and at most one place comes back, unlike Places, which filters and
     * ranks several nearby candidates.
     */
    public PendingResult<PlaceLikelihoodBuffer> getCurrentPlace(final GoogleApiClient client, PlaceFilter filter) {
        return new PendingResult<>(new Callable<PlaceLikelihoodBuffer>() {
            @Override
            public PlaceLikelihoodBuffer call() throws Exception {
                List<PlaceLikelihood> likelihoods = new ArrayList<>();
                Context context = client.getContext();
                LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                Location location = null;
                // Uses the newest last-known fix from any provider, not a fresh reading.
                for (String provider : manager.getAllProviders()) {
                    Location last = manager.getLastKnownLocation(provider);
                    if (last != null && (location == null || last.getTime() > location.getTime()))
                        location = last;
                }
                if (location != null) {
                    List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (found != null && !found.isEmpty())
                        likelihoods.add(new PlaceLikelihood(new Place(found.get(0))));
                }
                return new PlaceLikelihoodBuffer(likelihoods);
            }
        });
    }
}
