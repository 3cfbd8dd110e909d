/*
 * Lists the people who joined an event, loaded from the server by event id. onCreate sets up the
 * toolbar and a RecyclerView with dividers, then readIntentExtras reads the event id and name and
 * starts fetchAttendees. The LoadingTask resets the list in onStart, posts the id in onBackground,
 * and in onFinish turns each entry of the reply's "join" array into an EventAttd. populateList
 * then binds each entry to a row, and a tap on the row opens ProfileActivity for that attendee.
 */
package com.melnonor.ngaji.projects.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melnonor.ngaji.R;
import com.melnonor.ngaji.model.gson.EventAttd;
import com.melnonor.ngaji.util.AppUtils;
import com.melnonor.ngaji.util.ClickableRecyclerAdapter;
import com.melnonor.ngaji.util.DateUtil;
import com.melnonor.ngaji.util.GsonUtil;
import com.melnonor.ngaji.util.HttpJsonClient;
import com.melnonor.ngaji.util.LoadingTask;
import com.melnonor.ngaji.util.RecyclerViewHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class EventJoinActivity extends AppCompatActivity {

	/**
	 * Set only by readIntentExtras and read in onBackground, so fetchAttendees depends on
	 * readIntentExtras having run first.
	 */
	private Long eventId;
	
	private RecyclerView recyclerView;
    private LoadingTask loadingTask;
    private HttpJsonClient jsonParser;
    private JSONObject response;
    
    /**
     * Recreated in onStart of every fetch; row positions index directly into it.
     */
    private List<EventAttd> attendees;
    
    /**
     * With no extras at all, nothing is fetched and the list stays empty. If the "event_id" key is
     * missing, getLong returns 0 and that id is sent.
     */
    private void readIntentExtras() {
    	Bundle bundle = getIntent().getExtras();
    	if (bundle != null) {
    		eventId = bundle.getLong("event_id");
    		// Shows the event name under the title. This runs after setSupportActionBar in
    		// onCreate, so the action bar exists by this point.
    		getSupportActionBar().setSubtitle(bundle.getString("event_name"));
    		fetchAttendees();
    	}
    }

    private void fetchAttendees() {
        loadingTask = null;
        loadingTask = new LoadingTask(this, true, AppUtils.getStringResourceBoxed(this, R.string.ldng));
        loadingTask.setListener(new LoadingTask.TaskListener() {
            @Override
            public void onStart(LoadingTask task) {
                jsonParser = new HttpJsonClient();
                attendees = new ArrayList<>();
            }

            @Override
            public void onBackground(LoadingTask task) {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("event_id", eventId.toString()));
                response = jsonParser.request("https://www.events.example/api/app/GetEventJC.php", "POST", params);
                Log.d("RESPONSE-EVGTJC", response != null ? response.toString() : "NO RESPONSE");
            }

            @Override
            public void onProgress(LoadingTask task) {
            }

            @Override
            public void onFinish(LoadingTask task) {
                try {
                    // A success value other than 1 leaves the list unbound and shows no message.
                    if (response.getInt("success") == 1) {
                        JSONArray attendeesJsonArr = response.getJSONArray("join");
                        for (int i = 0; i < attendeesJsonArr.length(); i++) {
                            JSONObject c = attendeesJsonArr.getJSONObject(i);
                            EventAttd attd = GsonUtil.fromJson(c, EventAttd.class);
                            attendees.add(attd);
                        }
                        // Called only after every entry has been added, so the adapter is created
                        // with the final size.
                        populateList();
                    }
                } catch (Exception e) {
                	Log.d("EXCEPTION-EVGTJC", e.getMessage());
                    AppUtils.showLongToastRes(EventJoinActivity.this, R.string.failed_comment);
                }
            }
        });

        loadingTask.execute();
    }
    
    /**
     * The adapter is given only the item count and the row layout. The click-listener callback is
     * where each row's views get filled for its position.
     */
    private void populateList() {
        ClickableRecyclerAdapter adapter = new ClickableRecyclerAdapter(attendees.size(), R.layout.event_detail_join_row_layout);
        
        adapter.setOnItemClickListener(new ClickableRecyclerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(ClickableRecyclerAdapter parent, ClickableRecyclerAdapter.ItemViewHolder itemHolder, int position) {
                // init
                final EventAttd attendee = attendees.get(position);
                View view = itemHolder.view;
                LinearLayout rowContainer = (LinearLayout) view.findViewById(R.id.linearRowJoin);
                ImageView image = (ImageView) view.findViewById(R.id.imgJoinThumb);
                TextView name = (TextView) view.findViewById(R.id.txtJoinName);
                TextView date = (TextView) view.findViewById(R.id.txtJoinDate);
                TextView status = (TextView) view.findViewById(R.id.txtStatus);

                // A photo is loaded only for a non-null, non-empty URL, cropped to a circle
                // without a fade animation.
                if (attendee.getProfile_photourl() != null && ! attendee.getProfile_photourl().equals("")) {
                	Glide.with(EventJoinActivity.this).load(attendee.getProfile_photourl()).apply(RequestOptions.circleCropTransform().dontAnimate()).into(image);
                }

                Date statusDate;
                // A check-in date takes priority: such a row gets the joined-and-checked-in label
                // and the check-in time, otherwise the joined label and the join time.
                if (attendee.getCheckin_date() != null) {
                	status.setText(AppUtils.getStringResourceBoxed(EventJoinActivity.this, R.string.join_and_checkin_event));
                	statusDate = attendee.getCheckin_date();
                } else {
                	status.setText(AppUtils.getStringResourceBoxed(EventJoinActivity.this, R.string.join_event));
                	statusDate = attendee.getJoin_date();
                }
                // Uses a 12-hour clock with a marker, so 14:05 on 3 March 2020 is shown as
                // "03-03-2020 02:05 PM".
                date.setText(DateUtil.formatDate("dd-MM-yyyy hh:mm a", statusDate));
                
                name.setText(attendee.getProfile_name());
                
                // The attendee is final so this listener can capture it; a tap opens that person's
                // profile using their profile_author.
                rowContainer.setOnClickListener(new View.OnClickListener() {

    				@Override
    				public void onClick(View v) {
    					Bundle bundle = new Bundle();
    					bundle.putString("profile_author", attendee.getProfile_author());
    					AppUtils.startActivityWithExtras(EventJoinActivity.this, ProfileActivity.class, bundle);
    				}

    			});
            }

        });
        
        recyclerView.setAdapter(adapter);
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // Initialize
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.general_coordinator_default_padding_recyclerview_layout);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(AppUtils.getStringResourceBoxed(this, R.string.act_title_event_join));
	        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		RecyclerViewHelper.setupWithDivider(recyclerView, this);
		// Runs last because it sets the subtitle and the fetch fills the RecyclerView, both of
		// which are set up above.
		readIntentExtras();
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
}
