/*
 * Exercises the home map screen. Location permission is granted and a single GPS fix at a fixed
 * point is simulated. Event markers on the map are found by their tag, which is the event name. A
 * radius seek bar decides which events load: releasing it reloads them at the new distance, and a
 * release made before any fix takes effect when the fix arrives. Other tests cover the toast for a
 * refused permission, the member and guest drawer menus, drawer items that start screens or a
 * share chooser, and the search bar.
 */
package com.melnonor.ngaji.projects.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.melnonor.ngaji.AppTest;
import com.melnonor.ngaji.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSeekBar;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    /** Starts the home screen with location granted, before any fix. */
    private MainActivity openHome() {
        // Permissions are granted before the activity is built so that it can go on to wait for a
        // fix. The refused-permission test builds the activity without this step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    /** Starts the home screen with location granted and delivers one fix. */
    private MainActivity startHome() {
        MainActivity main = openHome();
        // One fix is delivered, so the first load runs at whatever radius the bar holds at that
        // moment.
        deliverFix(main);
        return main;
    }

    /** Drags the radius bar to km and lets it go. */
    private void releaseRadius(MainActivity main, int km) {
        SeekBar radius = (SeekBar) main.findViewById(R.id.seekBarRadius);
        // setProgress alone only moves the bar. The screen reacts when tracking stops, so the
        // listener is fetched from the shadow and called by hand, as lifting a finger would do.
        radius.setProgress(km);
        ((ShadowSeekBar) Shadow.extract(radius)).getOnSeekBarChangeListener().onStopTrackingTouch(radius);
        settle();
    }

    /** A fix at (-6.2, 106.8). */
    private void deliverFix(MainActivity main) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-6.2);
        fix.setLongitude(106.8);
        fix.setTime(System.currentTimeMillis());
        // The fix goes through the LocationManager shadow to whatever listener the activity
        // registered. settle then lets any load it triggers complete.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        settle();
    }

    @Test
    public void aFixShowsNearbyEventsWhoseCardOpensDetailsAndTheRadiusReloads() {
        MainActivity main = startHome();
        View map = main.findViewById(R.id.googleMap);
        // At the default radius of 10 km, two events show and two stay hidden. One of the hidden
        // ones appears at 50 km, while Tahsin Al-Quran stays hidden even then.
        assertNotNull(map.findViewWithTag("Kajian Tafsir Al-Kahfi"));
        assertNotNull(map.findViewWithTag("Fiqih Muslimah"));
        assertNull(map.findViewWithTag("Kajian Subuh Keluarga"));
        assertNull(map.findViewWithTag("Tahsin Al-Quran"));
        assertEquals("10 km", text(main, R.id.txtRadius));

        // Clicking a marker opens the sliding panel with that event's card. Clicking the card
        // starts the details screen with the event's id as a Long serializable extra, which is 2
        // for this event.
        map.findViewWithTag("Fiqih Muslimah").performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.frameSliding).getVisibility());
        assertEquals("Fiqih Muslimah", text(main, R.id.txtEventName));
        main.findViewById(R.id.cardView).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(EventDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(Long.valueOf(2), details.getSerializableExtra("event_id"));

        // Releasing the bar at 50 km reloads the events, so the farther event now appears
        // alongside the nearer ones.
        releaseRadius(main, 50);
        assertEquals("50 km", text(main, R.id.txtRadius));
        assertNotNull(map.findViewWithTag("Kajian Subuh Keluarga"));
        assertNotNull(map.findViewWithTag("Kajian Tafsir Al-Kahfi"));
        assertNull(map.findViewWithTag("Tahsin Al-Quran"));

        shadowOf(main).clickMenuItem(R.id.miRefresh); // Muat Ulang keeps the bar's radius
        // Refresh waits for a new fix, so one is delivered before checking that the radius stayed
        // at 50 km instead of going back to 10.
        deliverFix(main);
        assertEquals("50 km", text(main, R.id.txtRadius));
        assertNotNull(map.findViewWithTag("Kajian Subuh Keluarga"));
    }

    @Test
    public void aRadiusReleasedBeforeTheFirstFixIsLoadedAtThatFix() {
        MainActivity main = openHome();
        // The radius is released while no fix exists yet, so nothing can load until the fix below.
        // That load must then use 50 km rather than the default.
        releaseRadius(main, 50);
        deliverFix(main);
        View map = main.findViewById(R.id.googleMap);
        assertEquals("50 km", text(main, R.id.txtRadius));
        assertNotNull(map.findViewWithTag("Kajian Subuh Keluarga"));
        assertNotNull(map.findViewWithTag("Fiqih Muslimah"));
    }

    @Test
    public void aRefusedLocationPermissionShowsItsToast() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No permissions are granted here, so the activity asks for them. The captured request is
        // answered by calling onRequestPermissionsResult directly with both permissions denied.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.permission_location_grant), ShadowToast.getTextOfLatestToast());
        // With the permission refused, no map view is ever created.
        assertNull(main.findViewById(R.id.googleMap));
    }

    @Test
    public void aSessionDrawerShowsTheMemberMenuNameAndBadge() {
        // Signing in before the activity is built means the drawer is set up for a member.
        signIn(RINA, "Rina Marlina");
        MainActivity main = startHome();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        assertNotNull(menu.findItem(R.id.nav_profile));
        assertNull(menu.findItem(R.id.nav_login));
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Rina Marlina", text(header, R.id.txtProfileName));
        // A member's header shows the points row with the badge name taken from the session
        // profile.
        assertEquals(View.VISIBLE, header.findViewById(R.id.linearPoint).getVisibility());
        assertEquals("Gold", text(header, R.id.txtProfileBadge));
    }

    @Test
    public void aGuestDrawerOpensScreensSharesAndTheBarSearches() {
        MainActivity main = startHome();
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        assertNotNull(nav.getMenu().findItem(R.id.nav_login));
        assertNull(nav.getMenu().findItem(R.id.nav_profile));
        // A guest's header hides the name view rather than showing blank text.
        assertEquals(View.GONE, nav.getHeaderView(0).findViewById(R.id.txtProfileName).getVisibility());

        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // performIdentifierAction runs the same handler as tapping a drawer item. Each started
        // screen is taken off the queue in turn, so the checks follow the order of the actions.
        nav.getMenu().performIdentifierAction(R.id.nav_trending, 0);
        assertEquals(EventTrendingActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        nav.getMenu().performIdentifierAction(R.id.nav_share_friend, 0);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share item starts a chooser that wraps an ACTION_SEND Intent, which is read back
        // from EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        View bar = main.findViewById(R.id.linearHomeSearch);
        // The arrow item toggles the search bar: the first click hides it and the second shows it
        // again.
        shadowOf(main).clickMenuItem(R.id.itemArrow);
        assertEquals(View.GONE, bar.getVisibility());
        shadowOf(main).clickMenuItem(R.id.itemArrow);
        assertEquals(View.VISIBLE, bar.getVisibility());
        ((EditText) main.findViewById(R.id.txtHomeSearch)).setText("Tafsir");
        // The search button passes the typed text to the search screen as the searchtxt extra.
        main.findViewById(R.id.imgHomeSearch).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(EventSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Tafsir", search.getStringExtra("searchtxt"));
    }
}
