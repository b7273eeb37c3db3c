// Stand-in for Google Maps' Polygon: a shape the map keeps.
package com.google.android.gms.maps.model;

import java.util.List;

public class Polygon {
    private final PolygonOptions options;

    public Polygon(PolygonOptions options) {
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return options.points;
    }

    public int getFillColor() {
        return options.fillColor;
    }
}
