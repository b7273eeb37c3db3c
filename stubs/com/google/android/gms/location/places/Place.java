// Stand-in for Google Play services' Places Place: one match of Android's Geocoder.
package com.google.android.gms.location.places;

import android.location.Address;

import com.google.android.gms.maps.model.LatLng;

public class Place {
    private final Address address;

    Place(Address address) {
        this.address = address;
    }

    public LatLng getLatLng() {
        return new LatLng(address.getLatitude(), address.getLongitude());
    }

    public CharSequence getName() {
        return address.getFeatureName() != null ? address.getFeatureName() : address.getAddressLine(0);
    }

    public CharSequence getAddress() {
        return address.getAddressLine(0) != null ? address.getAddressLine(0) : "";
    }
}
