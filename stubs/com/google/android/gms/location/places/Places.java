// Stand-in for Google Play services' Places entry points.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

public class Places {
    public static final Api<Void> GEO_DATA_API = new Api<>("Places.GEO_DATA_API");
    public static final Api<Void> PLACE_DETECTION_API = new Api<>("Places.PLACE_DETECTION_API");
    public static final GeoDataApi GeoDataApi = new GeoDataApi();
    public static final PlaceDetectionApi PlaceDetectionApi = new PlaceDetectionApi();
}
