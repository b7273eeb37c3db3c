// Stand-in for seatgeek places-autocomplete's PlaceDetails.
package com.seatgeek.placesautocomplete.model;

import java.util.List;

public class PlaceDetails {
    public final List<AddressComponent> address_components;
    public final Geometry geometry;

    /**
     * Holds only components and coordinates, whereas the library's PlaceDetails also carries a
     * name, formatted address and more.
     */
    public PlaceDetails(List<AddressComponent> address_components, double lat, double lng) {
        this.address_components = address_components;
        this.geometry = new Geometry(lat, lng);
    }

    public static class Geometry {
        public final Location location;

        Geometry(double lat, double lng) {
            location = new Location(lat, lng);
        }
    }

    public static class Location {
        public final double lat;
        public final double lng;

        Location(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }
    }
}
