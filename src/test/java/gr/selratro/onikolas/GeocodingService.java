package gr.selratro.onikolas;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoding service, which the host provides to Android's Geocoder: it knows the
 * places a test gives it, finds them by a part of their address line, and answers a point with
 * the nearest known place within about 200 m.
 */
@Implements(Geocoder.class)
public class GeocodingService {
    /**
     * These places are static and shared by every Geocoder. Robolectric calls reset between tests.
     */
    public static final List<Address> places = new ArrayList<>();

    /** A known place with its address parts. */
    public static Address place(String street, String number, String area, String zipcode, double lat, double lng) {
        Address address = new Address(new Locale("el", "GR"));
        address.setThoroughfare(street);
        address.setSubThoroughfare(number);
        address.setLocality(area);
        address.setPostalCode(zipcode);
        // getFromLocationName matches queries against the address line, which has the form "street
        // number, area zipcode".
        address.setFeatureName(street + " " + number);
        address.setAddressLine(0, street + " " + number + ", " + area + " " + zipcode);
        address.setLatitude(lat);
        address.setLongitude(lng);
        places.add(address);
        return address;
    }

    @Implementation
    protected static boolean isPresent() {
        // Reports a geocoder as present, so the app's geocoding calls are answered rather than
        // skipped.
        return true;
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address place : places) {
            // Matching is a case-insensitive substring test on the trimmed query, taking the first
            // maxResults places in the order added. A blank query matches every place.
            if (found.size() < maxResults && place.getAddressLine(0).toLowerCase().contains(name.trim().toLowerCase()))
                found.add(place);
        }
        return found;
    }

    @Implementation
    protected List<Address> getFromLocation(double lat, double lng, int maxResults) {
        List<Address> found = new ArrayList<>();
        Address nearest = null;
        for (Address place : places) {
            // On a tie the place added first stays the nearest.
            if (nearest == null || distance(place, lat, lng) < distance(nearest, lat, lng))
                nearest = place;
        }
        // Distance is in plain degrees with longitude not scaled. 0.002 is about 220 m
        // north–south. At most one place is returned, whatever maxResults is, and an empty list
        // when nothing is that near.
        if (nearest != null && distance(nearest, lat, lng) < 0.002)
            found.add(nearest);
        return found;
    }

    private static double distance(Address place, double lat, double lng) {
        return Math.hypot(place.getLatitude() - lat, place.getLongitude() - lng);
    }

    @Resetter
    public static void reset() {
        places.clear();
    }
}
