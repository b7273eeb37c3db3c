// Stand-in for Google Play services' LocationServices.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    public static final Api<Void> API = new Api<>("LocationServices.API");
    public static final SettingsApi SettingsApi = new SettingsApi();
}
