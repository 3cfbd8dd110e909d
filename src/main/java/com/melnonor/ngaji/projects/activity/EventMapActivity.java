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
	
	private void initMapFragment() {
        ((SupportMapFragment) h().a(R.id.googleMap)).getMapAsync(this);
    }
	
	private Marker addEventMarker() {
		Spanned title = Html.fromHtml(Html.fromHtml(event.getEvent_name()).toString());
        Spanned address = Html.fromHtml(Html.fromHtml(event.getEvent_address()).toString());
        String snippet = address.toString();

        MarkerOptions markerOpt = new MarkerOptions();
        markerOpt.a(title.toString());
        markerOpt.b(snippet);
        markerOpt.position(new LatLng(event.getEvent_lat(), event.getEvent_lon()));
        markerOpt.icon(BitmapDescriptorFactory.defaultMarker(210));
        markerOpt.a(true);
        
        Marker marker = googleMap.addMarker(markerOpt);
        marker.a(0.5f, 0f);
        marker.d();

        CameraUpdate zoomMap = CameraUpdateFactory.a(14);
        googleMap.a(zoomMap);
        
        CameraUpdate centerMap = CameraUpdateFactory.newLatLng(new LatLng(event.getEvent_lat(), event.getEvent_lon()));
        googleMap.b(centerMap);

        return marker;
	}
	
	@Override
    public void onMapReady(GoogleMap map) {
		googleMap = map;

		googleMap.b().b(false);
		addEventMarker();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_detail_map_layout);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		if (j() != null) {
			j().a(AppUtils.getStringResourceBoxed(this, R.string.event_location));
	        j().a(true);
		}
		
		event = (Events) getIntent().getSerializableExtra("event");
		
		Handler mapHandler = new Handler();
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

        finish();

        return super.onOptionsItemSelected(item);
    }

}
