/*
 * Shows the events tied to the session's profile in three swipeable tabs: posted events, joined
 * events and reviews. onCreate wires the toolbar and the add button, then initTabs clears the
 * reload flag and styleTabs links the TabLayout to the ViewPager before calling loadMyEvents.
 * loadMyEvents resets the four lists in onStart, posts the profile and location in onBackground
 * into the shared response field, and parses that response in onFinish. Only after parsing does
 * setupViewPager build a fresh adapter from the filled lists, so every load, including one started
 * from onResume, replaces all three pages.
 */
package com.melnonor.ngaji.projects.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnonor.ngaji.R;
import com.melnonor.ngaji.adapter.TabPagerAdapter;
import com.melnonor.ngaji.model.gson.EventAttd;
import com.melnonor.ngaji.model.gson.EventReview;
import com.melnonor.ngaji.model.gson.Events;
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

public class EventActivity extends AppCompatActivity
{
    private FloatingActionButton addEventFab;
    private TabLayout tabs;
    /**
     * Written by onBackground and read by onFinish of the same load; it is null when the request
     * returned nothing.
     */
    private JSONObject response;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private SessionManager session;
    private LoadingTask loadingTask;
    private HttpJsonClient jsonClient;

    /**
     * These lists are recreated empty in onStart of every load rather than cleared, so each load
     * fills new list objects.
     */
    private List<Events> events;
    private List<EventAttd> joinedEvents;
    private List<Events> postedEvents;
    private List<EventReview> reviews;

    /**
     * Builds a new adapter on each call, with pages in a fixed order: posted at index 0, joined at
     * 1 and reviews at 2. Each fragment gets its list as a Serializable argument under the same
     * key the server uses for that array.
     */
    private void setupViewPager(ViewPager viewPager)
    {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

        pagerAdapter.addFragment(attachListArgument(new PostedEventsFragment(), postedEvents, "posting"),
                AppUtils.getStringResourceBoxed(this, R.string.posting_event));
        pagerAdapter.addFragment(attachListArgument(new JoinedEventsFragment(), joinedEvents, "join"),
                AppUtils.getStringResourceBoxed(this, R.string.join_and_checkin_event));
        pagerAdapter.addFragment(attachListArgument(new ReviewListFragment(), reviews, "review"),
                AppUtils.getStringResourceBoxed(this, R.string.review_event));
        // With three pages, a limit of 2 keeps both other pages alive from any position. From page
        // 0, pages 1 and 2 stay built, so swiping between tabs does not destroy any of them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
    }


    /**
     * Unlike the other two parsers, this one writes to the reviews field directly, so onStart must
     * already have set that field. If an element fails to map, the loop stops and the earlier
     * reviews stay added.
     */
    private void parseReviews(JSONArray reviewJSON) throws Exception
    {
        for (int i = 0; i < reviewJSON.length(); i++)
        {
            JSONObject eachRev = reviewJSON.getJSONObject(i);
            EventReview eachReview = GsonUtil.fromJson(eachRev, EventReview.class);
            this.reviews.add(eachReview);
        }
    }

    /**
     * Appends into the caller's list instead of returning a new one, so the list object the field
     * already holds is the one filled. A failing element aborts the loop and keeps the elements
     * added before it.
     */
    private void parseEvents(JSONArray eventJSON, List<Events> events) throws Exception
    {
        for (int i = 0; i < eventJSON.length(); i++)
        {
            JSONObject eachEv = eventJSON.getJSONObject(i);
            Events eachEvent = GsonUtil.fromJson(eachEv, Events.class);
            events.add(eachEvent);
        }
    }

    /**
     * Uses the same pattern as parseEvents for attendance rows, mapping each element to EventAttd.
     */
    private void parseAttendances(JSONArray followedJSON, List<EventAttd> attds) throws Exception
    {
        for (int i = 0; i < followedJSON.length(); i++)
        {
            JSONObject eachFol = followedJSON.getJSONObject(i);
            EventAttd evAttd = GsonUtil.fromJson(eachFol, EventAttd.class);
            attds.add(evAttd);
        }
    }


    /**
     * Clearing the reload flag here means the onResume that follows onCreate does not start a
     * second load on top of the one styleTabs starts.
     */
    private void initTabs()
    {
        AppUtils.setReload(this, false);

        styleTabs();
    }

    private void styleTabs()
    {
        // Links the tabs to the pager now; the page adapter arrives later, in setupViewPager, once
        // a load finishes.
        tabs.setupWithViewPager(viewPager);
        // Each tab present at this point gets a custom TextView carrying the tab's own text in
        // bold white at 15sp.
        for (int i = 0; i < tabs.getTabCount(); i++)
        {
            TabLayout.Tab eTab = tabs.getTabAt(i);
            if (eTab != null)
            {
                TextView tabTextView = new TextView(this);
                eTab.setCustomView(tabTextView);
                // Layout params are edited only after setCustomView, because a TextView that has
                // not been added to a parent has no layout params to edit.
                tabTextView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                tabTextView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                tabTextView.setText(eTab.getText());
                tabTextView.setTextSize(15f);
                tabTextView.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                tabTextView.setTypeface(null, Typeface.BOLD);
            }
        }

        // Starting the load here means the load begun from onCreate always runs after the tabs are
        // linked.
        loadMyEvents();
    }

    /**
     * Runs a LoadingTask that shows the ldng message. It is started from styleTabs on creation and
     * again from onResume whenever the reload flag is set.
     */
    private void loadMyEvents()
    {
        loadingTask = null;
        loadingTask = new LoadingTask(this, true, AppUtils.getStringResourceBoxed(EventActivity.this, R.string.ldng));
        loadingTask.setListener(new LoadingTask.TaskListener()
        {
            @Override
            public void onStart(LoadingTask task)
            {
                // A fresh client and fresh empty lists for each load mean a reload never appends
                // to the results of an earlier one.
                jsonClient = new HttpJsonClient();
                events = new ArrayList<Events>();
                joinedEvents = new ArrayList<EventAttd>();
                postedEvents = new ArrayList<Events>();
                reviews = new ArrayList<EventReview>();
            }

            @Override
            public void onBackground(LoadingTask task)
            {
                String _url = "https://www.app-server.example/api/app/GetMyEvent.php";
                String _method = "POST";
                // build request parameters
                List<NameValuePair> nvp = new ArrayList<NameValuePair>();
                // The server receives the session's profile author and its current latitude and
                // longitude as strings.
                nvp.add(new BasicNameValuePair("profile_author", session.getProfile().getProfile_author()));
                nvp.add(new BasicNameValuePair("lat", session.getLocation().getLatitude().toString()));
                nvp.add(new BasicNameValuePair("lon", session.getLocation().getLongitude().toString()));
                // make json request
                response = jsonClient.request(_url, _method, nvp);

                Log.d("RESPONSE-MYEV", response != null ? response.toString() : "NO RESPONSE");
            }

            @Override
            public void onProgress(LoadingTask task)
            {

            }

            @Override
            public void onFinish(LoadingTask task)
            {
                try
                {
                    // A null response throws here and lands in the catch below, which logs it and
                    // shows the failure toast. A success value other than 1 leaves every list
                    // empty and shows no toast.
                    int succ = response.getInt("success");
                    if (succ == 1)
                    {
                        // Arrays are parsed in the order event, join, posting, review. A missing
                        // key or a bad element throws, so the lists parsed before it stay filled
                        // and the rest stay empty.
                        JSONArray eventMyEvRows = response.getJSONArray("event");
                        for (int i = 0; i < eventMyEvRows.length(); i++)
                        {
                            JSONObject eventObj = eventMyEvRows.getJSONObject(i);
                            Events eventMyEv = GsonUtil.fromJson(eventObj, Events.class);
                            events.add(eventMyEv);
                        }

                        // load joined events
                        JSONArray joinedEvJSON = response.getJSONArray("join");
                        parseAttendances(joinedEvJSON, joinedEvents);

                        // posted event
                        JSONArray postedEvs = response.getJSONArray("posting");
                        parseEvents(postedEvs, postedEvents);

                        // reviews
                        JSONArray evRevs = response.getJSONArray("review");
                        parseReviews(evRevs);
                    }
                } catch (Exception e)
                {
                    Log.d("EXCEPTION-MYEV", String.valueOf(e.getMessage()));
                    AppUtils.showLongToastRes(EventActivity.this, R.string.failed_system);
                }

                // Runs after both success and failure, so the pager is always rebuilt, with empty
                // pages when nothing was parsed.
                setupViewPager(viewPager);
            }
        });
        loadingTask.execute();
    }

    /**
     * The cast holds because every list passed here was created as an ArrayList in onStart, and
     * ArrayList is Serializable. The list goes into a new argument Bundle under argName, and the
     * same fragment is returned so the call can sit inline in addFragment.
     */
    private <T> Fragment attachListArgument(Fragment f, List<T> list, String argName)
    {
        Bundle args = new Bundle();
        args.putSerializable(argName, (Serializable) list);
        f.setArguments(args);
        return f;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setTitle(AppUtils.getStringResourceBoxed(this, R.string.my_events));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        this.session = new SessionManager(this);

        this.addEventFab = (FloatingActionButton) findViewById(R.id.fabAddKajian);
        // Logged-in users go to the event editor; everyone else is sent to the login screen first.
        addEventFab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (session.isLoggedIn())
                    AppUtils.startActivity(EventActivity.this, EventDetailsUpdateActivity.class);
                else AppUtils.startActivity(EventActivity.this, LoginActivity.class);
            }
        });

        tabs = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });

        this.initTabs();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        super.onOptionsItemSelected(item);
        switch (item.getItemId())
        {
            // Treats the toolbar's up arrow as Back and reports the item as consumed.
            case android.R.id.home:
            {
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
    protected void onResume()
    {
        super.onResume();
        // EventDetailsUpdateMapActivity, for example, sets this flag when it saves a location.
        // Clearing the flag before loading means a later resume without a new save does not reload
        // again.
        if (AppUtils.isReload(this))
        {
            AppUtils.setReload(this, false);
            loadMyEvents();
        }
    }
}
