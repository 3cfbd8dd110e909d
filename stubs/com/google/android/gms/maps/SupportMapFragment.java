/*
 * Stand-in for Google Play services' maps client (com.google.android.gms.maps.SupportMapFragment).
 * Robolectric has no Play services map renderer, so this support Fragment draws a plain map:
 * a FrameLayout with a plain background (the fragment's root view; a layout <fragment> gives it
 * the tag's id) holding one view per marker, stacked vertically in its middle in the order the
 * markers were added.
 * - A marker's view is a LinearLayout whose tag is the marker's title; its first child shows the
 *   title. Clicking it goes to the OnMarkerClickListener, and shows the info window when that
 *   returns false or none is set.
 * - A shown info window is the marker view's second child, showing the snippet; clicking it goes
 *   to the OnInfoWindowClickListener.
 * - Clicking the root view (the empty map) goes to the OnMapClickListener.
 * getMapAsync calls onMapReady through the main looper once the map view exists.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * Lacks Play services' newInstance factories, so it is made by its constructor or a layout tag.
 */
public class SupportMapFragment extends Fragment {

    private static final int MAP_COLOR = Color.rgb(0xE3, 0xEC, 0xD8);
    private static final int MARKER_COLOR = Color.WHITE;
    private static final int INFO_WINDOW_COLOR = Color.rgb(0xFF, 0xF4, 0xC2);

    private final GoogleMap map = new GoogleMap(new Runnable() {
        @Override
        public void run() {
            drawMarkers();
        }
    });
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    private LinearLayout markerViews;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout mapView = new FrameLayout(context);
        mapView.setBackgroundColor(MAP_COLOR);
        mapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map.clickMap();
            }
        });

        markerViews = new LinearLayout(context);
        markerViews.setOrientation(LinearLayout.VERTICAL);
        mapView.addView(markerViews, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        drawMarkers();

        deliverPendingCallbacks();
        return mapView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        markerViews = null;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        pendingCallbacks.add(callback);
        if (markerViews != null) {
            deliverPendingCallbacks();
        }
    }

    private void deliverPendingCallbacks() {
        if (pendingCallbacks.isEmpty()) {
            return;
        }
        final List<OnMapReadyCallback> callbacks = new ArrayList<>(pendingCallbacks);
        pendingCallbacks.clear();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (OnMapReadyCallback callback : callbacks) {
                    callback.onMapReady(map);
                }
            }
        });
    }

    private void drawMarkers() {
        if (markerViews == null) {
            return;
        }
        Context context = markerViews.getContext();
        markerViews.removeAllViews();
        for (final Marker marker : map.markers) {
            LinearLayout markerView = new LinearLayout(context);
            markerView.setOrientation(LinearLayout.VERTICAL);
            markerView.setBackgroundColor(MARKER_COLOR);
            markerView.setPadding(8, 4, 8, 4);
            markerView.setTag(marker.getTitle());
            markerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    map.clickMarker(marker);
                }
            });

            TextView titleView = new TextView(context);
            titleView.setTextColor(Color.BLACK);
            titleView.setText(marker.getTitle());
            markerView.addView(titleView);

            if (marker.isInfoWindowShown()) {
                TextView infoWindow = new TextView(context);
                infoWindow.setTextColor(Color.BLACK);
                infoWindow.setBackgroundColor(INFO_WINDOW_COLOR);
                infoWindow.setText(marker.getSnippet());
                infoWindow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        map.clickInfoWindow(marker);
                    }
                });
                markerView.addView(infoWindow);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(8, 8, 8, 0);
            markerViews.addView(markerView, params);
        }
    }
}
