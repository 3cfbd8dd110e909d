/*
 * Stand-in for Google Play services' location client
 * (com.google.android.gms.location.LocationCallback). Apps override what they need.
 */
package com.google.android.gms.location;

public class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }

    public void onLocationAvailability(LocationAvailability availability) {
    }
}
