/*
 * Stand-in for Google Play services' location client
 * (com.google.android.gms.location.LocationServices). Robolectric has no Play services; the
 * client it gives hands on to Android's own LocationManager.
 */
package com.google.android.gms.location;

import android.app.Activity;

public final class LocationServices {

    private LocationServices() {
    }

    /**
     * Activity only here; Play services also accepts Context.
     */
    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
