/*
 * Edits the signed-in user's profile. The form is prefilled from the Profile passed in the extras,
 * gender is chosen from a small list dialog, and the form is posted when the save menu item is
 * tapped. On success the stored session profile is replaced and the shared reload flag is set, so
 * ProfileActivity refetches when it resumes. The gender field is carried as display text and
 * turned back into a numeric code only when the form is submitted.
 */
package com.melnonor.ngaji.projects.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melnonor.ngaji.R;
import com.melnonor.ngaji.model.gson.Profile;
import com.melnonor.ngaji.util.AppUtils;
import com.melnonor.ngaji.util.HttpJsonClient;
import com.melnonor.ngaji.util.LoadingTask;
import com.melnonor.ngaji.util.SessionManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ProfileUpdateActivity extends AppCompatActivity implements View.OnClickListener {

    private LoadingTask loadingTask;
    private HttpJsonClient httpClient;
    private JSONObject response;
    /**
     * Index 0 maps to gender code 1 and index 1 to code 2. submitUpdate compares against these
     * exact strings, so renaming an entry changes what is sent.
     */
    private String[] genders = {"Laki-laki", "Perempuan"};
    private Profile profile;

    private FrameLayout frameGenderList;
    private TextView txtGender;
    private AppCompatEditText txtProfileName, txtProfileBio, txtProfileEmail, txtProfileAddress, txtProfileTelp;

    /**
     * Fields are filled only when extras exist. Otherwise the form stays empty and profile stays
     * null.
     */
    private void loadArguments(){
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            profile = (Profile) bundle.getSerializable("profile");
            populateFields();
        }
    }

    /**
     * Email is displayed but never sent by submitUpdate, so edits to it are not saved.
     */
    private void populateFields(){
        txtProfileName.setText(profile.getProfile_name());
        txtProfileBio.setText(profile.getProfile_bio());
        txtProfileEmail.setText(profile.getUser_email());
        txtProfileAddress.setText(profile.getProfile_address());
        txtProfileTelp.setText(profile.getProfile_telp());

        // 0 = not set, 1 = first entry of genders, otherwise the second
        if(profile.getProfile_gender() == 0){
            txtGender.setText(AppUtils.getStringResourceBoxed(ProfileUpdateActivity.this, R.string.choose_one));
        } else if(profile.getProfile_gender() == 1){
            txtGender.setText(genders[0]);
        } else {
            txtGender.setText(genders[1]);
        }
    }

    /**
     * The dialog is created before the list listener is attached so the listener can close it
     * after a pick. The negative button has no handler and only dismisses the dialog.
     */
    private void showGenderDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(ProfileUpdateActivity.this);
        View convertView = ProfileUpdateActivity.this.getLayoutInflater().inflate(R.layout.listview_def_layout, null);
        ListView listView = (ListView) convertView.findViewById(R.id.listView1);
        builder.setView(convertView)
                .setNegativeButton(AppUtils.getStringResourceBoxed(ProfileUpdateActivity.this, R.string.dialog_close), null);
        final AlertDialog dialog = builder.create();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                ProfileUpdateActivity.this,
                R.layout.listview_item_layout,
                genders);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                txtGender.setText(genders[position]);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Posts the current form contents, not the original profile values, keyed by the original
     * profile's author.
     */
    private void submitUpdate(){
        loadingTask = null;
        loadingTask = new LoadingTask(ProfileUpdateActivity.this, true, AppUtils.getStringResourceBoxed(ProfileUpdateActivity.this, R.string.dialog_join));
        loadingTask.setListener(new LoadingTask.TaskListener() {
            @Override
            public void onStart(LoadingTask task) {
                httpClient = new HttpJsonClient();
            }

            @Override
            public void onBackground(LoadingTask task) {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("profile_author", profile.getProfile_author()));
                params.add(new BasicNameValuePair("profile_name", txtProfileName.getText().toString()));
                params.add(new BasicNameValuePair("profile_bio", txtProfileBio.getText().toString()));
                params.add(new BasicNameValuePair("profile_address", txtProfileAddress.getText().toString()));
                params.add(new BasicNameValuePair("profile_telp", txtProfileTelp.getText().toString()));
                // Turns the label back into a code: the "choose one" text gives "0", the first
                // entry gives "1", and anything else gives "2". For example, picking the second
                // entry sends "2".
                params.add(new BasicNameValuePair("profile_gender", txtGender.getText().toString().equals(AppUtils.getStringResourceBoxed(ProfileUpdateActivity.this, R.string.choose_one)) ? "0" : txtGender.getText().toString().equals(genders[0]) ? "1" : "2"));
                response = httpClient.request("https://www.sample-host.example/api/app/UpdateProfile.php", "POST", params);
                Log.d("RESPONSE-PRUP", response != null? response.toString():"NO RESPONSE");
            }

            @Override
            public void onProgress(LoadingTask task) {

            }

            @Override
            public void onFinish(LoadingTask task) {
                // A null response throws and shows the failure toast. A "success" other than 1
                // leaves the form open with no message.
                try {
                    int success = response.getInt("success");
                    if (success == 1) {
                        AppUtils.showLongToastRes(ProfileUpdateActivity.this, R.string.success_profile_update);
                        SessionManager session = new SessionManager(ProfileUpdateActivity.this);
                        // This local Profile hides the field. The session is rebuilt with only the
                        // author, the edited name and the old photo URL, so other stored fields
                        // are dropped when the session is cleared.
                        Profile profile = new Profile();
                        profile.setProfile_author(session.getProfile().getProfile_author());
                        profile.setProfile_name(txtProfileName.getText().toString());
                        profile.setProfile_photourl(session.getProfile().getProfile_photourl());
                        session.clearSession();
                        session.saveProfile(profile);
                        // Tells ProfileActivity.onResume to run initProfile again so the header
                        // shows the saved data.
                        AppUtils.setReload(ProfileUpdateActivity.this, true);
                        onBackPressed();
                    }
                } catch (Exception e) {
                    Log.d("EXCEPTION-PRUP", e.getMessage());
                    AppUtils.showLongToastRes(ProfileUpdateActivity.this, R.string.failed_system);
                }
            }
        });
        loadingTask.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_update_layout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(AppUtils.getStringResourceBoxed(ProfileUpdateActivity.this, R.string.act_title_profile_update));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Home is drawn as a close icon but is handled by onOptionsItemSelected like any back
            // navigation, so leaving this way discards unsaved edits.
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white);
        }
        txtGender = (TextView) findViewById(R.id.txtGender);
        txtProfileName = (AppCompatEditText) findViewById(R.id.txtProfileName);
        txtProfileBio = (AppCompatEditText) findViewById(R.id.txtProfileBio);
        txtProfileEmail = (AppCompatEditText) findViewById(R.id.txtProfileEmail);
        txtProfileAddress = (AppCompatEditText) findViewById(R.id.txtProfileAddress);
        txtProfileTelp = (AppCompatEditText) findViewById(R.id.txtProfileTelp);
        frameGenderList = (FrameLayout) findViewById(R.id.frameGenderList);
        frameGenderList.setOnClickListener(this);
        loadArguments();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_profileupdate, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        switch (id){
            case R.id.miSaveProfileUpdate:
                submitUpdate();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the gender frame is registered with this listener, so every other id falls through
        // and is ignored.
        switch (v.getId()) {
            case R.id.frameGenderList:
                showGenderDialog();
                break;
        }
    }
}
