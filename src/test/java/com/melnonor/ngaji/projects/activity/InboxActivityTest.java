/*
 * Checks the inbox first as a guest and then after signing in. The guest sees a single message. A
 * menu refresh after signing in reloads the list with the member's messages, newest first. Tapping
 * a row starts the detail screen, which is then built from the captured Intent so that the extras
 * it was given carry through.
 */
package com.melnonor.ngaji.projects.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.melnonor.ngaji.AppTest;
import com.melnonor.ngaji.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class InboxActivityTest extends AppTest {

    /**
     * Finds one row of the recycler list through the inherited row lookup, then returns the
     * trimmed text of the view with the given id.
     */
    private String text(InboxActivity activity, int position, int id) {
        return ((TextView) row(activity, R.id.recyclerView, position).findViewById(id)).getText().toString().trim();
    }

    @Test
    public void listsMessagesRefreshesAfterSignInAndOpensDetail() {
        InboxActivity activity = Robolectric.buildActivity(InboxActivity.class).setup().get();
        settle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Selamat datang", text(activity, 0, R.id.txtInboxName));

        signIn(RINA, "Rina Marlina");
        // Signing in alone does not change a list that is already shown. The refresh menu item is
        // what reloads it, and settle lets that load finish before the rows are counted.
        shadowOf(activity).clickMenuItem(R.id.miRefresh);
        settle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Terima kasih", text(activity, 0, R.id.txtInboxName));
        assertEquals("Terima kasih sudah check in di Kajian Tafsir Al-Kahfi.", text(activity, 0, R.id.txtInboxText));
        // The date is upper-cased before the comparison so that the AM/PM marker matches whatever
        // case the formatter produces.
        assertEquals("02-12-2026 07:36 PM", text(activity, 0, R.id.txtInboxDate).toUpperCase());

        row(activity, R.id.recyclerView, 0).findViewById(R.id.linearRowInbox).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(InboxDetailActivity.class.getName(), started.getComponent().getClassName());
        // The detail screen is built from the very Intent the inbox started, so the title and
        // description it shows come from what the inbox row passed along.
        InboxDetailActivity detail = Robolectric.buildActivity(InboxDetailActivity.class, started).setup().get();
        settle();
        assertEquals("Terima kasih", text(detail, R.id.txtInboxTitle));
        assertEquals("Terima kasih sudah check in di Kajian Tafsir Al-Kahfi.",
                text(detail, R.id.txtInboxDesc).trim());
    }
}
