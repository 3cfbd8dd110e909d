/*
 * Shows one Inbox passed in the "inbox" extra: a Glide-loaded photo when a URL is given, the plain
 * title and an HTML-rendered description. A collapsing toolbar shows the screen title only when
 * fully collapsed. Any menu item, including Up, closes the screen.
 */
package com.melnonor.ngaji.projects.activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melnonor.ngaji.R;
import com.melnonor.ngaji.model.gson.Inbox;
import com.melnonor.ngaji.util.AppUtils;
import com.melnonor.ngaji.util.SessionManager;

import org.json.JSONObject;

public class InboxDetailActivity extends AppCompatActivity {

    private SessionManager session;
    private ImageView photoView;
    private TextView txtTitle,txtDesc;
    private JSONObject response = null;
    private Inbox inbox;

    /**
     * Must run after onCreate has looked up photoView, txtTitle and txtDesc.
     */
    private void bindInbox() {

        // Expects the launching intent to carry extras; the object is the Serializable stored
        // under "inbox" by InboxActivity.
        inbox = (Inbox) getIntent().getExtras().get("inbox");
        if (inbox != null) {

            // A null or empty URL skips Glide and leaves the image view as the layout defines it.
            if (inbox.getInbox_photourl() != null && !inbox.getInbox_photourl().equals("")) {
                Glide.with(this)
                        .load(inbox.getInbox_photourl())
                        .into(photoView);
            }

            // The title is set as plain text here, while the list row renders it as HTML.
            txtTitle.setText(inbox.getInbox_title());
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                txtDesc.setText(Html.fromHtml(inbox.getInbox_desc(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                txtDesc.setText(Html.fromHtml(inbox.getInbox_desc()));
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inbox_detail_layout);

        // ToolBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(AppUtils.getStringResourceBoxed(this, R.string.inbox_detail));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        final CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // abs(verticalOffset) equals the total scroll range only when fully collapsed,
                // e.g. with a range of 300, an offset of -300 gives 0 and shows the title, while
                // -120 gives -180 and sets a single-space title.
                if (Math.abs(verticalOffset) - appBarLayout.getTotalScrollRange() == 0) {
                    //  Collapsed
                    collapsingToolbar.setTitle(AppUtils.getStringResourceBoxed(InboxDetailActivity.this, R.string.inbox_detail));
                } else {
                    //Expanded
                    collapsingToolbar.setTitle(" ");
                }
            }
        });

        session = new SessionManager(this);

        photoView = (ImageView) findViewById(R.id.imgInbox);
        txtTitle = (TextView) findViewById(R.id.txtInboxTitle);
        txtDesc = (TextView) findViewById(R.id.txtInboxDesc);

        // Called last, once every view it writes to has been found.
        bindInbox();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            default:
                // Every item, not only Up, finishes the activity before super handles it.
                finish();
                return super.onOptionsItemSelected(item);
        }
    }

}
