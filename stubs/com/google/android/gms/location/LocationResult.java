/*
 * Stand-in for Google Play services' location client
 * (com.google.android.gms.location.LocationResult). The fixes of one delivery.
 */
package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

/**
 * Has no getLastLocation(), unlike Play services.
 */
public final class LocationResult {

    private final List<Location> locations;

    LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public List<Location> getLocations() {
        return locations;
    }
}
