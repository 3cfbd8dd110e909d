/*
 * Stand-in for Google Play services' places client
 * (com.google.android.gms.location.places.ui.PlaceAutocompleteFragment). Robolectric has no Play
 * services and no Places service, so this android.app.Fragment shows a plain search field (an
 * EditText, the fragment's root view; a layout <fragment> gives it the tag's id) with the hint.
 * An editor action on the field (e.g. IME_ACTION_SEARCH) searches its text with Android's own
 * Geocoder.getFromLocationName(text, 1, GeocodeListener), which the host (the phone) answers; a
 * test answers it with its own Geocoder shadow, since Robolectric's answers each Geocoder object
 * separately. The first address reaches the PlaceSelectionListener as a Place (feature name, else
 * the searched text; address lines joined by ", "; position); when nothing is found onError gets
 * a Status (code 13). The answer arrives through the main looper.
 */
package com.google.android.gms.location.places.ui;

import android.app.Fragment;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * Play services' fragment also has setText, setBoundsBias and setFilter, which this stub lacks.
 */
public class PlaceAutocompleteFragment extends Fragment {

    private static final int NOTHING_FOUND = 13;

    private EditText searchField;
    private CharSequence hint;
    private PlaceSelectionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        searchField = new EditText(inflater.getContext());
        searchField.setSingleLine(true);
        searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchField.setHint(hint);
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action searches the field's text, whatever its actionId and even
                // when empty; Play services' fragment instead opens its own autocomplete screen
                // when tapped.
                search(v.getText().toString());
                return true;
            }
        });
        return searchField;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        searchField = null;
    }

    public void setHint(CharSequence hint) {
        this.hint = hint;
        if (searchField != null) {
            searchField.setHint(hint);
        }
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    private void search(final String text) {
        new Geocoder(getActivity()).getFromLocationName(text, 1, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                if (addresses.isEmpty()) {
                    onError("Nothing found for \"" + text + "\"");
                    return;
                }
                Address address = addresses.get(0);
                StringBuilder lines = new StringBuilder();
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    if (i > 0) {
                        lines.append(", ");
                    }
                    lines.append(address.getAddressLine(i));
                }
                String name = (address.getFeatureName() != null) ? address.getFeatureName() : text;
                final Place place = new Place(name, lines.toString(),
                        new LatLng(address.getLatitude(), address.getLongitude()));
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPlaceSelected(place);
                        }
                    }
                });
            }

            @Override
            public void onError(final String errorMessage) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onError(new Status(NOTHING_FOUND, errorMessage));
                        }
                    }
                });
            }
        });
    }
}
