/*
 * Shows the session profile's favorite events and favorite ustads as two tabs. onCreate binds the
 * views and the session, then loadData clears the reload flag and setupTabs styles the tab labels
 * before calling fetchFavorites. fetchFavorites posts the profile author and the session location
 * through a LoadingTask. Its onFinish fills favoriteEvents and favoriteUstads from the JSON reply,
 * and only then builds the pager, handing each list to its fragment as an argument. onResume runs
 * the fetch again whenever the shared reload flag has been set.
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
import com.melnonor.ngaji.model.gson.Events;
import com.melnonor.ngaji.model.gson.Profile;
import com.melnonor.ngaji.projects.favorite.FavoriteEventsFragment;
import com.melnonor.ngaji.projects.favorite.FavoriteUstadsFragment;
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

public class EventFavoritActivity extends AppCompatActivity {

    private LoadingTask loadingTask;
    private HttpJsonClient jsonParser;
    private JSONObject response;
    
    private TabLayout tabs;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    /**
     * Supplies the profile author and the location used as request parameters, so it must be set
     * in onCreate before any fetch starts.
     */
    private SessionManager session;
    
    /**
     * Both lists are replaced with new ArrayLists in onStart of every fetch, so fragments built by
     * a later fetch get the fresh lists.
     */
    private List<Events> favoriteEvents;
    private List<Profile> favoriteUstads;

    /**
     * Stores the list under key as a Serializable argument and returns the same fragment, so the
     * call can be nested inside addFragment.
     */
    private <T> Fragment putListArgument(Fragment fragment, List<T> list, String key) {
        Bundle args = new Bundle();
        // The cast only succeeds for Serializable lists; fetchFavorites always creates ArrayLists,
        // which are.
        args.putSerializable(key, (Serializable) list);
        fragment.setArguments(args);
        return fragment;
    }
    
    /**
     * Builds a new adapter on each call, so a repeated fetch replaces the pages rather than adding
     * to them. The "fav_event" and "fav_ustad" keys are the names the two fragments receive their
     * lists under.
     */
    private void setupViewPager(ViewPager viewPager) {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

        pagerAdapter.addFragment(
            this.putListArgument(
                new FavoriteEventsFragment(),
                this.favoriteEvents,
                "fav_event"
            ),
            AppUtils.getStringResourceBoxed(this, R.string.favorit_event)
        );

        pagerAdapter.addFragment(
            this.putListArgument(
                new FavoriteUstadsFragment(),
                this.favoriteUstads,
                "fav_ustad"
            ),
            AppUtils.getStringResourceBoxed(this, R.string.favorit_ustad)
        );

        // With two pages, a limit of 2 keeps both fragments alive while the user swipes between
        // tabs.
        viewPager.setOffscreenPageLimit(2);
        
        viewPager.setAdapter(pagerAdapter);
    }
    
    /**
     * Appends one Profile per array element, in reply order; an empty array leaves favoriteUstads
     * empty.
     */
    private void parseUstadFavorites(JSONArray dataJsonArr) throws Exception {
        for (int i = 0; i < dataJsonArr.length(); i++) {
            JSONObject c = dataJsonArr.getJSONObject(i);
            Profile ustad = GsonUtil.fromJson(c, Profile.class);
            favoriteUstads.add(ustad);
        }
    }
    
    /**
     * Clears the reload flag first, so the fetch started from here is not run a second time by the
     * onResume that follows onCreate.
     */
    private void loadData() {
        AppUtils.setReload(this, false);
        setupTabs();
    }
	
	private void setupTabs() {
		tabs.setupWithViewPager(viewPager);

        // Replaces each tab's label with a bold, white, 15sp TextView that copies the tab's own
        // text.
        int i = 0;
        
        while (i < tabs.getTabCount()) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            
            if (tab != null) {
                TextView textView = new TextView(this);
                tab.setCustomView(textView);
                // setCustomView is called first so that getLayoutParams is read after the view has
                // been attached to the tab.
                textView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                textView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                textView.setText(tab.getText());
                textView.setTextSize(15f);
                textView.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                textView.setTypeface(null, Typeface.BOLD);
            }

            i++;
        }
        
        fetchFavorites();
	}

    private void fetchFavorites() {
        loadingTask = null;
        // Each call makes a new task with the loading message, so the last call owns the
        // loadingTask field.
        loadingTask = new LoadingTask(this, true, AppUtils.getStringResourceBoxed(this, R.string.ldng));
        loadingTask.setListener(new LoadingTask.TaskListener() {
            @Override
            public void onStart(LoadingTask task) {
                jsonParser = new HttpJsonClient();
                favoriteEvents = new ArrayList<>();
                favoriteUstads = new ArrayList<>();
            }

            @Override
            public void onBackground(LoadingTask task) {
                List<NameValuePair> params = new ArrayList<>();
                // Sends the profile author with the latitude and longitude in their toString form.
                params.add(new BasicNameValuePair("profile_author", session.getProfile().getProfile_author()));
                params.add(new BasicNameValuePair("lat", session.getLocation().getLatitude().toString()));
                params.add(new BasicNameValuePair("lon", session.getLocation().getLongitude().toString()));
                response = jsonParser.request("https://www.events.example/api/app/GetMyFavorit.php", "POST", params);
                Log.d("RESPONSE-MYFAV", response != null ? response.toString() : "NO RESPONSE");
            }

            @Override
            public void onProgress(LoadingTask task) {
            }

            @Override
            public void onFinish(LoadingTask task) {
                try {
                    // Any value other than 1 skips parsing, and the pager is still built with the
                    // two empty lists.
                    if (response.getInt("success") == 1) {
                        JSONArray eventsJsonArr = response.getJSONArray("event");
                        for (int i = 0; i < eventsJsonArr.length(); i++) {
                            JSONObject c = eventsJsonArr.getJSONObject(i);
                            Events event = GsonUtil.fromJson(c, Events.class);
                            favoriteEvents.add(event);
                        }
                        JSONArray ustadFavJsonArr = response.getJSONArray("ustad_fav");
                        parseUstadFavorites(ustadFavJsonArr);
                    }
                    // Runs only after parsing, so the fragments always receive lists that are
                    // already filled.
                    setupViewPager(viewPager);
                } catch (Exception e) {
                    Log.d("EXCEPTION-MYFAV", String.valueOf(e.getMessage()));
                    AppUtils.showLongToastRes(EventFavoritActivity.this, R.string.failed_system);
                }
            }
        });

        loadingTask.execute();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_layout);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(AppUtils.getStringResourceBoxed(this, R.string.favorites));
	        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

        session = new SessionManager(this);
        
        // This layout is shared with other screens, so the add button is hidden here.
        FloatingActionButton fabAdd = (FloatingActionButton) findViewById(R.id.fabAddKajian);
        fabAdd.setVisibility(View.GONE);
		tabs = (TabLayout) findViewById(R.id.tabs);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
			}
        });
		
		// Every view and the session are bound before this point, because setupTabs and the fetch
		// use them.
		loadData();
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

	@Override
	protected void onResume() {
		super.onResume();

		// The flag is cleared before fetching, so each time it is set it triggers exactly one
		// reload.
		if (AppUtils.isReload(this)) {
			AppUtils.setReload(this, false);
            fetchFavorites();
		}
	}

}
