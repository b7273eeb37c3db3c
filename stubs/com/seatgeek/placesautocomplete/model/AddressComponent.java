// Stand-in for seatgeek places-autocomplete's AddressComponent.
package com.seatgeek.placesautocomplete.model;

import java.util.Collections;
import java.util.List;

public class AddressComponent {
    public final String long_name;
    public final String short_name;
    public final List<AddressComponentType> types;

    public AddressComponent(String long_name, String short_name, AddressComponentType type) {
        this.long_name = long_name;
        this.short_name = short_name;
        // Always holds exactly one type, whereas library components can list several.
        this.types = Collections.singletonList(type);
    }
}
