/*
 * Stand-in for Google Play services' location client
 * (com.google.android.gms.location.LocationRequest). FusedLocationProviderClient asks
 * LocationManager for fixes at the request's interval.
 */
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval = 3600000L;
    private long fastestInterval;
    /**
     * Starts at 0 here; Play services' create() defaults to PRIORITY_BALANCED_POWER_ACCURACY,
     * which this stub does not define.
     */
    private int priority;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
