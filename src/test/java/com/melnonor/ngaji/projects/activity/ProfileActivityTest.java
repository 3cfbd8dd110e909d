/*
 * Covers the profile screen for the signed-in member and for another user. The own-profile test
 * walks a full round trip. It views the profile, opens the update screen from the menu, and saves
 * a new name and bio. It then reopens the profile to see the changes, logs out, and confirms the
 * session is gone. Viewing another user's profile shows that user's badges and joined events but
 * hides the options menu.
 */
package com.melnonor.ngaji.projects.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.melnonor.ngaji.AppTest;
import com.melnonor.ngaji.R;
import com.melnonor.ngaji.util.AppUtils;
import com.melnonor.ngaji.util.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileActivityTest extends AppTest {

    /**
     * An empty Intent shows the signed-in member's own profile, while a profile_author extra shows
     * that user's profile instead.
     */
    private ProfileActivity open(Intent intent) {
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    private boolean menuShown(ProfileActivity activity) {
        // Reads the overflow item's visibility from the toolbar's menu. It is visible only on the
        // member's own profile.
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.more).isVisible();
    }

    @Test
    public void ownProfileIsUpdatedOnTheServerAndLogsOut() {
        signIn(RINA, "Rina Marlina");
        AppUtils.setReload(RuntimeEnvironment.getApplication(), true); // as LoginActivity leaves it
        ProfileActivity profile = open(new Intent());
        assertEquals("Rina Marlina", text(profile, R.id.txtFullName));
        // Each of the three tab pages holds exactly one row for this member.
        for (int page = 0; page < 3; page++) assertEquals(1, pageList(profile, page).getAdapter().getItemCount());
        assertEquals("Senang ikut kajian.", text(profile, R.id.txtBio));
        assertEquals("Gold", text(profile, R.id.txtProfileBadge));
        assertEquals(View.GONE, profile.findViewById(R.id.imgBadgeOfficial).getVisibility());
        assertEquals("Kajian Subuh Keluarga", text(pageRow(profile, 0, 0), R.id.txtEventName));
        assertTrue(menuShown(profile));

        profile.onOptionsItemSelected(new RoboMenuItem(R.id.miUpdaterProfile));
        // The update screen is built from the Intent the profile screen started, so it receives
        // the extras that screen passed. That is why the email and gender below are already filled
        // in.
        Intent started = shadowOf(profile).getNextStartedActivity();
        ProfileUpdateActivity update = Robolectric.buildActivity(ProfileUpdateActivity.class, started).setup().get();
        assertEquals("rina@mail.example", text(update, R.id.txtProfileEmail));
        assertEquals("Perempuan", text(update, R.id.txtGender));
        ((EditText) update.findViewById(R.id.txtProfileName)).setText("Rina M.");
        ((EditText) update.findViewById(R.id.txtProfileBio)).setText("Rajin ikut kajian tafsir.");
        // Saving posts the edits, and settle waits for the reply. The success toast and the
        // finishing screen show the edits were accepted.
        update.onOptionsItemSelected(new RoboMenuItem(R.id.miSaveProfileUpdate));
        settle();
        assertEquals("Profil berhasil diperbarui", ShadowToast.getTextOfLatestToast());
        assertTrue(update.isFinishing());

        // A new profile screen loads its data again, so the new name and bio must have been
        // stored, not just shown on screen.
        ProfileActivity reopened = open(new Intent());
        assertEquals("Rina M.", text(reopened, R.id.txtFullName));
        assertEquals("Rajin ikut kajian tafsir.", text(reopened, R.id.txtBio));

        reopened.onOptionsItemSelected(new RoboMenuItem(R.id.miLogout));
        assertTrue(reopened.isFinishing());
        // Logout must both finish the screen and clear the stored session.
        assertFalse(new SessionManager(RuntimeEnvironment.getApplication()).isLoggedIn());
    }

    @Test
    public void anotherUsersProfileHasNoMenu() {
        signIn(RINA, "Rina Marlina");
        ProfileActivity profile = open(new Intent().putExtra("profile_author", AHMAD));
        assertEquals("Ustadz Ahmad Fauzi", text(profile, R.id.txtFullName));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.imgBadgeOfficial).getVisibility());
        assertEquals("Silver", text(profile, R.id.txtProfileBadge));
        // Page 1 lists the events this user joined, and each row is marked Join.
        View joined = pageRow(profile, 1, 0);
        assertEquals("Fiqih Muslimah", text(joined, R.id.txtEventName));
        assertEquals("Join", text(joined, R.id.txtStatus));
        assertFalse(menuShown(profile));
    }
}
