/*
 * Checks the event search screen. It covers text search started from a searchtxt extra, from the
 * keyboard and from the search icon, what happens on an empty query or a failed request, and the
 * advanced filters for radius and category. Each check compares the whole list of result names, in
 * adapter order, through names().
 */
package com.melnonor.ngaji.projects.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.melnonor.ngaji.AppTest;
import com.melnonor.ngaji.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class EventSearchActivityTest extends AppTest {

    /**
     * Counts rows through the adapter and reads txtEventName from each position in turn, so the
     * list comes back in adapter order.
     */
    private List<String> names(Activity activity) {
        int count = ((RecyclerView) activity.findViewById(R.id.recyclerViewSearch)).getAdapter().getItemCount();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            names.add(text(row(activity, R.id.recyclerViewSearch, i), R.id.txtEventName));
        }
        return names;
    }

    @Test
    public void searchesByTextFromHomeAndKeyboardAndIgnoresEmptyIconSearch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventSearchActivity.class)
                .putExtra("searchtxt", "kajian");
        Activity activity = Robolectric.buildActivity(EventSearchActivity.class, intent).setup().get();
        settle();
        // The searchtxt extra runs a search as soon as the screen opens.
        assertEquals(Arrays.asList("Kajian Tafsir Al-Kahfi", "Kajian Subuh Keluarga"), names(activity));

        EditText input = (EditText) activity.findViewById(R.id.txtSearch);
        input.setText("bandung");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(Arrays.asList("Tahsin Al-Quran"), names(activity));

        // The adapter is kept so the next step can show that an empty query from the icon leaves
        // the same adapter and rows instead of running a new search.
        RecyclerView.Adapter shown = ((RecyclerView) activity.findViewById(R.id.recyclerViewSearch)).getAdapter();
        input.setText("");
        activity.findViewById(R.id.imgSearch).performClick();
        settle();
        assertSame(shown, ((RecyclerView) activity.findViewById(R.id.recyclerViewSearch)).getAdapter());
        assertEquals(Arrays.asList("Tahsin Al-Quran"), names(activity));

        // Offline, the keyboard search fails with the system error toast. notifyDataSetChanged
        // rebinds the rows to show that the earlier results still stand.
        offline(true);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        ((RecyclerView) activity.findViewById(R.id.recyclerViewSearch)).getAdapter().notifyDataSetChanged();
        assertEquals(Arrays.asList("Tahsin Al-Quran"), names(activity));
        assertEquals("Terjadi kesalahan sistem, silakan coba lagi", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void advancedSearchFiltersByRadiusAndCategory() {
        Activity activity = Robolectric.buildActivity(EventSearchActivity.class).setup().get();
        settle();
        ((EditText) activity.findViewById(R.id.txtSearch)).setText("masjid");
        CheckBox advanced = (CheckBox) activity.findViewById(R.id.ckbxAdavanceSearch);
        // Checking advanced search shows both the radius panel and the category panel.
        advanced.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearSearchNearby).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearCategory).getVisibility());

        ((SeekBar) activity.findViewById(R.id.seekBarRadius)).setProgress(5);
        // SeekBar progress 5 reads as "5 km" and limits the "masjid" search to two events.
        assertEquals("5 km", text(activity, R.id.txtRadius));
        activity.findViewById(R.id.imgSearch).performClick();
        settle();
        assertEquals(Arrays.asList("Fiqih Muslimah", "Kajian Tafsir Al-Kahfi"), names(activity));

        activity.findViewById(R.id.frameCategory).performClick();
        settle();
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView choices = (ListView) dialog.findViewById(R.id.listView1);
        // This list starts with "Semua Kategori", so position 3 here is "Fiqih", the category the
        // event form lists at position 2.
        assertEquals("Semua Kategori", choices.getAdapter().getItem(0));
        choices.performItemClick(null, 3, 3);
        assertEquals("Fiqih", text(activity, R.id.txtCategory));
        activity.findViewById(R.id.imgSearch).performClick();
        settle();
        assertEquals(Arrays.asList("Fiqih Muslimah"), names(activity));

        // Unchecking advanced search drops the radius and category filters, so the same "masjid"
        // search returns four events.
        advanced.performClick();
        activity.findViewById(R.id.imgSearch).performClick();
        settle();
        assertEquals(4, names(activity).size());
    }
}
