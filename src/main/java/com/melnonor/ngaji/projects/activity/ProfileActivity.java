/*
 * Shows one user's profile: header details, a points badge and three tabs of posted events, joined
 * events and reviews. Setup runs onCreate → initProfile → setupTabs → fetchProfile, and the
 * request's onFinish parses the response into the profile and list fields before building the
 * pager from those lists. The same chain runs again from onResume whenever the shared reload flag
 * is set, as ProfileUpdateActivity does after a save. The showMoreMenu flag, set during
 * initProfile, decides whether the options menu shows its extra item.
 */
package com.melnonor.ngaji.projects.activity;

import android.graphics.Color;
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
import com.bumptech.glide.request.RequestOptions;
import com.melnonor.ngaji.R;
import com.melnonor.ngaji.adapter.TabPagerAdapter;
import com.melnonor.ngaji.model.gson.EventAttd;
import com.melnonor.ngaji.model.gson.EventReview;
import com.melnonor.ngaji.model.gson.Events;
import com.melnonor.ngaji.model.gson.Profile;
import com.melnonor.ngaji.projects.favorite.JoinedEventsFragment;
import com.melnonor.ngaji.projects.favorite.PostedEventsFragment;
import com.melnonor.ngaji.projects.favorite.ReviewListFragment;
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

public class ProfileActivity extends AppCompatActivity {

    private SessionManager session;
    private Profile profile;
    private LoadingTask loadingTask;
    private HttpJsonClient httpClient;
    private JSONObject response;
    private List<EventAttd> attendances;
    private List<Events> postedEvents;
    private List<EventReview> reviews;
    private String profileAuthor;
    private MenuItem moreItem;
    /**
     * Read by onCreateOptionsMenu. It starts true and is only ever cleared when another user's
     * profile is shown or no one is logged in.
     */
    private Boolean showMoreMenu = true;
    private CollapsingToolbarLayout collapsingToolbar;

    private LinearLayout linearViewPager, linearPoint;
    private ImageView imgProfile ,imgBadgeOfficial;
    private TextView txtFullName, txtBio, txtProfileBadge;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    /**
     * Puts the list in a fresh Bundle under argName and returns the same fragment, so it can be
     * passed inline to addFragment. The cast holds because the lists passed in are the ArrayLists
     * built in fetchProfile.
     */
    private <T> Fragment withListArgs(Fragment f, List<T> list, String argName) {
        Bundle args = new Bundle();
        args.putSerializable(argName, (Serializable) list);
        f.setArguments(args);
        return f;
    }

    /**
     * Builds a new adapter on every call, so a reload replaces all three pages rather than adding
     * to them. Tab order is posted, joined, reviews. With three pages, an offscreen limit of 2
     * keeps every page alive whichever tab is selected.
     */
    private void setupViewPager(ViewPager viewPager) {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(withListArgs(new PostedEventsFragment(), postedEvents, "posting"),
                AppUtils.getStringResourceBoxed(ProfileActivity.this, R.string.posting_event));
        pagerAdapter.addFragment(withListArgs(new JoinedEventsFragment(), attendances, "join"),
                AppUtils.getStringResourceBoxed(ProfileActivity.this, R.string.join_and_checkin_event));
        pagerAdapter.addFragment(withListArgs(new ReviewListFragment(), reviews, "review"),
                AppUtils.getStringResourceBoxed(ProfileActivity.this, R.string.review_event));
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Only the first array element is used. A null or empty array leaves the previous profile in
     * place and skips binding, so the header views keep whatever they showed before.
     */
    private void parseProfile(JSONArray arrayProfile) throws Exception {
        if (arrayProfile != null && arrayProfile.length() > 0) {
            JSONObject pfl = arrayProfile.getJSONObject(0);
            profile = GsonUtil.fromJson(pfl, Profile.class);
            bindProfile();
        }
    }

    /**
     * Appends to the caller's list without clearing it, so callers must pass a freshly created
     * list. Otherwise a reload would duplicate entries.
     */
    private void parseEvents(JSONArray arrayEvent, List<Events> result) throws Exception {
        for (int i = 0; i < arrayEvent.length(); i++){
            JSONObject obj = arrayEvent.getJSONObject(i);
            result.add(GsonUtil.fromJson(obj, Events.class));
        }
    }

    /**
     * Unlike the other parsers, this one writes straight into the reviews field instead of a
     * passed-in list.
     */
    private void parseReviews(JSONArray arrayReview) throws Exception {
        for (int i = 0; i < arrayReview.length(); i++){
            JSONObject obj = arrayReview.getJSONObject(i);
            EventReview eventReview = GsonUtil.fromJson(obj, EventReview.class);
            reviews.add(eventReview);
        }
    }

    private void parseAttendances(JSONArray arrayAttendance, List<EventAttd> result) throws Exception {
        for (int i = 0; i < arrayAttendance.length(); i++){
            JSONObject obj = arrayAttendance.getJSONObject(i);
            result.add(GsonUtil.fromJson(obj, EventAttd.class));
        }
    }

    /**
     * Hides the tabs until a successful fetch shows them again. The chosen branch decides whose
     * profile is loaded: an explicit "profile_author" extra, or else the logged-in session's own
     * profile. With neither, the screen closes.
     */
    private void initProfile() {
        linearViewPager.setVisibility(View.GONE);
        session = new SessionManager(ProfileActivity.this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getString("profile_author") != null) {
            profileAuthor = bundle.getString("profile_author");
            // Only the owner of the profile sees the extra menu
            if (!session.isLoggedIn() || !profileAuthor.equals(session.getProfile().getProfile_author())) {
                showMoreMenu = false;
                invalidateOptionsMenu();
            }
        } else if (session.getProfile() != null) {
        } else {
            finish();
            return;
        }
        setupTabs();
    }

    /**
     * Replaces each tab's default label with a bold 15sp white TextView that copies the tab's
     * text. Tabs come from the pager's current adapter, and the fetch is started only after this
     * styling.
     */
    private void setupTabs() {
        tabLayout.setupWithViewPager(viewPager);
        for (int x = 0; x < tabLayout.getTabCount(); x++) {
            TabLayout.Tab tab = tabLayout.getTabAt(x);
            if (tab != null) {
                TextView tabView = new TextView(this);
                tab.setCustomView(tabView);
                tabView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                tabView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                tabView.setText(tab.getText());
                tabView.setTextSize(15f);
                tabView.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                tabView.setTypeface(null, Typeface.BOLD);
            }
        }
        fetchProfile();
    }

    /**
     * Starts one request that returns the profile and all three lists together. Fresh lists and a
     * new client are created at the start of each task, so repeated loads begin empty.
     */
    private void fetchProfile(){
        loadingTask = null;
        loadingTask = new LoadingTask(ProfileActivity.this, true, AppUtils.getStringResourceBoxed(ProfileActivity.this, R.string.ldng));
        loadingTask.setListener(new LoadingTask.TaskListener() {
            @Override
            public void onStart(LoadingTask task) {
                httpClient = new HttpJsonClient();
                attendances = new ArrayList<EventAttd>();
                postedEvents = new ArrayList<Events>();
                reviews = new ArrayList<EventReview>();
            }

            @Override
            public void onBackground(LoadingTask task) {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // Picks the author in this order: the intent extra, then the logged-in session's
                // author, then the literal "0" when neither applies.
                params.add(new BasicNameValuePair("profile_author", profileAuthor != null?
                        profileAuthor:session.isLoggedIn() ?
                                session.getProfile().getProfile_author() : "0"));
                response = httpClient.request("https://www.sample-host.example/api/app/GetProfile.php", "POST", params);
                Log.d("RESPONSE-PR", response != null? response.toString():"NO RESPONSE");
            }

            @Override
            public void onProgress(LoadingTask task) {

            }

            @Override
            public void onFinish(LoadingTask task) {
                // A null response makes getInt throw, so a failed request takes the catch path.
                // That path shows an error toast and closes the screen. A "success" other than 1
                // only keeps the tabs hidden.
                try {
                    int success = response.getInt("success");
                    if (success == 1) {
                        // PARSING PROFILE
                        JSONArray arrayProfile = response.getJSONArray("profile");
                        // Parsing order matters only in that the profile header is bound before
                        // the lists. Any missing key throws and ends the activity through the
                        // catch below.
                        parseProfile(arrayProfile);

                        // PARSING JOINED EVENTS
                        JSONArray arrayJoin = response.getJSONArray("join");
                        parseAttendances(arrayJoin, attendances);

                        // PARSING POSTING EVENTS
                        JSONArray arrayPosting = response.getJSONArray("posting");
                        parseEvents(arrayPosting, postedEvents);

                        // PARSING REVIEW EVENTS
                        JSONArray arrayReview = response.getJSONArray("review");
                        parseReviews(arrayReview);

                        // POPULATE VIEWPAGER
                        setupViewPager(viewPager);
                        linearViewPager.setVisibility(View.VISIBLE);
                    } else {
                        linearViewPager.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    Log.d("EXCEPTION-PR", e.getMessage());
                    AppUtils.showLongToastRes(ProfileActivity.this, R.string.failed_system);
                    finish();
                }
            }
        });
        loadingTask.execute();
    }

    /**
     * Fills the header from the parsed profile and loads the photo with a circular crop and no
     * fade animation. It must run only after profile is set by parseProfile.
     */
    private void bindProfile() {
        Glide.with(ProfileActivity.this)
                .load(profile.getProfile_photourl())
                .apply(RequestOptions.circleCropTransform().dontAnimate())
                .into(imgProfile);
        txtFullName.setText(profile.getProfile_name());
        txtBio.setText(profile.getProfile_bio());

        imgBadgeOfficial.getDrawable().setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_IN);
        // The official badge icon is shown only when the user type equals the literal "UT02" and
        // hidden otherwise. A null user type would throw here and land in fetchProfile's catch.
        if(profile.getUser_type().equals("UT02")){
            imgBadgeOfficial.setVisibility(View.VISIBLE);
        }else{
            imgBadgeOfficial.setVisibility(View.GONE);
        }

        txtFullName.setVisibility(View.VISIBLE);
        imgProfile.setVisibility(View.VISIBLE);
        setPointBadge(profile.getPoint_name(), profile.getPoint_color());
    }

    /**
     * Color.parseColor needs a form such as "#RRGGBB" or "#AARRGGBB". Any other string throws
     * IllegalArgumentException, which fetchProfile's catch turns into a toast and finish. SRC_ATOP
     * tints the existing background shape with that color.
     */
    public void setPointBadge(String point_name, String point_color){
        linearPoint.setVisibility(View.VISIBLE);
        txtProfileBadge.setText(point_name);
        linearPoint.getBackground().setColorFilter(Color.parseColor(point_color), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_layout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(AppUtils.getStringResourceBoxed(ProfileActivity.this, R.string.profile));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // SET COLLAPSING LAYOUT AND TOOLBAR STATUS
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The bar is fully collapsed exactly when the absolute offset equals the total
                // scroll range. For example, a range of 300 with an offset of -300 gives 0. Only
                // then is the name, or the generic title before a profile loads, shown.
                if (Math.abs(verticalOffset) - appBarLayout.getTotalScrollRange() == 0) {
                    // COLLAPSED
                    collapsingToolbar.setTitle(profile != null? profile.getProfile_name() : AppUtils.getStringResourceBoxed(ProfileActivity.this, R.string.profile));
                } else {
                    // EXPANDED
                    collapsingToolbar.setTitle(" ");
                }
            }
        });

        linearViewPager = findViewById(R.id.linearVP);
        linearPoint = findViewById(R.id.linearPoint);

        imgProfile = findViewById(R.id.imgProfile);
        imgBadgeOfficial = findViewById(R.id.imgBadgeOfficial);
        txtFullName = findViewById(R.id.txtFullName);
        txtBio = findViewById(R.id.txtBio);
        txtProfileBadge = findViewById(R.id.txtProfileBadge);

        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Clears any leftover reload flag before the first onResume, which runs right after
        // onCreate. Otherwise initProfile would run twice and fetch twice.
        AppUtils.setReload(this, false);
        initProfile();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        moreItem = menu.findItem(R.id.more);
        // The menu is inflated with the item present; this only toggles its visibility from the
        // flag that initProfile may have cleared.
        if (showMoreMenu) {
            moreItem.setVisible(true);
        } else {
            moreItem.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        switch (id) {
            case R.id.miLogout:
                // Logging out clears the stored session and leaves this screen.
                session.clearSession();
                finish();
                return true;
            case R.id.miUpdaterProfile:
                Bundle bundle = new Bundle();
                // Sends the currently bound profile under "profile", which
                // ProfileUpdateActivity.loadArguments reads back. It is null if no fetch has
                // succeeded yet.
                bundle.putSerializable("profile", profile);
                AppUtils.startActivityWithExtras(ProfileActivity.this, ProfileUpdateActivity.class, bundle);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set to true by ProfileUpdateActivity after a successful save. Clearing it first means
        // one save triggers exactly one reload.
        if (AppUtils.isReload(ProfileActivity.this)) {
            AppUtils.setReload(ProfileActivity.this, false);

            // RELOAD
            initProfile();
        }
    }
}
