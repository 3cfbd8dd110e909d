/*
 * Loads one event from the server and redraws the screen from the reply, then turns each button
 * into either a POST action or a screen launch. loadEvent stores the event and the user's join,
 * review and favourite state in fields, and bindEvent draws every view from those fields. Every
 * action goes through sendAction, which calls loadEvent afterwards, so the screen reflects the
 * server rather than local guesses. The shared response field carries each reply from a task's
 * background step to its finish step, and onResume reloads whenever the AppUtils reload flag is
 * set.
 */
package com.melnonor.ngaji.projects.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melnonor.ngaji.R;
import com.melnonor.ngaji.model.gson.EventAttd;
import com.melnonor.ngaji.model.gson.EventReview;
import com.melnonor.ngaji.model.gson.Events;
import com.melnonor.ngaji.util.AppUtils;
import com.melnonor.ngaji.util.DateUtil;
import com.melnonor.ngaji.util.GsonUtil;
import com.melnonor.ngaji.util.HttpJsonClient;
import com.melnonor.ngaji.util.LoadingTask;
import com.melnonor.ngaji.util.SessionManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows one event (extra "event_id") with the user's join, check-in, review and favourite actions, and opens the
 * event's map, attendees, comments, reviews, photo, ustad profile and, for its poster, the edit screen.
 */
public class EventDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private SessionManager session;
    private LoadingTask loadingTask;
    private HttpJsonClient requester;
    /**
     * Holds the reply of whichever task ran last; onBackground writes it and onFinish of the same
     * task reads it, and a null reply makes onFinish throw into its catch.
     */
    private JSONObject response;

    private Long eventId;
    private Events event;
    /**
     * Author id of the event's poster, "0" when the reply lacks it; compared with currentAuthor to
     * decide whether the edit button shows.
     */
    private String posterId;
    /**
     * First entry of the reply's "join" array, or null when the user has not joined; drives the
     * Join, Check In and status views.
     */
    private EventAttd attendance;
    /**
     * First entry of the reply's "review" array, or null; used to prefill the review dialog.
     */
    private EventReview review;
    /**
     * True when the reply's "event_fav" array is non-empty; picks the favourite button's label and
     * the fav_type sent on the next toggle.
     */
    private boolean favorite = false;
    /**
     * Built by bindEvent and reused by shareEvent, so it stays null until an event has been drawn.
     */
    private String dateText;

    private CollapsingToolbarLayout collapsingToolbar;
    private ImageView photoView;
    private TextView txtName, txtUstad, txtDate, txtAddress, txtDistance, txtGoing, txtStatus, txtDesc, txtPhone, txtEmail;
    private Button btnJoin, btnCheckin, btnReview, btnFavorite, btnUpdate;

    /**
     * Author id sent to the server: the logged-in profile's, or "0" for a guest, so requests never
     * lack the field.
     */
    private String currentAuthor() {
        return session.isLoggedIn() ? session.getProfile().getProfile_author() : "0";
    }

    private void loadEvent() {
        loadingTask = null;
        loadingTask = new LoadingTask(this, true, AppUtils.getStringResourceBoxed(this, R.string.ldng));
        loadingTask.setListener(new LoadingTask.TaskListener() {

            @Override
            public void onStart(LoadingTask task) {
                requester = new HttpJsonClient();
            }

            @Override
            public void onBackground(LoadingTask task) {
                // When the session has no location, lat and lon are sent as "0"; the other fields
                // go unchanged.
                List<NameValuePair> objParams = new ArrayList<>();
                objParams.add(new BasicNameValuePair("event_id", String.valueOf(eventId)));
                objParams.add(new BasicNameValuePair("profile_author", currentAuthor()));
                objParams.add(new BasicNameValuePair("lat", session.getLocation() != null ? String.valueOf(session.getLocation().getLatitude()) : "0"));
                objParams.add(new BasicNameValuePair("lon", session.getLocation() != null ? String.valueOf(session.getLocation().getLongitude()) : "0"));

                response = requester.request("https://www.events.example/api/app/GetEventById.php", "POST", objParams);
                Log.d("RESPONSE-EVBYID", response != null ? response.toString() : "NO RESPONSE");
            }

            @Override
            public void onFinish(LoadingTask task) {
                // A null response or any missing key (success, event, join, review or event_fav)
                // throws, skips bindEvent and shows the failure toast; fields assigned before the
                // throw keep their new values.
                try {
                    int success = response.getInt("success");
                    if (success == 1) {
                        JSONObject eventObj = response.getJSONArray("event").getJSONObject(0);
                        event = GsonUtil.fromJson(eventObj, Events.class);
                        // optString rather than getString, so a reply without the poster's id
                        // yields "0" instead of throwing.
                        posterId = eventObj.optString("profile_author", "0");

                        JSONArray joinArray = response.getJSONArray("join");
                        attendance = joinArray.length() > 0 ? GsonUtil.fromJson(joinArray.getJSONObject(0), EventAttd.class) : null;

                        JSONArray reviewArray = response.getJSONArray("review");
                        review = reviewArray.length() > 0 ? GsonUtil.fromJson(reviewArray.getJSONObject(0), EventReview.class) : null;

                        favorite = response.getJSONArray("event_fav").length() > 0;

                        bindEvent();
                    } else {
                        AppUtils.showLongToastRes(EventDetailsActivity.this, R.string.failed_system);
                    }
                } catch (Exception e) {
                    Log.d("EXCEPTION-EVBYID", String.valueOf(e.getMessage()));
                    AppUtils.showLongToastRes(EventDetailsActivity.this, R.string.failed_system);
                }
            }

            @Override
            public void onProgress(LoadingTask task) {}
        });
        loadingTask.execute();
    }

    /**
     * Needs a non-null event. Every view is set from the current fields, so calling it again after
     * a reload replaces the earlier state, including hiding buttons that no longer apply.
     */
    private void bindEvent() {
        // A null or empty photo URL falls back to the bundled background drawable.
        if (event.getEvent_photourl() != null && !event.getEvent_photourl().equals("")) {
            Glide.with(this).load(event.getEvent_photourl()).into(photoView);
        } else {
            Glide.with(this).load(getResources().getDrawable(R.drawable.bg_image)).into(photoView);
        }

        txtName.setText(event.getEvent_name());
        txtUstad.setText(event.getEvent_speaker());
        txtAddress.setText(event.getEvent_address());
        txtDistance.setText(String.format("%s %s", AppUtils.formatCompact(event.getDistanceinkm()), AppUtils.getStringResourceBoxed(this, R.string.km)));
        txtGoing.setText(String.format("%s %s", event.getGoing(), AppUtils.getStringResourceBoxed(this, R.string.going)));

        Date eventDate = event.getEvent_date_from();
        String day = DateUtil.formatDate("EEE", eventDate);
        String month = AppUtils.translateMonth(DateUtil.formatDate("MMM", eventDate).toLowerCase());
        String date = DateUtil.formatDate("d", eventDate);
        String hour = DateUtil.formatDate("hh:mm a", eventDate);
        // Example: an event at 7:30 pm on a Friday the 7th gives day "Fri", date "7" and hour
        // "07:30 pm". The %S conversion uppercases the hour to "07:30 PM", while translateDay and
        // translateMonth turn the formatted day and lower-cased month into the app's labels.
        dateText = String.format("%s, %s %s %s %S", AppUtils.translateDay(day), date, month, AppUtils.getStringResource(this, R.string.at), hour);
        txtDate.setText(dateText);

        // FROM_HTML_MODE_LEGACY exists only from API 24 (N); older devices use the one-argument
        // call.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            txtDesc.setText(Html.fromHtml(event.getEvent_desc(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            txtDesc.setText(Html.fromHtml(event.getEvent_desc()));
        }
        txtPhone.setText(event.getEvent_phone());
        txtEmail.setText(event.getEvent_email());

        // Join until joined, then Check In until checked in; the status tells which one the user has done.
        btnJoin.setVisibility(attendance == null ? View.VISIBLE : View.GONE);
        // No attendance shows only Join; attendance without a check-in date shows Check In and the
        // joined status; with a check-in date only the status remains.
        btnCheckin.setVisibility(attendance != null && attendance.getCheckin_date() == null ? View.VISIBLE : View.GONE);
        txtStatus.setVisibility(attendance != null ? View.VISIBLE : View.GONE);
        if (attendance != null) {
            txtStatus.setText(AppUtils.getStringResourceBoxed(this, attendance.getCheckin_date() != null ? R.string.join_and_checkin_event : R.string.join_event));
        }

        btnFavorite.setText(AppUtils.getStringResourceBoxed(this, favorite ? R.string.unfavorite : R.string.favorite));
        // The login check matters because a guest's currentAuthor is "0", the same value posterId
        // takes when the reply lacks the poster's id.
        btnUpdate.setVisibility(session.isLoggedIn() && currentAuthor().equals(posterId) ? View.VISIBLE : View.GONE);
    }

    /**
     * Posts the event id and the user (plus params) to one of the event actions, then reloads the event. The
     * server answers 0 when one of its rules refuses the action.
     */
    private void sendAction(final String endpoint, final List<NameValuePair> params, Integer message, final Integer refusedMessage) {
        loadingTask = null;
        // message is the loading text; refusedMessage is the toast shown when the reply's success
        // is not 1.
        loadingTask = new LoadingTask(this, true, AppUtils.getStringResourceBoxed(this, message));
        loadingTask.setListener(new LoadingTask.TaskListener() {

            @Override
            public void onStart(LoadingTask task) {
                requester = new HttpJsonClient();
            }

            @Override
            public void onBackground(LoadingTask task) {
                List<NameValuePair> objParams = new ArrayList<>();
                objParams.add(new BasicNameValuePair("event_id", String.valueOf(eventId)));
                objParams.add(new BasicNameValuePair("profile_author", currentAuthor()));
                // The caller's params follow event_id and profile_author, so every endpoint
                // receives those two fields first.
                objParams.addAll(params);

                // endpoint is a bare name such as "EventJoin", which becomes the path ending
                // "EventJoin.php" and also tags the log lines.
                response = requester.request("https://www.events.example/api/app/" + endpoint + ".php", "POST", objParams);
                Log.d("RESPONSE-" + endpoint.toUpperCase(), response != null ? response.toString() : "NO RESPONSE");
            }

            @Override
            public void onFinish(LoadingTask task) {
                try {
                    int success = response.getInt("success");
                    if (success == 1) {
                        // A successful action raises the reload flag, which onResume reads through
                        // isReload, so this screen reloads once more on its next resume and clears
                        // the flag.
                        AppUtils.setReload(EventDetailsActivity.this, true);
                    } else {
                        AppUtils.showLongToastRes(EventDetailsActivity.this, refusedMessage);
                    }
                    // Reloads whether the server accepted or refused, so buttons and status always
                    // follow the server's state; an exception skips the reload.
                    loadEvent();
                } catch (Exception e) {
                    Log.d("EXCEPTION-" + endpoint.toUpperCase(), String.valueOf(e.getMessage()));
                    AppUtils.showLongToastRes(EventDetailsActivity.this, R.string.failed_system);
                }
            }

            @Override
            public void onProgress(LoadingTask task) {}
        });
        loadingTask.execute();
    }

    /**
     * Opens a rating-and-text dialog, prefilled from the user's existing review if there is one,
     * and posts it to EventReviewInput; a refusal shows the review_after_checkin toast.
     */
    private void showReviewDialog() {
        View dialogLayout = getLayoutInflater().inflate(R.layout.event_detail_review_input_layout, null);
        final RatingBar ratingBar = (RatingBar) dialogLayout.findViewById(R.id.ratingBarInput);
        final EditText commentInput = (EditText) dialogLayout.findViewById(R.id.txtReviewInput);
        if (review != null) {
            ratingBar.setRating(review.getRating());
            commentInput.setText(review.getRating_comment());
        }

        new AlertDialog.Builder(this)
                .setTitle(event.getEvent_name())
                .setView(dialogLayout)
                .setNegativeButton(AppUtils.getStringResourceBoxed(this, R.string.dialog_close), null)
                .setPositiveButton(AppUtils.getStringResourceBoxed(this, R.string.send), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<NameValuePair> params = new ArrayList<>();
                        // getRating returns a float, so three and a half stars is sent as "3.5".
                        params.add(new BasicNameValuePair("rating", String.valueOf(ratingBar.getRating())));
                        params.add(new BasicNameValuePair("rating_comment", commentInput.getText().toString()));
                        sendAction("EventReviewInput", params, R.string.preparing_review, R.string.review_after_checkin);
                    }
                })
                .show();
    }

    /**
     * Posts the typed comment, empty text included, through sendAction, and the screen reloads
     * afterwards like every other action.
     */
    private void showCommentDialog() {
        final EditText commentInput = new EditText(this);
        commentInput.setHint(AppUtils.getStringResourceBoxed(this, R.string.hint_comment));

        new AlertDialog.Builder(this)
                .setTitle(event.getEvent_name())
                .setView(commentInput)
                .setNegativeButton(AppUtils.getStringResourceBoxed(this, R.string.dialog_close), null)
                .setPositiveButton(AppUtils.getStringResourceBoxed(this, R.string.send), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<NameValuePair> params = new ArrayList<>();
                        params.add(new BasicNameValuePair("comments", commentInput.getText().toString()));
                        sendAction("EventCommentInput", params, R.string.preparing_comment, R.string.failed_comment);
                    }
                })
                .show();
    }

    /**
     * Shares the name, the speaker, the formatted date from bindEvent and the address as four
     * lines of plain text through the system chooser.
     */
    private void shareEvent() {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_TEXT, String.format("%s\n%s\n%s\n%s", event.getEvent_name(), event.getEvent_speaker(), dateText, event.getEvent_address()));
        startActivity(Intent.createChooser(i, AppUtils.getStringResourceBoxed(this, R.string.share_event)));
    }

    /**
     * Id and name for the attendee, comment and review lists. eventId is unboxed here, so it must
     * already be set, which onCreate ensures before any click can reach this.
     */
    private Bundle eventExtras() {
        Bundle extras = new Bundle();
        extras.putLong("event_id", eventId);
        extras.putString("event_name", event.getEvent_name());
        return extras;
    }

    @Override
    public void onClick(View v) {
        // Nothing opens before the event has loaded.
        if (event == null) {
            return;
        }
        // One bundle serves whichever screen the chosen case opens.
        Bundle extras = new Bundle();
        switch (v.getId()) {
            case R.id.btnJoin:
            case R.id.btnCheckin:
            case R.id.btnReview:
            case R.id.btnComment:
            case R.id.btnFavorite:
                // The five server actions need a logged-in user; a guest is sent to the login
                // screen instead and nothing is posted.
                if (!session.isLoggedIn()) {
                    AppUtils.startActivity(this, LoginActivity.class);
                } else if (v.getId() == R.id.btnJoin) {
                    sendAction("EventJoin", new ArrayList<NameValuePair>(), R.string.dialog_join, R.string.failed_system);
                } else if (v.getId() == R.id.btnCheckin) {
                    sendAction("EventCheckin", new ArrayList<NameValuePair>(), R.string.dialog_join, R.string.checkin_after_join);
                } else if (v.getId() == R.id.btnReview) {
                    showReviewDialog();
                } else if (v.getId() == R.id.btnComment) {
                    showCommentDialog();
                } else {
                    List<NameValuePair> params = new ArrayList<>();
                    // Toggle: "0" is sent while already a favourite and "1" otherwise; the reload
                    // that follows flips the button label.
                    params.add(new BasicNameValuePair("fav_type", favorite ? "0" : "1"));
                    sendAction("EventFav", params, R.string.dialog_join, R.string.failed_system);
                }
                break;
            case R.id.btnShare:
                shareEvent();
                break;
            case R.id.btnUpdate:
                // Stored as a Serializable Long here, while eventExtras uses putLong for the list
                // screens.
                extras.putSerializable("event_id", eventId);
                AppUtils.startActivityWithExtras(this, EventDetailsUpdateActivity.class, extras);
                break;
            case R.id.btnMap:
                // The whole Events object goes to the map screen as a Serializable extra.
                extras.putSerializable("event", event);
                AppUtils.startActivityWithExtras(this, EventMapActivity.class, extras);
                break;
            case R.id.btnAttendees:
                AppUtils.startActivityWithExtras(this, EventJoinActivity.class, eventExtras());
                break;
            case R.id.btnComments:
                AppUtils.startActivityWithExtras(this, EventCommentActivity.class, eventExtras());
                break;
            case R.id.btnReviews:
                AppUtils.startActivityWithExtras(this, EventReviewActivity.class, eventExtras());
                break;
            case R.id.imgEvent:
                // Only an event with its own photo opens the preview; the fallback drawable is
                // never previewed.
                if (event.getEvent_photourl() != null && !event.getEvent_photourl().equals("")) {
                    extras.putString("imgUrl", event.getEvent_photourl());
                    extras.putString("eventName", event.getEvent_name());
                    AppUtils.startActivityWithExtras(this, PreviewImgActivity.class, extras);
                }
                break;
            case R.id.txtEventUstad:
                // An absent or "0" speaker author leaves no profile to open, so the tap does
                // nothing.
                if (event.getEvent_speaker_author() != null && !event.getEvent_speaker_author().equals("0")) {
                    extras.putString("profile_author", event.getEvent_speaker_author());
                    AppUtils.startActivityWithExtras(this, ProfileUstadActivity.class, extras);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_details_layout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(" ");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The title shows only when the bar is fully collapsed, that is when the offset's
                // magnitude equals the total scroll range (for example -300 against a range of
                // 300); before the event loads, the title stays blank.
                if (Math.abs(verticalOffset) - appBarLayout.getTotalScrollRange() == 0) {
                    //  Collapsed
                    collapsingToolbar.setTitle(event != null ? event.getEvent_name() : " ");
                } else {
                    //Expanded
                    collapsingToolbar.setTitle(" ");
                }
            }
        });

        session = new SessionManager(this);

        photoView = findViewById(R.id.imgEvent);
        txtName = findViewById(R.id.txtEventName);
        txtUstad = findViewById(R.id.txtEventUstad);
        txtDate = findViewById(R.id.txtEventDate);
        txtAddress = findViewById(R.id.txtEventAddress);
        txtDistance = findViewById(R.id.txtEventDistance);
        txtGoing = findViewById(R.id.txtGoing);
        txtStatus = findViewById(R.id.txtStatus);
        txtDesc = findViewById(R.id.txtEventDesc);
        txtPhone = findViewById(R.id.txtEventPhone);
        txtEmail = findViewById(R.id.txtEventEmail);
        btnJoin = findViewById(R.id.btnJoin);
        btnCheckin = findViewById(R.id.btnCheckin);
        btnReview = findViewById(R.id.btnReview);
        btnFavorite = findViewById(R.id.btnFavorite);
        btnUpdate = findViewById(R.id.btnUpdate);

        // Every tap routes to onClick, which drops taps made before the first load finishes.
        int[] clickable = {R.id.btnJoin, R.id.btnCheckin, R.id.btnReview, R.id.btnComment, R.id.btnFavorite, R.id.btnShare,
                R.id.btnUpdate, R.id.btnMap, R.id.btnAttendees, R.id.btnComments, R.id.btnReviews, R.id.imgEvent, R.id.txtEventUstad};
        for (int id : clickable) {
            findViewById(id).setOnClickListener(this);
        }

        Bundle extras = getIntent().getExtras();
        // Without an event id the screen closes at once, so later code can rely on eventId being
        // set.
        if (extras != null && extras.get("event_id") != null) {
            eventId = extras.getLong("event_id");
            // Clears the reload flag before the first load so that the onResume following onCreate
            // does not start a second request.
            AppUtils.setReload(this, false);
            loadEvent();
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the load starts, so each raised flag causes one reload.
        if (AppUtils.isReload(this) && eventId != null) {
            AppUtils.setReload(this, false);
            loadEvent();
        }
    }
}
