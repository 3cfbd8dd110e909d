/*
 * Lets the user search events by text, optionally narrowed by a radius and a category, and lists
 * the results in a recycler. A search reads the text box, the advanced-search tick, the chosen
 * radius and category and the stored location, posts them from a background LoadingTask, then
 * parses the "event" array and rebuilds the recycler adapter. Categories are fetched when the
 * category frame is tapped while the cached list is empty. The fetched list gets an id-0 "all
 * categories" entry at its head and then backs a pick dialog. The search and category loaders
 * share the progressTask, response and httpClient fields. A search can start from the keyboard
 * search action, the search icon, or an incoming intent extra.
 */
package com.melnonor.ngaji.projects.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melnonor.ngaji.R;
import com.melnonor.ngaji.config.AppConfig;
import com.melnonor.ngaji.model.gson.Events;
import com.melnonor.ngaji.model.gson.Master;
import com.melnonor.ngaji.util.AppUtils;
import com.melnonor.ngaji.util.ClickableRecyclerAdapter;
import com.melnonor.ngaji.util.DateUtil;
import com.melnonor.ngaji.util.GsonUtil;
import com.melnonor.ngaji.util.HttpJsonClient;
import com.melnonor.ngaji.util.LoadingTask;
import com.melnonor.ngaji.util.RecyclerViewHelper;
import com.melnonor.ngaji.util.SessionManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class EventSearchActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Holds the most recently started task; searchEvents and loadCategories both reassign it.
	 */
	private LoadingTask progressTask;
	/**
	 * Written in a task's onBackground and read in that task's onFinish; the search and category
	 * loaders use this one field.
	 */
	private JSONObject response = null;
	private HttpJsonClient httpClient;
	private List<Events> events;
	private List<Master> categories;

	// Location
	private SessionManager locationHelper;

	// Data results
	private Master selectedCategory;
    /**
     * Stays null until the seek bar first reports a change; currentRadius turns null into 1.
     */
    private Integer radius;

	// View
	private EditText searchInput;
	private ImageView searchIcon;
	private CheckBox advancedSearchBox;
	private LinearLayout nearbyLayout, categoryLayout;
	private SeekBar radiusSeekBar;
	private TextView radiusText, categoryText;
	private RecyclerView eventRecycler;
	private FrameLayout categoryFrame;

	// State
	private boolean advancedVisible = false;

	/**
	 * Search for events.
	 */
	private void searchEvents(final String radiusValue) {
		progressTask = null;
		progressTask = new LoadingTask(this, true,
				AppUtils.getStringResourceBoxed(this, R.string.ldng));
		progressTask.setListener(new LoadingTask.TaskListener() {
			@Override
			public void onBackground(LoadingTask caller) {
				List<NameValuePair> params = new ArrayList<>();
				// Radius is "0" whenever advanced search is unchecked, so the seek bar value is
				// sent only with the box checked. A null radiusValue falls back to
				// AppConfig.MAX_KM_SEARCH, but every caller here passes currentRadius(), so it is never
				// null from this class.
				params.add(new BasicNameValuePair("radius", 
						!advancedSearchBox.isChecked() ?
								"0" : radiusValue != null ? 
								radiusValue : String.valueOf(AppConfig.MAX_KM_SEARCH)));
				// Latitude and longitude come from the location stored in SessionManager, which
				// initFromIntent creates before any search can run.
				params.add(new BasicNameValuePair("lat", String.valueOf(locationHelper.getLocation()
						.getLatitude())));
				params.add(new BasicNameValuePair("lon", String.valueOf(locationHelper.getLocation()
						.getLongitude())));
				// Sends "0" when the box is unchecked or nothing has been picked. Picking the "all
				// categories" entry also sends "0", because its id is 0L. With the box checked and
				// a category of id 7 picked, "7" is sent.
				params.add(new BasicNameValuePair("category", 
						!advancedSearchBox.isChecked() ? "0" : 
							selectedCategory == null ? "0" : 
								selectedCategory.getId().toString()));
				// The text is sent as typed. The search icon refuses an empty box, but the
				// keyboard action and the intent path do not, so an empty string can be sent.
				params.add(new BasicNameValuePair("search", searchInput.getText()
						.toString()));

				// A null response makes response.getInt throw in onFinish; the catch then shows
				// the failure toast.
				response = httpClient.request(
						"https://api.example/api/app/GetEventSearch.php",
						"POST", params);

				Log.d("RESPONSE-EVSRCH", response != null ? response.toString() : "NO RESPONSE");
			}

			@Override
			public void onFinish(LoadingTask caller) {
				try {
					// A success value other than 1 leaves the current results on screen and shows
					// no message.
					int success = response.getInt("success");
					if (success == 1) {
						JSONArray list = response.getJSONArray("event");
						for (int i = 0; i < list.length(); i++) {
							JSONObject jobj = list.getJSONObject(i);

							Events event = GsonUtil.fromJson(jobj, Events.class);
							events.add(event);
						}

						// Built only after the whole array parses, so a bad entry lands in the
						// catch and the recycler keeps its previous adapter.
						showEvents();
					}
				} catch (Exception e) {
					Log.d("EXCEPTION-EVSRCH", e.getMessage());
					AppUtils.showLongToastRes(EventSearchActivity.this,
							R.string.failed_system);
				}
			}

			@Override
			public void onStart(LoadingTask caller) {
				// Some initialization things here
				httpClient = new HttpJsonClient();
				// A new list for each search, so results never pile up across searches.
				events = new ArrayList<>();
			}

			@Override
			public void onProgress(LoadingTask caller) {
			}
		});
		progressTask.execute();
	}

	/**
	 * Show chosen km.
	 * 
	 * @param value
	 */
	private void showRadius(int value) {
		// A value of 5 shows "5" followed by a space and the km string resource.
		radiusText.setText(String.format("%s %s", value, AppUtils.getStringResourceBoxed(
				this, R.string.km)));
	}

	/**
	 * Init data from another intent/activity.
	 */
	private void initFromIntent() {
		// Created here and nowhere else. It must exist before the search below, because that
		// search's onBackground reads its location.
		locationHelper = new SessionManager(this);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Any extras bundle starts a search. A bundle without this key gives a null string and
			// an empty box.
			searchInput.setText(extras.getString("searchtxt"));
			// radius is still null here, so this sends "1". The value only matters if the advanced
			// box is checked.
			searchEvents(String.valueOf(currentRadius()));
		}
	}

	/**
	 * Load all categories.
	 */
	private void loadCategories() {
		progressTask = null;
		progressTask = new LoadingTask(this, true, AppUtils.getStringResourceBoxed(this, R.string.ldng));
		progressTask.setListener(new LoadingTask.TaskListener() {
			@Override
			public void onBackground(LoadingTask caller) {
				List<NameValuePair> params = new ArrayList<>();
				// The category request sends no parameters.
				response = httpClient
						.request("https://api.example/api/app/GetCategoryList.php",
								"POST", params);

				Log.d("RESPONSE-EVCAT", response != null ? response.toString() : "NO RESPONSE");
			}

			@Override
			public void onFinish(LoadingTask caller) {
				try {
					int success = response.getInt("success");
					if (success == 1) {
						JSONArray list = response.getJSONArray("category");

						// The synthetic first entry has id 0, so choosing it sends "0", the same
						// as making no choice.
						Master none = new Master();
						none.setId(0L);
						none.setMaster_value(AppUtils.getStringResourceBoxed(EventSearchActivity.this, R.string.all_categories));
						categories.add(none);

						for (int i = 0; i < list.length(); i++) {
							JSONObject jobj = list.getJSONObject(i);

							Master category = GsonUtil.fromJson(jobj, Master.class);
							categories.add(category);
						}

						// The list is never null here and holds at least the synthetic entry, so
						// the dialog opens on every success of 1.
						if (categories != null && categories.size() > 0) {
							showCategoryDialog();
						}
					}

				} catch (Exception e) {
					Log.d("EXCEPTION-EVCAT", String.valueOf(e.getMessage()));
					AppUtils.showLongToastRes(EventSearchActivity.this, R.string.failed_system);
				}
			}

			@Override
			public void onStart(LoadingTask caller) {
				// Some initialization things here
				httpClient = new HttpJsonClient();
				// A new list for each load keeps a repeated load from duplicating entries.
				categories = new ArrayList<>();
			}

			@Override
			public void onProgress(LoadingTask caller) {
			}
		});
		progressTask.execute();
	}

	/**
	 * Show category choice dialog.
	 */
	private void showCategoryDialog() {
		// choices[i] mirrors categories.get(i), so a clicked list position maps straight back to
		// its category.
		String[] choices = new String[categories.size()];
		for (int i = 0; i < categories.size(); i++) {
			choices[i] = categories.get(i).getMaster_value();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		View dialogLayout = inflater.inflate(R.layout.listview_def_layout, null);

		ListView listChoices = (ListView) dialogLayout
				.findViewById(R.id.listView1);

		builder.setView(dialogLayout).setNegativeButton(
				AppUtils.getStringResourceBoxed(this, R.string.dialog_close), null);

		// Created before the item listener is set, so the click handler can dismiss this same
		// dialog.
		final AlertDialog dialog = builder.create();

		// Fill the list
		ArrayAdapter<String> listAdapter = new ArrayAdapter<>(
				this, R.layout.listview_item_layout, choices);
		listChoices.setAdapter(listAdapter);

		listChoices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Recorded here, but only sent with a search while the advanced box is checked.
				selectedCategory = categories.get(position);

				// Show the selected choice
				categoryText.setText(selectedCategory.getMaster_value());
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Show event result.
	 */
	private void showEvents() {
		// The rows bind from the list they were built with: a later search replaces the events field.
		final List<Events> shownEvents = events;
		// Built from a count and a row layout only. The callback below fills each holder's views
		// from shownEvents, by position.
		ClickableRecyclerAdapter adapter = new ClickableRecyclerAdapter(events.size(), R.layout.event_search_row_layout);
		adapter.setOnItemClickListener(new ClickableRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(ClickableRecyclerAdapter adapter, ClickableRecyclerAdapter.ItemViewHolder itemHolder, int position) {
				final Events event = shownEvents.get(position);

				CardView card = (CardView) itemHolder.view.findViewById(R.id.cardView);
				ImageView imgEvent = (ImageView) itemHolder.view.findViewById(R.id.imgEvent);
				TextView txtEventName = (TextView) itemHolder.view.findViewById(R.id.txtEventName);
				TextView txtEventUstadOrOther = (TextView) itemHolder.view.findViewById(R.id.txtEventUstadOrOther);
				TextView txtEventAddress = (TextView) itemHolder.view.findViewById(R.id.txtEventAddress);
				TextView txtGoing = (TextView) itemHolder.view.findViewById(R.id.txtGoing);
				TextView txtEventDistance = (TextView) itemHolder.view.findViewById(R.id.txtEventDistance);
				TextView txtEventDate = (TextView) itemHolder.view.findViewById(R.id.txtEventDate);

				// Load event image
				if (event.getEvent_photourl() != null
						&& !event.getEvent_photourl().equals("")) {
					Glide.with(EventSearchActivity.this)
							.load(event.getEvent_photourl())
							.into(imgEvent);
				} else {
					Glide.with(EventSearchActivity.this)
							.load(getResources().getDrawable(R.drawable.bg_image))
							.into(imgEvent);
				}

				txtEventName.setText(event.getEvent_name());
				txtEventUstadOrOther.setText(event.getEvent_speaker());
				txtEventAddress.setText(event.getEvent_address());
				// Shows the going count, a space, then the going string.
				txtGoing.setText(String.format("%s %s", event.getGoing(), AppUtils.getStringResourceBoxed(EventSearchActivity.this, R.string.going)));
				txtEventDistance.setText(String.format("%s %s", AppUtils.formatCompact(event.getDistanceinkm()), AppUtils.getStringResourceBoxed(EventSearchActivity.this, R.string.km)));

				Date eventDate = event.getEvent_date_from();

				String day = DateUtil.formatDate("EEE", eventDate);
				String month = DateUtil.formatDate("MMM", eventDate);
				String date = DateUtil.formatDate("d", eventDate);
				String hour = DateUtil.formatDate("hh:mm a", eventDate);

				// Lowercased before translateMonth, so "Mar" is looked up as "mar".
				month = AppUtils.translateMonth(month.toLowerCase());

				// The upper-case %S upper-cases the hour, so "07:30 pm" shows as "07:30 PM". The
				// parts appear in this order: translated day, a comma, day of month, month, the
				// "at" string, then the hour.
				txtEventDate.setText(String.format("%s, %s %s %s %S", AppUtils.translateDay(day), date, month, AppUtils.getStringResource(EventSearchActivity.this, R.string.at), hour));

				card.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(EventSearchActivity.this, EventDetailsActivity.class);
						// Only the event id is handed on, under "event_id".
						intent.putExtra("event_id", event.getId());
						startActivity(intent);
					}
				});
			}
		});

		// Each search swaps in a whole new adapter rather than updating the old one.
		eventRecycler.setAdapter(adapter);
	}

	/**
	 * Returns 1 until the seek bar has moved. After that it returns the last clamped progress.
	 */
	private Integer currentRadius() {
		return radius == null ? 1 : radius;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ckbxAdavanceSearch:
				// The panels follow advancedVisible, which flips on every click, instead of
				// reading isChecked.
				if (!advancedVisible) {
					advancedVisible = true;
					nearbyLayout.setVisibility(View.VISIBLE);
					categoryLayout.setVisibility(View.VISIBLE);
				} else {
					advancedVisible = false;
					nearbyLayout.setVisibility(View.GONE);
					categoryLayout.setVisibility(View.GONE);
				}
				break;
			case R.id.frameCategory:
				// Fetches only while the cache is empty. After a successful load, later taps reuse
				// the list without a request.
				if (categories == null || categories.size() <= 0) {
					loadCategories();
				} else {
					showCategoryDialog();
				}
				break;
			case R.id.imgSearch:
				// Only this entry point rejects empty text.
				if (!searchInput.getText().toString().equals("")) {
					searchEvents(String.valueOf(currentRadius()));
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_search_layout);

		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(AppUtils.getStringResourceBoxed(this, R.string.search));
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// === View ===
		searchInput = (EditText) findViewById(R.id.txtSearch);
		searchIcon = (ImageView) findViewById(R.id.imgSearch);
		advancedSearchBox = (CheckBox) findViewById(R.id.ckbxAdavanceSearch);
		nearbyLayout = (LinearLayout) findViewById(R.id.linearSearchNearby);
		categoryLayout = (LinearLayout) findViewById(R.id.linearCategory);
		radiusSeekBar = (SeekBar) findViewById(R.id.seekBarRadius);
		radiusText = (TextView) findViewById(R.id.txtRadius);
		categoryText = (TextView) findViewById(R.id.txtCategory);
		categoryFrame = (FrameLayout) findViewById(R.id.frameCategory);
		eventRecycler = (RecyclerView) findViewById(R.id.recyclerViewSearch);

		// Gives the recycler its linear layout before any search result can arrive.
		RecyclerViewHelper.setupLinear(eventRecycler, this);

		// Set first value text to radius
		showRadius(1);

		// Progress runs from 0 to MAX_KM_SEARCH; the listener maps 0 to 1.
		radiusSeekBar.setMax(AppConfig.MAX_KM_SEARCH);
		radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Keeps the radius between 1 and AppConfig.MAX_KM_SEARCH. Progress 0 is pushed back to
				// 1 so the user can never choose a zero radius. The upper clamp matches the setMax
				// call above.
				if (progress > 0) {
					progress = progress > AppConfig.MAX_KM_SEARCH ? AppConfig.MAX_KM_SEARCH : progress;
				} else {
					// Changing the progress calls this listener again with 1, which takes the
					// progress > 0 branch.
					radiusSeekBar.setProgress(1);
					progress = 1;
				}

				showRadius(progress);

				// Only stored here. The next search picks it up through currentRadius.
				radius = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		// Listeners
		advancedSearchBox.setOnClickListener(this);
		categoryFrame.setOnClickListener(this);
		searchIcon.setOnClickListener(this);
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard search action starts a search even with an empty box, and consumes
				// the event.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchEvents(String.valueOf(currentRadius()));
					return true;
				}
				return false;
			}
		});

		// Runs last, after the views and listeners exist, because it writes to searchInput and may
		// start a search.
		initFromIntent();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// A restored tick shows the advanced filters again, as a tap would.
		if (advancedSearchBox.isChecked()) {
			// A new instance starts with advancedVisible false, so this call shows the panels.
			onClick(advancedSearchBox);
		}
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
