/*
 * Builds the app's main screen: a toolbar with a drawer toggle, a navigation drawer whose header
 * shows the logged-in profile, a collapsible search bar, an add button and a content frame that
 * holds one fragment. onCreate binds the views and listeners, then setup creates the
 * SessionManager, rebuilds the drawer and checks location permissions. The nearby-events fragment
 * is shown only once both coarse and fine location are granted, either at once or later in
 * onRequestPermissionsResult. onResume rebuilds the drawer so login changes made in other
 * activities appear here. Drawer items and clicks open other activities through AppUtils, using
 * the shared userSession and currentFragment state.
 */
package com.melnonor.ngaji.projects.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnonor.ngaji.R;
import com.melnonor.ngaji.projects.favorite.NearbyEventsFragment;
import com.melnonor.ngaji.util.AppUtils;
import com.melnonor.ngaji.util.SessionManager;

/**
 * Main activity of the application
 * Activity consist of the Appbar header and left drawer
 */
public class MainActivity extends AppCompatActivity  implements NavigationView.OnNavigationItemSelectedListener,View.OnClickListener{


    /**
     * Starts true and is flipped only by the arrow item, so it must stay in step with
     * searchLayout's visibility and the arrow icon.
     */
    private boolean searchVisible = true;
    private FloatingActionButton addEventButton;
    private EditText searchInput;
    private ImageView searchIcon,profileImage;
    private LinearLayout searchLayout,pointLayout;
    private RelativeLayout profileHeader;
    /**
     * Holds the last fragment given to switchFragment; it is used to skip same-class replacements
     * and to route the refresh item.
     */
    private Fragment currentFragment;
    private TextView profileName,profilePoint,profileBadge;
    /**
     * Assigned in onCreateOptionsMenu, so it stays null until the options menu has been created.
     */
    private MenuItem arrowMenuItem;
    private NavigationView navigationView;
    /**
     * Created in setup, so updateDrawerMenu and refreshProfile must not run before setup.
     */
    private SessionManager userSession;

    /**
     * Wraps a plain-text ACTION_SEND in a chooser titled share_event, so the user picks the target
     * app each time.
     */
    private void shareApp(String msg){
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_TEXT, msg);
        startActivity(Intent.createChooser(i, AppUtils.getStringResourceBoxed(this, R.string.share_event)));
    }

    /**
     * Shows or hides the photo, name and point row together; refreshProfile may then hide the
     * point row again.
     */
    private void setProfileVisibility(int flag){
        profileImage.setVisibility(flag);
        profileName.setVisibility(flag);
        pointLayout.setVisibility(flag);
    }

    /**
     * The session must exist before updateDrawerMenu reads the login state; the permission check
     * runs last, after the drawer is built.
     */
    private void setup(){
        userSession = new SessionManager(this);
        updateDrawerMenu();
        checkPermissions();
    }

    private void updateDrawerMenu(){

        refreshProfile();

        // inflateMenu adds items to the existing menu, so clearing first keeps each onResume from
        // appending a second copy of the items.
        navigationView.getMenu().clear();
        if (userSession.isLoggedIn())
            navigationView.inflateMenu(R.menu.main_drawer_logged);
        else
            navigationView.inflateMenu(R.menu.main_drawer_not_logged);
    }

    private void checkPermissions(){
        // Both permissions must already be granted before home is shown without asking.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                android.support.v4.content.ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            showHome();
        } else {
            // Asks for both permissions under request code 117; onRequestPermissionsResult matches
            // this code and reads the results in the same order.
            android.support.v4.app.ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                    117);
        }
    }

    private void showHome() {
        // A new fragment is built on every call, but switchFragment ignores it when a
        // NearbyEventsFragment is already current, so only the title is reset.
        NearbyEventsFragment baseFragment = new NearbyEventsFragment();
        switchFragment(baseFragment);
        setTitle(R.string.app_name);
    }

    private void performSearch(){
        // Only a completely empty box is ignored; text made only of spaces is still sent.
        if(!searchInput.getText().toString().equals("")) {
            Bundle b = new Bundle();
            // The query travels to EventSearchActivity in the extras bundle under the key
            // "searchtxt".
            b.putString("searchtxt",searchInput.getText().toString());
            AppUtils.startActivityWithExtras(MainActivity.this, EventSearchActivity.class, b);
        }
    }

    private void refreshProfile(){
        if (userSession.isLoggedIn()) {
            // Loads the photo URL with a circle crop and no animation directly into the drawer
            // header image.
            com.bumptech.glide.Glide.with(this).load(userSession.getProfile().getProfile_photourl())
                    .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform().dontAnimate())
                    .into(profileImage);
            profileName.setText(userSession.getProfile().getProfile_name());
            // Shows all three views first; the point row is then hidden again when the profile has
            // no point name.
            setProfileVisibility(View.VISIBLE);
            if(userSession.getProfile().getPoint_name() == null){
                pointLayout.setVisibility(View.GONE);
            }else {
                showPointBadge(userSession.getProfile().getPoint_name(), userSession.getProfile().getPoint_color());
            }
        }else{
            setProfileVisibility(View.GONE);
        }
    }

    /**
     * color must be a string that Color.parseColor accepts, such as "#FF8800"; otherwise
     * parseColor throws IllegalArgumentException. SRC_ATOP tints the background only where it is
     * already drawn, so its shape is kept.
     */
    public void showPointBadge(String name, String color){
        pointLayout.setVisibility(View.VISIBLE);
        profileBadge.setText(name);
        pointLayout.getBackground().setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Class nextActivity = null;
        int id = item.getItemId();

        // Home goes back through the permission check, so the nearby fragment is only shown while
        // location access is granted.
        if (id == R.id.nav_home) {
            checkPermissions();
        } else if (id == R.id.nav_trending) {
            nextActivity = EventTrendingActivity.class;
        } else if (id == R.id.nav_inbox) {
            nextActivity = InboxActivity.class;
        } else if (id == R.id.nav_rewards) {
            nextActivity = RewardsActivity.class;
        } else if (id == R.id.nav_my_events) {
            nextActivity = EventActivity.class;
        } else if (id == R.id.nav_favorites) {
            nextActivity = EventFavoritActivity.class;
        } else if (id == R.id.nav_profile) {
            nextActivity = ProfileActivity.class;
        }else if (id == R.id.nav_share_friend) {
            // Sends a fixed promotional text through the chooser; no activity is started for this
            // item.
            shareApp("Gk ada alasan untuk gk Ngaji, download Aplikasi Ayo Ngaji di Play Store : https://play.google.com/store/apps/details?id=com.example.app, ngaji semakin mudah disesuaikan dg lokasi terdekatmu :)");
        }else if (id == R.id.nav_howtouse) {
            nextActivity = PenggunaanActivity.class;
        }
        else if (id == R.id.nav_login) {
            nextActivity = LoginActivity.class;
        }

        // Ids with no match, and the home and share items, leave nextActivity null, so nothing is
        // started.
        if(nextActivity != null)
            AppUtils.startActivity(this,nextActivity);

        // The drawer closes for every item, and returning true marks the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }


    public void switchFragment(Fragment fragment) {
        // Compares classes, not instances, so passing a new fragment of the current class is a
        // no-op; for example, a second NearbyEventsFragment leaves the shown one in place.
        if((currentFragment != null) && (fragment.getClass().equals(currentFragment.getClass()))){
            return;
        }
        // currentFragment is updated before the manager and transaction are obtained.
        currentFragment = fragment;
        FragmentManager fragmentManager = getSupportFragmentManager();

        if(fragmentManager == null){
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if(transaction == null){
            return;
        }

        // replace removes whatever sits in content_frame; commit schedules the change rather than
        // running it immediately.
        transaction.replace(R.id.content_frame,fragment).commit();
    }

    @Override
    public void onClick(View view) {
        Class nextClass = null;
        switch (view.getId()){
            case R.id.imgHomeSearch:
                performSearch();
                break;
            case R.id.relProfileHeader:
                nextClass = ProfileActivity.class;
                break;
            case R.id.fabAddKajian:
                // Adding an event requires a session; logged-out users are sent to login instead.
                nextClass = (userSession.isLoggedIn()) ? EventDetailsUpdateActivity.class : LoginActivity.class;
                break;
        }
        // Only the profile header and the add button set a target; search runs in place.
        if(nextClass != null)
            AppUtils.startActivity(MainActivity.this,nextClass);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        searchLayout = (LinearLayout)findViewById(R.id.linearHomeSearch);
        searchIcon = (ImageView) findViewById(R.id.imgHomeSearch);
        searchInput = (EditText)findViewById(R.id.txtHomeSearch);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        addEventButton = (FloatingActionButton) findViewById(R.id.fabAddKajian);

        // The profile views live in the drawer's first header view, so they are looked up inside
        // that header.
        View header = navigationView.getHeaderView(0);
        profileHeader = (RelativeLayout) header.findViewById(R.id.relProfileHeader);
        profileImage = (ImageView) header.findViewById(R.id.imgProfile);
        profileName = (TextView) header.findViewById(R.id.txtProfileName);
        pointLayout = (LinearLayout)header.findViewById(R.id.linearPoint);
        profilePoint = (TextView) header.findViewById(R.id.txtProfilePoint);
        profileBadge = (TextView)header.findViewById(R.id.txtProfileBadge);

        searchIcon.setOnClickListener(this);
        navigationView.setNavigationItemSelectedListener(this);
        profileHeader.setOnClickListener(this);
        addEventButton.setOnClickListener(this);

        //process search when user hit search in keyboard
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false for any other
                // action leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();

                    return true;
                }
                return false;
            }
        });

        DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }
        };

        // Sets the toolbar's drawer indicator to match the drawer's current open or closed state.
        mDrawerToggle.syncState();

        // Runs last because it needs the header and navigation views bound above.
        setup();
    }

    // This function is used to inflate the menu resource on 'Action Bar'.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The arrow item is kept so its icon can be swapped when the search bar is toggled.
        arrowMenuItem = menu.findItem(R.id.itemArrow);
        return true;
    }

    // This function handles the response that is triggered when user clicks any item on 'Action Bar'.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Get the ID of item being clicked.
        int id = item.getItemId();

        switch (id){
            case R.id.itemArrow:
                // Hiding the search bar shows the up arrow, and showing it again restores the down
                // arrow.
                if(searchVisible){
                    searchVisible = false;
                    searchLayout.setVisibility(View.GONE);
                    arrowMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_arrow_up_white));
                }else{
                    searchVisible = true;
                    searchLayout.setVisibility(View.VISIBLE);
                    arrowMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_arrow_down_white));
                }
                return true;
            case R.id.miRefresh:
                // Refresh acts only while the nearby-events fragment is current; on any other
                // screen it is consumed and nothing happens.
                if((currentFragment != null) && (currentFragment instanceof NearbyEventsFragment)){
                    ((NearbyEventsFragment)currentFragment).requestLocationUpdates(false);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Handles only the code sent by checkPermissions.
            case 117: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // Index 0 is coarse and index 1 is fine, matching the request order; a
                    // cancelled request gives empty arrays and falls through to the toast.
                    showHome();
                } else {
                    AppUtils.showShortToast(MainActivity.this, AppUtils.getStringResourceBoxed(this, R.string.permission_location_grant) );
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate as well, so on first launch the drawer is built twice, and it is
        // rebuilt each time another activity such as login returns here.
        updateDrawerMenu();
    }
}
