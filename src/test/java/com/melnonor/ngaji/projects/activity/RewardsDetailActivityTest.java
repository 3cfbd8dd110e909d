package com.melnonor.ngaji.projects.activity;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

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
        assertEquals("100 Poin", ((TextView) detail.findViewById(R.id.txtRewardPoint)).getText().toString());
        assertEquals("Satu buku Riyadhus Shalihin.",
                ((TextView) detail.findViewById(R.id.txtRewardDesc)).getText().toString().trim());
        assertEquals("Tunjukkan layar ini di toko buku mitra.",
                ((TextView) detail.findViewById(R.id.txtRewardHowToUse)).getText().toString().trim());
    }
}
