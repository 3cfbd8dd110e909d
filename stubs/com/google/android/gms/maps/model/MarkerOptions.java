/*
 * Stand-in for Google Play services' maps client (com.google.android.gms.maps.model.MarkerOptions).
 * What GoogleMap.addMarker makes a marker from.
 */
package com.google.android.gms.maps.model;

/**
 * Lacks Play services' getIcon and isDraggable; icon and draggable are stored but never read.
 */
public final class MarkerOptions {

    private String title;
    private String snippet;
    private LatLng position;
    private BitmapDescriptor icon;
    private boolean draggable;

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLng getPosition() {
        return position;
    }
}
