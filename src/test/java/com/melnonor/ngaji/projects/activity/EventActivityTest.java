/*
 * Checks the signed-in user's events screen against the stub backend's seed data. The first test
 * reads the three pager tabs, posted, joined and reviewed, checks each one's single row, and
 * checks that tapping the row opens the details for the right event id. It ends by checking that
 * the add button opens the edit screen. The second test takes the network away before start-up and
 * expects the failure toast and an empty first list.
 */
package com.melnonor.ngaji.projects.activity;

import android.view.View;
import android.widget.RatingBar;

import com.melnonor.ngaji.AppTest;
import com.melnonor.ngaji.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class EventActivityTest extends AppTest {

    @Test
    public void myEventsListPostedJoinedAndReviewedEventsThatOpenTheirDetails() {
        signIn(RINA, "Rina Marlina");
        EventActivity activity = Robolectric.buildActivity(EventActivity.class).setup().get();
        settle();

        assertEquals("Posting", tab(activity, 0));
        assertEquals(1, pageList(activity, 0).getAdapter().getItemCount());
        View posted = pageRow(activity, 0, 0);
        assertEquals("Kajian Subuh Keluarga", text(posted, R.id.txtEventName));
        // The expected text fixes the row's date format: day-month-year and a 12-hour clock with
        // an English AM/PM marker.
        assertEquals("10-12-2026 08:00 PM", text(posted, R.id.txtEventDate));
        // Each openedEvent call takes the one intent its click started, so the rows can be checked
        // one after another.
        assertEquals(3L, openedEvent(activity, posted));

        assertEquals("Join & Check In", tab(activity, 1));
        assertEquals(1, pageList(activity, 1).getAdapter().getItemCount());
        View joined = pageRow(activity, 1, 0);
        assertEquals("Kajian Tafsir Al-Kahfi", text(joined, R.id.txtEventName));
        // The joined row carries the status the user reached, here joined and checked in.
        assertEquals("Join & Check In", text(joined, R.id.txtStatus));
        assertEquals("02-12-2026 07:35 PM", text(joined, R.id.txtEventDate));
        assertEquals(1L, openedEvent(activity, joined));

        assertEquals("Review", tab(activity, 2));
        assertEquals(1, pageList(activity, 2).getAdapter().getItemCount());
        View review = pageRow(activity, 2, 0);
        assertEquals("Kajian Tafsir Al-Kahfi", text(review, R.id.txtEventReview));
        // A delta of 0 demands exactly five stars.
        assertEquals(5f, ((RatingBar) review.findViewById(R.id.ratingBarReview)).getRating(), 0f);
        assertEquals("Kajiannya jelas.", text(review, R.id.txtReviewText));
        assertEquals("02-12-2026 09:00 PM", text(review, R.id.txtReviewDate));
        assertEquals(1L, openedEvent(activity, review));

        activity.findViewById(R.id.fabAddKajian).performClick();
        assertEquals(EventDetailsUpdateActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myEventsWithNoAnswerFromTheServerSaySo() {
        signIn(RINA, "Rina Marlina");
        // Goes offline before the activity is built, so the very first request already fails.
        offline(true);
        EventActivity activity = Robolectric.buildActivity(EventActivity.class).setup().get();
        settle();

        assertEquals(activity.getString(R.string.failed_system), ShadowToast.getTextOfLatestToast());
        // The first page's list still exists but holds no rows.
        assertEquals(0, pageList(activity, 0).getAdapter().getItemCount());
    }
}
