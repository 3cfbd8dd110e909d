/*
 * Drives one form screen that creates an event or, when launched with an event_id extra, loads
 * that event and edits it. Speaker and category come from lists fetched on first tap and cached in
 * fields, and the speaker list has a debounced name filter. The start date comes from a date
 * picker chained into a time picker, and both write one shared Calendar. Submitting validates
 * every field; if a new photo was taken or picked, it is uploaded first, and only a successful
 * upload chains into the create or update POST. Every network call runs in a LoadingTask whose
 * background step stores the parsed reply in the shared response field for its finish step to
 * read.
 */
package com.melnonor.ngaji.projects.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melnonor.ngaji.R;
import com.melnonor.ngaji.model.gson.Events;
import com.melnonor.ngaji.model.gson.Master;
import com.melnonor.ngaji.model.gson.Profile;
import com.melnonor.ngaji.util.AppUtils;
import com.melnonor.ngaji.util.BitmapUtil;
import com.melnonor.ngaji.util.ClickableRecyclerAdapter;
import com.melnonor.ngaji.util.DateUtil;
import com.melnonor.ngaji.util.GsonUtil;
import com.melnonor.ngaji.util.HttpJsonClient;
import com.melnonor.ngaji.util.HttpUploader;
import com.melnonor.ngaji.util.LoadingTask;
import com.melnonor.ngaji.util.RecyclerViewHelper;
import com.melnonor.ngaji.util.SessionManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Form for creating a new event or updating an existing one.
 */
public class EventDetailsUpdateActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created in loadIntentExtras. Its profile author is sent as profile_author with every save
     * and is also used as the uploaded image name.
     */
    private SessionManager session;
    /**
     * Recreated in each task's onStart and then used by that task's background step.
     */
    private HttpJsonClient httpClient;
    /**
     * Shared by every task: each background step overwrites it and the matching onFinish reads it,
     * so only one request should be in flight at a time.
     */
    private JSONObject response = null;
    /**
     * Holds only the most recently started task, and onDestroy cancels just that one.
     */
    private LoadingTask asyncTask;
    /**
     * Single source for the event start time. bindEvent sets it on edit, the date and time pickers
     * set it afterwards, and on submit it is formatted into both date fields.
     */
    private Calendar calendar;

    /**
     * Debounce pair for the speaker search: each text change removes the pending searchRunnable,
     * and a new one is posted 600 ms later.
     */
    private Handler handler = new Handler();
    private Runnable searchRunnable;

    /**
     * Permission request codes, kept separate from the activity result codes below so
     * onRequestPermissionsResult and onActivityResult can each tell camera from gallery.
     */
    private static final int CAMERA_REQUEST_CODE = 115;
    private static final int GALLERY_REQUEST_CODE = 116;
    /**
     * Codes passed to startActivityForResult and matched in onActivityResult.
     */
    private static final int CAMERA_PIC_REQUEST = 1157;
    private static final int GALLERY_PIC_REQUEST = 1158;

    /**
     * Form inputs bound in onCreate. validateForm requires each of them to be non-blank after
     * trimming.
     */
    private AppCompatEditText nameField;
    private AppCompatEditText addressField;
    private TextView dateFromView;
    private AppCompatEditText emailField;
    private AppCompatEditText phoneField;
    private AppCompatEditText descField;

    /**
     * Tappable containers that open the speaker and category pickers. The chosen value is shown in
     * ustadView and categoryView.
     */
    private FrameLayout ustadListFrame;
    private FrameLayout categoryListFrame;

    /**
     * validateForm treats the event_ustad and event_category strings in these views as nothing
     * chosen.
     */
    private TextView ustadView;
    private TextView categoryView;

    private ImageView eventImage;
    private ImageView cameraIcon;
    private ImageView browseIcon;
    /**
     * bindEvent relabels this button to update_event when an existing event is loaded.
     */
    private AppCompatButton submitButton;

    /**
     * Set only when an event_id extra is present. It decides whether a save goes through
     * submitUpdateEvent or submitNewEvent.
     */
    private boolean isUpdate = false;
    /**
     * Stays 0 for a new event. Only the fetch and update requests send it as event_id.
     */
    private Long eventId = 0L;
    /**
     * Zero until bindEvent or onResume fills them in; sent as event_lat and event_lon.
     */
    private double lat = 0, lon = 0;
    /**
     * Author id of a speaker chosen from the list. Null means the speaker name was typed by hand,
     * and both submit requests send "0" in that case.
     */
    private String speakerAuthor;
    /**
     * Empty for a new event without a photo. It is set from the loaded event or from the upload
     * reply's photo_event_url.
     */
    private String photoUrl = "";

    /**
     * Cached after the first successful fetch, so later taps reopen the dialogs without another
     * request.
     */
    private List<Profile> ustads;
    private List<Master> categories;
    /**
     * Submit reads only its id. For an edited event it is a fresh Master that holds just the
     * category id.
     */
    private Master selectedCategory;

    /**
     * imagePath is the camera output file path: openCamera sets it, and onSaveInstanceState keeps
     * it across recreation. bitmap is the scaled picture that uploadImage compresses.
     */
    private Uri imageUri;
    private String imagePath;
    private Bitmap bitmap;
    /**
     * Set when a picture is picked or taken. While set, the submit button uploads the picture
     * before saving the event.
     */
    private Boolean imageChanged = false;

    /**
     * Builds the label array in the same order as categories, so a clicked list position indexes
     * straight back into categories. Choosing a row stores that Master, shows its label and
     * dismisses the dialog; the negative button only closes it.
     */
    private void showCategoryDialog() {
        String[] categoryItems = new String[categories.size()];
        for(int i=0;i<categories.size();i++){
            categoryItems[i] = categories.get(i).getMaster_value();
        }

        AlertDialog.Builder builderCategory = new AlertDialog.Builder(this);
        @SuppressLint("InflateParams") View dialogLayout = getLayoutInflater()
                .inflate(R.layout.listview_def_layout, null);
        final ListView listView = (ListView) dialogLayout.findViewById(R.id.listView1);
        builderCategory.setView(dialogLayout).setNegativeButton(AppUtils
                .getStringResourceBoxed(this, R.string.dialog_close), null);

        // Created before the item listener is attached so that the click handler can dismiss this
        // dialog.
        final AlertDialog dialog = builderCategory.create();

        listView.setAdapter(new ArrayAdapter<>(this,R.layout.listview_item_layout, categoryItems));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedCategory = categories.get(position);
                categoryView.setText(selectedCategory.getMaster_value());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows the full cached speaker list under a search box. The positive button switches to the
     * free-text speaker dialog instead.
     */
    private void showUstadDialog() {
        AlertDialog.Builder builderUstad = new AlertDialog.Builder(this);
        @SuppressLint("InflateParams") View dialogLayout = getLayoutInflater()
                .inflate(R.layout.event_detail_update_search_ustad, null);
        final EditText searchField = (EditText) dialogLayout.findViewById(R.id.txtSearch);
        final RecyclerView recyclerView = (RecyclerView) dialogLayout.findViewById(R.id.recyclerViewUstad);
        RecyclerViewHelper.setupWithDivider(recyclerView, this);

        builderUstad.setView(dialogLayout).setNegativeButton(AppUtils
                .getStringResourceBoxed(this, R.string.dialog_close), null)
                .setPositiveButton(AppUtils.getStringResourceBoxed(this, R.string.add_new_one),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showAddUstadDialog();
                        dialog.dismiss();
                    }
                });

        // Created here so that both the delayed filter and the row clicks in showUstadList can
        // reach and dismiss it.
        final AlertDialog dialog = builderUstad.create();

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cancels the filter queued by the previous keystroke, so only the last pause in
                // typing triggers a run.
                handler.removeCallbacks(searchRunnable);
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // Filter only after typing has paused
                searchRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Case-insensitive substring match over the cached list: typing "ali"
                        // keeps a name containing "ALI". An empty box matches every speaker, so
                        // clearing the text restores the full list.
                        List<Profile> filteredUstads = new ArrayList<>();
                        for(int i=0,len=ustads.size(); i<len; i++) {
                            Profile ustad = ustads.get(i);
                            if(ustad.getProfile_name().toLowerCase().contains(editable.toString().toLowerCase())) {
                                filteredUstads.add(ustad);
                            }
                        }
                        // Builds a new adapter over the filtered copy. The ustads list itself is
                        // never shrunk by filtering.
                        showUstadList(recyclerView, dialog, filteredUstads);
                    }
                };
                // Keys typed less than 600 ms apart cancel one another's runs, so the filter runs
                // once, 600 ms after the last key.
                handler.postDelayed(searchRunnable, 600);
            }
        });

        // The list starts with every cached speaker before any search text is entered.
        showUstadList(recyclerView, dialog, ustads);
        dialog.show();
    }

    /**
     * Lets the user type a speaker who is not in the list. A non-blank entry clears speakerAuthor,
     * so submit sends "0" as event_speaker_author, and shows the untrimmed text. A blank entry
     * changes nothing.
     */
    private void showAddUstadDialog() {
        AlertDialog.Builder builderAddUstad = new AlertDialog.Builder(this);
        @SuppressLint("InflateParams") View dialogLayout = getLayoutInflater()
                .inflate(R.layout.event_detail_update_add_ustad, null);
        final EditText input = (EditText) dialogLayout.findViewById(R.id.txtSearch);
        builderAddUstad.setView(dialogLayout).setNegativeButton(AppUtils
                .getStringResourceBoxed(this, R.string.dialog_close), null)
                .setPositiveButton(AppUtils.getStringResourceBoxed(this, R.string.save),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(!input.getText().toString().trim().equals("")) {
                            speakerAuthor = null;
                            ustadView.setText(input.getText().toString());
                        }
                    }
                });
        builderAddUstad.create().show();
    }

    /**
     * Returns a path for a JPEG that does not exist yet, in a subfolder of the shared Pictures
     * directory, named ngaji_ plus a yyyyMMdd_HHmmss stamp; the camera app writes the file there.
     * Returns null when the folder cannot be created, and openCamera reports that with a toast.
     */
    private File createImageFile() {
        // External sdcard location
        File mediaStorageDir = new File(
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES),
                "ayo-ngaji");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // mkdirs also creates any missing parent folders. A false result here means the folder
            // could not be made.
            if (!mediaStorageDir.mkdirs())
                return null;
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());

        // The fixed English locale keeps the stamp's form independent of the device language.
        return new File(mediaStorageDir.getPath() + File.separator
                + "ngaji_" + timeStamp + ".jpg");
    }

    /**
     * Returns true only when a speaker and a category have been picked and every text field is
     * non-blank after trimming. The first failing check returns false, and onClick shows one
     * generic toast, so no single field is pointed out.
     */
    private boolean validateForm() {
        // A speaker view still showing the event_ustad string counts as no speaker picked.
        if(readText(ustadView)
            .equals(AppUtils.getStringResourceBoxed(this, R.string.event_ustad))) {
            return false;
        }
        if(readText(nameField).equals("")) {
            return false;
        }
        // dateFromView stays empty until a date and time are chosen or bindEvent fills it in.
        if(readText(dateFromView).equals("")) {
            return false;
        }
        if(readText(addressField).equals("")) {
            return false;
        }
        if(readText(emailField).equals("")) {
            return false;
        }
        if(readText(phoneField).equals("")) {
            return false;
        }
        if(readText(descField).equals("")) {
            return false;
        }

        // A category label still equal to the event_category string counts as no category chosen.
        return !readText(categoryView).equals(AppUtils
                .getStringResourceBoxed(this, R.string.event_category));
    }

    /**
     * Returns the trimmed text of an EditText or TextView. Any other view gives an empty string,
     * which validateForm treats as blank.
     */
    private String readText(View view) {
        if(view instanceof EditText) {
            return ((EditText) view).getText().toString().trim();
        } else if(view instanceof TextView) {
            return ((TextView) view).getText().toString().trim();
        }
        return "";
    }

    /**
     * Attaches a fresh ClickableRecyclerAdapter sized to profiles. Its callback receives a row
     * holder and a position and fills that row from profiles.get(position). Because every call
     * builds a new adapter over the list it is given, the search filter only has to call this
     * again with a shorter list.
     */
    private void showUstadList(RecyclerView recyclerView,
                               final AlertDialog dialog, final List<Profile> profiles) {
        ClickableRecyclerAdapter adapter = new ClickableRecyclerAdapter(profiles
                .size(), R.layout.event_detail_update_sub_content_row_ustad_layout);
        adapter.setOnItemClickListener(new ClickableRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ClickableRecyclerAdapter adapter,
                                    ClickableRecyclerAdapter.ItemViewHolder holder, int position) {
                final Profile profile = profiles.get(position);
                View view = holder.view;
                LinearLayout linearRow = (LinearLayout) view.findViewById(R.id.linearRowUstad);
                LinearLayout linearCount = (LinearLayout) view.findViewById(R.id.linearCountFav);
                ImageView imageViewThumb = (ImageView) view.findViewById(R.id.imgUstadThumb);
                ImageView imageViewFav = (ImageView) view.findViewById(R.id.imgViewFav);
                TextView textViewName = (TextView) view.findViewById(R.id.txtUstadName);
                TextView textViewBio = (TextView) view.findViewById(R.id.txtUstadBio);
                TextView textViewCount = (TextView) view.findViewById(R.id.txtCountFav);
                // The thumbnail is loaded only when the photo URL is non-null and non-empty, and
                // it is cropped to a circle.
                if(profile.getProfile_photourl() != null && !profile.getProfile_photourl().equals("")) {
                    Glide.with(EventDetailsUpdateActivity.this)
                        .load(profile.getProfile_photourl())
                            .apply(RequestOptions.circleCropTransform().dontAnimate()).into(imageViewThumb);
                }
                // The favourite count row is shown only for a positive count, with the heart
                // tinted colorLike. A count of zero or less hides the whole row.
                if(profile.getProfile_count() > 0) {
                    linearCount.setVisibility(View.VISIBLE);
                    imageViewFav.getDrawable().setColorFilter(getResources()
                            .getColor(R.color.colorLike), PorterDuff.Mode.SRC_IN);
                    textViewCount.setText(AppUtils.formatCount(profile.getProfile_count()));
                } else {
                    linearCount.setVisibility(View.GONE);
                }
                textViewName.setText(profile.getProfile_name());
                // The bio may contain HTML. Flag 0 selects legacy mode on API 24 and later; older
                // APIs use the one-argument form.
                textViewBio.setText((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ?
                        Html.fromHtml(profile.getProfile_bio(), 0) :
                        Html.fromHtml(profile.getProfile_bio()));
                // Picking a row stores the listed speaker's author id, so submit sends that id
                // instead of "0".
                linearRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        speakerAuthor = profile.getProfile_author();
                        ustadView.setText(profile.getProfile_name());
                        if(dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Copies a loaded event into the form and into the fields submit reads: lat, lon,
     * speakerAuthor, photoUrl and calendar. A save with no edits therefore resends the same
     * values. Without a photo URL the image falls back to the bg_image drawable.
     */
    private void bindEvent(Events _event) {
        (((_event.getEvent_photourl() != null
                && !_event.getEvent_photourl().equals(""))) ?
                Glide.with(this)
                    .load(_event.getEvent_photourl()) :
                Glide.with(this).load(getResources()
                        .getDrawable(R.drawable.bg_image))).into(eventImage);
        ustadView.setText(_event.getEvent_speaker());
        nameField.setText(_event.getEvent_name());
        addressField.setText(_event.getEvent_address());
        emailField.setText(_event.getEvent_email());
        phoneField.setText(_event.getEvent_phone());
        // Builds a label such as "<day>, 5 <month> <at> 07:30 PM" from separate day-name, month,
        // day-number and time parts. The day and month names pass through translateDay and
        // translateMonth.
        Date date = _event.getEvent_date_from();
        String datePartA = DateUtil.formatDate("EEE", date); // Day Name
        String datePartB = DateUtil.formatDate("MMM", date); // Month
        String datePartC = DateUtil.formatDate("d", date); // Day Number
        String datePartD = DateUtil.formatDate("hh:mm a", date); // Time Part
        String monthTranslated = AppUtils.translateMonth(datePartB.toLowerCase());
        // %S upper-cases the time part, so a lower-case am or pm marker shows as AM or PM.
        String _date = String.format("%s, %s %s %s %S", AppUtils.translateDay(datePartA),
                datePartC, monthTranslated, AppUtils.getStringResource(this, R.string.at), datePartD);
        dateFromView.setText(_date);
        // The stored description is shown as rendered HTML. A later save sends descField's text as
        // it now reads.
        descField.setText((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ?
                Html.fromHtml(_event.getEvent_desc(), 0) :
                Html.fromHtml(_event.getEvent_desc()));
        lat = _event.getEvent_lat();
        lon = _event.getEvent_lon();
        speakerAuthor = _event.getEvent_speaker_author();
        photoUrl = _event.getEvent_photourl();
        // Only the id is set here. fetchEvent's category loop supplies the visible category label.
        selectedCategory = new Master();
        selectedCategory.setId(Long.valueOf(_event.getEvent_category()));
        // Seeds the pickers and the submitted date with the stored start time.
        calendar.setTime(_event.getEvent_date_from());
        submitButton.setText(AppUtils
                .getStringResourceBoxed(this, R.string.update_event));
    }

    /**
     * Also creates session and calendar, so it must run before anything reads them. Without an
     * event_id extra the screen stays in create mode, with calendar at the current time.
     */
    private void loadIntentExtras() {
        session = new SessionManager(this);
        calendar = Calendar.getInstance(TimeZone.getDefault());
        Bundle extras = getIntent().getExtras();
        // Edit mode needs both the extras bundle and a value under event_id.
        if(extras != null && extras.get("event_id") != null) {
            eventId = (Long) extras.get("event_id");
            if(eventId != null) {
                isUpdate = true;
                fetchEvent();
            } else {
                AppUtils.showLongToastRes(this, R.string.failed_system);
                finish();
            }
        }
    }

    /**
     * Posts every form value as name/value pairs from the background step. A typed speaker falls
     * back to "0" as event_speaker_author. onFinish starts from the failure message and switches
     * to the success message only when the reply has success equal to 1. In that case it also sets
     * the reload flag and leaves the screen, and the toast is shown either way.
     */
    private void submitNewEvent() {
        asyncTask = null;
        asyncTask = new LoadingTask(this, true, AppUtils
                .getStringResourceBoxed(this, R.string.ldng));
        asyncTask.setListener(new LoadingTask.TaskListener() {
            @Override
            public void onStart(LoadingTask task) {
                httpClient = new HttpJsonClient();
            }

            @SuppressLint("LogNotTimber")
            @Override
            public void onBackground(LoadingTask task) {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("profile_author",
                        EventDetailsUpdateActivity.this.session.getProfile().getProfile_author()));
                params.add(new BasicNameValuePair("event_name",
                        EventDetailsUpdateActivity.this.nameField.getText().toString()));
                params.add(new BasicNameValuePair("event_speaker",
                        EventDetailsUpdateActivity.this.ustadView.getText().toString()));
                params.add(new BasicNameValuePair("event_speaker_author",
                        (EventDetailsUpdateActivity.this.speakerAuthor != null) ?
                                EventDetailsUpdateActivity.this.speakerAuthor : "0"));
                params.add(new BasicNameValuePair("event_address",
                        EventDetailsUpdateActivity.this.addressField.getText().toString()));
                params.add(new BasicNameValuePair("event_lat",
                        String.valueOf(EventDetailsUpdateActivity.this.lat)));
                params.add(new BasicNameValuePair("event_lon",
                        String.valueOf(EventDetailsUpdateActivity.this.lon)));
                params.add(new BasicNameValuePair("event_photourl",
                        EventDetailsUpdateActivity.this.photoUrl));
                params.add(new BasicNameValuePair("event_phone",
                        EventDetailsUpdateActivity.this.phoneField.getText().toString()));
                params.add(new BasicNameValuePair("event_email",
                        EventDetailsUpdateActivity.this.emailField.getText().toString()));
                params.add(new BasicNameValuePair("event_desc",
                        EventDetailsUpdateActivity.this.descField.getText().toString()));
                // The calendar is formatted and then reparsed into the server format. For example,
                // 07:30 PM on the chosen day becomes that day's yyyy-MM-dd followed by 19:30.
                String fullDate = DateUtil.formatDate("dd-MM-yyyy hh:mm a",
                        EventDetailsUpdateActivity.this.calendar.getTime());
                params.add(new BasicNameValuePair("event_date_from",
                        DateUtil.convertDateFormat("dd-MM-yyyy hh:mm a",
                                "yyyy-MM-dd HH:mm", fullDate)));
                // The end time is sent as the same value as the start, because the form has no
                // separate end field.
                params.add(new BasicNameValuePair("event_date_to",
                        DateUtil.convertDateFormat("dd-MM-yyyy hh:mm a",
                                "yyyy-MM-dd HH:mm", fullDate)));
                params.add(new BasicNameValuePair("event_category",
                        EventDetailsUpdateActivity.this.selectedCategory.getId().toString()));
                String url = "https://www.events-api.example/api/app/EventInput.php";
                EventDetailsUpdateActivity.this.response = EventDetailsUpdateActivity.this.httpClient
                        .request(url, "POST", params);
                Log.d("RESPONSE-EVINPT", (EventDetailsUpdateActivity.this.response != null) ?
                        EventDetailsUpdateActivity.this.response.toString() : "NO RESPONSE");
            }

            @SuppressLint("LogNotTimber")
            @Override
            public void onFinish(LoadingTask task) {
                String message = AppUtils.getStringResourceBoxed(EventDetailsUpdateActivity.this,
                        R.string.failed_add_event);
                try {
                    // A null reply, or one without a success key, throws inside the try. The
                    // exception is logged and the failure message stays.
                    if(EventDetailsUpdateActivity.this.response.getInt("success") == 1) {
                        message = AppUtils.getStringResourceBoxed(EventDetailsUpdateActivity.this,
                                R.string.success_add_event);
                        AppUtils.setReload(EventDetailsUpdateActivity.this ,true);
                        // Leaves the screen after setting the reload flag. The toast below still
                        // shows afterwards.
                        EventDetailsUpdateActivity.this.onBackPressed();
                    }
                } catch (Exception ex) {
                    Log.d("EXCEPTION-EVINPT", ex.getMessage());
                }
                AppUtils.showShortToast(EventDetailsUpdateActivity.this, message);
            }

            @Override
            public void onProgress(LoadingTask task) {

            }
        });
        asyncTask.execute();
    }

    /**
     * Sends the same fields as submitNewEvent plus event_id, to the update endpoint, with
     * update-specific messages and log tags.
     */
    private void submitUpdateEvent() {
        asyncTask = null;
        asyncTask = new LoadingTask(this, true, AppUtils
                .getStringResourceBoxed(this, R.string.ldng));
        asyncTask.setListener(new LoadingTask.TaskListener() {
            @Override
            public void onStart(LoadingTask task) {
                httpClient = new HttpJsonClient();
            }

            @SuppressLint("LogNotTimber")
            @Override
            public void onBackground(LoadingTask task) {
                List<NameValuePair> params = new ArrayList<>();
                // eventId comes from the launch extra, and String.valueOf renders it as a decimal
                // id.
                params.add(new BasicNameValuePair("event_id",
                        String.valueOf(EventDetailsUpdateActivity.this.eventId)));
                params.add(new BasicNameValuePair("profile_author",
                        EventDetailsUpdateActivity.this.session.getProfile().getProfile_author()));
                params.add(new BasicNameValuePair("event_name",
                        EventDetailsUpdateActivity.this.nameField.getText().toString()));
                params.add(new BasicNameValuePair("event_speaker",
                        EventDetailsUpdateActivity.this.ustadView.getText().toString()));
                params.add(new BasicNameValuePair("event_speaker_author",
                        (EventDetailsUpdateActivity.this.speakerAuthor != null) ?
                                EventDetailsUpdateActivity.this.speakerAuthor : "0"));
                params.add(new BasicNameValuePair("event_address",
                        EventDetailsUpdateActivity.this.addressField.getText().toString()));
                params.add(new BasicNameValuePair("event_lat",
                        String.valueOf(EventDetailsUpdateActivity.this.lat)));
                params.add(new BasicNameValuePair("event_lon",
                        String.valueOf(EventDetailsUpdateActivity.this.lon)));
                params.add(new BasicNameValuePair("event_photourl",
                        EventDetailsUpdateActivity.this.photoUrl));
                params.add(new BasicNameValuePair("event_phone",
                        EventDetailsUpdateActivity.this.phoneField.getText().toString()));
                params.add(new BasicNameValuePair("event_email",
                        EventDetailsUpdateActivity.this.emailField.getText().toString()));
                params.add(new BasicNameValuePair("event_desc",
                        EventDetailsUpdateActivity.this.descField.getText().toString()));
                String fullDate = DateUtil.formatDate("dd-MM-yyyy hh:mm a",
                        EventDetailsUpdateActivity.this.calendar.getTime());
                params.add(new BasicNameValuePair("event_date_from",
                        DateUtil.convertDateFormat("dd-MM-yyyy hh:mm a",
                                "yyyy-MM-dd HH:mm", fullDate)));
                params.add(new BasicNameValuePair("event_date_to",
                        DateUtil.convertDateFormat("dd-MM-yyyy hh:mm a",
                                "yyyy-MM-dd HH:mm", fullDate)));
                params.add(new BasicNameValuePair("event_category",
                        EventDetailsUpdateActivity.this.selectedCategory.getId().toString()));
                String url = "https://www.events-api.example/api/app/EventUpdate.php";
                EventDetailsUpdateActivity.this.response = EventDetailsUpdateActivity.this.httpClient
                        .request(url, "POST", params);
                Log.d("RESPONSE-EVUPDT", (EventDetailsUpdateActivity.this.response != null) ?
                        EventDetailsUpdateActivity.this.response.toString() : "NO RESPONSE");
            }
            @SuppressLint("LogNotTimber")
            @Override
            public void onFinish(LoadingTask task) {
                String message = AppUtils.getStringResourceBoxed(EventDetailsUpdateActivity.this,
                        R.string.failed_update_event);
                try {
                    // The same null-reply and missing-key handling as the create path keeps
                    // failed_update_event as the message.
                    if(EventDetailsUpdateActivity.this.response.getInt("success") == 1) {
                        message = AppUtils.getStringResourceBoxed(EventDetailsUpdateActivity.this,
                                R.string.success_update_event);
                        AppUtils.setReload(EventDetailsUpdateActivity.this ,true);
                        EventDetailsUpdateActivity.this.onBackPressed();
                    }
                } catch (Exception ex) {
                    Log.d("EXCEPTION-EVUPDT", ex.getMessage());
                }
                AppUtils.showShortToast(EventDetailsUpdateActivity.this, message);
            }

            @Override
            public void onProgress(LoadingTask task) {

            }
        });
        asyncTask.execute();
    }

    /**
     * Loads the event by id; the same reply also carries the category list. onStart resets
     * categories, so the reply's list replaces any earlier one. profile_author is the session's
     * author id, or "0" when logged out.
     */
    private void fetchEvent() {
        asyncTask = null;
        asyncTask = new LoadingTask(this, true, AppUtils
                .getStringResourceBoxed(this, R.string.ldng));
        asyncTask.setListener(new LoadingTask.TaskListener() {
            @Override
            public void onStart(LoadingTask task) {
                httpClient = new HttpJsonClient();
                categories = new ArrayList<>();
            }

            @SuppressLint("LogNotTimber")
            @Override
            public void onBackground(LoadingTask task) {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("event_id",
                        EventDetailsUpdateActivity.this.eventId.toString()));
                params.add(new BasicNameValuePair("profile_author",
                        (EventDetailsUpdateActivity.this.session.isLoggedIn()) ?
                                EventDetailsUpdateActivity.this.session
                                        .getProfile().getProfile_author() : "0"));
                String url = "https://www.events-api.example/api/app/GetEventByIdUpdate.php";
                EventDetailsUpdateActivity.this.response = EventDetailsUpdateActivity.this.httpClient
                        .request(url, "POST", params);
                Log.d("RESPONSE-EVBIDUPDT", (EventDetailsUpdateActivity.this.response != null) ?
                        EventDetailsUpdateActivity.this.response.toString() : "NO RESPONSE");
            }
            @SuppressLint("LogNotTimber")
            @Override
            public void onFinish(LoadingTask task) {
                try {
                    if(EventDetailsUpdateActivity.this.response.getInt("success") == 1) {
                        Events event = null;
                        // Only the first element of the event array is bound.
                        JSONArray jsa = EventDetailsUpdateActivity.this.response.getJSONArray("event");
                        if(jsa != null && jsa.length() > 0) {
                            event = GsonUtil.fromJson(jsa
                                    .getJSONObject(0), Events.class);
                            bindEvent(event);
                        }
                        // Categories are read only when an event was bound. Each one is cached for
                        // the category dialog, and the one whose id equals the event's category
                        // fills categoryView.
                        if(event != null) {
                            JSONArray jsaCategory = EventDetailsUpdateActivity.this.response.getJSONArray("category");
                            for(int i=0; i<jsaCategory.length(); i++) {
                                Master master = GsonUtil.fromJson(jsaCategory.getJSONObject(i), Master.class);
                                // Both sides are compared as Long values, so the match is numeric.
                                if(master.getId().compareTo(Long.valueOf(event.getEvent_category())) == 0) {
                                    categoryView.setText(master.getMaster_value());
                                }
                                categories.add(master);
                            }
                        }
                    }
                } catch (Exception ex) {
                    Log.d("EXCEPTION-EVBIDUPDT", ex.getMessage());
                }
                // Only bindEvent sets selectedCategory here: with no event bound, a save would blank it
                if(selectedCategory == null) {
                    AppUtils.showLongToastRes(EventDetailsUpdateActivity.this, R.string.failed_system);
                    EventDetailsUpdateActivity.this.finish();
                }
            }
            @Override
            public void onProgress(LoadingTask task) {

            }
        });
        asyncTask.execute();
    }

    /**
     * Asks for storage read permission first. If it is already granted, the image picker opens
     * directly; otherwise onRequestPermissionsResult opens it after a grant.
     */
    private void pickFromGallery() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    GALLERY_REQUEST_CODE);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, GALLERY_PIC_REQUEST);
        }
    }

    /**
     * Opens the camera at once when the permission is held. Otherwise the grant callback opens it.
     */
    private void checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
        } else {
            openCamera();
        }
    }

    /**
     * Encodes the chosen bitmap as a JPEG at quality 90, then as Base64, and posts it with the
     * author id as image_name. The encoding runs on the calling thread before the task starts, so
     * only the upload itself runs in the background.
     */
    private void uploadImage() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        // NO_WRAP leaves out line breaks, so the whole image is one unbroken string value.
        final String encodedImage = Base64.encodeToString(stream.toByteArray(),
                Base64.NO_WRAP);
        asyncTask = null;
        asyncTask = new LoadingTask(this, true, AppUtils
                .getStringResourceBoxed(this, R.string.ldgn_image_upload));
        asyncTask.setListener(new LoadingTask.TaskListener() {
            @Override
            public void onStart(LoadingTask task) {}

            @SuppressLint("LogNotTimber")
            @Override
            public void onBackground(LoadingTask task) {
                HttpUploader httpUploader = new HttpUploader();
                HashMap<String, String> params = new HashMap<>();
                params.put("image_name", session.getProfile().getProfile_author());
                params.put("image_path", encodedImage);
                final String url = "https://www.events-api.example/api/app/UploadEventImage.php";
                String responseUpload = httpUploader.upload(url, params);
                Log.d("RESPONSE-EVINPTIMG", (responseUpload != null) ? responseUpload : "NO RESPONSE");
                try {
                    response = new JSONObject(responseUpload);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("EXCEPTION-EVINPTIMG", ex.getMessage());
                }
            }

            @SuppressLint("LogNotTimber")
            @Override
            public void onFinish(LoadingTask task) {
                try {
                    if (EventDetailsUpdateActivity.this.response.getInt("success") == 1) {
                        // The returned URL becomes photoUrl and is sent by the save that starts
                        // right away, so the photo is stored before the event is.
                        photoUrl = EventDetailsUpdateActivity.this.response.getString("photo_event_url");
                        if(isUpdate) {
                            submitUpdateEvent();
                        } else {
                            submitNewEvent();
                        }
                    } else {
                        // A reply whose success is not 1 only shows the upload failure toast, and
                        // no save is attempted.
                        AppUtils.showLongToastRes(EventDetailsUpdateActivity.this,
                                R.string.upload_failed_image);
                    }
                } catch (Exception ex) {
                    Log.d("EXCEPTION-EVINPTIMG", ex.getMessage());
                    AppUtils.showLongToastRes(EventDetailsUpdateActivity.this,
                            R.string.upload_failed_image);
                }
            }

            @Override
            public void onProgress(LoadingTask task) {

            }
        });
        asyncTask.execute();
    }

    /**
     * Opens on the calendar's current day and blocks days before now. Setting a date writes year,
     * month and day into calendar and leads straight into the time picker. The label is refreshed
     * only after a time is chosen.
     */
    private void showDatePicker() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener(){
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DATE, day);
                showTimePicker();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        Calendar mNow = Calendar.getInstance();
        // The minimum is the current instant, so today stays selectable but earlier days do not.
        datePickerDialog.getDatePicker().setMinDate(mNow.getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * Suggests a time 30 minutes after the calendar's time, computed on a clone so calendar itself
     * stays untouched until a time is set. For example, 23:45 suggests 00:15. The dialog runs in
     * 24-hour mode.
     */
    private void showTimePicker() {
        Calendar later = (Calendar) calendar.clone();
        later.add(Calendar.MINUTE, 30);
        TimePickerDialog timePickerDialog = new TimePickerDialog(this,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        // HOUR_OF_DAY takes the 0 to 23 value the 24-hour dialog returns. Seconds
                        // and milliseconds keep whatever value calendar already held.
                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, minute);
                        updateDateLabel();
                    }
                }, later.get(Calendar.HOUR_OF_DAY), later.get(Calendar.MINUTE), true);
        timePickerDialog.show();
    }

    /**
     * Formats calendar once and reparses that string for each part. The result has the same label
     * layout as bindEvent.
     */
    private void updateDateLabel() {
        String fullDate = DateUtil.formatDate("dd-MM-yyyy hh:mm a", calendar.getTime());
        String datePartA = DateUtil.convertDateFormat("dd-MM-yyyy hh:mm a",
                "EEE", fullDate);
        String datePartB = DateUtil.convertDateFormat("dd-MM-yyyy hh:mm a",
                "MMM", fullDate);
        String datePartC = DateUtil.convertDateFormat("dd-MM-yyyy hh:mm a",
                "d", fullDate);
        String datePartD = DateUtil.convertDateFormat("dd-MM-yyyy hh:mm a",
                "hh:mm a", fullDate);
        String monthTranslated = AppUtils.translateMonth(datePartB.toLowerCase());
        // As in bindEvent, %S upper-cases the time part of the label.
        String date = String.format("%s, %s %s %s %S", AppUtils.translateDay(datePartA),
                datePartC, monthTranslated, AppUtils.getStringResource(this, R.string.at), datePartD);
        dateFromView.setText(date);
    }

    /**
     * Runs only when no categories are cached. On success it fills categories and opens the dialog
     * if any arrived. An empty or failed reply leaves the list empty, so the next tap fetches
     * again.
     */
    private void fetchCategories() {
        asyncTask = null;
        asyncTask = new LoadingTask(this, true, AppUtils
                .getStringResourceBoxed(this, R.string.ldng));
        asyncTask.setListener(new LoadingTask.TaskListener() {
            @Override
            public void onStart(LoadingTask task) {
                httpClient = new HttpJsonClient();
                categories = new ArrayList<>();
            }

            @SuppressLint("LogNotTimber")
            @Override
            public void onBackground(LoadingTask task) {
                List<NameValuePair> params = new ArrayList<>();
                String url = "https://www.events-api.example/api/app/GetCategoryList.php";
                EventDetailsUpdateActivity.this.response = EventDetailsUpdateActivity.this.httpClient
                        .request(url, "POST", params);
                Log.d("RESPONSE-EVCAT", (EventDetailsUpdateActivity.this.response != null) ?
                        EventDetailsUpdateActivity.this.response.toString() : "NO RESPONSE");
            }
            @SuppressLint("LogNotTimber")
            @Override
            public void onFinish(LoadingTask task) {
                try {
                    if(EventDetailsUpdateActivity.this.response.getInt("success") == 1) {
                        JSONArray jsa = EventDetailsUpdateActivity.this.response.getJSONArray("category");
                        for(int i=0; i<jsa.length(); i++) {
                            Master category = GsonUtil.fromJson(jsa.getJSONObject(i), Master.class);
                            categories.add(category);
                        }
                        // The dialog opens only for a non-empty list, because showCategoryDialog
                        // builds its rows straight from categories.
                        if(categories != null && categories.size() > 0) {
                            showCategoryDialog();
                        }
                    }
                } catch (Exception ex) {
                    Log.d("EXCEPTION-EVCAT", ex.getMessage());
                }
            }
            @Override
            public void onProgress(LoadingTask task) {

            }
        });
        asyncTask.execute();
    }

    /**
     * Runs only when no speakers are cached. On success it fills ustads and opens the dialog if
     * any arrived. A failed or empty reply leaves ustads empty, so the next tap fetches again.
     */
    private void fetchUstads() {
        asyncTask = null;
        asyncTask = new LoadingTask(this, true, AppUtils
                .getStringResourceBoxed(this, R.string.ldng));
        asyncTask.setListener(new LoadingTask.TaskListener() {
            @Override
            public void onStart(LoadingTask task) {
                httpClient = new HttpJsonClient();
                // Reset before the request so the reply's list replaces any earlier contents.
                ustads = new ArrayList<>();
            }

            @SuppressLint("LogNotTimber")
            @Override
            public void onBackground(LoadingTask task) {
                List<NameValuePair> params = new ArrayList<>();
                final String url = "https://www.events-api.example/api/app/GetUstadList.php";
                EventDetailsUpdateActivity.this.response = EventDetailsUpdateActivity
                        .this.httpClient.request(url, "POST", params);
                Log.d("RESPONSE-USTD", (EventDetailsUpdateActivity.this.response != null) ?
                        EventDetailsUpdateActivity.this.response.toString() : "NO RESPONSE");
            }
            @SuppressLint("LogNotTimber")
            @Override
            public void onFinish(LoadingTask task) {
                try {
                    if(EventDetailsUpdateActivity.this.response.getInt("success") == 1) {
                        JSONArray jsa = EventDetailsUpdateActivity.this.response.getJSONArray("ustad");
                        for(int i=0; i<jsa.length(); i++) {
                            Profile profile = GsonUtil.fromJson(jsa.getJSONObject(i), Profile.class);
                            ustads.add(profile);
                        }
                        if(ustads != null && ustads.size() > 0) {
                            showUstadDialog();
                        }
                    }
                } catch (Exception ex) {
                    Log.d("EXCEPTION-USTD", ex.getMessage());
                }
            }
            @Override
            public void onProgress(LoadingTask task) {

            }
        });
        asyncTask.execute();
    }

    /**
     * Requires the camera permission to be granted already. The output path is stored in imagePath
     * before launching, because the camera app writes the full picture to the URI and returns no
     * path in its result.
     */
    public void openCamera() {
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        File file = createImageFile();
        if(file == null) {
            AppUtils.showShortToastRes(this, R.string.failed_system);
            return;
        }
        // The authority must match the provider declared for this package, or getUriForFile
        // throws.
        imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        imagePath = file.getAbsolutePath();
        cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, imageUri);
        // Lets the camera app write to the content URI this activity owns.
        cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
    }

    /**
     * Both sources end by showing the picture, rotated, in eventImage and decoding a scaled bitmap
     * for upload. Any other code, a cancelled result or a path that cannot be found returns early,
     * and imageChanged stays as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String volatilePath;
        if (requestCode == GALLERY_PIC_REQUEST && resultCode == RESULT_OK && data != null) {
            imageUri = data.getData();
            // Resolves the picked content URI to a file path through the media DATA column.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = this.getContentResolver().query(imageUri,
                    filePathColumn, null, null, null);
            if(cursor == null) {
                return;
            }
            String filePath = null;
            try {
                if(cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    filePath = cursor.getString(columnIndex);
                }
            } finally {
                // Closed in finally, so the cursor is released even if reading the row throws.
                cursor.close();
            }
            if(filePath == null) {
                return;
            }
            BitmapUtil.setRotatedImage(filePath, eventImage);
            volatilePath = filePath;
        } else if (requestCode == CAMERA_PIC_REQUEST && resultCode == RESULT_OK) {
            // A camera result carries no data. The path comes from openCamera, or from saved state
            // if the activity was recreated.
            BitmapUtil.setRotatedImage(imagePath, eventImage);
            volatilePath = imagePath;
        } else {
            return;
        }
        // Scaled against eventImage, so the uploaded bitmap is the decoded size rather than the
        // full camera resolution.
        bitmap = BitmapUtil.decodeScaledBitmap(volatilePath, eventImage);
        imageChanged = true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Single click handler for every view that onCreate registers.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the map screen. When this screen resumes, onResume applies any address found
            // in preferences.
            case R.id.txtEventAddress:
                AppUtils.startActivity(this, EventDetailsUpdateMapActivity.class);
                break;
            case R.id.txtEventDateFrom:
                showDatePicker();
                break;
            // Cached speakers reopen the dialog at once; otherwise the fetch opens it once the
            // list arrives.
            case R.id.frameUstadList:
                if(ustads != null && ustads.size() > 0) {
                    showUstadDialog();
                    return;
                }
                fetchUstads();
                break;
            case R.id.frameCategoryList:
                // Same pattern for categories: cached entries reopen the dialog, an empty cache
                // fetches first.
                if(categories != null && categories.size() > 0) {
                    showCategoryDialog();
                    return;
                }
                fetchCategories();
                break;
            case R.id.imgEventBrowse:
                pickFromGallery();
                break;
            case R.id.imgEventCamera:
                checkCameraPermission();
                break;
            case R.id.btnEventAdd:
                // A new picture is uploaded first, and uploadImage then starts the save. Without a
                // new picture the save goes out right away with the current photoUrl.
                if(validateForm()) {
                    if(imageChanged) {
                        uploadImage();
                    } else {
                        if(isUpdate) {
                            submitUpdateEvent();
                        } else {
                            submitNewEvent();
                        }
                    }
                } else {
                    AppUtils.showShortToastRes(this, R.string.validate_all_form);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Binds views, tints the camera and gallery icons with colorPrimary, routes every interactive
     * view to onClick, then reads the launch extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_detail_update_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle(AppUtils.getStringResourceBoxed(this, R.string.act_title_add_events));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        nameField = (AppCompatEditText) findViewById(R.id.txtEventName);
        addressField = (AppCompatEditText) findViewById(R.id.txtEventAddress);
        dateFromView = (TextView) findViewById(R.id.txtEventDateFrom);
        emailField = (AppCompatEditText) findViewById(R.id.txtEventEmail);
        phoneField = (AppCompatEditText) findViewById(R.id.txtEventContactNo);
        descField = (AppCompatEditText) findViewById(R.id.txtEventDesc);
        ustadListFrame = (FrameLayout) findViewById(R.id.frameUstadList);
        categoryListFrame = (FrameLayout) findViewById(R.id.frameCategoryList);
        ustadView = (TextView) findViewById(R.id.txtEventUstad);
        categoryView = (TextView) findViewById(R.id.txtEventCategory);
        eventImage = (ImageView) findViewById(R.id.imgEvent);
        cameraIcon = (ImageView) findViewById(R.id.imgEventCamera);
        browseIcon = (ImageView) findViewById(R.id.imgEventBrowse);
        submitButton = (AppCompatButton) findViewById(R.id.btnEventAdd);

        cameraIcon.getDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary),
                PorterDuff.Mode.SRC_IN);
        browseIcon.getDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary),
                PorterDuff.Mode.SRC_IN);

        cameraIcon.setOnClickListener(this);
        browseIcon.setOnClickListener(this);
        dateFromView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        ustadListFrame.setOnClickListener(this);
        categoryListFrame.setOnClickListener(this);
        // The address field opens the map screen rather than taking typed input through this
        // handler.
        addressField.setOnClickListener(this);

        // Runs after the views are bound, because an edit load later writes into them.
        loadIntentExtras();
        // Restores the camera path so that a result arriving after recreation still finds the
        // file.
        if(savedInstanceState != null) {
            imagePath = savedInstanceState.getString("image_path");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can restore it if the activity is recreated while the camera app
        // is open.
        outState.putString("image_path", imagePath);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only the task held in asyncTask, so the finish step does not touch a destroyed
        // screen.
        if(asyncTask != null) {
            asyncTask.cancel(true);
        }
    }

    /**
     * The toolbar's home arrow acts like the back button. The super call at the top also runs for
     * every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * An empty grantResults array, as happens when the request is interrupted, is treated as a
     * denial.
     */
    @SuppressLint({"LogNotTimber", "MissingSuperCall"})
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAMERA_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    AppUtils.showShortToast(this, "Please Grant Camera Permission");
                }
                break;
            case GALLERY_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED) {
                    // Repeats pickFromGallery's launch instead of calling it, so the permission is
                    // not checked a second time.
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, GALLERY_PIC_REQUEST);
                } else {
                    AppUtils.showShortToast(this, "Please Grant Storage Permission");
                }
                break;
        }
    }

    /**
     * Applies an address handed over through preferences, but only when the reload flag is set and
     * addresschange is non-blank. Both are cleared first so the address is applied once. The same
     * flag is also set by a successful save.
     */
    @Override
    public void onResume() {
        super.onResume();
        String message = AppUtils.getStringPref(this, "addresschange", "");
        if(AppUtils.isReload(this) && (message != null && !message.trim().equals(""))) {
            AppUtils.setReload(this ,false);
            AppUtils.savePref(this, "addresschange", "");
            addressField.setText(message);
            // Coordinates are stored as floats and widened to double here. A missing value gives
            // 0.
            lat = AppUtils.getFloatPref(this,
                    "addresschangelat", 0f);
            lon = AppUtils.getFloatPref(this,
                    "addresschangelon", 0f);
        }
    }
}
