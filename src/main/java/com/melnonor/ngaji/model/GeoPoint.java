/*
 * Plain latitude and longitude holder; both are boxed Doubles, so an unset point returns null from
 * its getters rather than 0.
 */
package com.melnonor.ngaji.model;

public class GeoPoint {
    private Double latitude;
    private Double longitude;

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
