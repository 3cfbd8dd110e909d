/*
 * Checks that the trending screen shows three tabs, with their titles in order, and then reads the
 * rows each tab's fragment list shows. The activity is built through its full lifecycle and
 * settled before any tab or list is read. Each list is read back as text by a helper that walks
 * every adapter position, and it is compared as an ordered whole.
 */
package com.melnonor.ngaji.projects.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.melnonor.ngaji.AppTest;
import com.melnonor.ngaji.R;
import com.melnonor.ngaji.adapter.TabPagerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class EventTrendingActivityTest extends AppTest {

    /** The texts of one view in every row of a tab's list. */
    private List<String> texts(TabPagerAdapter pages, int page, int textId) {
        // The list is laid out first because findViewHolderForAdapterPosition gives holders only
        // for rows that are bound. Without it, the loop below would read rows that do not exist
        // yet.
        RecyclerView list = laidOut((RecyclerView) pages.getItem(page).getView().findViewById(R.id.recyclerView));
        List<String> texts = new ArrayList<>();
        // The loop walks every adapter position, so the result has one entry per item, in adapter
        // order. An empty adapter gives an empty list.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(text(list.findViewHolderForAdapterPosition(i).itemView, textId));
        }
        return texts;
    }

    @Test
    public void theThreeTabsShowLatestPopularAndFavouriteUstads() {
        EventTrendingActivity activity = Robolectric.buildActivity(EventTrendingActivity.class).setup().get();
        settle();

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Terbaru", tabs.getTabAt(0).getText().toString());
        assertEquals("Terpopuler", tabs.getTabAt(1).getText().toString());
        assertEquals("Ustadz Favorit", tabs.getTabAt(2).getText().toString());

        // The pager's adapter is cast to TabPagerAdapter so that each tab's fragment can be
        // fetched by its index through getItem.
        TabPagerAdapter pages = (TabPagerAdapter) ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter();
        assertEquals(Arrays.asList("Kajian Subuh Keluarga", "Fiqih Muslimah", "Kajian Tafsir Al-Kahfi"),
                texts(pages, 0, R.id.txtEventName));
        // Tab 1 holds two events, and the going counts read next line up with these names by
        // position, so both lists must keep the same order.
        assertEquals(Arrays.asList("Kajian Tafsir Al-Kahfi", "Fiqih Muslimah"), texts(pages, 1, R.id.txtEventName));
        assertEquals(Arrays.asList("2 akan hadir", "1 akan hadir"), texts(pages, 1, R.id.txtGoing));
        // Tab 2 lists ustads rather than events, so it is read through the ustad name and
        // favourite count views.
        assertEquals(Arrays.asList("Ustadz Ahmad Fauzi"), texts(pages, 2, R.id.txtUstadName));
        assertEquals(Arrays.asList("1"), texts(pages, 2, R.id.txtCountFav));
    }
}
