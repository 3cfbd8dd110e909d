/*
 * Stand-in for Google Play services' maps client (com.google.android.gms.maps.CameraUpdate).
 * A change of the camera: a new zoom level, a new target, or both. Made by CameraUpdateFactory,
 * applied by GoogleMap.moveCamera / animateCamera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    /** New zoom level, or null to keep the current one. */
    final Float zoom;
    /** New target, or null to keep the current one. */
    final LatLng target;

    CameraUpdate(Float zoom, LatLng target) {
        this.zoom = zoom;
        this.target = target;
    }
}
