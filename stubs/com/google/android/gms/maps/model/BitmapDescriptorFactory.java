/*
 * Stand-in for Google Play services' maps client
 * (com.google.android.gms.maps.model.BitmapDescriptorFactory).
 */
package com.google.android.gms.maps.model;

/**
 * No HUE_ constants, unlike Play services.
 */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /** The default pin in the given hue (0 to 360 degrees). */
    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
