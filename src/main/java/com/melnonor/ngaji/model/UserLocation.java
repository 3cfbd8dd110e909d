/*
 * A GeoPoint set from two primitive doubles, so neither coordinate is ever null.
 */
package com.melnonor.ngaji.model;

public class UserLocation extends GeoPoint {

    public UserLocation(double latitude, double longitude) {
        setLatitude(latitude);
        setLongitude(longitude);
    }
}
