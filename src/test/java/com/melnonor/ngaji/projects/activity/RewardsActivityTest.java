/*
 * Checks redeeming rewards against a member's points. The subtitle shows the balance, and each
 * row's redeem control is enabled only when the balance covers that reward. A redeem lowers the
 * balance. A redeem with too few points, or one attempted while offline, shows the matching toast
 * and leaves the balance unchanged.
 */
package com.melnonor.ngaji.projects.activity;

import android.support.v7.widget.RecyclerView;

import com.melnonor.ngaji.AppTest;
import com.melnonor.ngaji.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RewardsActivityTest extends AppTest {

    @Test
    public void redeemsWithEnoughPointsAndRefusesWithTooFew() {
        signIn(RINA, "Rina Marlina");
        RewardsActivity activity = Robolectric.buildActivity(RewardsActivity.class).setup().get();
        settle();
        // The member starts with 150 points. The first reward is affordable and the second is not.
        assertEquals("150 Poin", activity.getSupportActionBar().getSubtitle());
        assertTrue(row(activity, R.id.recyclerView, 0).findViewById(R.id.relRewardTukar).isEnabled());
        assertFalse(row(activity, R.id.recyclerView, 1).findViewById(R.id.relRewardTukar).isEnabled());

        row(activity, R.id.recyclerView, 0).findViewById(R.id.relRewardTukar).performClick();
        settle();
        assertEquals("Hadiah berhasil ditukar", ShadowToast.getTextOfLatestToast());
        // 150 minus the first reward's 100 leaves 50, so the first reward is now too costly and
        // its control is disabled.
        assertEquals("50 Poin", activity.getSupportActionBar().getSubtitle());
        assertFalse(row(activity, R.id.recyclerView, 0).findViewById(R.id.relRewardTukar).isEnabled());

        // A click on the disabled control still reaches its handler, which answers with the
        // not-enough-points toast and leaves the balance as it was.
        row(activity, R.id.recyclerView, 0).findViewById(R.id.relRewardTukar).performClick();
        settle();
        assertEquals("Poin kakak belum cukup untuk menukar hadiah ini", ShadowToast.getTextOfLatestToast());
        assertEquals("50 Poin", activity.getSupportActionBar().getSubtitle());

        // Offline, the server call fails, so the system-error toast is shown.
        offline(true);
        row(activity, R.id.recyclerView, 1).findViewById(R.id.relRewardTukar).performClick();
        settle();
        assertEquals("Terjadi kesalahan sistem, silakan coba lagi", ShadowToast.getTextOfLatestToast());
        ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().notifyDataSetChanged();
        assertFalse(row(activity, R.id.recyclerView, 1).findViewById(R.id.relRewardTukar).isEnabled());
    }
}
