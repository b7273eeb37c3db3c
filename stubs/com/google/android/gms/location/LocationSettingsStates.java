// Stand-in for Google Play services' LocationSettingsStates.
package com.google.android.gms.location;

public class LocationSettingsStates {
    public boolean isLocationUsable() {
        // Always true here; Play services reports the device's actual state.
        return true;
    }
}
