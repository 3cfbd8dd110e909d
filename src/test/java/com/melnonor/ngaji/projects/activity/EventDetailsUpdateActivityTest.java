/*
 * Drives the event form through Robolectric from end to end. The first test creates an event from
 * the user's own list, with a searched-then-typed ustad, a picked category, a date and time, a
 * place chosen on the map screen and a gallery photo, then reads it back on the list and details
 * screens. The other tests cover four cases: reloading and saving an existing event, a rejected
 * save that leaves the form open, a camera photo followed through a content URI across recreation,
 * and the map screen's pin, location listening and saved preferences. The two nested classes take
 * the place of the device geocoder and media store, so lookups and picked images give fixed
 * answers.
 */
package com.melnonor.ngaji.projects.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnonor.ngaji.AppTest;
import com.melnonor.ngaji.R;
import com.melnonor.ngaji.util.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering PlaceSearch as a shadow replaces Geocoder's listener-based lookups in every test
 * here. Place search and reverse lookup call their listener before returning, always with the
 * fixed addresses below.
 */
@Config(shadows = EventDetailsUpdateActivityTest.PlaceSearch.class)
public class EventDetailsUpdateActivityTest extends AppTest {

    /** The phone's place search: one known mosque. */
    @Implements(Geocoder.class)
    public static class PlaceSearch {
        /**
         * Only a name containing "Cut Meutia" matches; any other text gets an empty list. max is
         * ignored, so at most one address comes back.
         */
        @Implementation
        protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
            Address mosque = new Address(Locale.getDefault());
            mosque.setFeatureName("Masjid Cut Meutia");
            mosque.setAddressLine(0, "Jl. Taman Cut Mutiah No.1, Menteng");
            mosque.setLatitude(-6.1870);
            mosque.setLongitude(106.8306);
            listener.onGeocode(name.contains("Cut Meutia") ? Collections.singletonList(mosque)
                    : Collections.<Address>emptyList());
        }

        /** Every point is on one street. */
        @Implementation
        protected void getFromLocation(double latitude, double longitude, int max, Geocoder.GeocodeListener listener) {
            Address street = new Address(Locale.getDefault());
            street.setAddressLine(0, "Jl. Jenderal Sudirman, Setiabudi");
            listener.onGeocode(Collections.singletonList(street));
        }
    }

    /** The phone's media store: image row n is the file n.jpg in the app's cache folder. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[] {new File(getContext().getCacheDir(), uri.getLastPathSegment() + ".jpg").getPath()});
            return cursor;
        }
        /**
         * Every URI reports JPEG, whatever it points at.
         */
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * Writes are not supported: insert gives null, and delete and update report zero rows.
         */
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Casts to TextView, so a view of any other type throws ClassCastException. It works for
     * EditText fields too, since EditText extends TextView.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Both the ustad search dialog and the add-ustad dialog keep their input under R.id.txtSearch,
     * so one helper fills either. settle() runs after typing so any filtering the text triggers is
     * done before the caller asserts.
     */
    private void answer(Dialog dialog, String typed) {
        ((EditText) dialog.findViewById(R.id.txtSearch)).setText(typed);
        settle();
    }

    @Test
    public void anEventAddedFromMyEventsWithTypedUstadPlaceAndGalleryPhotoIsPosted() throws Exception {
        signIn(RINA, "Rina Marlina");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION); // allowed when the app started
        // The form is opened from the list's add button rather than built directly, so it receives
        // the intent EventActivity actually sends.
        ActivityController<EventActivity> mine = Robolectric.buildActivity(EventActivity.class).setup();
        settle();
        mine.get().findViewById(R.id.fabAddKajian).performClick();
        ActivityController<EventDetailsUpdateActivity> c = Robolectric.buildActivity(
                EventDetailsUpdateActivity.class, shadowOf(mine.get()).getNextStartedActivity()).setup();
        EventDetailsUpdateActivity form = c.get();
        settle();
        // Submitting while every field is empty must be refused with a toast.
        form.findViewById(R.id.btnEventAdd).performClick();
        assertEquals("Mohon lengkapi semua isian", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.frameUstadList).performClick();
        settle();
        AlertDialog ustadDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView ustads = (RecyclerView) ustadDialog.findViewById(R.id.recyclerViewUstad);
        // The unfiltered list shows three ustads; typing "hasan" narrows it to one.
        assertEquals(3, ustads.getAdapter().getItemCount());
        answer(ustadDialog, "hasan");
        // The list is laid out before the holder lookup, because findViewHolderForAdapterPosition
        // only finds holders that have been bound.
        laidOut(ustads);
        assertEquals(1, ustads.getAdapter().getItemCount());
        assertEquals("Ustadz Hasan Basri", text(ustads.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.txtUstadName)));
        // The search dialog's positive button opens a second dialog for typing a new name, and
        // that dialog becomes the latest one.
        ustadDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        AlertDialog addUstad = (AlertDialog) ShadowDialog.getLatestDialog();
        answer(addUstad, "Ustadz Budi Santoso");
        addUstad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("Ustadz Budi Santoso", text(form.findViewById(R.id.txtEventUstad)));

        // Row 2 of the form's category list is "Fiqih". The search screen's list starts with an
        // extra "Semua Kategori" row, so the same category sits at position 3 there.
        form.findViewById(R.id.frameCategoryList).performClick();
        settle();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1)).performItemClick(null, 2, 2);
        assertEquals("Fiqih", text(form.findViewById(R.id.txtEventCategory)));

        // Tapping the date field opens a date picker, and its positive button opens a time picker
        // in turn; each positive press is made by calling onClick on the dialog directly.
        form.findViewById(R.id.txtEventDateFrom).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Next year's 5 March is used. The assertion below checks only day, month and time with
        // contains, so the year and weekday in the text may be anything.
        date.updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, Calendar.MARCH, 5);
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(19, 30);
        time.onClick(time, DialogInterface.BUTTON_POSITIVE);
        // 19:30 shows as "07:30 PM" because the form writes times on a 12-hour clock with an AM/PM
        // marker. The whole text is kept in when and later compared exactly with the details
        // screen.
        String when = text(form.findViewById(R.id.txtEventDateFrom));
        assertTrue(when, when.contains("5 Maret pukul 07:30 PM"));

        form.findViewById(R.id.txtEventAddress).performClick();
        // The form is paused while the map screen is on top and resumed only after the map
        // finishes, as on a device.
        c.pause();
        EventDetailsUpdateMapActivity map = Robolectric.buildActivity(EventDetailsUpdateMapActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        settle();
        // The map's search box is an EditText under place_autocomplete_fragment. Its search runs
        // on the keyboard's search action and is answered by PlaceSearch.
        EditText search = (EditText) map.findViewById(R.id.place_autocomplete_fragment);
        search.setText("Masjid Cut Meutia");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        // A view tagged "Lokasi Kajian" inside the map is the placed pin.
        assertNotNull(map.findViewById(R.id.googleMap).findViewWithTag("Lokasi Kajian"));
        assertEquals("Masjid Cut Meutia - Jl. Taman Cut Mutiah No.1, Menteng", text(map.findViewById(R.id.txtLokasiMap)));
        shadowOf(map).clickMenuItem(R.id.miSaveMapUpdate);
        assertTrue(map.isFinishing());
        // The chosen address is checked only after resume, so the form must pick up the map's
        // choice when it returns to the front.
        c.resume();
        assertEquals("Masjid Cut Meutia - Jl. Taman Cut Mutiah No.1, Menteng", text(form.findViewById(R.id.txtEventAddress)));

        ((EditText) form.findViewById(R.id.txtEventName)).setText("Kajian Ahad Pagi");
        ((EditText) form.findViewById(R.id.txtEventEmail)).setText("cutmeutia@mail.example");
        ((EditText) form.findViewById(R.id.txtEventContactNo)).setText("0213140000");
        ((EditText) form.findViewById(R.id.txtEventDesc)).setText("Kajian fiqih ibadah.");

        // A 64 by 48 all-red picture is saved as 7.jpg in the cache folder, the file Gallery
        // resolves for media row 7.
        Bitmap red = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(form.getCacheDir(), "7.jpg"))) {
            red.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        Robolectric.buildContentProvider(Gallery.class).create("media");
        // Storage read permission is granted before the browse tap, and the tap is then expected
        // to start a gallery pick.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        form.findViewById(R.id.imgEventBrowse).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick result carries only the content URI, so the form reaches the photo only by
        // querying Gallery.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        // With every field now filled, the same button posts the event and closes the form.
        form.findViewById(R.id.btnEventAdd).performClick();
        settle();
        assertEquals("Kajian berhasil ditambahkan", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());

        // Pausing and resuming the list makes it show the new event, which is expected in row 0.
        mine.pause().resume();
        settle();
        View posted = row(mine.get(), R.id.recyclerView, 0);
        assertEquals("Kajian Ahad Pagi", text(posted.findViewById(R.id.txtEventName)));
        posted.findViewById(R.id.linearProfileTab1).performClick();
        EventDetailsActivity details = Robolectric.buildActivity(EventDetailsActivity.class,
                shadowOf(mine.get()).getNextStartedActivity()).setup().get();
        settle();
        assertEquals(when, text(details.findViewById(R.id.txtEventDate)));
        assertEquals("3.7 km", text(details.findViewById(R.id.txtEventDistance)));
        assertEquals("Ustadz Budi Santoso", text(details.findViewById(R.id.txtEventUstad)));
        details.findViewById(R.id.txtEventUstad).performClick();
        assertNull(shadowOf(details).getNextStartedActivity()); // a typed ustad has no profile
        details.findViewById(R.id.imgEvent).performClick();
        // Tapping the picture starts a screen whose imgUrl extra is a URL. The uploaded picture is
        // fetched from that URL and decoded.
        try (InputStream in = new URL(shadowOf(details).getNextStartedActivity().getStringExtra("imgUrl")).openStream()) {
            // Pixel (10, 10) lies inside the 64 by 48 picture. JPEG is lossy, so red is checked
            // with margins rather than equality, and the hex value is shown if the check fails.
            int pixel = BitmapFactory.decodeStream(in).getPixel(10, 10);
            assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 220 && Color.green(pixel) < 40 && Color.blue(pixel) < 40);
        }
    }

    @Test
    public void anOwnEventIsLoadedChangedAndSaved() {
        signIn(RINA, "Rina Marlina");
        // Event 3 is expected to belong to the signed-in user. Its id is put into the intent as a
        // long.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), EventDetailsUpdateActivity.class)
                .putExtra("event_id", Long.valueOf(3));
        EventDetailsUpdateActivity form = Robolectric.buildActivity(EventDetailsUpdateActivity.class, edit).setup().get();
        settle();
        assertEquals("Kajian Subuh Keluarga", text(form.findViewById(R.id.txtEventName)));
        assertEquals("Ustadz Ahmad Fauzi", text(form.findViewById(R.id.txtEventUstad)));
        assertEquals("Kajian Umum", text(form.findViewById(R.id.txtEventCategory)));
        assertEquals("Masjid At-Tin, Jakarta Timur", text(form.findViewById(R.id.txtEventAddress)));
        String when = text(form.findViewById(R.id.txtEventDateFrom));
        // The 05:00 start shows as "05:00 AM" in the same 12-hour format.
        assertTrue(when, when.contains("12 Januari pukul 05:00 AM"));

        ((EditText) form.findViewById(R.id.txtEventName)).setText("Kajian Subuh Keluarga Sakinah");
        ((EditText) form.findViewById(R.id.txtEventEmail)).setText("attin@mail.example");
        ((EditText) form.findViewById(R.id.txtEventContactNo)).setText("0218400000");
        // Row 1 of the category list is "Tafsir", as the reload below confirms.
        form.findViewById(R.id.frameCategoryList).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1)).performItemClick(null, 1, 1);
        form.findViewById(R.id.btnEventAdd).performClick();
        settle();
        // A saved existing event gets its own success text, which differs from the text shown when
        // an event is added.
        assertEquals("Kajian berhasil diperbarui", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());

        // The same intent reopens event 3, so the fields now show saved data. The ustad and date
        // were not touched and must be unchanged.
        EventDetailsUpdateActivity again = Robolectric.buildActivity(EventDetailsUpdateActivity.class, edit).setup().get();
        settle();
        assertEquals("Kajian Subuh Keluarga Sakinah", text(again.findViewById(R.id.txtEventName)));
        assertEquals("Tafsir", text(again.findViewById(R.id.txtEventCategory)));
        assertEquals("0218400000", text(again.findViewById(R.id.txtEventContactNo)));
        assertEquals("Ustadz Ahmad Fauzi", text(again.findViewById(R.id.txtEventUstad)));
        assertEquals(when, text(again.findViewById(R.id.txtEventDateFrom)));
    }

    @Test
    public void aSaveTheServerRejectsKeepsTheFormOpen() {
        signIn("0f1e2d3c4b5a69788796a5b4c3d2e1f0", "Tamu"); // an account the backend does not know
        EventDetailsUpdateActivity form = Robolectric.buildActivity(EventDetailsUpdateActivity.class).setup().get();
        // The search step is skipped: the ustad dialog's positive button goes straight to typing a
        // new name.
        form.findViewById(R.id.frameUstadList).performClick();
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        AlertDialog addUstad = (AlertDialog) ShadowDialog.getLatestDialog();
        answer(addUstad, "Ustadz Budi Santoso");
        addUstad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        form.findViewById(R.id.frameCategoryList).performClick();
        settle();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1)).performItemClick(null, 2, 2);
        form.findViewById(R.id.txtEventDateFrom).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Date and time are accepted as the pickers open, without changing any value.
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.onClick(time, DialogInterface.BUTTON_POSITIVE);
        ((EditText) form.findViewById(R.id.txtEventName)).setText("Kajian Ahad Pagi");
        ((EditText) form.findViewById(R.id.txtEventAddress)).setText("Masjid Cut Meutia");
        ((EditText) form.findViewById(R.id.txtEventEmail)).setText("cutmeutia@mail.example");
        ((EditText) form.findViewById(R.id.txtEventContactNo)).setText("0213140000");
        ((EditText) form.findViewById(R.id.txtEventDesc)).setText("Kajian fiqih ibadah.");
        // Every field is filled, with the address typed directly rather than picked on the map.
        // The failure toast below therefore comes from the save and not from the empty-form check.
        form.findViewById(R.id.btnEventAdd).performClick();
        settle();
        assertEquals("Gagal menambahkan kajian", ShadowToast.getTextOfLatestToast());
        // A failed add keeps the form open, leaves AppUtils.isReload false and keeps what was
        // typed.
        assertFalse(form.isFinishing());
        assertFalse(AppUtils.isReload(form));
        assertEquals("Kajian Ahad Pagi", text(form.findViewById(R.id.txtEventName)));

        // Updating event 3 with the same account fails too, and shows the update wording.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), EventDetailsUpdateActivity.class)
                .putExtra("event_id", Long.valueOf(3));
        EventDetailsUpdateActivity update = Robolectric.buildActivity(EventDetailsUpdateActivity.class, edit).setup().get();
        settle();
        ((EditText) update.findViewById(R.id.txtEventName)).setText("Kajian Subuh Keluarga Sakinah");
        ((EditText) update.findViewById(R.id.txtEventEmail)).setText("attin@mail.example");
        ((EditText) update.findViewById(R.id.txtEventContactNo)).setText("0218400000");
        update.findViewById(R.id.btnEventAdd).performClick();
        settle();
        assertEquals("Gagal memperbarui kajian", ShadowToast.getTextOfLatestToast());
        assertFalse(update.isFinishing());
        assertFalse(AppUtils.isReload(update));
    }

    @Test
    public void theCameraWritesThroughAContentUriKeptAcrossATurnAndWithoutAFolderOnlyWarns() throws Exception {
        // Camera permission is granted first, so the tap goes straight to preparing the photo
        // file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<EventDetailsUpdateActivity> c = Robolectric.buildActivity(EventDetailsUpdateActivity.class).setup();
        EventDetailsUpdateActivity form = c.get();
        // As on a phone, the pictures folder is one of the storage's folders.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The app's folder links to a card that is gone, so it cannot be made (as root, rights would not stop it).
        Path folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ayo-ngaji").toPath();
        // The link points at a path that does not exist, so making the folder through it fails.
        Files.createSymbolicLink(folder, Paths.get("/proc/removed-card/ayo-ngaji"));
        form.findViewById(R.id.imgEventCamera).performClick();
        // When the folder cannot be made, only a toast is shown and no camera is started.
        assertEquals("Terjadi kesalahan sistem, silakan coba lagi", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());

        // Once the link is removed the folder can be made, and the next tap starts the camera.
        Files.delete(folder);
        form.findViewById(R.id.imgEventCamera).performClick();
        Intent camera = shadowOf(form).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // EXTRA_OUTPUT must be a content URI, not a file URI. Its last path segment is the file
        // name inside the app folder, which is where the test writes the photo.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        Bitmap red = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(folder.toFile(), output.getLastPathSegment()))) {
            red.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        c.recreate(); // the phone was turned while the camera was open
        // The result has no data intent, so the form can find the photo only through the URI it
        // kept across recreation.
        shadowOf(c.get()).receiveResult(camera, Activity.RESULT_OK, null);
        // A width of 64 matches the picture written above, which shows that this file was loaded.
        assertEquals(64, ((ImageView) c.get().findViewById(R.id.imgEvent)).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void theMapPinsTheUserWithoutLocationPermissionAndListensOnlyWhileShown() {
        // The map opens with no location permission granted.
        ActivityController<EventDetailsUpdateMapActivity> c = Robolectric.buildActivity(EventDetailsUpdateMapActivity.class).setup();
        EventDetailsUpdateMapActivity map = c.get();
        settle();
        // Before any permission is granted, the pin is placed and its point is reverse-geocoded to
        // PlaceSearch's single street.
        assertNotNull(map.findViewById(R.id.googleMap).findViewWithTag("Lokasi Kajian"));
        assertEquals("Jl. Jenderal Sudirman, Setiabudi", text(map.findViewById(R.id.txtLokasiMap)));
        ShadowActivity.PermissionsRequest asked = shadowOf(map).getLastRequestedPermission();
        // Opening the map asks for fine location among its permissions.
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));

        LocationManager phone = (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are turned off so that granting permission leads to the location-off
        // dialog.
        shadowOf(phone).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(phone).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // The permissions are granted in the shadow application, and the result is handed to the
        // activity by hand with every entry PERMISSION_GRANTED.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        map.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // location is off
        // GPS updates are requested even though the provider is off. They are dropped on pause and
        // requested again on resume.
        assertFalse(shadowOf(phone).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        c.pause();
        assertTrue(shadowOf(phone).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        c.resume();
        assertFalse(shadowOf(phone).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());

        // Saving writes the street and the pin's point to preferences. Latitude and longitude are
        // stored as floats, so they are compared within 1e-5.
        shadowOf(map).clickMenuItem(R.id.miSaveMapUpdate);
        assertEquals("Jl. Jenderal Sudirman, Setiabudi", AppUtils.getStringPref(map, "addresschange", ""));
        assertEquals(-6.2, AppUtils.getFloatPref(map, "addresschangelat", 0f), 1e-5);
        assertEquals(106.8, AppUtils.getFloatPref(map, "addresschangelon", 0f), 1e-5);

        // Home never showed, so no place of the user is known: the map still opens with its pin.
        RuntimeEnvironment.getApplication().getSharedPreferences("SESSION_KEPOEVENT", 0).edit().clear().commit();
        EventDetailsUpdateMapActivity first = Robolectric.buildActivity(EventDetailsUpdateMapActivity.class).setup().get();
        settle();
        assertNotNull(first.findViewById(R.id.googleMap).findViewWithTag("Lokasi Kajian"));
    }
}
