/*
 * Stand-in for Google Play services' fused location provider
 * (com.google.android.gms.location.FusedLocationProviderClient). Robolectric has no Play
 * services; this client hands on to Android's own LocationManager, which the host (the phone)
 * feeds: last known fixes, enabled providers and new fixes.
 * - getLastLocation: a Task with the last known GPS fix, else the network one, else null; it fails
 *   with the SecurityException when location permission is missing.
 * - requestLocationUpdates: listens to the GPS provider (and the network provider when it is
 *   enabled). Each new fix reaches the callback as a LocationResult. The callback gets a
 *   LocationAvailability (GPS or network enabled) once after the request and again whenever a
 *   provider is enabled or disabled. All of it arrives on the given Looper (the calling thread's
 *   when null). Asking again with the same callback replaces its earlier request.
 * - removeLocationUpdates: stops all of that for the callback.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {

    private final LocationManager locationManager;
    private final Map<LocationCallback, List<LocationListener>> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Location> getLastLocation() {
        try {
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            return new Task<>(location, null);
        } catch (SecurityException e) {
            return new Task<>(null, e);
        }
    }

    /**
     * Only the request's interval is used: its priority, fastest interval and displacement are
     * ignored, and GPS is asked for whatever the priority.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback,
                                             Looper looper) {
        removeLocationUpdates(callback);
        Looper callbackLooper = (looper != null) ? looper : Looper.myLooper();

        final List<LocationListener> providerListeners = new ArrayList<>();
        providerListeners.add(listenTo(LocationManager.GPS_PROVIDER, request, callback, callbackLooper));
        // Enabling the network provider later brings neither its fixes nor an availability report,
        // since no listener is registered on it.
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            providerListeners.add(listenTo(LocationManager.NETWORK_PROVIDER, request, callback, callbackLooper));
        }
        listeners.put(callback, providerListeners);

        new Handler(callbackLooper).post(new Runnable() {
            @Override
            public void run() {
                // Only while this request is still the callback's current one.
                if (listeners.get(callback) == providerListeners) {
                    reportAvailability(callback);
                }
            }
        });
        return new Task<>(null, null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        List<LocationListener> providerListeners = listeners.remove(callback);
        if (providerListeners != null) {
            for (LocationListener listener : providerListeners) {
                locationManager.removeUpdates(listener);
            }
        }
        return new Task<>(null, null);
    }

    private LocationListener listenTo(String provider, LocationRequest request,
                                      final LocationCallback callback, Looper looper) {
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Always one fix, while the fused provider's LocationResult can hold several
                // batched fixes.
                callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
            }

            @Override
            public void onProviderEnabled(String provider) {
                reportAvailability(callback);
            }

            @Override
            public void onProviderDisabled(String provider) {
                reportAvailability(callback);
            }
        };
        locationManager.requestLocationUpdates(provider, request.getInterval(), 0f, listener, looper);
        return listener;
    }

    private void reportAvailability(LocationCallback callback) {
        boolean available = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        callback.onLocationAvailability(new LocationAvailability(available));
    }
}
