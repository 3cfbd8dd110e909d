/*
 * Stand-in for Google Play services' maps client (com.google.android.gms.maps.model.Marker).
 * A marker on a GoogleMap. It lives in its map's marker list; remove and the info window calls
 * change that list or the marker and ask the map's fragment to redraw. At most one info window
 * of a map is shown at a time.
 */
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Lacks setPosition, setTitle and the other setters of Play services; title, snippet and position
 * stay those of its MarkerOptions.
 */
public final class Marker {

    private final String id;
    private final MarkerOptions options;
    private final List<Marker> mapMarkers;
    private final Runnable redraw;
    private float infoWindowAnchorU = 0.5f;
    private float infoWindowAnchorV = 0.0f;
    private boolean infoWindowShown;

    /** Made by GoogleMap.addMarker: id unique within the map, the map's marker list, its redraw. */
    public Marker(String id, MarkerOptions options, List<Marker> mapMarkers, Runnable redraw) {
        this.id = id;
        this.options = options;
        this.mapMarkers = mapMarkers;
        this.redraw = redraw;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public void remove() {
        mapMarkers.remove(this);
        redraw.run();
    }

    /**
     * Stored only; the plain map ignores the anchor.
     */
    public void setInfoWindowAnchor(float anchorU, float anchorV) {
        infoWindowAnchorU = anchorU;
        infoWindowAnchorV = anchorV;
    }

    public void showInfoWindow() {
        if (!mapMarkers.contains(this)) {
            return;
        }
        for (Marker marker : mapMarkers) {
            marker.infoWindowShown = (marker == this);
        }
        redraw.run();
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        redraw.run();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
