// Stand-in for seatgeek places-autocomplete's AddressComponentType (the library is not served).
package com.seatgeek.placesautocomplete.model;

public enum AddressComponentType {
    STREET_NUMBER, ROUTE, LOCALITY, POSTAL_CODE, COUNTRY, GEOCODE
}
