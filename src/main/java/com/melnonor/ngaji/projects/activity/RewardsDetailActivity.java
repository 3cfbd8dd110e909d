/*
 * Reads the reward from the intent, fills the toolbar title, image and points label, and builds a
 * two-tab pager whose fragments each receive the same Rewards object as an argument. The pager
 * gets its pages before its adapter is set, and the tab strip is linked afterwards, so the tabs
 * take their text from getPageTitle. The intent must carry a "rewards" extra, and onCreate reads
 * it before any view uses it.
 */
package com.melnonor.ngaji.projects.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melnonor.ngaji.R;
import com.melnonor.ngaji.adapter.TabPagerAdapter;
import com.melnonor.ngaji.model.gson.Rewards;
import com.melnonor.ngaji.projects.favorite.RewardDescFragment;
import com.melnonor.ngaji.projects.favorite.RewardHowToUseFragment;
import com.melnonor.ngaji.util.AppUtils;

/**
 * Shows one reward from the "rewards" extra, with its description and how to use it in two tabs.
 */
public class RewardsDetailActivity extends AppCompatActivity {

    private Rewards reward;

    /**
     * Puts the reward under the given key in a new argument bundle, so each fragment reads it as a
     * Serializable under its own key, "reward_desc" or "reward_howtouse".
     */
    private Fragment attachReward(Fragment fragment, String extraName) {
        Bundle args = new Bundle();
        args.putSerializable(extraName, reward);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupPager(ViewPager viewPager) {
        // A fresh adapter, whose fragments get new ids from the adapter's shared counter.
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(attachReward(new RewardDescFragment(), "reward_desc"),
                AppUtils.getStringResourceBoxed(this, R.string.tab_reward_desc));
        pagerAdapter.addFragment(attachReward(new RewardHowToUseFragment(), "reward_howtouse"),
                AppUtils.getStringResourceBoxed(this, R.string.tab_reward_howtouse));
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rewards_detail_layout);

        reward = (Rewards) getIntent().getExtras().getSerializable("rewards");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(reward.getReward_name());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ImageView imageView = (ImageView) findViewById(R.id.imgReward);
        // A null or empty URL shows the bundled background drawable instead.
        if (reward.getReward_photourl() != null && !reward.getReward_photourl().equals("")) {
            Glide.with(this).load(reward.getReward_photourl()).into(imageView);
        } else {
            Glide.with(this).load(getResources().getDrawable(R.drawable.bg_image)).into(imageView);
        }
        ((TextView) findViewById(R.id.txtRewardPoint)).setText(String.format("%s %s", reward.getReward_point(), "Poin"));

        // setupPager has to run before setupWithViewPager, which takes the tab titles from the
        // adapter already set on the pager.
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        setupPager(viewPager);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
