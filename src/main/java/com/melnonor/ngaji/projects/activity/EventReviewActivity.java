/*
 * Lists the ratings and comments posted for an event, loaded from the server by event id. onCreate
 * sets up the toolbar and a RecyclerView with dividers, then readIntentExtras reads the event id
 * and name and starts fetchReviews. The LoadingTask resets the list in onStart, posts the id in
 * onBackground, and in onFinish turns each entry of the reply's "review" array into an
 * EventReview. populateList then binds the reviews to rows, and each row opens ProfileActivity for
 * its author.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melnonor.ngaji.R;
import com.melnonor.ngaji.model.gson.EventReview;
import com.melnonor.ngaji.util.AppUtils;
import com.melnonor.ngaji.util.ClickableRecyclerAdapter;
import com.melnonor.ngaji.util.DateUtil;
import com.melnonor.ngaji.util.GsonUtil;
import com.melnonor.ngaji.util.HttpJsonClient;
import com.melnonor.ngaji.util.LoadingTask;
import com.melnonor.ngaji.util.RecyclerViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class EventReviewActivity extends AppCompatActivity {

    /**
     * Read in onBackground, so it must be set by readIntentExtras before fetchReviews runs.
     */
    private Long eventId;
    
    private RecyclerView recyclerView;
    private LoadingTask loadingTask;
    private HttpJsonClient jsonParser;
    private JSONObject response;
    
    /**
     * Recreated on every fetch; the position passed to the row callback indexes into it.
     */
    private List<EventReview> reviews;
    
    /**
     * A missing extras bundle means no request is made. A missing "event_id" key gives 0 from
     * getLong.
     */
    private void readIntentExtras() {
    	Bundle bundle = getIntent().getExtras();
    	if (bundle != null) {
    		eventId = bundle.getLong("event_id");
    		getSupportActionBar().setSubtitle(bundle.getString("event_name"));
    		fetchReviews();
    	}
    }
    
    private void fetchReviews() {
        loadingTask = null;
        // Uses its own preparing-review message for the loading indicator instead of the generic
        // one.
        loadingTask = new LoadingTask(this, true, AppUtils.getStringResourceBoxed(this, R.string.preparing_review));
        loadingTask.setListener(new LoadingTask.TaskListener() {
            @Override
            public void onStart(LoadingTask task) {
                jsonParser = new HttpJsonClient();
                reviews = new ArrayList<>();
            }

            @Override
            public void onBackground(LoadingTask task) {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("event_id", eventId.toString()));
                response = jsonParser.request("https://www.events.example/api/app/GetEventReview.php", "POST", params);
                Log.d("RESPONSE-EVGTRV", response != null ? response.toString() : "NO RESPONSE");
            }

            @Override
            public void onProgress(LoadingTask task) {
            }

            @Override
            public void onFinish(LoadingTask task) {
                try {
                    // When success is not 1 the list is left unbound and no toast is shown.
                    if (response.getInt("success") == 1) {
                        JSONArray reviewsJsonArr = response.getJSONArray("review");
                        for (int i = 0; i < reviewsJsonArr.length(); i++) {
                            JSONObject c = reviewsJsonArr.getJSONObject(i);
                            EventReview review = GsonUtil.fromJson(c, EventReview.class);
                            reviews.add(review);
                        }
                        // Runs only after the whole array has been converted, because the adapter
                        // takes a fixed count.
                        populateList();
                    }
                } catch (Exception e) {
                	Log.d("EXCEPTION-EVGTRV", e.getMessage());
                    AppUtils.showLongToastRes(EventReviewActivity.this, R.string.failed_review);
                }
            }
        });

        loadingTask.execute();
    }
    
    /**
     * The adapter knows only the count and the layout; the callback below fills each row's views
     * from reviews at that position.
     */
    private void populateList() {
        ClickableRecyclerAdapter adapter = new ClickableRecyclerAdapter(reviews.size(), R.layout.event_detail_review_row_layout);
        
        adapter.setOnItemClickListener(new ClickableRecyclerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(ClickableRecyclerAdapter parent, ClickableRecyclerAdapter.ItemViewHolder itemHolder, int position) {
                // init
                View view = itemHolder.view;
                final EventReview review = reviews.get(position);
                LinearLayout rowContainer = (LinearLayout) view.findViewById(R.id.linearRowReview);
                ImageView image = (ImageView) view.findViewById(R.id.imgReviewThumb);
                TextView name = (TextView) view.findViewById(R.id.txtReviewName);
                TextView comment = (TextView) view.findViewById(R.id.txtReviewText);
                TextView date = (TextView) view.findViewById(R.id.txtReviewDate);
                RatingBar rating = (RatingBar) view.findViewById(R.id.ratingBarReview);
                
                // The avatar is loaded only when the URL is non-null and non-empty, and is cropped
                // to a circle without animation.
                if (review.getProfile_photourl() != null && ! review.getProfile_photourl().equals("")) {
                    Glide.with(EventReviewActivity.this).load(review.getProfile_photourl()).apply(RequestOptions.circleCropTransform().dontAnimate()).into(image);
                }
                
                rating.setRating(review.getRating());
                name.setText(review.getProfile_name());
                // A null or empty comment hides the text view entirely, so a rating-only review
                // takes no space for it.
                comment.setVisibility(review.getRating_comment() == null || review.getRating_comment().equals("") ? View.GONE : View.VISIBLE);
                comment.setText(review.getRating_comment());
                // Uses a 12-hour clock with a marker, so a review created at 21:30 on 1 May 2021
                // shows "01-05-2021 09:30 PM".
                date.setText(DateUtil.formatDate("dd-MM-yyyy hh:mm a", review.getCreated_date()));
                
                // The review is final so it can be captured here; a tap opens its author's profile
                // using profile_author.
                rowContainer.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("profile_author", review.getProfile_author());
						AppUtils.startActivityWithExtras(EventReviewActivity.this, ProfileActivity.class, bundle);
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
			getSupportActionBar().setTitle(AppUtils.getStringResourceBoxed(this, R.string.act_title_event_review));
	        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		RecyclerViewHelper.setupWithDivider(recyclerView, this);
		// Called after the toolbar and RecyclerView are ready, since it sets the subtitle and the
		// fetch fills the list.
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
