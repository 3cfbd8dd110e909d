/*
 * Drives the login screen through each sign-in provider. For each one it clicks the provider's
 * button, captures the Intent started for a result, and answers it with a chosen result code and
 * account extras. The outcome is read back from the Profile that SessionManager stores and from
 * whether the screen finishes. A known email keeps its stored profile, a new email registers a new
 * user, an unreachable server shows a toast, and a cancel leaves no session. Every test must call
 * openLogin first, because signInWith uses the login field that openLogin sets.
 */
package com.melnonor.ngaji.projects.activity;

import android.app.Activity;
import android.content.Intent;

import com.melnonor.ngaji.AppTest;
import com.melnonor.ngaji.R;
import com.melnonor.ngaji.model.gson.Profile;
import com.melnonor.ngaji.util.AppUtils;
import com.melnonor.ngaji.util.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

    /**
     * Set by openLogin and used by signInWith. Each test opens a screen of its own.
     */
    private LoginActivity login;

    private LoginActivity openLogin() {
        login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        settle();
        return login;
    }

    /** Taps a provider's button and answers its sign-in screen as the host. */
    private void signInWith(int buttonId, int resultCode, Intent account) {
        login.findViewById(buttonId).performClick();
        // The captured Intent is handed back to receiveResult so that the reply matches the
        // request the activity made.
        Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(started, resultCode, account);
        settle();
    }

    private Profile session() {
        // A fresh SessionManager is built on the application each time, so the result reflects
        // what was actually stored. A null value means no session was saved.
        return new SessionManager(RuntimeEnvironment.getApplication()).getProfile();
    }

    @Test
    public void googleSignInOfAKnownUserKeepsTheStoredProfileWithItsBadge() {
        openLogin();
        signInWith(R.id.relGoogle, Activity.RESULT_OK, new Intent().putExtra("email", "rina@mail.example")
                .putExtra("displayName", "Rina Marlina").putExtra("photoUrl", "http://photos.example/rina.jpg"));

        Profile profile = session();
        assertEquals(RINA, profile.getProfile_author());
        assertEquals("Rina Marlina", profile.getProfile_name());
        assertEquals("Gold", profile.getPoint_name());
        assertEquals("#FF9800", profile.getPoint_color());
        assertTrue(login.isFinishing());
    }

    @Test
    public void facebookSignInOfANewEmailRegistersANewUser() {
        openLogin();
        signInWith(R.id.relFb, Activity.RESULT_OK, new Intent().putExtra("id", "5501")
                .putExtra("name", "Sari Dewi").putExtra("email", "sari@mail.example"));

        Profile profile = session();
        // A newly registered account's author key is the md5 of its email, as AppUtils.md5
        // computes it.
        assertEquals(AppUtils.md5("sari@mail.example"), profile.getProfile_author());
        assertEquals("Sari Dewi", profile.getProfile_name());
        assertNull(profile.getPoint_name());
        assertTrue(login.isFinishing());
    }

    @Test
    public void twitterSignInReadsTheAccountFromTwitterAndRegistersIt() throws Exception {
        // A phone's Retrofit posts callbacks to the main looper; it tells a phone by the VM name, which Robolectric keeps.
        String vm = System.getProperty("java.vm.name");
        // The class is loaded while the property reads Dalvik, and the real name is put back at
        // once so that later code sees it unchanged.
        System.setProperty("java.vm.name", "Dalvik");
        Class.forName("retrofit2.Platform");
        System.setProperty("java.vm.name", vm);
        openLogin();
        signInWith(R.id.relTwitter, Activity.RESULT_OK, new Intent().putExtra("token", "tw-token-budi")
                .putExtra("secret", "s").putExtra("user_id", 1002L).putExtra("screen_name", "budi"));
        // The Twitter path completes through a callback rather than within one settle, so the test
        // waits until a profile is stored. The email checked below comes from the account that was
        // looked up, not from the extras passed in.
        settleUntil(() -> session() != null);

        Profile profile = session();
        assertEquals(AppUtils.md5("budi@mail.example"), profile.getProfile_author());
        assertEquals("Budi Santoso", profile.getProfile_name());
        assertTrue(login.isFinishing());
    }

    @Test
    public void aSignInWithNoAnswerFromTheServerSaysSoAndStaysOpen() {
        openLogin();
        // With the server unreachable, the Google result still arrives, but no profile can be
        // fetched for it.
        offline(true);
        signInWith(R.id.relGoogle, Activity.RESULT_OK, new Intent().putExtra("email", "rina@mail.example")
                .putExtra("displayName", "Rina Marlina"));

        assertEquals(login.getString(R.string.failed_system), ShadowToast.getTextOfLatestToast());
        assertNull(session());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aCancelledSignInLeavesNoSession() {
        openLogin();
        // Cancelled results carry no Intent. All three providers are tried on the same screen,
        // which must stay open throughout.
        signInWith(R.id.relGoogle, Activity.RESULT_CANCELED, null);
        signInWith(R.id.relFb, Activity.RESULT_CANCELED, null);
        signInWith(R.id.relTwitter, Activity.RESULT_CANCELED, null);

        assertNull(session());
        assertFalse(login.isFinishing());
    }
}
