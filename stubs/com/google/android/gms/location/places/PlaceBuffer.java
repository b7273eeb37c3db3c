// Stand-in for Google Play services' PlaceBuffer: the places found, successful when there is one.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.List;

public class PlaceBuffer implements Result {
    private final List<Place> places;

    PlaceBuffer(List<Place> places) {
        this.places = places;
    }

    @Override
    public Status getStatus() {
        return new Status(places.isEmpty() ? 9000 : 0);
    }

    public int getCount() {
        return places.size();
    }

    public Place get(int index) {
        return places.get(index);
    }

    public void release() {
    }
}
