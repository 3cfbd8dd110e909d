/*
 * Shows one event's location as a single marker on a Google Map. The Events object arrives as the
 * "event" intent extra. 800 ms after onCreate the map fragment is asked for its map, and
 * onMapReady stores that map and calls addEventMarker to draw the marker.
 */
package com.melnonor.ngaji.projects.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.view.MenuItem;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melnonor.ngaji.R;
import com.melnonor.ngaji.model.gson.Events;
import com.melnonor.ngaji.util.AppUtils;

public class EventMapActivity extends AppCompatActivity implements OnMapReadyCallback {

	private Events event;
	private GoogleMap googleMap;
	
	/**
	 * The map fragment must be declared in event_detail_map_layout under googleMap; otherwise the
	 * cast result is null and the call throws.
	 */
	private void initMapFragment() {
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.googleMap)).getMapAsync(this);
    }
	
	private Marker addEventMarker() {
		// HTML is decoded twice, so text escaped twice comes out plain: "&amp;amp;" becomes
		// "&amp;" and then "&".
		Spanned title = Html.fromHtml(Html.fromHtml(event.getEvent_name()).toString());
        Spanned address = Html.fromHtml(Html.fromHtml(event.getEvent_address()).toString());
        String snippet = address.toString();

        MarkerOptions markerOpt = new MarkerOptions();
        markerOpt.title(title.toString());
        markerOpt.snippet(snippet);
        markerOpt.position(new LatLng(event.getEvent_lat(), event.getEvent_lon()));
        // A hue of 210 degrees is the library's azure marker color.
        markerOpt.icon(BitmapDescriptorFactory.defaultMarker(210));
        markerOpt.draggable(true);
        
        Marker marker = googleMap.addMarker(markerOpt);
        // Anchors the info window at the top center of the marker icon, and it is opened at once
        // without waiting for a tap.
        marker.setInfoWindowAnchor(0.5f, 0f);
        marker.showInfoWindow();

        // The zoom is applied instantly first; only the move to the event's coordinates is
        // animated.
        CameraUpdate zoomMap = CameraUpdateFactory.zoomTo(14);
        googleMap.moveCamera(zoomMap);
        
        CameraUpdate centerMap = CameraUpdateFactory.newLatLng(new LatLng(event.getEvent_lat(), event.getEvent_lon()));
        googleMap.animateCamera(centerMap);

        return marker;
	}
	
	@Override
    public void onMapReady(GoogleMap map) {
		googleMap = map;

		googleMap.getUiSettings().setMyLocationButtonEnabled(false);
		// event must already be set from the intent here, because addEventMarker reads its name,
		// address and coordinates.
		addEventMarker();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_detail_map_layout);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(AppUtils.getStringResourceBoxed(this, R.string.event_location));
	        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		// The event arrives as a whole Serializable object, not as a separate id and coordinates.
		event = (Events) getIntent().getSerializableExtra("event");
		
		Handler mapHandler = new Handler();
		// The map fragment is asked for its map only after an 800 ms delay, not right away in
		// onCreate.
		mapHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				initMapFragment();
			}
			
		}, 800);
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        // Any menu item, not only Home, closes the screen.
        finish();

        return super.onOptionsItemSelected(item);
    }

}
