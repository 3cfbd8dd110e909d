/*
 * Stand-in for Google Play services' maps client (com.google.android.gms.maps.GoogleMap).
 * Robolectric has no Play services map renderer. This map keeps its markers, camera and settings
 * and tells its SupportMapFragment to redraw whenever the markers change. The fragment's view
 * passes taps on a marker, on a shown info window and on the empty map back here.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerClickListener {
        /** Returns true when the tap is handled; false lets the map show the info window. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    /** Markers in the order they were added; the fragment draws them in this order. */
    final List<Marker> markers = new ArrayList<>();
    private final Runnable redraw;
    private final UiSettings uiSettings = new UiSettings();
    private int nextMarkerId = 0;

    private LatLng cameraTarget = new LatLng(0, 0);
    private float cameraZoom = 2.0f;
    private boolean myLocationEnabled;

    private OnMapClickListener mapClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMarkerDragListener markerDragListener;

    GoogleMap(Runnable redraw) {
        this.redraw = redraw;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarkerId++, options, markers, redraw);
        markers.add(marker);
        redraw.run();
        return marker;
    }

    public void clear() {
        markers.clear();
        redraw.run();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.zoom != null) {
            cameraZoom = update.zoom;
        }
        if (update.target != null) {
            cameraTarget = update.target;
        }
    }

    /** Nothing is drawn moving here, so this moves the camera at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Only stored, with no permission check; Play services throws SecurityException when
        // location permission is not granted.
        myLocationEnabled = enabled;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        // Only stored; this stub never calls the drag listener, while Play services does when a
        // draggable marker is long-pressed and moved.
        markerDragListener = listener;
    }

    /** A tap on a marker's view. */
    void clickMarker(Marker marker) {
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
            // Unlike Play services, the default here only opens the info window and does not
            // center the camera on the marker.
            marker.showInfoWindow();
        }
    }

    /** A tap on a shown info window. */
    void clickInfoWindow(Marker marker) {
        if (infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    /**
     * A tap on the empty map closes the shown info window. The plain view has no projection, so
     * the listener gets the camera's target as the tapped point.
     */
    void clickMap() {
        for (Marker marker : new ArrayList<>(markers)) {
            if (marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(cameraTarget);
        }
    }
}
