// Stand-in for Google Play services' Places GeoDataApi, answered from Android's Geocoder. A place id
// is "latitude,longitude" (as the seatgeek stand-in gives it); the place is the Geocoder's match there.
package com.google.android.gms.location.places;

import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class GeoDataApi {
    public PendingResult<PlaceBuffer> getPlaceById(final GoogleApiClient client, final String placeId) {
        return new PendingResult<>(new Callable<PlaceBuffer>() {
            @Override
            public PlaceBuffer call() throws Exception {
                List<Place> places = new ArrayList<>();
                String[] latLng = placeId.split(",");
                if (latLng.length == 2) {
                    double lat = Double.parseDouble(latLng[0]), lng = Double.parseDouble(latLng[1]);
                    List<Address> found = new Geocoder(client.getContext()).getFromLocation(lat, lng, 1);
                    // No Geocoder match still gives a place here, with no address lines.
                    Address address = found != null && !found.isEmpty() ? found.get(0) : new Address(java.util.Locale.getDefault());
                    address.setLatitude(lat);
                    address.setLongitude(lng);
                    places.add(new Place(address));
                }
                return new PlaceBuffer(places);
            }
        });
    }
}
