/*
 * Stand-in for Google Play services' maps client (com.google.android.gms.maps.model.BitmapDescriptor).
 * A marker icon: here the hue of the default pin. The plain map view draws no pin images.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
