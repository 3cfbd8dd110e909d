/*
 * Stand-in for Google Play services' maps client (com.google.android.gms.maps.OnMapReadyCallback).
 * SupportMapFragment.getMapAsync calls it on the main thread once the map view exists.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
