/*
 * Opens the usage guide and checks three things: its title, that the WebView received HTML holding
 * both the usage section and the add-event section, and that the home button finishes the screen.
 */
package com.melnonor.ngaji.projects.activity;

import android.webkit.WebView;

import com.melnonor.ngaji.AppTest;
import com.melnonor.ngaji.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PenggunaanActivityTest extends AppTest {

    @Test
    public void theGuideShowsHowToUseTheAppAndHowToAddAnEvent() {
        PenggunaanActivity activity = Robolectric.buildActivity(PenggunaanActivity.class).setup().get();
        assertEquals("Cara Penggunaan", activity.getSupportActionBar().getTitle());
        // getLastLoadData reads back what was passed to loadData. Only fragments are checked with
        // contains, so the rest of the page can change without breaking the test.
        String page = shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadData().data;
        assertTrue(page.contains("<strong>Cara Penggunaan Ayo Ngaji :</strong>"));
        assertTrue(page.contains("klik \"Check In\" sebagai tanda sudah mengikuti Kajian"));
        assertTrue(page.contains("<strong>Cara Menambah Kajian :</strong>"));
        assertTrue(page.contains("Klik tombol \"+\" untuk menambah Kajian baru"));

        // The Up button is simulated by passing a menu item with android.R.id.home straight to
        // onOptionsItemSelected.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
