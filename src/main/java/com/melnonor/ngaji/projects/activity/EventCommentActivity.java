/*
 * Loads and lists every comment on one event, identified by the event_id extra, and shows the
 * event's name as the toolbar subtitle. onCreate sets up the toolbar and a RecyclerView with
 * dividers, then loadEventExtras reads the extras and starts fetchComments. fetchComments posts
 * the id and collects the returned rows into the comments list through the shared response field.
 * On success it hands the list to showComments, which binds each row and opens the author's
 * profile when a row is tapped.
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
import com.melnonor.ngaji.model.gson.EventComment;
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

public class EventCommentActivity extends AppCompatActivity
{

    private RecyclerView recyclerView;
    private List<EventComment> comments;

    /**
     * Set only from the intent extras; if the extras lack event_id, Bundle.getLong returns 0 and
     * that value is sent.
     */
    private Long eventId;
    private HttpJsonClient jsonClient;
    private LoadingTask loadingTask;
    private JSONObject response;

    /**
     * Runs at the end of onCreate, after setSupportActionBar, so the action bar exists when the
     * subtitle is set. With no extras at all, nothing is requested and the list stays empty.
     */
    private void loadEventExtras()
    {
        Bundle extra = getIntent().getExtras();
        if (extra != null)
        {
            eventId = extra.getLong("event_id");
            getSupportActionBar().setSubtitle(extra.getString("event_name"));
            // load complete comments
            this.fetchComments();
        }
    }

    /**
     * Each call builds a new LoadingTask with the preparing_comment message, and onStart creates a
     * fresh client and list, so repeated calls never mix old rows with new ones.
     */
    private void fetchComments()
    {
        loadingTask = null;
        loadingTask = new LoadingTask(this, true, AppUtils.getStringResourceBoxed(EventCommentActivity.this, R.string.preparing_comment));

        loadingTask.setListener(new LoadingTask.TaskListener()
        {
            @Override
            public void onStart(LoadingTask task)
            {
                jsonClient = new HttpJsonClient();
                comments = new ArrayList<EventComment>();
            }

            @Override
            public void onBackground(LoadingTask task)
            {
                String url = "https://www.app-server.example/api/app/GetEventComment.php";
                String method = "POST";
                // build request parameters
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // The id is sent as its decimal string; for example, 42 becomes "42".
                params.add(new BasicNameValuePair("event_id", eventId.toString()));
                // make json request
                response = jsonClient.request(url, method, params);

                Log.d("RESPONSE-EVGTCMT", response != null ? response.toString() : "NO RESPONSE");
            }

            @Override
            public void onProgress(LoadingTask task) { }

            @Override
            public void onFinish(LoadingTask task)
            {
                try
                {
                    // A null response or a missing key throws and is handled by the catch, which
                    // logs it and shows the failure toast. A success value other than 1 shows
                    // neither a list nor a toast.
                    int success = response.getInt("success");
                    if (success == 1)
                    {
                        JSONArray commentArray = response.getJSONArray("event_comment");
                        // Each array element is mapped to an EventComment in server order. If one
                        // fails, the catch fires before showComments is reached, so no partial
                        // list is shown.
                        for (int i = 0; i < commentArray.length(); i++)
                        {
                            JSONObject commentObj = commentArray.getJSONObject(i);
                            EventComment comment = GsonUtil.fromJson(commentObj, EventComment.class);
                            comments.add(comment);
                        }

                        // show complete comment
                        showComments();
                        return;
                    }
                } catch (Exception e)
                {
                    Log.d("EXCEPTION-EVGTCMT", e.getMessage());
                    AppUtils.showLongToastRes(EventCommentActivity.this, R.string.failed_comment);
                }
            }
        });

        loadingTask.execute();
    }

    /**
     * The adapter receives only the item count and the row layout. The listener below fills each
     * row's views from comments by position, so the comments list has to keep that size while the
     * adapter is in use.
     */
    private void showComments()
    {
        ClickableRecyclerAdapter adapter = new ClickableRecyclerAdapter(this.comments.size(), R.layout.event_detail_comment_row_layout);
        adapter.setOnItemClickListener(new ClickableRecyclerAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(ClickableRecyclerAdapter adapter, ClickableRecyclerAdapter.ItemViewHolder holder, int position)
            {
                final EventComment comment = comments.get(position);
                final View view = holder.view;
                LinearLayout rowCc = (LinearLayout) view.findViewById(R.id.linearRowComment);
                ImageView rowCcPhoto = (ImageView) view.findViewById(R.id.imgCommentThumb);
                TextView rowCcName = (TextView) view.findViewById(R.id.txtCommentName);
                TextView rowCcComment = (TextView) view.findViewById(R.id.txtCommentText);
                TextView rowCcDate = (TextView) view.findViewById(R.id.txtCommentDate);

                // The photo is loaded only for a non-empty URL, cropped to a circle with no
                // animation; otherwise the ImageView is not touched.
                if (comment.getProfile_photourl() != null && !comment.getProfile_photourl().equals(""))
                {
                    Glide.with(EventCommentActivity.this)
                            .load(comment.getProfile_photourl()).apply(RequestOptions.circleCropTransform().dontAnimate())
                            .into(rowCcPhoto);
                }
                rowCcName.setText(comment.getProfile_name());
                rowCcComment.setText(comment.getComments());
                // This pattern gives day-month-year followed by a 12-hour clock with an AM/PM
                // marker.
                rowCcDate.setText(DateUtil.formatDate("dd-MM-yyyy hh:mm a", comment.getCreated_date()));

                // Tapping the row opens ProfileActivity with the comment's author as the
                // profile_author extra. The comment is captured as final, so each row's listener
                // keeps its own comment.
                rowCc.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Bundle extra = new Bundle();
                        extra.putString("profile_author", comment.getProfile_author());
                        AppUtils.startActivityWithExtras(EventCommentActivity.this, ProfileActivity.class, extra);
                    }
                });
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.general_coordinator_default_padding_recyclerview_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setTitle(AppUtils.getStringResourceBoxed(this, R.string.act_title_event_comment));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The RecyclerView is set up before loadEventExtras because the finished load attaches its
        // adapter to this view.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        RecyclerViewHelper.setupWithDivider(recyclerView, this);

        // load extra
        this.loadEventExtras();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        super.onOptionsItemSelected(item);
        switch (item.getItemId())
        {
            // The up arrow behaves like Back, and the item counts as handled.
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

}
