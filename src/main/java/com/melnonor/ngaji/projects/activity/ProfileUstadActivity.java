/*
 * Shows one speaker's profile, chosen by the "profile_author" intent extra, and lets a logged-in
 * user add or remove that speaker as a favorite. onCreate binds the views and calls readExtras.
 * readExtras either closes the screen or runs styleTabs, which then calls loadProfile. loadProfile
 * posts on a LoadingTask, fills the header from the first "ustad" entry, collects the "event"
 * entries and only then builds the two-tab pager. The favorite menu item sends the opposite of the
 * current flag and changes the icon only when the server reports success. onResume repeats the
 * load when the shared reload flag is set.
 */
package com.melnonor.ngaji.projects.activity;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melnonor.ngaji.R;
import com.melnonor.ngaji.adapter.TabPagerAdapter;
import com.melnonor.ngaji.model.gson.Events;
import com.melnonor.ngaji.model.gson.Profile;
import com.melnonor.ngaji.projects.favorite.EventListFragment;
import com.melnonor.ngaji.projects.favorite.UstadBioFragment;
import com.melnonor.ngaji.util.AppUtils;
import com.melnonor.ngaji.util.GsonUtil;
import com.melnonor.ngaji.util.HttpJsonClient;
import com.melnonor.ngaji.util.LoadingTask;
import com.melnonor.ngaji.util.SessionManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileUstadActivity extends AppCompatActivity {

    private SessionManager session;
    private LoadingTask loadingTask;
    private HttpJsonClient requester;
    /**
     * Written by whichever task's background callback ran last and read in that task's onFinish;
     * the profile load and the favorite toggle both use this one field.
     */
    private JSONObject response;

    private TabPagerAdapter pagerAdapter;

    /**
     * Taken from the "profile_author" extra and sent as "speaker" when loading and as
     * "profile_speaker" when toggling the favorite.
     */
    private String speakerId;

    /**
     * Null until a load parses an "ustad" entry; the collapse listener falls back to the screen
     * title while it is null.
     */
    private Profile profile;
    /**
     * Replaced with a new list at the start of each load, then handed to the events tab as a
     * fragment argument.
     */
    private List<Events> events;
    private CollapsingToolbarLayout collapsingToolbar;

    private LinearLayout pagerLayout, profileLayout;
    private ImageView photoView;
    private TextView nameView, badgeView;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Mirrors the icon and decides what the next toggle sends: true sends "0", false sends "1".
     */
    private Boolean favorite = false;
    private MenuItem favoriteItem;

    /**
     * Puts param into a new argument Bundle under attr and returns the same fragment for chaining.
     * Any earlier arguments are replaced. param must implement Serializable at runtime, or the
     * cast throws ClassCastException.
     */
    private <T> Fragment attachSerializable(Fragment fragment, T param, String attr) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(attr, (Serializable) param);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as attachSerializable but for a list. The list object itself must be Serializable,
     * which holds for the ArrayList that loadProfile creates.
     */
    private <T> Fragment attachSerializableList(Fragment fragment, List<T> param, String attr) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(attr, (Serializable) param);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Creates a fresh adapter on every load with the bio tab first and the events tab second, so
     * those tab positions are fixed. It reads profile, so it relies on a profile set by this or an
     * earlier load.
     */
    private void setupViewPager(ViewPager viewPager) {

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(this.attachSerializable(new UstadBioFragment(), profile.getProfile_bio(), "profilebio"), AppUtils.getStringResourceBoxed(this, R.string.ustad_bio));
        pagerAdapter.addFragment(this.attachSerializableList(new EventListFragment(), events, "events"), AppUtils.getStringResourceBoxed(this, R.string.ustad_jadwal));
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * favoriteType is the requested state, "1" to add and "0" to remove. The same string is sent
     * as fav_type and, on success, passed to updateFavoriteIcon, so the icon follows the server's
     * answer rather than the tap.
     */
    private void toggleFavorite(final String favoriteType) {
        loadingTask = null;
        loadingTask = new LoadingTask(this, true, AppUtils.getStringResourceBoxed(this, R.string.ldng));
        loadingTask.setListener(new LoadingTask.TaskListener() {

            @Override
            public void onBackground(LoadingTask task) {
                List<NameValuePair> objParams = new ArrayList<>();
                // Only reached from the logged-in branch of onOptionsItemSelected, so the session
                // profile is expected to exist here.
                objParams.add(new BasicNameValuePair("profile_author", session.getProfile().getProfile_author()));
                objParams.add(new BasicNameValuePair("profile_speaker", speakerId));
                objParams.add(new BasicNameValuePair("fav_type", favoriteType));

                response = requester.request("https://www.server.example/api/app/UstadFav.php", "POST", objParams);
                Log.d("RESPONSE-USTFAV", response != null ? response.toString() : "NO RESPONSE" );
            }

            @Override
            public void onFinish(LoadingTask task) {
                try {
                    // A null response or a missing key throws here and ends in the catch, which
                    // shows the generic failure toast. Any success value other than 1 leaves the
                    // favorite state unchanged without a message.
                    int success = response.getInt("success");
                    if (success == 1) {
                        updateFavoriteIcon(favoriteType);
                    }
                } catch (Exception e) {
                    Log.d("EXCEPTION-USTFAV", e.getMessage());
                    AppUtils.showLongToastRes(ProfileUstadActivity.this, R.string.failed_system);
                }
            }

            @Override
            public void onProgress(LoadingTask task) {}

            @Override
            public void onStart(LoadingTask task) {
                // Creates a new client for each task in onStart, before onBackground uses it.
                requester = new HttpJsonClient();
            }
        });
        loadingTask.execute();
    }

    /**
     * Only "1" counts as favorite; any other string clears the flag. It needs favoriteItem, which
     * is set in onCreateOptionsMenu.
     */
    private void updateFavoriteIcon(String like) {
        if (like.equals("1")) {
            favorite = true;
            favoriteItem.setIcon(getResources().getDrawable(R.drawable.ic_favorite_white));
            // The SRC_IN filter recolors the filled heart with colorLike; the outline icon in the
            // else branch keeps its own color.
            favoriteItem.getIcon().setColorFilter(getResources().getColor(R.color.colorLike), PorterDuff.Mode.SRC_IN);
        } else {
            favorite = false;
            favoriteItem.setIcon(getResources().getDrawable(R.drawable.ic_favorite_border_white));
        }
    }

    private void readExtras() {
        // The session is created first because both network tasks read it. Without a non-null
        // "profile_author" extra the screen closes and no request is made.
        session = new SessionManager(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getString("profile_author") != null) {
            speakerId = extras.getString("profile_author");

            styleTabs();
        } else {
            finish();
        }
    }

    /**
     * Links the tabs to the pager and replaces the label of each tab present at that moment with a
     * bold white 15sp TextView, then starts the first profile load.
     */
    private void styleTabs() {
        tabLayout.setupWithViewPager(viewPager);
        for(int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if(tab != null) {
                TextView textView = new TextView(this);
                tab.setCustomView(textView);

                textView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                textView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                // Copies the tab's own title, so the custom view shows the same label the tab had.
                textView.setText(tab.getText());
                textView.setTextSize(15);
                textView.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                textView.setTypeface(null, Typeface.BOLD);
            }
        }

        loadProfile();
    }

    private void loadProfile() {
        loadingTask = null;
        loadingTask = new LoadingTask(this, true, AppUtils.getStringResourceBoxed(this, R.string.ldng));
        loadingTask.setListener(new LoadingTask.TaskListener() {

            @Override
            public void onStart(LoadingTask task) {
                requester = new HttpJsonClient();
                // Reset at start so that a reload from onResume rebuilds the list instead of
                // appending to the old events.
                events = new ArrayList<>();
            }

            @Override
            public void onBackground(LoadingTask task) {
                List<NameValuePair> objParams = new ArrayList<>();
                // Guests and missing values are sent as "0"; for example, with no saved location
                // the request carries lat=0 and lon=0.
                objParams.add(new BasicNameValuePair("profile_author", session.isLoggedIn() ? session.getProfile().getProfile_author() : "0"));
                objParams.add(new BasicNameValuePair("speaker", speakerId != null ? speakerId : "0"));
                // Both the location and its boxed coordinate are checked before String.valueOf, so
                // a location lacking a coordinate still falls back to "0".
                objParams.add(new BasicNameValuePair("lat", session.getLocation() != null && session.getLocation().getLatitude() != null ? String.valueOf(session.getLocation().getLatitude()) : "0"));
                objParams.add(new BasicNameValuePair("lon", session.getLocation() != null && session.getLocation().getLongitude() != null ? String.valueOf(session.getLocation().getLongitude()) : "0"));

                response = requester.request("https://www.server.example/api/app/GetUstadById.php", "POST", objParams);
                Log.d("RESPONSE-EVUSBID", response != null ? response.toString() : "NO RESPONSE" );
            }

            @Override
            public void onFinish(LoadingTask task) {
                try {
                    // Only success 1 changes the screen; other codes leave it as it was. Any
                    // exception, including a null response, shows the failure toast and closes the
                    // screen.
                    int success = response.getInt("success");
                    if (success == 1) {
                        JSONArray ustadArray = response.getJSONArray("ustad");
                        // Only the first entry of "ustad" is used; an empty array skips the header
                        // update.
                        if(ustadArray != null && ustadArray.length() > 0) {
                            JSONObject ustadObj = ustadArray.getJSONObject(0);
                            profile = GsonUtil.fromJson(ustadObj, Profile.class);

                            nameView.setText(profile.getProfile_name());

                            String photoUrl = profile.getProfile_photourl();
                            // A null or empty photo URL skips Glide and leaves photoView as it
                            // was.
                            if(photoUrl != null && !photoUrl.equals("")) {
                                Glide.with(ProfileUstadActivity.this).load(profile.getProfile_photourl())
                                        .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform().dontAnimate())
                                        .into(photoView);
                            }

                            String title = "";
                            // Gender 2 gets the ustadzah label and color, and 1 the ustad ones.
                            // Any other value leaves the badge text empty and its background
                            // unchanged.
                            if(profile.getProfile_gender() == 2) {
                                title = AppUtils.getStringResourceBoxed(ProfileUstadActivity.this, R.string.name_ustadzah);
                                badgeView.setBackgroundColor(getResources().getColor(R.color.colorUstadzah));
                            } else if(profile.getProfile_gender() == 1) {
                                title = AppUtils.getStringResourceBoxed(ProfileUstadActivity.this, R.string.name_ustad);
                                badgeView.setBackgroundColor(getResources().getColor(R.color.colorUstadz));
                            }
                            badgeView.setText(title);

                            // The pager, photo and profile block are made visible only here, after
                            // a profile has been parsed.
                            pagerLayout.setVisibility(View.VISIBLE);
                            photoView.setVisibility(View.VISIBLE);
                            profileLayout.setVisibility(View.VISIBLE);

                            // The favorite state comes from whether "ustad_fav" has any entry: one
                            // or more entries give "1", and an empty array gives "0".
                            JSONArray favArray = response.getJSONArray("ustad_fav");
                            String fav = "0";
                            if(favArray != null && favArray.length() > 0) {
                                fav = "1";
                            }
                            updateFavoriteIcon(fav);
                        }

                        // Events are read even when "ustad" was empty. A missing "event" key makes
                        // getJSONArray throw, so the catch closes the screen.
                        JSONArray eventArray = response.getJSONArray("event");
                        for(int i=0; i<eventArray.length(); i++){
                            JSONObject eventObj = eventArray.getJSONObject(i);
                            Events event = GsonUtil.fromJson(eventObj, Events.class);
                            events.add(event);
                        }

                        // The pager is built last, after events is filled, because the events
                        // fragment receives that list in its arguments.
                        setupViewPager(viewPager);
                    }
                } catch (Exception e) {
                    Log.d("EXCEPTION-EVUSBID", e.getMessage());
                    AppUtils.showLongToastRes(ProfileUstadActivity.this, R.string.failed_system);

                    finish();
                }
            }

            @Override
            public void onProgress(LoadingTask task) {}
        });
        loadingTask.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profileustad_layout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(AppUtils.getStringResourceBoxed(this, R.string.act_title_profile_ustad));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        collapsingToolbar = findViewById(R.id.collapsing_toolbar);

        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The bar is collapsed exactly when the offset's magnitude equals the total scroll
                // range; for example, range 300 and offset -300 give 0. Then the speaker name, or
                // the screen title before a profile exists, is shown; otherwise a single space
                // blanks the title.
                if (Math.abs(verticalOffset) - appBarLayout.getTotalScrollRange() == 0) {
                    //  Collapsed
                    collapsingToolbar.setTitle(profile != null ? profile.getProfile_name() : AppUtils.getStringResourceBoxed(ProfileUstadActivity.this, R.string.act_title_profile_ustad));
                } else {
                    //Expanded
                    collapsingToolbar.setTitle(" ");
                }
            }
        });

        pagerLayout = findViewById(R.id.linearVP);
        profileLayout = findViewById(R.id.linearUstadProfile);

        photoView = findViewById(R.id.imgProfile);
        nameView = findViewById(R.id.txtFullName);
        badgeView = findViewById(R.id.txtBadge);

        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageSelected(int position) {}
        });

        // Clears the reload flag before readExtras starts the first load, so the onResume that
        // follows onCreate does not load a second time.
        AppUtils.setReload(this, false);
        readExtras();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_profileustad, menu);

        // Kept so that updateFavoriteIcon can change this item's icon after a load or a toggle.
        favoriteItem = menu.findItem(R.id.miFavorite);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.miFavorite:
                if (session.isLoggedIn()) {
                    // Sends the opposite of the current flag. Guests are sent to LoginActivity
                    // instead and no request is made.
                    toggleFavorite(favorite ? "0" : "1");
                    return true;
                } else {
                    AppUtils.startActivity(this, LoginActivity.class);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads once when the flag is set, clearing it first so later resumes skip the reload.
        if(AppUtils.isReload(this)) {
            AppUtils.setReload(this, false);
            loadProfile();
        }
    }
}
