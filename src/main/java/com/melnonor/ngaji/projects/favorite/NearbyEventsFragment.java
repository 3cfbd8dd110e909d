/*
 * Shows a map centered on the device's location, with markers for events within a chosen radius
 * and a sliding card with an event's details when its marker is tapped. Control runs from
 * onViewCreated through getMapAsync to onMapReady, requestLastLocation, setupMap and
 * refreshLocation; with no cached location a one-shot location update supplies it, and
 * showMyLocation places the own marker and, the first time, calls loadEvents. loadEvents posts
 * radius, coordinates and profile author through a LoadingTask, whose onStart clears the map and
 * redraws the own marker and whose onFinish adds a marker per returned event and updates the point
 * badge on MainActivity. The loaded flag decides whether showMyLocation starts a load, and
 * eventMarkers links marker ids to events for showEventCard. A seek bar sets the radius, saving it
 * as a preference and reloading when dragging stops.
 */
package com.melnonor.ngaji.projects.favorite;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.melnonor.ngaji.R;
import com.melnonor.ngaji.config.AppConfig;
import com.melnonor.ngaji.model.UserLocation;
import com.melnonor.ngaji.model.gson.Events;
import com.melnonor.ngaji.model.gson.Profile;
import com.melnonor.ngaji.projects.activity.EventDetailsActivity;
import com.melnonor.ngaji.projects.activity.MainActivity;
import com.melnonor.ngaji.util.AppUtils;
import com.melnonor.ngaji.util.DateUtil;
import com.melnonor.ngaji.util.GsonUtil;
import com.melnonor.ngaji.util.HttpJsonClient;
import com.melnonor.ngaji.util.LoadingTask;
import com.melnonor.ngaji.util.SeekBarUtil;
import com.melnonor.ngaji.util.SessionManager;
import com.melnonor.ngaji.util.SlidingUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class NearbyEventsFragment extends Fragment implements View.OnClickListener, GoogleMap.OnInfoWindowClickListener,
        GoogleMap.OnMapClickListener, OnMapReadyCallback {

    private View rootView;
    /**
     * Written by the background step of loadEvents and read by its onFinish; it holds the last
     * server reply and is replaced on every load.
     */
    private JSONObject response = null;
    private HttpJsonClient jsonParser;
    private LoadingTask loadingDialog;
    private SlidingUtil slidingPanel;
    private SessionManager userSession;
    /**
     * False until a load has been started; showMyLocation starts the first load only while it is
     * false. requestLocationUpdates overwrites it with its argument, and each load's onStart sets
     * it to true.
     */
    private boolean loaded = false;
    /**
     * Each call to showLocationSettingsDialog replaces this with a new dialog.
     */
    private AlertDialog locationDialog;

    //begin location services
    private GoogleMap googleMap;
    /**
     * Keyed by marker.getId() of each marker. The own-location marker is stored with a null value, so
     * showEventCard ignores taps on it.
     */
    private HashMap<String, Events> eventMarkers;
    /**
     * showMyLocation removes the previous own marker before adding a new one, so this field tracks
     * at most one.
     */
    private Marker myLocationMarker;
    private LocationCallback locationCallback;
    private LocationRequest locationRequest;
    /**
     * Null until getLastLocation returns a location or a location update arrives; loadEvents sends
     * its coordinates, so loads start only once it is set.
     */
    private Location lastLocation;
    /**
     * Created in requestLastLocation once the map is ready, so it stays null if the map never
     * becomes ready.
     */
    private FusedLocationProviderClient locationClient;

    private SeekBarUtil radiusSeekBar;
    /**
     * Radius in km, restored from the "defkmhome" preference with AppConfig.DEFAULT_KM_HOME as the
     * fallback, then following the bar through setRadiusKm.
     */
    private Integer defaultRadius;
    /**
     * Filled in the same order as markers are added, with a null first entry standing for the
     * own-location marker.
     */
    private List<Events> eventList;


    //end location services

    private void setRadiusKm(int value) {
        // Keeps the field, the stored preference and the label in step; for value 5 the label
        // reads "5", a space and the km string.
        defaultRadius = value;
        AppUtils.savePref(getActivity(), "defkmhome", value);
        String theText = String.valueOf(value) + " " + AppUtils.getStringResourceBoxed(getActivity(), R.string.km);
        TextView lbl = (TextView) rootView.findViewById(R.id.txtRadius);
        lbl.setText(theText);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the view is not attached here and the root's XML layout
        // parameters are not resolved against the container.
        rootView = inflater.inflate(R.layout.fragment_home_layout, null);
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // returning from the location settings screen
        switch (requestCode) {
            // 1159 is the request code showLocationSettingsDialog starts the settings screen with.
            // Passing true marks loaded, so the next fix only moves the own marker and saves it,
            // without starting a load.
            case 1159:
                requestLocationUpdates(true);
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        //begin. add sliding panel on top of the map
        slidingPanel = (SlidingUtil) rootView.findViewById(R.id.frameSliding);
        Animation in = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up2);
        Animation out = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down2);

        // The panel gets slide animations for showing and hiding, and starts hidden until
        // showEventCard reveals it.
        slidingPanel.setInAnimation(in);
        slidingPanel.setOutAnimation(out);
        slidingPanel.setVisibility(View.GONE);
        //end. add sliding panel on top of the map

        userSession = new SessionManager(getActivity());

        //begin. add map fragment
        SupportMapFragment mapFragment = (SupportMapFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.googleMap);
        // The map fragment is looked up first in the activity's fragment manager and then among
        // this fragment's children; the layout must provide it in one of them, since getMapAsync
        // is called on the result.
        if (mapFragment == null) {
            mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.googleMap);
        }

        // onMapReady receives the map once it is ready, which starts the location chain.
        mapFragment.getMapAsync(this);

        //end. add map fragment

        defaultRadius = AppUtils.getIntPref(getActivity(), "defkmhome", AppConfig.DEFAULT_KM_HOME);

        //begin. add seekbar to change default km home
        radiusSeekBar = (SeekBarUtil) rootView.findViewById(R.id.seekBarRadius);
        radiusSeekBar.setMax(AppConfig.MAX_KM);
        radiusSeekBar.setProgress(defaultRadius);

        // SeekBar caps progress at its max, so a saved radius above AppConfig.MAX_KM is read back
        // as the capped value and saved that way.
        setRadiusKm(radiusSeekBar.getProgress());

        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 is raised to 1: setProgress(1) fires this listener again with 1, so
                // the radius is saved as 1, never 0. Values above the bar's max are capped at max.
                if (progress > 0) {
                    if (progress > radiusSeekBar.getMax()) {
                        progress = radiusSeekBar.getMax();
                    }
                } else {
                    progress = 1;
                    radiusSeekBar.setProgress(progress);
                }

                setRadiusKm(progress);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();

                // Events reload only when dragging stops, not on every change. A 0 is sent as "1"
                // but is not saved here. Before the first fix nothing loads; that fix loads with
                // the saved radius.
                if (progress > 0) {
                    setRadiusKm(progress);
                } else {
                    progress = 1;
                }

                if (lastLocation != null) {
                    loadEvents(String.valueOf(progress));
                }
            }
        });
        //end. add seekbar


        initViews();
    }

    @Override
    public void onClick(View v) {
    }

    private void initViews() {

    }

    /**
     * Draws one event and records it in both collections; eventMarkers and eventList must already
     * exist, which the first-load branch of showMyLocation ensures.
     */
    private Marker addEventMarker(Events event) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.title(event.getEvent_name());
        markerOptions.snippet(event.getEvent_address());

        markerOptions.position(new LatLng(event.getEvent_lat(), event.getEvent_lon()));
        // A hue in degrees for the default marker image, setting event markers apart from the
        // own-location marker, which uses the default colour.
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(210));
        markerOptions.draggable(true);

        Marker marker = googleMap.addMarker(markerOptions);
        // Anchor (0.5, 0) places the info window at the top center of the marker image.
        marker.setInfoWindowAnchor(0.5f, 0.0f);

        // The marker id key is how showEventCard finds the event when its marker is tapped.
        eventMarkers.put(marker.getId(), event);
        eventList.add(event);

        return marker;
    }

    /**
     * Replaces the own-location marker, centers on lastLocation and saves it to the session.
     * lastLocation must be non-null. The first call (loaded false) also resets both collections
     * and starts the first load. Each load calls this again from onStart, before it fetches.
     */
    private void showMyLocation() {

        // Before the map is ready this does nothing, including not starting the first load.
        if (googleMap != null) {

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.title(AppUtils.getStringResourceBoxed(getActivity(), R.string.my_location));
            markerOptions.position(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));

            if (myLocationMarker != null) {
                myLocationMarker.remove();
            }

            myLocationMarker = googleMap.addMarker(markerOptions);
            myLocationMarker.setInfoWindowAnchor(0.5f, 0.0f);
            myLocationMarker.showInfoWindow();


            // Zoom is applied at once and the center then animates, so the camera ends at level 14
            // over the device location.
            CameraUpdate zoom = CameraUpdateFactory.zoomTo(14);
            googleMap.moveCamera(zoom);

            CameraUpdate center = CameraUpdateFactory.newLatLng(
                    new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
            googleMap.animateCamera(center);

            UserLocation location = new UserLocation(
                    lastLocation.getLatitude(), lastLocation.getLongitude());
            // Saves the coordinates to the session on every call, including each load's redraw
            // from onStart.
            userSession.saveLocation(location);


            // Only before the first load. onStart sets loaded before each load and calls back here, so without
            // this check every load would start another one.
            if (!loaded) {
                eventMarkers = new HashMap<>();
                eventList = new ArrayList<>();

                //add my location, to separate that marker from others
                eventMarkers.put(myLocationMarker.getId(), null);
                eventList.add(null);

                // The first load uses the radius restored in onViewCreated.
                loadEvents(String.valueOf(defaultRadius));
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // The request and callback must exist before requestLastLocation, since a missing last
        // location leads to requestLocationUpdates, which uses both.
        createLocationCallbacks();

        requestLastLocation(googleMap);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public void onMapClick(LatLng latLng) {
        slidingPanel.setVisibility(View.GONE);
    }

    private void createLocationCallbacks() {

        locationRequest = LocationRequest.create();
        // Updates are asked for every second at high accuracy, but the callback removes them after
        // the first fix.
        locationRequest.setInterval(1000L);
        locationRequest.setFastestInterval(1000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                super.onLocationAvailability(locationAvailability);

                // Each report that location is unavailable shows a new dialog offering the
                // location settings.
                if (!locationAvailability.isLocationAvailable()) {
                    showLocationSettingsDialog();
                }

            }

            @Override
            public void onLocationResult(LocationResult locationResult) {
                List<Location> locationList = locationResult.getLocations();
                // only the first location is used
                for (Location location : locationList) {
                    lastLocation = location;
                    showMyLocation();

                    // Stopping after one fix makes each requestLocationUpdates call lead to at
                    // most one showMyLocation.
                    stopLocationUpdates();
                    break;
                }
            }
        };
    }

    public void requestLocationUpdates(boolean loaded) {
        // Returns without requesting when neither fine nor coarse location is granted; then no fix
        // arrives, no load starts and loaded keeps its value.
        if ((ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)
                && (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)) {
            return;
        }
        // The flag changes only once the permission check has passed.
        this.loaded = loaded;

        locationClient.requestLocationUpdates(locationRequest, locationCallback,
                null /* Looper */);
    }

    private void stopLocationUpdates() {

        // Removal is matched by the same callback object that was registered.
        locationClient.removeLocationUpdates(locationCallback);
    }

    private void showLocationSettingsDialog() {
        AlertDialog.Builder alertDialogBuilder = new
                AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(AppUtils.getStringResourceBoxed(getActivity(), R.string.location_title));
        // Dismissing the dialog without OK leaves the update request registered, so a later fix
        // can still arrive.
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setMessage(AppUtils.getStringResourceBoxed(getActivity(), R.string.location_msg));
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent =
                        new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // The result comes back to onActivityResult under this code.
                startActivityForResult(intent, 1159);
            }
        });

        locationDialog = alertDialogBuilder.create();
        locationDialog.show();
    }

    private void requestLastLocation(final GoogleMap googleMap) {

        // Every later request or removal of updates goes through this client.
        locationClient =
                LocationServices.getFusedLocationProviderClient(getActivity());
        // Without either location permission setupMap is never called, so the map keeps no
        // reference or listeners and no load starts.
        if ((ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)
                && (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)) {
            return;
        }

        locationClient.getLastLocation().addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // location may be null when no cached fix exists; refreshLocation then asks for a
                // fresh update.
                setupMap(googleMap, location);
            }
        }).addOnFailureListener(getActivity(), new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                //no last location available
                setupMap(googleMap, null);
            }
        });
    }

    private void setupMap(GoogleMap googleMap, Location currentLocation) {

        // The map and the possibly null location are stored before the permission check, so both
        // fields are set even if it returns early.
        this.googleMap = googleMap;
        lastLocation = currentLocation;

        googleMap.getUiSettings().setMyLocationButtonEnabled(false);

        if ((ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                && (ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {

            return;
        }

        // Turns on the map's own location layer, whose button was hidden above.
        googleMap.setMyLocationEnabled(true);

        googleMap.setOnMapClickListener(this);
        googleMap.setOnInfoWindowClickListener(this);

        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                showEventCard(marker);
                // Returning true consumes the tap, so the map's default marker behaviour of
                // opening the info window and moving the camera does not run; the card takes its
                // place.
                return true;
            }
        });

        refreshLocation();
    }

    private void refreshLocation() {

        // With no location, one update is requested with loaded false so that fix starts the first
        // load; otherwise showMyLocation runs right away.
        if (lastLocation == null) {
            requestLocationUpdates(false);
        } else {
            showMyLocation();
        }
    }

    private void showEventCard(Marker marker) {
        // Taps on the own-location marker, on markers not in the map, or before the first load has
        // set up eventMarkers do nothing.
        if (eventMarkers != null && eventMarkers.get(marker.getId()) != null) {
            final Events event = eventMarkers.get(marker.getId());

            CardView cardView = (CardView) rootView.findViewById(R.id.cardView);
            TextView txtDistance = (TextView) rootView.findViewById(R.id.txtEventDistance);
            txtDistance.setText(String.format("%s %s",
                    AppUtils.formatCompact(event.getDistanceinkm()), "Km"));

            slidingPanel.setVisibility(View.VISIBLE);

            ImageView imgEvent = (ImageView) rootView.findViewById(R.id.imgEvent);

            (event.getEvent_photourl() != null && !event.getEvent_photourl().equals("")
                    ? Glide.with(getActivity())
                    .load(event.getEvent_photourl())
                    : Glide.with(getActivity())
                    .load(getResources().getDrawable(R.drawable.bg_image)))
                    .into(imgEvent);


            // Each tap replaces the card's click listener, so it opens the most recently shown
            // event.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), EventDetailsActivity.class);
                    i.putExtra("event_id", event.getId());
                    startActivity(i);
                }
            });

            TextView txtEventName = (TextView) rootView.findViewById(R.id.txtEventName);
            TextView txtEventUstadOrOther = (TextView) rootView.findViewById(R.id.txtEventUstadOrOther);
            TextView txtEventAddress = (TextView) rootView.findViewById(R.id.txtEventAddress);
            TextView txtEventGoing = (TextView) rootView.findViewById(R.id.txtGoing);
            TextView txtEventDate = (TextView) rootView.findViewById(R.id.txtEventDate);

            txtEventName.setText(event.getEvent_name());
            txtEventUstadOrOther.setText(event.getEvent_speaker());
            txtEventAddress.setText(event.getEvent_address());
            txtEventGoing.setText(String.format("%s %s", event.getGoing(),
                    AppUtils.getStringResource(getActivity(), R.string.going)));

            Date date = event.getEvent_date_from();

            String strWeekdays = DateUtil.formatDate("EEE", date);
            String strMonth = DateUtil.formatDate("MMM", date);
            String strDate = DateUtil.formatDate("d", date);
            String strTime = DateUtil.formatDate("hh:mm a", date);

            // The month abbreviation is lowercased before translation, while the weekday
            // abbreviation is translated as formatted.
            strMonth = AppUtils.translateMonth(strMonth.toLowerCase());

            // The final %S upper-cases the time, so an "hh:mm a" result like "07:30 pm" shows as
            // "07:30 PM"; the line reads translated weekday, day, month, the "at" string and the
            // time.
            txtEventDate.setText(String.format("%s, %s %s %s %S",
                    AppUtils.translateDay(strWeekdays), strDate, strMonth,
                    AppUtils.getStringResource(getActivity(), R.string.at),
                    strTime));
        }
    }

    /**
     * radius arrives as text; the seek bar always passes at least "1" and the first load the saved
     * default.
     */
    private void loadEvents(final String radius) {

        loadingDialog = new LoadingTask(
                getActivity(), true,
                AppUtils.getStringResourceBoxed(getActivity(), R.string.ldng));

        loadingDialog.setListener(new LoadingTask.TaskListener() {
            @Override
            public void onBackground(LoadingTask t) {

                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("radius", radius));
                params.add(new BasicNameValuePair("lat", String.valueOf(lastLocation.getLatitude())));
                params.add(new BasicNameValuePair("lon", String.valueOf(lastLocation.getLongitude())));
                // A guest sends "0" as profile_author; a logged-in user sends the author value of
                // their profile.
                params.add(new BasicNameValuePair("profile_author", userSession.isLoggedIn() ? userSession.getProfile().getProfile_author() : "0"));

                response = jsonParser.request("https://www.events.example/api/app/GetEvent.php", "POST", params);

                // response stays null when nothing comes back. getInt in onFinish then
                // throws, and the catch below only logs it.
                Log.d("RESPONSE-EV", response != null ? response.toString() : "NO RESPONSE");
            }

            @Override
            public void onProgress(LoadingTask t) {

            }

            @Override
            public void onFinish(LoadingTask t) {
                try {
                    int success = response.getInt("success");
                    // Only success == 1 adds markers; any other value leaves just the own marker
                    // drawn in onStart.
                    if (success == 1) {
                        JSONArray eventArray = response.getJSONArray("event");

                        Events event;
                        for (int i = 0; i < eventArray.length(); i++) {
                            JSONObject jo = eventArray.getJSONObject(i);

                            event = GsonUtil.fromJson(jo, Events.class);
                            // Each marker is added as soon as its object parses, so a later
                            // failure keeps the markers already drawn.
                            addEventMarker(event);
                        }


                        // The profile is read after the events, so a missing or empty profile
                        // array skips the badge but keeps the markers.
                        JSONArray profile = response.getJSONArray("profile");

                        Profile p = GsonUtil.fromJson(profile.getJSONObject(0), Profile.class);

                        // The hosting activity must be MainActivity; otherwise the cast throws and
                        // is only logged.
                        MainActivity ma = (MainActivity) getActivity();
                        ma.showPointBadge(p.getPoint_name(), p.getPoint_color());
                    }
                } catch (Exception e) {
                    // A null response, a parse error or a failed cast all end here and are only
                    // logged, leaving whatever was already drawn.
                    Log.d("EXCEPTION-EV", String.valueOf(e.getMessage()));
                }
            }

            @Override
            public void onStart(LoadingTask t) {
                // Each load gets a new client.
                jsonParser = new HttpJsonClient();
                // Set before showMyLocation, so the redraw below does not begin a second load.
                loaded = true;

                if (googleMap != null) {
                    // clear() removes every marker, including the own one, which showMyLocation
                    // then redraws.
                    googleMap.clear();
                }

                showMyLocation();
            }
        });

        loadingDialog.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // locationClient exists only once the map has become ready, hence the null check.
        if (locationClient != null) {
            stopLocationUpdates();
        }
    }
}
