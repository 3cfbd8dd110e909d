/*
 * The base for Robolectric screen tests. Before each test it restores the network, starts and
 * resets the stub backend, routes AsyncTask work to a paused executor and saves a device location.
 * Tests then drive activities, call settle or settleUntil so that queued background and
 * main-thread work completes, and read views through the helpers. The helpers lay lists out at a
 * fixed 1080x1920 size so that rows exist. signIn saves a profile so that screens act as that
 * user.
 */
package com.melnonor.ngaji;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melnonor.ngaji.model.UserLocation;
import com.melnonor.ngaji.model.gson.Profile;
import com.melnonor.ngaji.projects.activity.EventDetailsActivity;
import com.melnonor.ngaji.util.SessionManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's side of every screen test: the replacement backend from stubs/, reset to its seed data, a device
 * location, and the app's background tasks run to the end when a test asks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** Seed user with 150 points and the "Gold" badge (profile_author = md5 of rina@mail.example). */
    protected static final String RINA = "d36149ecbc91b40945eb04db0605b491";
    /** Seed ustad who leads events 1 and 3. */
    protected static final String AHMAD = "783a837d7c24564c8469aef7f2c87dc4";

    /**
     * Paused, so AsyncTask background work runs only when settle calls runAll, and each test
     * decides when requests complete.
     */
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void startPhone() {
        // Undone first because system properties outlive a test, and a previous test that went
        // offline would otherwise leak its proxy into this one.
        offline(false);
        BackendServer.start();
        // Resetting after start means joins, reviews or favourites made by one test never reach
        // the next.
        BackendServer.reset();
        // Must come before any activity is built, so that every task a screen starts goes into the
        // paused executor.
        ShadowPausedAsyncTask.overrideExecutor(background);
        // The same point StartApp gives the GPS provider.
        new SessionManager(RuntimeEnvironment.getApplication()).saveLocation(new UserLocation(-6.2, 106.8));
    }

    /** Takes the network away (HTTPS too) or gives it back. */
    protected static void offline(boolean off) {
        if (off) {
            // Sends HTTPS connections that use the JVM's default proxy settings to localhost; the
            // tests that go offline expect their requests to fail.
            System.setProperty("https.proxyHost", "localhost");
            System.setProperty("https.proxyPort", "9");
        } else {
            // Clearing the host alone is enough, because the port property has no effect without a
            // host.
            System.clearProperty("https.proxyHost");
        }
    }

    /** Runs every queued background task and every main-thread message until none is left. */
    protected void settle() {
        // Each round idles the main looper first, which can run onPreExecute and queue new
        // background work, and then runs that work. A runAll result of 0 ends the loop, and the
        // final idle delivers the last onPostExecute. idleFor also moves the paused clock on by a
        // second, so messages posted with short delays run too.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        } while (background.runAll() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Settles until done holds, giving work on real threads (Retrofit, Glide) up to five seconds. */
    protected void settleUntil(BooleanSupplier done) throws InterruptedException {
        // 50 rounds of 100 ms give five seconds. The condition is checked before each round, so
        // the method returns at once if it already holds. On timeout it returns without failing,
        // and the caller's own assertion reports the failure.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            settle();
        }
    }

    /** A list laid out as on a 1080x1920 screen. */
    protected static RecyclerView laidOut(RecyclerView list) {
        // EXACTLY specs give the list a fixed size, so it binds exactly the rows that fit on that
        // screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The row at a position of a list. */
    protected static View row(Activity activity, int listId, int position) {
        // findViewHolderForAdapterPosition returns null for rows that were not laid out, so the
        // position must fall within the first screen.
        return laidOut((RecyclerView) activity.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The list on a page of the screen's pager. */
    protected static RecyclerView pageList(Activity activity, int page) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        View root = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
        return laidOut((RecyclerView) root.findViewById(R.id.recyclerView));
    }

    /** The row at a position of that list. */
    protected static View pageRow(Activity activity, int page, int position) {
        return pageList(activity, page).findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String tab(Activity activity, int position) {
        return ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(position).getText().toString();
    }

    /** Taps a view and returns the event id the details screen was started with. */
    protected static Object openedEvent(Activity activity, View view) {
        view.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventDetailsActivity.class.getName(), started.getComponent().getClassName());
        // The extra comes back as it was stored, so a long id reads as a Long and tests compare it
        // with values such as 3L.
        return started.getExtras().get("event_id");
    }

    protected void signIn(String profileAuthor, String name) {
        Profile profile = new Profile();
        profile.setProfile_author(profileAuthor);
        profile.setProfile_name(name);
        // Only the author and the name are set; other profile fields keep their defaults.
        new SessionManager(RuntimeEnvironment.getApplication()).saveProfile(profile);
    }
}
