/*
 * Stand-in for Google Play services' maps client (com.google.android.gms.maps.UiSettings).
 * Keeps the map's settings; the plain map view here draws no zoom controls or location button.
 */
package com.google.android.gms.maps;

/**
 * No isZoomControlsEnabled or other getters here, unlike Play services.
 */
public final class UiSettings {

    private boolean zoomControlsEnabled;
    private boolean myLocationButtonEnabled = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
