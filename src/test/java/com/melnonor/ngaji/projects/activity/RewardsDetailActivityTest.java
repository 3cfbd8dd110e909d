package com.melnonor.ngaji.projects.activity;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.melnonor.ngaji.AppTest;
import com.melnonor.ngaji.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RewardsDetailActivityTest extends AppTest {

    @Test
    public void aRewardFromTheListShowsItsDescriptionAndHowToUse() {
        signIn(RINA, "Rina Marlina");
        RewardsActivity rewards = Robolectric.setupActivity(RewardsActivity.class);
        settle();
        row(rewards, R.id.recyclerView, 0).findViewById(R.id.cardView).performClick();

        Intent started = shadowOf(rewards).getNextStartedActivity();
        AppCompatActivity detail = Robolectric.buildActivity(RewardsDetailActivity.class, started).setup().get();
        settle();
        assertEquals("Buku Riyadhus Shalihin", detail.getSupportActionBar().getTitle());
        assertEquals("100 Poin", text(detail, R.id.txtRewardPoint));
        assertEquals("Satu buku Riyadhus Shalihin.",
                text(detail, R.id.txtRewardDesc).trim());
        assertEquals("Tunjukkan layar ini di toko buku mitra.",
                text(detail, R.id.txtRewardHowToUse).trim());
    }
}
