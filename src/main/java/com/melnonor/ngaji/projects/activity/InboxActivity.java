/*
 * Loads the inbox for the current profile from the server, turns each JSON entry into an Inbox and
 * lists them in a RecyclerView, opening InboxDetailActivity when a row is tapped. Each load runs
 * through a LoadingTask whose callbacks share state in fields: onStart creates the client and an
 * empty list, onBackground stores the reply in response, and onFinish parses it and calls
 * showInbox. onCreate must set session and recyclerView before the first load, because the request
 * reads session and showInbox writes to recyclerView.
 */
package com.melnonor.ngaji.projects.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnonor.ngaji.R;
import com.melnonor.ngaji.model.gson.Inbox;
import com.melnonor.ngaji.util.AppUtils;
import com.melnonor.ngaji.util.ClickableRecyclerAdapter;
import com.melnonor.ngaji.util.DateUtil;
import com.melnonor.ngaji.util.GsonUtil;
import com.melnonor.ngaji.util.HttpJsonClient;
import com.melnonor.ngaji.util.LoadingTask;
import com.melnonor.ngaji.util.RecyclerViewHelper;
import com.melnonor.ngaji.util.SessionManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class InboxActivity extends AppCompatActivity {

    private RecyclerView recyclerView;

    private  SessionManager session;
    /**
     * Replaced on every load; the old reference is dropped without any cancel call.
     */
    private LoadingTask loadTask;
    private HttpJsonClient httpClient;
    /**
     * Written by onBackground and read by onFinish, so it always holds the latest reply.
     */
    private JSONObject response = null;
    /**
     * Recreated empty in onStart, so a refresh replaces the old rows instead of appending to them.
     */
    private List<Inbox> inboxList;

    private void reload(){
        loadInbox();
    }

    private void loadInbox() {
        loadTask = null;
        loadTask = new LoadingTask(this, true, AppUtils.getStringResourceBoxed(this, R.string.ldng));
        loadTask.setListener(new LoadingTask.TaskListener() {
            @Override
            public void onStart(LoadingTask task) {
                // A new client and list are made on every run, including refreshes from the menu.
                httpClient = new HttpJsonClient();
                inboxList = new ArrayList<>();
            }

            @Override
            public void onBackground(LoadingTask task) {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // Sends the saved profile's author, or "0" when no session is logged in, so the
                // parameter is always present.
                params.add(new BasicNameValuePair("profile_author", session.isLoggedIn() ? session.getProfile().getProfile_author() : "0"));
                String url = "https://www.app-host.example/api/app/GetInbox.php";
                response = httpClient.request(url,"POST",params);
                // The reply can be null here, which the log line handles.
                Log.d("RESPONSE-IBX",response!=null ? response.toString() : "NO RESPONSE");
            }

            @Override
            public void onProgress(LoadingTask task) {}

            @Override
            public void onFinish(LoadingTask task) {
                try {
                    // Only success == 1 fills and shows the list; any other value leaves the
                    // screen as it was with no message, while missing keys or a null reply end in
                    // the catch, which logs and shows the failed_system toast.
                    if (response.getInt("success") == 1) {
                        JSONArray data = response.getJSONArray("inbox");
                        for (int i=0; i < data.length(); i++) {
                            // Elements are added in array order, so an adapter position indexes
                            // the same entry in inboxList.
                            Inbox inbox = GsonUtil.fromJson(data.getJSONObject(i),Inbox.class);
                            inboxList.add(inbox);
                        }
                        showInbox();
                    }
                } catch (Exception e) {
                    Log.d("EXCEPTION-IBX",e.getMessage());
                    AppUtils.showLongToastRes(InboxActivity.this, R.string.failed_system);
                }
            }
        });
        loadTask.execute();
    }

    private void showInbox(){
        // The item count comes from inboxList.size(), and the row views are filled only inside the
        // OnItemClickListener below using position as the index, so the list must not change after
        // the adapter is set.
        ClickableRecyclerAdapter adapter = new ClickableRecyclerAdapter(inboxList.size(), R.layout.inbox_sub_row_layout);
        adapter.setOnItemClickListener(new ClickableRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final ClickableRecyclerAdapter adapter, final ClickableRecyclerAdapter.ItemViewHolder holder, int position) {
                final Inbox inbox = inboxList.get(position);

                final TextView txtInboxName = (TextView) holder.itemView.findViewById(R.id.txtInboxName);
                final TextView txtInboxDesc = (TextView) holder.itemView.findViewById(R.id.txtInboxText);
                final TextView txtInboxDate = (TextView) holder.itemView.findViewById(R.id.txtInboxDate);
                final LinearLayout linearRowInbox = (LinearLayout) holder.itemView.findViewById(R.id.linearRowInbox);

                // On API 24 and above fromHtml takes FROM_HTML_MODE_LEGACY; older versions use the
                // one-argument form.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    txtInboxName.setText(Html.fromHtml(inbox.getInbox_title(), Html.FROM_HTML_MODE_LEGACY));
                    txtInboxDesc.setText(Html.fromHtml(inbox.getInbox_desc(), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    txtInboxName.setText(Html.fromHtml(inbox.getInbox_title()));
                    txtInboxDesc.setText(Html.fromHtml(inbox.getInbox_desc()));
                }
                // The pattern gives day-month-year with a 12-hour clock and an AM/PM marker.
                txtInboxDate.setText(DateUtil.formatDate("dd-MM-yyyy hh:mm a",inbox.getCreated_date()));



                // The listener is set on the row layout and captures this row's Inbox, so each row
                // opens its own entry.
                linearRowInbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The key "inbox" must match the one InboxDetailActivity reads back.
                        bundle.putSerializable("inbox", inbox);
                        AppUtils.startActivityWithExtras(InboxActivity.this, InboxDetailActivity.class, bundle);
                    }
                });
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.general_coordinator_default_padding_recyclerview_layout);

        // ToolBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(AppUtils.getStringResourceBoxed(this, R.string.inbox));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The session must exist before reload(), since the background step reads it.
        session = new SessionManager(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        RecyclerViewHelper.setupWithDivider(recyclerView,this);
        // Starts the first load once the views and session are ready.
        reload();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_inbox, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // super is called first and its result ignored; the switch decides the return value.
        super.onOptionsItemSelected(item);
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.miRefresh:
                // Refresh runs the same load as reload(), rebuilding the list and the adapter.
                loadInbox();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
