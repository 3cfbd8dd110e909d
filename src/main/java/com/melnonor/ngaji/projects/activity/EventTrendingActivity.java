/*
 * Shows trending data in three tabs: latest events, popular events and favourite ustads, fetched
 * in one POST that sends a fixed radius and the stored location. onCreate finds the tab bar and
 * pager, and init creates the session and calls setupTabs. setupTabs links the tab bar to the
 * pager and starts loadTrending. When the task finishes, three JSON arrays are parsed into three
 * lists, and setupPager hands each list to its fragment as a Serializable argument. Any exception
 * while finishing shows a toast and closes the activity.
 */
package com.melnonor.ngaji.projects.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melnonor.ngaji.R;
import com.melnonor.ngaji.adapter.TabPagerAdapter;
import com.melnonor.ngaji.config.AppConfig;
import com.melnonor.ngaji.model.gson.Events;
import com.melnonor.ngaji.model.gson.Profile;
import com.melnonor.ngaji.projects.favorite.FavoriteUstadFragment;
import com.melnonor.ngaji.projects.favorite.LatestEventsFragment;
import com.melnonor.ngaji.projects.favorite.PopularEventsFragment;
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

public class EventTrendingActivity extends AppCompatActivity {

	// Session
	private SessionManager session;

	// Tabs fragments
	private TabPagerAdapter pagerAdapter;

    // HTTP
	private LoadingTask progressTask;
	/**
	 * Written in onBackground and read in onFinish of the same task.
	 */
	private JSONObject response = null;
	private HttpJsonClient httpClient;

	// Data results
	private List<Events> latestEvents;
	private List<Events> popularEvents;
	private List<Profile> favoriteUstads;

	// View
	private TabLayout tabLayout;
	private ViewPager viewPager;

	/**
	 * The cast holds for the lists passed here, because they are ArrayLists and ArrayList is
	 * Serializable. Each list is stored under extraName in a new Bundle.
	 */
	private <T> Fragment attachListArgument(Fragment fragment, List<T> list, String extraName) {
        Bundle args = new Bundle();
        args.putSerializable(extraName, (Serializable) list);
        fragment.setArguments(args);
        return fragment;
    }
	
	private void setupPager(ViewPager vpPager) {
		
		// Fragments are added in tab order: latest, popular, then favourite ustads, each with its
		// title string.
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // Pass event terbaru
		pagerAdapter.addFragment(attachListArgument(new LatestEventsFragment(), latestEvents, "event_terbaru"),
				AppUtils.getStringResourceBoxed(this, R.string.tab_trending_terbaru));
		// Pass event terpopuler
		pagerAdapter.addFragment(attachListArgument(new PopularEventsFragment(), popularEvents, "event_terpopuler"),
				AppUtils.getStringResourceBoxed(this, R.string.tab_trending_terpopuler));
		// Pass ustad favorit
		pagerAdapter.addFragment(attachListArgument(new FavoriteUstadFragment(), favoriteUstads, "ustad_favorit"),
                AppUtils.getStringResourceBoxed(this, R.string.tab_trending_ustad_favorit));

		// With three pages, a limit of 2 keeps every page alive from any selected page.
		vpPager.setOffscreenPageLimit(2);
		vpPager.setAdapter(pagerAdapter);
	}

	/**
	 * Load trending data.
	 */
	private void loadTrending(final String radius) {
		progressTask = null;
		progressTask = new LoadingTask(this, true, AppUtils.getStringResourceBoxed(this, R.string.ldng));
		progressTask.setListener(new LoadingTask.TaskListener() {
			@Override
			public void onBackground(LoadingTask caller) {
				List<NameValuePair> params = new ArrayList<>();
				// The radius is sent exactly as the caller passes it; setupTabs passes
				// TRENDING_KM.
				params.add(new BasicNameValuePair("radius", radius));
				params.add(new BasicNameValuePair("lat", String.valueOf(session
						.getLocation().getLatitude())));
				params.add(new BasicNameValuePair("lon", String.valueOf(session
						.getLocation().getLongitude())));
                response = httpClient.request(
						"https://api.example/api/app/GetEventTrending.php",
						"POST", params);

                Log.d("RESPONSE-EVTRNDG", response != null ? response.toString() : "NO RESPONSE");
            }

			@Override
			public void onFinish(LoadingTask caller) {
				try {
					// A success value other than 1 still reaches setupPager, which builds the tabs
					// with empty lists.
					int success = response.getInt("success");
					if (success == 1) {
						JSONArray events = response
								.getJSONArray("event_terbaru");
                        parseEvents(events, latestEvents);

                        // Reuses the same variable for each array, in the order latest, popular,
                        // ustads.
                        events = response.getJSONArray("event_terpopuler");
                        parseEvents(events, popularEvents);

                        events = response
								.getJSONArray("ustad_fav");
                        parseFavoriteUstads(events);

                    }

					// Called after parsing, so each fragment receives its filled list in its
					// arguments.
					setupPager(viewPager);
                } catch (Exception e) {
                    Log.d("EXCEPTION-EVTRNDG", e.getMessage());
                    AppUtils.showLongToastRes(EventTrendingActivity.this,
                            R.string.failed_system);
					// Any exception, including a null response, closes the screen after the toast.
					EventTrendingActivity.this.finish();
				}
			}

			@Override
			public void onStart(LoadingTask caller) {
				// Some initialization things here
                httpClient = new HttpJsonClient();
				// New lists on each load, so the parse methods below always append to empty lists.
				latestEvents = new ArrayList<>();
				popularEvents = new ArrayList<>();
				favoriteUstads = new ArrayList<>();
			}

			@Override
			public void onProgress(LoadingTask caller) {
			}
		});
		progressTask.execute();
	}

	/**
	 * Appends to the favoriteUstads field. A malformed entry throws up to onFinish's catch, which
	 * closes the activity.
	 */
	private void parseFavoriteUstads(JSONArray ustads) throws Exception {
		for (int i = 0; i < ustads.length(); i++) {
			JSONObject jobj = ustads.getJSONObject(i);

			// Get data
			Profile profile = GsonUtil.fromJson(jobj, Profile.class);
			favoriteUstads.add(profile);
		}
	}

	/**
	 * Appends into whichever list it is given, so one routine fills both the latest and the
	 * popular lists.
	 */
	private void parseEvents(JSONArray events, List<Events> trendingList) throws Exception {
		for (int i = 0; i < events.length(); i++) {
            JSONObject jobj = events.getJSONObject(i);

            // Get data
            Events event = GsonUtil.fromJson(jobj, Events.class);
			trendingList.add(event);
        }
	}

	/**
	 * session must exist before setupTabs, because setupTabs starts loadTrending, which
	 * reads the location.
	 */
	private void init() {
		// Init session
		session = new SessionManager(this);

		// Init tabs
		setupTabs();
	}

	/**
	 * Replaces each tab's title with a bold, white, 15-size TextView that copies the tab's text,
	 * then starts the load.
	 */
	private void setupTabs() {
		tabLayout.setupWithViewPager(viewPager);

		for ( int i = 0; i < tabLayout.getTabCount(); i++ ) {
		    TabLayout.Tab tab = tabLayout.getTabAt(i);
            if ( tab != null ) {
                TextView textView = new TextView(this);
                tab.setCustomView(textView);
                textView.getLayoutParams().width = FrameLayout.LayoutParams.WRAP_CONTENT;
                textView.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
                textView.setText(tab.getText());
                textView.setTextSize(15);
                textView.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                textView.setTypeface(null, Typeface.BOLD);
            }
        }

        // Trending always uses the fixed TRENDING_KM radius, unlike search, where the user picks
        // it.
        loadTrending(String.valueOf(AppConfig.TRENDING_KM));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_trending_layout);

		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(R.string.trending);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// Tabs
		tabLayout = (TabLayout) findViewById(R.id.tabs);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// All three page callbacks are empty.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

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

        // Runs after tabLayout and viewPager are assigned, because setupTabs uses both.
        init();
        
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
			// The toolbar up arrow behaves like the back button.
			case android.R.id.home:
				onBackPressed();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
