// Stand-in for Google Maps' Marker: a marker the map keeps until it is removed.
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker {
    private final MarkerOptions options;
    private final List<Marker> owner;
    private boolean draggable;

    public Marker(MarkerOptions options, List<Marker> owner) {
        this.options = options;
        this.owner = owner;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public void remove() {
        owner.remove(this);
    }

    public void setDraggable(boolean draggable) {
        // Only recorded here, so nothing ever drags the marker.
        this.draggable = draggable;
    }

    public boolean isDraggable() {
        return draggable;
    }
}
