/*
 * Tests the ustad profile: name, badge, the bio tab, the schedule tab, and the favourite toggle in
 * the toolbar. The favourite state is checked in two ways. One is the drawable resource behind the
 * menu icon. The other is the ustad list, with counts, on a freshly built favourites screen. Both
 * are checked again after reopening, to show the state persists. Another test stores a bio
 * containing a percent sign and a hash through the profile update endpoint and checks that the
 * WebView receives it whole. A guest who presses favourite is sent to login instead.
 */
package com.melnonor.ngaji.projects.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import com.melnonor.ngaji.AppTest;
import com.melnonor.ngaji.R;
import com.melnonor.ngaji.util.AppUtils;
import com.melnonor.ngaji.util.HttpJsonClient;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ProfileUstadActivityTest extends AppTest {

    /**
     * The profile_author value passed in the Intent to open this ustad's profile.
     */
    private static final String AISYAH = "9c135f369145ce36717a2e1e6ccdf203";

    private ProfileUstadActivity open(String author) {
        ProfileUstadActivity activity = Robolectric.buildActivity(ProfileUstadActivity.class,
                new Intent().putExtra("profile_author", author)).setup().get();
        settle();
        return activity;
    }

    private int favoriteIcon(ProfileUstadActivity activity) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // Returns the resource id the icon drawable was created from, so the filled heart and the
        // border heart can be told apart.
        return shadowOf(toolbar.getMenu().findItem(R.id.miFavorite).getIcon()).getCreatedFromResId();
    }

    private void toggleFavorite(ProfileUstadActivity activity) {
        // The item is selected directly through onOptionsItemSelected, then settled so the
        // server's reply can update the icon.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.miFavorite));
        settle();
    }

    /** The favourites screen's ustads: name and favourite count of each. */
    private String favoriteUstads() {
        EventFavoritActivity favorites = Robolectric.buildActivity(EventFavoritActivity.class).setup().get();
        settle();
        // Each row is written as its name, a space, its count and a semicolon, so the whole list
        // compares as one string. An empty list gives an empty string.
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < pageList(favorites, 1).getAdapter().getItemCount(); i++) {
            View row = pageRow(favorites, 1, i);
            names.append(text(row, R.id.txtUstadName)).append(" ").append(text(row, R.id.txtCountFav)).append(";");
        }
        return names.toString();
    }

    @Test
    public void ustadProfileShowsBioAndScheduleAndTogglesTheFavourite() {
        signIn(RINA, "Rina Marlina");
        AppUtils.setReload(RuntimeEnvironment.getApplication(), true); // as LoginActivity leaves it
        ProfileUstadActivity ustad = open(AISYAH);
        assertEquals("Ustadzah Aisyah Rahma", text(ustad, R.id.txtFullName));
        assertEquals("Ustadzah", text(ustad, R.id.txtBadge));
        assertEquals("Bio", tab(ustad, 0));
        WebView bio = (WebView) ustad.findViewById(R.id.webViewInfoUstad);
        // The bio is loaded with loadDataWithBaseURL, and the check reads the data passed to that
        // call.
        assertEquals("<p>Pengajar fiqih wanita.</p>", shadowOf(bio).getLastLoadDataWithBaseURL().data);
        assertEquals("Jadwal", tab(ustad, 1));
        assertEquals(1, pageList(ustad, 1).getAdapter().getItemCount());
        View event = pageRow(ustad, 1, 0);
        assertEquals("Fiqih Muslimah", text(event, R.id.txtEventName));
        assertEquals("Minggu, 10 Januari pukul 09:00 AM", text(event, R.id.txtEventDate));
        // openedEvent reports the id that tapping the row opens. This schedule row opens event 2.
        assertEquals(2L, openedEvent(ustad, event));

        assertEquals(R.drawable.ic_favorite_border_white, favoriteIcon(ustad));
        toggleFavorite(ustad);
        assertEquals(R.drawable.ic_favorite_white, favoriteIcon(ustad));
        // After favouriting, this ustad appears with one favourite, listed after the ustad who was
        // already there.
        assertEquals("Ustadz Ahmad Fauzi 1;Ustadzah Aisyah Rahma 1;", favoriteUstads());

        // Reopening loads the state again, so a filled icon here means the favourite was saved.
        ProfileUstadActivity reloaded = open(AISYAH);
        assertEquals(R.drawable.ic_favorite_white, favoriteIcon(reloaded));
        toggleFavorite(reloaded);
        assertEquals(R.drawable.ic_favorite_border_white, favoriteIcon(reloaded));
        // Removing the favourite drops this ustad from the list entirely, rather than showing a
        // count of zero.
        assertEquals("Ustadz Ahmad Fauzi 1;", favoriteUstads());
    }

    @Test
    public void aBioWithAPercentSignAndAHashIsLoadedWhole() {
        String html = "<p>Zakat 2,5% dari harta #nisab</p>";
        // The bio is written straight through HttpJsonClient to the update endpoint before the
        // screen opens. The percent sign and the hash must then reach loadDataWithBaseURL
        // unchanged.
        new HttpJsonClient().request("https://www.sample-host.example/api/app/UpdateProfile.php", "POST",
                Arrays.<NameValuePair>asList(new BasicNameValuePair("profile_author", AISYAH),
                        new BasicNameValuePair("profile_bio", html)));
        WebView bio = (WebView) open(AISYAH).findViewById(R.id.webViewInfoUstad);
        assertEquals(html, shadowOf(bio).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void aGuestIsSentToLoginToFavourite() {
        ProfileUstadActivity ustad = open(AHMAD);
        // A guest's favourite tap starts login instead of changing anything, so the icon stays the
        // border heart.
        ustad.onOptionsItemSelected(new RoboMenuItem(R.id.miFavorite));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(ustad).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.drawable.ic_favorite_border_white, favoriteIcon(ustad));
    }
}
