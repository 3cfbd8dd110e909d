/*
 * Stand-in for Google Play services' location client
 * (com.google.android.gms.location.LocationAvailability). Whether a location provider
 * (GPS or network) is enabled.
 */
package com.google.android.gms.location;

public final class LocationAvailability {

    private final boolean available;

    LocationAvailability(boolean available) {
        this.available = available;
    }

    public boolean isLocationAvailable() {
        return available;
    }
}
