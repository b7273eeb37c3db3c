// Stand-in for Google Maps' GoogleMap (the renderer is not rebuilt): keeps its markers, polygons,
// camera and long-click listener, and its view answers a long press at the camera's target.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private LatLng cameraTarget = new LatLng(0, 0);
    private float zoom;
    private OnMapLongClickListener longClickListener;

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options);
        polygons.add(polygon);
        return polygon;
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        zoom = update.zoom;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListener = listener;
    }

    /**
     * The Maps API has no such getter; this returns the live list, which Marker.remove also
     * changes.
     */
    public List<Marker> getMarkers() {
        return markers;
    }

    public List<Polygon> getPolygons() {
        return polygons;
    }

    /**
     * The Maps API has no such getter and gives getCameraPosition().target instead.
     */
    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    public float getZoom() {
        return zoom;
    }

    boolean longClick(LatLng point) {
        if (longClickListener == null)
            return false;
        longClickListener.onMapLongClick(point);
        return true;
    }
}
