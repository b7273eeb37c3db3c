// Stand-in for seatgeek places-autocomplete's Place: one suggestion. Its place_id is the
// "latitude,longitude" of the Geocoder match it came from.
package com.seatgeek.placesautocomplete.model;

public class Place {
    public final String description;
    public final String place_id;

    public Place(String description, String place_id) {
        this.description = description;
        this.place_id = place_id;
    }

    @Override
    public String toString() {
        return description;
    }
}
