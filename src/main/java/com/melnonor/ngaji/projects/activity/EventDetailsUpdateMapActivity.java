/*
 * Lets the user pick an event location on a map, either by dragging a single marker or by choosing
 * a place from the autocomplete search, and shows the resulting address in a text view. onCreate
 * wires the toolbar and the search fragment, then initMapFragment requests the map asynchronously.
 * onMapReady leads to setupMap, which asks for location permission, starts a short-lived location
 * request and places the first marker. The latitude and longitude fields are the shared state:
 * placeMarker writes them, getAddressFromLatLng reverse-geocodes them, and the save menu item
 * stores them in preferences along with the address text.
 */
package com.melnonor.ngaji.projects.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocompleteFragment;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;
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
import com.melnonor.ngaji.util.AppUtils;
import com.melnonor.ngaji.util.SessionManager;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class EventDetailsUpdateMapActivity extends AppCompatActivity implements View.OnClickListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMapClickListener,
        OnMapReadyCallback
{

    /**
     * Null until onMapReady; placeMarker does nothing while it is null.
     */
    private GoogleMap map;
    private AlertDialog settingsDialog;
    private TextView addressView;
    /**
     * These are the coordinates of the current marker. Both start at 0.0 and keep their last value
     * when no newer source is available.
     */
    private double latitude;
    private double longitude;
    /**
     * The last location picked by dragging or searching. It is null until then, and in that case
     * placeMarker falls back to the session location.
     */
    private LatLng selectedLocation = null;
    private SessionManager session;

    /**
     * Name of the last searched place, shown in front of its address. A drag leaves it unchanged,
     * but the drag path shows the geocoded address without it.
     */
    private String placeName = "";

    /**
     * Ties the permission request in setupMap to the check in onRequestPermissionsResult.
     */
    private static final int LOCATION_REQUEST_CODE = 118;

    private FusedLocationProviderClient locationClient;
    private LocationCallback locationCallback;
    private LocationRequest locationRequest;

    /**
     * Rebuilds the map around one marker. It takes coordinates from selectedLocation, else from
     * the session location, else from the previous fields (0.0, 0.0 on first use), then adds a
     * draggable marker, recentres the camera and refreshes the address text. Returns the new
     * marker, or null when the map is not ready yet.
     */
    private Marker placeMarker(LatLng selectedLocation, String locality)
    {
        Marker markerItem = null;
        if (map != null)
        {
            // Clearing first keeps at most one marker on the map, so each drag or search replaces
            // the previous pin.
            map.clear(); // clear maps
            if (selectedLocation != null)
            {
                latitude = selectedLocation.latitude;
                longitude = selectedLocation.longitude;
            }
            else if (session.getLocation() != null)
            {
                latitude = session.getLocation().getLatitude();
                longitude = session.getLocation().getLongitude();
            }

            MarkerOptions markerOption = new MarkerOptions();
            // set options
            markerOption.title(AppUtils.getStringResourceBoxed(this, R.string.event_location));
            markerOption.snippet(AppUtils.getStringResourceBoxed(this, R.string.drag_drop_pins));
            markerOption.position(new LatLng(latitude, longitude));
            // Uses the default pin tinted with a hue of 210 on the 0 to 360 colour wheel.
            markerOption.icon(BitmapDescriptorFactory.defaultMarker(210.0f));
            markerOption.draggable(true);
            // add item.
            markerItem = map.addMarker(markerOption);
            // An anchor of (0.5, 0.0) puts the info window at the horizontal centre of the pin
            // icon's top edge.
            markerItem.setInfoWindowAnchor(0.5f, 0.0f);
            markerItem.showInfoWindow();

            // set zoom
            CameraUpdate zoom = CameraUpdateFactory.zoomTo(14.0f);
            // The zoom is set to level 14 at once, then the camera animates its pan to the marker,
            // so the pan happens at that zoom.
            map.moveCamera(zoom);
            CameraUpdate location =
                    CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude));
            map.animateCamera(location);

            // set address to addressView
            if (locality != null)
            {
                // The second argument carries the searched place's address. For example, placeName
                // "Hall" with address "Main Road" gives the text "Hall - Main Road".
                addressView.setText(String.format("%s %s %s", placeName, "-", locality));
            }
            else
            {
                // With no address passed in, as after a drag or the first placement, the text
                // comes from reverse-geocoding the fields set above.
                addressView.setText(this.getAddressFromLatLng());
            }
        }

        return markerItem;
    }

    private void setupMap(GoogleMap googleMap)
    {
        // Stored first so the permission result handler can enable the location layer on this map
        // later.
        map = googleMap;

        //map configs
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(true);

        // If neither fine nor coarse location is granted, both are requested under
        // LOCATION_REQUEST_CODE and the my-location layer waits for onRequestPermissionsResult. If
        // either one is granted, the layer is enabled at once.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST_CODE);
        }
        else
        {
            googleMap.setMyLocationEnabled(true);
        }

        googleMap.setOnMapClickListener(this);
        googleMap.setOnInfoWindowClickListener(this);

        googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener()
        {
            @Override
            public void onMarkerDrag(Marker marker)
            {

            }

            // When a drag ends, the pin's final position becomes the selection and the marker is
            // rebuilt there, which also refreshes the address by reverse geocoding.
            @Override
            public void onMarkerDragEnd(Marker marker)
            {
                selectedLocation = marker.getPosition();
                placeMarker(selectedLocation, null);
            }

            @Override
            public void onMarkerDragStart(Marker marker)
            {

            }
        });

        // Location updates start before the first marker is placed. placeMarkerAtSelected uses the
        // session location when nothing has been selected yet.
        initLocationServices();
        placeMarkerAtSelected();
    }

    /**
     * The session is created here, before the map is requested, because placeMarker reads it once
     * the map becomes ready.
     */
    private void initMapFragment()
    {
        session = new SessionManager(this);
        FragmentManager sFM = getSupportFragmentManager();
        SupportMapFragment eventMap =
                (SupportMapFragment) sFM.findFragmentById(R.id.googleMap);
        if (eventMap == null)
        {
            eventMap = (SupportMapFragment) sFM.findFragmentById(R.id.googleMap);
        }
        // onMapReady fires once the map is available and drives the rest of the setup.
        eventMap.getMapAsync(this);
    }

    /**
     * Returns silently when neither location permission is granted; onRequestPermissionsResult
     * calls it again once access is granted.
     */
    private void startLocationUpdates()
    {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED)
        {
            return;
        }
        locationClient.requestLocationUpdates(locationRequest, locationCallback, null);
    }

    private void stopLocationUpdates()
    {
        locationClient.removeLocationUpdates(locationCallback);
    }

    /**
     * Requests high-accuracy fixes every 1000 ms. The callback stops updates at the first result,
     * so the request runs only until one fix arrives or location turns out to be unavailable.
     */
    private void initLocationServices()
    {
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        locationRequest = LocationRequest.create();
        locationRequest.setInterval(1000L);
        locationRequest.setFastestInterval(1000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        locationCallback = new LocationCallback()
        {
            @Override
            public void onLocationResult(LocationResult locationResult)
            {
                stopLocationUpdates();
            }

            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability)
            {
                super.onLocationAvailability(locationAvailability);
                // When location is off, updates stay active and the user is pointed to the
                // settings; when it is available, updates stop.
                if (!locationAvailability.isLocationAvailable())
                {
                    // alert Dialog
                    showLocationSettingsDialog();
                    return;
                }
                stopLocationUpdates();
            }
        };

        this.startLocationUpdates();
    }

    private void placeMarkerAtSelected()
    {
        placeMarker(selectedLocation, null);
    }

    /**
     * Dismisses any previous dialog first so only one is shown at a time. The dialog cannot be
     * cancelled, and OK opens the system location settings; on return, onResume dismisses the
     * dialog and restarts updates.
     */
    private void showLocationSettingsDialog()
    {
        if (settingsDialog != null) settingsDialog.dismiss();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(AppUtils.getStringResourceBoxed(this, R.string.location_title));
        dialogBuilder.setCancelable(false); // not cancellable
        dialogBuilder.setMessage(AppUtils.getStringResourceBoxed(this, R.string.location_msg));

        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Intent moveToSettingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(moveToSettingsIntent);
            }
        });
        settingsDialog = dialogBuilder.create();
        settingsDialog.show();
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        this.setupMap(googleMap);
    }

    @Override
    public void onMapClick(LatLng latLng)
    {

    }

    @Override
    public void onInfoWindowClick(Marker marker)
    {

    }

    /**
     * Reverse-geocodes the current latitude and longitude fields using the device locale and
     * returns the first address line of the single result. It returns an empty string when there
     * is no match or the geocoder throws IOException.
     */
    public String getAddressFromLatLng()
    {
        Geocoder geokoder = new Geocoder(this, Locale.getDefault());
        List<Address> geolokasi;
        String detailaddresline1 = "";
        try
        {
            //memasukan parameter pencarian latitude, longitude, max result ( ).
            geolokasi = geokoder.getFromLocation(latitude, longitude, 1);
            if (geolokasi != null && geolokasi.size() > 0)
            {
                detailaddresline1 = geolokasi.get(0).getAddressLine(0);
                geolokasi.get(0).getLocality();
                geolokasi.get(0).getAdminArea();
                geolokasi.get(0).getCountryName();
                geolokasi.get(0).getPostalCode();
            }

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return detailaddresline1;
    }

    @Override
    public void onClick(View v)
    {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.event_detail_update_sub_map_layout);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        if (this.getSupportActionBar() != null)
        {
            this.getSupportActionBar().setTitle(AppUtils.getStringResourceBoxed(this, R.string.act_title_set_location));
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        final AppBarLayout.LayoutParams toolbarLayoutParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        // Scroll flags of 0 keep the toolbar fixed instead of scrolling with the content.
        toolbarLayoutParams.setScrollFlags(0);

        addressView = (TextView) findViewById(R.id.txtLokasiMap);
        // The search widget is a framework fragment, so it is found through getFragmentManager
        // rather than through the support manager used for the map.
        PlaceAutocompleteFragment placeAutocompleteFragment =
                (PlaceAutocompleteFragment) getFragmentManager().findFragmentById(R.id.place_autocomplete_fragment);

        placeAutocompleteFragment.setHint(AppUtils.getStringResourceBoxed(this, R.string.search_location));
        placeAutocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener()
        {
            @Override
            public void onPlaceSelected(Place place)
            {
                // A search result becomes the selection, and its name is saved before placeMarker
                // runs, because placeMarker puts placeName in front of the address.
                selectedLocation = place.getLatLng();
                placeName = place.getName().toString();
                placeMarker(selectedLocation, place.getAddress().toString());
            }

            @Override
            public void onError(Status status)
            {

            }
        });

        this.initMapFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_mapupdate, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        super.onOptionsItemSelected(item);
        switch (item.getItemId())
        {
            case android.R.id.home:
            {
                onBackPressed();
                return true;
            }
            // Saving sets the reload flag that EventActivity checks in onResume, then stores the
            // shown address and the coordinates under the addresschange keys before going back.
            // The coordinates are stored as floats, which keep about seven significant digits, so
            // a longitude near 106 is held to roughly 0.0000076 degrees.
            case R.id.miSaveMapUpdate:
            {
                AppUtils.setReload(this, true);
                String receiveLocation = addressView.getText().toString();
                AppUtils.savePref(this, "addresschange", receiveLocation);
                AppUtils.savePref(this, "addresschangelat", (float) latitude);
                AppUtils.savePref(this, "addresschangelon", (float) longitude);
                onBackPressed();
                return true;
            }
            default:
            {
                return super.onOptionsItemSelected(item);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, and it matches the coarse permission listed
        // first in the request. map is non-null here because setupMap stored it before asking for
        // permission.
        if (requestCode == LOCATION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            map.setMyLocationEnabled(true);
            startLocationUpdates();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Dismissing here closes the settings dialog when the user returns from the settings
        // screen. Updates restart only once initLocationServices has created the client, that is,
        // after the map is ready.
        if (settingsDialog != null) settingsDialog.dismiss();
        if (locationClient != null)
        {
            startLocationUpdates();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Updates stop while the screen is paused and start again in onResume.
        if (locationClient != null)
        {
            stopLocationUpdates();
        }
    }

}
