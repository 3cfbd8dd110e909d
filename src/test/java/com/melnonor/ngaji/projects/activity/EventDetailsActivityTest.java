/*
 * Drives the event details screen against the stub backend. Each test signs in a seed user (or
 * stays a guest), opens the screen for a seed event id, taps one of its buttons, and checks both
 * the screen and the follow-on screen that the tap opens. Helpers build activities from the
 * intents the screen started, answer the latest alert dialog, and gather texts from a laid-out
 * view tree, so each check reads what a user would see. Because the backend is reset before each
 * test, every test starts from the seed events, joins and reviews.
 */
package com.melnonor.ngaji.projects.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melnonor.ngaji.AppTest;
import com.melnonor.ngaji.R;
import com.melnonor.ngaji.model.gson.Events;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EventDetailsActivityTest extends AppTest {

    /** The details screen as a list row opens it. */
    private EventDetailsActivity open(long eventId) {
        // The id is put as a long extra, the same type the list screens' rows pass.
        EventDetailsActivity details = Robolectric.buildActivity(EventDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EventDetailsActivity.class).putExtra("event_id", eventId)).setup().get();
        settle();
        return details;
    }

    /** Clicks the view, then opens the screen it started. */
    private Activity follow(Activity from, int viewId, Class<? extends Activity> screen) {
        from.findViewById(viewId).performClick();
        // getNextStartedActivity removes the intent it returns, so each click's intent is taken
        // exactly once, in the order the intents were started.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // setup runs create, start and resume, so the opened screen starts its own load; settle
        // then lets that load finish.
        Activity opened = Robolectric.buildActivity(screen, next).setup().get();
        settle();
        return opened;
    }

    /** Answers the dialog just shown with its positive button. */
    private void send() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the request sent from the dialog finish and its result reach the screen.
        settle();
    }

    /** The texts of every laid-out view with the id in the screen (its list rows included). */
    private static List<String> texts(Activity a, int id) {
        View root = a.getWindow().getDecorView();
        for (int i = 0; i < 2; i++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            // The 4000-pixel-tall window leaves room for every row the tests look for;
            // RecyclerView creates rows only for the visible area.
            root.layout(0, 0, 1080, 4000);
        }
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        // Depth-first, so texts come in view-tree order. Subclasses of TextView with the id, such
        // as Button or EditText, are collected too.
        if (v.getId() == id && v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    private static <T extends View> T first(View v, Class<T> type) {
        // The first match in depth-first order, the starting view included; null when nothing
        // matches.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = first(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View dialogView() {
        // The latest dialog is the one the last click opened, and its decor view holds the custom
        // rating and text views.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void joinShowsTheUserAmongTheAttendees() {
        signIn(RINA, "Rina Marlina");
        EventDetailsActivity details = open(2L);
        assertEquals("Fiqih Muslimah", text(details, R.id.txtEventName));
        assertEquals("Minggu, 10 Januari pukul 09:00 AM", text(details, R.id.txtEventDate));
        // One attendee before the join; Rina can still join, so she is not yet among them.
        assertEquals("1 akan hadir", text(details, R.id.txtGoing));

        details.findViewById(R.id.btnJoin).performClick();
        settle();
        // The count goes from 1 to 2, and the check-in button appears only once the user has
        // joined.
        assertEquals("2 akan hadir", text(details, R.id.txtGoing));
        assertEquals(View.VISIBLE, details.findViewById(R.id.btnCheckin).getVisibility());

        Activity attendees = follow(details, R.id.btnAttendees, EventJoinActivity.class);
        assertTrue(texts(attendees, R.id.txtJoinName).contains("Rina Marlina"));
    }

    @Test
    public void checkInMarksTheJoinedUserCheckedIn() {
        signIn(AHMAD, "Ustadz Ahmad Fauzi");
        // Event 2's single seed attendee is Ahmad, which is why check-in is offered to him and why
        // the attendee list afterwards holds exactly one status.
        EventDetailsActivity details = open(2L);
        details.findViewById(R.id.btnCheckin).performClick();
        settle();
        assertEquals("Join & Check In", text(details, R.id.txtStatus));
        assertEquals(View.GONE, details.findViewById(R.id.btnCheckin).getVisibility());

        Activity attendees = follow(details, R.id.btnAttendees, EventJoinActivity.class);
        assertEquals(Arrays.asList("Join & Check In"), texts(attendees, R.id.txtStatus));
    }

    @Test
    public void reviewAfterCheckInShowsInTheReviews() {
        signIn(RINA, "Rina Marlina");
        // Rina is checked in to event 1 in the seed data, so the backend accepts her review.
        EventDetailsActivity details = open(1L);
        details.findViewById(R.id.btnReview).performClick();
        // The dialog opens with five stars already set; the test lowers the rating to four.
        assertEquals(5f, first(dialogView(), RatingBar.class).getRating(), 0f);
        first(dialogView(), RatingBar.class).setRating(4f);
        first(dialogView(), EditText.class).setText("Penjelasannya runtut.");
        send();

        Activity reviews = follow(details, R.id.btnReviews, EventReviewActivity.class);
        // Rina's seed review of event 1 no longer appears, so a second review by the same user
        // replaces the first.
        assertEquals(Arrays.asList("Penjelasannya runtut."), texts(reviews, R.id.txtReviewText));
    }

    @Test
    public void reviewBeforeCheckInIsRefused() {
        signIn(RINA, "Rina Marlina");
        EventDetailsActivity details = open(2L);
        details.findViewById(R.id.btnReview).performClick();
        first(dialogView(), EditText.class).setText("Belum hadir.");
        send();
        // Rina has joined event 2 but not checked in, so the screen shows the refusal toast.
        assertEquals("Review bisa diisi setelah Check In", ShadowToast.getTextOfLatestToast());

        Activity reviews = follow(details, R.id.btnReviews, EventReviewActivity.class);
        // Empty: the refused review was not stored, and event 2 has no seed reviews.
        assertTrue(texts(reviews, R.id.txtReviewText).isEmpty());
    }

    @Test
    public void commentShowsInTheComments() {
        signIn(RINA, "Rina Marlina");
        EventDetailsActivity details = open(2L);
        details.findViewById(R.id.btnComment).performClick();
        first(dialogView(), EditText.class).setText("Boleh bawa anak?");
        send();

        Activity comments = follow(details, R.id.btnComments, EventCommentActivity.class);
        assertEquals(Arrays.asList("Boleh bawa anak?"), texts(comments, R.id.txtCommentText));
    }

    @Test
    public void favouriteTogglesTheEventInTheFavourites() {
        signIn(RINA, "Rina Marlina");
        EventDetailsActivity details = open(2L);
        details.findViewById(R.id.btnFavorite).performClick();
        settle();
        // The button label switches between "Favoritkan" and "Hapus Favorit" as the favourite is
        // added or removed.
        assertEquals("Hapus Favorit", text(details, R.id.btnFavorite));
        // A new favourites screen is built each time so that it fetches the list again after the
        // toggle.
        Activity favourites = Robolectric.setupActivity(EventFavoritActivity.class);
        settle();
        assertEquals(Arrays.asList("Fiqih Muslimah"), texts(favourites, R.id.txtEventName));

        details.findViewById(R.id.btnFavorite).performClick();
        settle();
        assertEquals("Favoritkan", text(details, R.id.btnFavorite));
        favourites = Robolectric.setupActivity(EventFavoritActivity.class);
        settle();
        assertTrue(texts(favourites, R.id.txtEventName).isEmpty());
    }

    @Test
    public void aGuestIsSentToLoginToJoin() {
        EventDetailsActivity details = open(2L);
        details.findViewById(R.id.btnJoin).performClick();
        // The intent is read straight after the click with no settle, so the guest check must
        // start LoginActivity without waiting for a request.
        assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void itOpensTheEventsOtherScreens() throws InterruptedException {
        signIn(AHMAD, "Ustadz Ahmad Fauzi");
        EventDetailsActivity details = open(1L);

        details.findViewById(R.id.btnMap).performClick();
        // The map screen receives the whole Events object as a serializable extra.
        assertEquals("Kajian Tafsir Al-Kahfi", ((Events) shadowOf(details).getNextStartedActivity()
                .getSerializableExtra("event")).getEvent_name());
        details.findViewById(R.id.txtEventUstad).performClick();
        // Tapping the ustad's name opens that profile by profile_author; Ahmad leads event 1.
        assertEquals(AHMAD, shadowOf(details).getNextStartedActivity().getStringExtra("profile_author"));
        Activity preview = follow(details, R.id.imgEvent, PreviewImgActivity.class);
        ImageView photo = (ImageView) preview.findViewById(R.id.imgPreview);
        // The image is loaded on real threads, so the test waits for the drawable instead of
        // calling settle once.
        settleUntil(() -> photo.getDrawable() != null);
        int pixel = ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(10, 10); // event 1's green photo
        // Checked against rough colour bands rather than one exact value, since decoding and
        // scaling can shift the pixel slightly.
        assertTrue(Integer.toHexString(pixel), Color.green(pixel) > 100 && Color.red(pixel) < 80 && Color.blue(pixel) < 80);
        shadowOf(preview).clickMenuItem(R.id.miShare);
        // The share menu starts a chooser; the actual share intent sits inside it under
        // EXTRA_INTENT, with the event name and the image URL on separate lines.
        assertEquals("Kajian Tafsir Al-Kahfi\nhttps://www.events-api.example/images/1.jpg", ((Intent) shadowOf(preview)
                .getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        details.findViewById(R.id.btnShare).performClick();
        // EXTRA_TITLE here is the chooser's title.
        assertEquals("Bagikan Kajian", shadowOf(details).getNextStartedActivity().getStringExtra(Intent.EXTRA_TITLE));

        // Ahmad posted event 1, so he may edit it.
        assertEquals(View.VISIBLE, details.findViewById(R.id.btnUpdate).getVisibility());
        details.findViewById(R.id.btnUpdate).performClick();
        // Each click consumed its own intent, so this one is the edit screen's, and it carries the
        // event id as a Long.
        assertEquals(Long.valueOf(1L), shadowOf(details).getNextStartedActivity().getExtras().get("event_id"));
    }
}
