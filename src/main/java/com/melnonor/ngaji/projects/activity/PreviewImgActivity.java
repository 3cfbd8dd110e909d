package com.melnonor.ngaji.projects.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melnonor.ngaji.R;
import com.melnonor.ngaji.util.AppUtils;

/**
 * Preview screen titled act_title_preview_img, with a close icon on the toolbar, and the event name
 * and photo taken from the extras.
 */
public class PreviewImgActivity extends AppCompatActivity {

    private String eventName;
    private String imgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.preview_img_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(AppUtils.getStringResourceBoxed(this, R.string.act_title_preview_img) );
            ab.setHomeAsUpIndicator(R.drawable.ic_close_white);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        // Extras are optional; without them only the fixed title is shown. The photo is loaded
        // from imgUrl and eventName is the subtitle.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            imgUrl = (String)bundle.get("imgUrl");
            eventName = (String)bundle.get("eventName");
            ab.setSubtitle(eventName);
            if (imgUrl != null) {
                Glide.with(this).load(imgUrl).into((ImageView) findViewById(R.id.imgPreview));
            }
        }
    }

    private void shareImage() {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_TEXT, String.format("%s\n%s", eventName, imgUrl));
        startActivity(Intent.createChooser(i, AppUtils.getStringResourceBoxed(this, R.string.share_event)));
    }

    // This function is used to inflate the menu resource on 'Action Bar'.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_preview, which holds the share item handled below.
        getMenuInflater().inflate(R.menu.menu_preview, menu);
        return true;
    }

    // This function handles the response that is triggered when user clicks any item on 'Action Bar'.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Get the ID of item being clicked.
        int id = item.getItemId();

        switch (id){
            // The share item sends the event name and the photo's link.
            case R.id.miShare:
                shareImage();
                return true;
            case android.R.id.home:
                supportFinishAfterTransition();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
