/*
 * Checks the favourites screen. Its first tab starts empty. After an event is favoured on its
 * details screen and the user comes back, each of the two tabs shows one row with its texts, and
 * tapping a row opens the event or the ustad's profile.
 */
package com.melnonor.ngaji.projects.activity;

import android.content.Intent;
import android.view.View;

import com.melnonor.ngaji.AppTest;
import com.melnonor.ngaji.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class EventFavoritActivityTest extends AppTest {

    @Test
    public void favouritesListTheFavouredEventsAndUstads() {
        signIn(RINA, "Rina Marlina");
        ActivityController<EventFavoritActivity> screen = Robolectric.buildActivity(EventFavoritActivity.class).setup();
        settle();
        EventFavoritActivity activity = screen.get();
        assertEquals("Favorit", activity.getSupportActionBar().getTitle());
        // Nothing is favoured yet, so the event tab is empty.
        assertEquals(0, pageList(activity, 0).getAdapter().getItemCount());

        // an event favoured on its details screen shows when the user comes back
        screen.pause().stop();
        EventDetailsActivity details = Robolectric.buildActivity(EventDetailsActivity.class,
                new Intent().putExtra("event_id", 1L)).setup().get();
        settle();
        details.findViewById(R.id.btnFavorite).performClick();
        settle();
        screen.restart().start().resume();
        settle();

        assertEquals("Kajian Favorit", tab(activity, 0));
        assertEquals(1, pageList(activity, 0).getAdapter().getItemCount());
        View event = pageRow(activity, 0, 0);
        assertEquals("Kajian Tafsir Al-Kahfi", text(event, R.id.txtEventName));
        assertEquals("2 akan hadir", text(event, R.id.txtGoing));
        assertEquals("4.8 km", text(event, R.id.txtEventDistance));
        assertEquals("Jumat, 8 Januari pukul 07:30 PM", text(event, R.id.txtEventDate));
        // Tapping the card is expected to open event 1, the one favoured above.
        assertEquals(1L, openedEvent(activity, event.findViewById(R.id.cardView)));

        assertEquals("Ustadz Favorit", tab(activity, 1));
        assertEquals(1, pageList(activity, 1).getAdapter().getItemCount());
        View ustad = pageRow(activity, 1, 0);
        assertEquals("Ustadz Ahmad Fauzi", text(ustad, R.id.txtUstadName));
        // The bio is trimmed so that surrounding whitespace does not affect the check.
        assertEquals("Pengajar tafsir di Jakarta.", text(ustad, R.id.txtUstadBio).trim());
        assertEquals("1", text(ustad, R.id.txtCountFav));
        ustad.findViewById(R.id.linearRowUstad).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Tapping the ustad row starts ProfileUstadActivity, with AHMAD passed in profile_author.
        assertEquals(ProfileUstadActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(AHMAD, started.getStringExtra("profile_author"));
    }
}
