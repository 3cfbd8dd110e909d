/*
 * Lists rewards that can be redeemed with points and shows the current point balance as the
 * toolbar subtitle. onCreate sets up the list and the session, then initData clears the reload
 * flag and runs loadRewards. loadRewards posts on a LoadingTask, reads the balance from the first
 * "profile" entry and the "reward" entries, and rebuilds the adapter. Each row compares its cost
 * with the balance to enable its redeem control. Redeeming posts the reward id, shows a toast for
 * the returned code and then reloads everything, so the balance and rows follow the server.
 */
package com.melnonor.ngaji.projects.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melnonor.ngaji.R;
import com.melnonor.ngaji.model.gson.Profile;
import com.melnonor.ngaji.model.gson.Rewards;
import com.melnonor.ngaji.util.AppUtils;
import com.melnonor.ngaji.util.ClickableRecyclerAdapter;
import com.melnonor.ngaji.util.GsonUtil;
import com.melnonor.ngaji.util.HttpJsonClient;
import com.melnonor.ngaji.util.LoadingTask;
import com.melnonor.ngaji.util.RecyclerViewHelper;
import com.melnonor.ngaji.util.SessionManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class RewardsActivity extends AppCompatActivity {

    private SessionManager session;
    private LoadingTask loadingTask;
    private HttpJsonClient requester;
    private RecyclerView recyclerView;

    private List<Rewards> rewards;
    /**
     * The balance every row reads when it is filled. It starts at 0 and keeps its last value when
     * a response has no profile entry.
     */
    private Integer points = 0;

    /**
     * Shared by the redeem and load tasks: each background callback writes it and the matching
     * onFinish reads it.
     */
    private JSONObject response = null;

    /**
     * Guests are sent to LoginActivity and no request is made.
     */
    private void redeemReward(final Long rewardId) {
        if(session.isLoggedIn()) {
            loadingTask = null;
            loadingTask = new LoadingTask(this, true, AppUtils.getStringResourceBoxed(this, R.string.ldng));
            loadingTask.setListener(new LoadingTask.TaskListener() {

                @Override
                public void onBackground(LoadingTask task) {
                    List<NameValuePair> objParams = new ArrayList<>();
                    objParams.add(new BasicNameValuePair("profile_author", session.isLoggedIn() ? session.getProfile().getProfile_author() : "0"));
                    objParams.add(new BasicNameValuePair("reward_id", String.valueOf(rewardId)));

                    response = requester.request("https://www.server.example/api/app/EventTukar.php", "POST", objParams);
                    Log.d("RESPONSE-RWRDTKR", response != null ? response.toString() : "NO RESPONSE");
                }

                @Override
                public void onFinish(LoadingTask task) {
                    try {
                        // Codes map as follows: 1 means redeemed, 0 or 4 not enough points, 2
                        // reward not found, and 3 reward not active; any other code shows nothing.
                        // The list reloads after any parsed code, while a null response or missing
                        // key skips the reload and shows the failure toast.
                        int success = response.getInt("success");
                        if (success == 1) {
                            AppUtils.showLongToastRes(RewardsActivity.this, R.string.success_tukar_reward);

                        } else if (success == 0 || success == 4) {
                            AppUtils.showLongToastRes(RewardsActivity.this, R.string.limit_profile_point_available);

                        } else if (success == 2) {
                            AppUtils.showLongToastRes(RewardsActivity.this, R.string.reward_not_found);

                        } else if (success == 3) {
                            AppUtils.showLongToastRes(RewardsActivity.this, R.string.reward_not_active);
                        }
                        loadRewards();
                    } catch (Exception e) {
                        Log.d("EXCEPTION-RWRDSTKR", e.getMessage());
                        AppUtils.showLongToastRes(RewardsActivity.this, R.string.failed_system);
                    }
                }

                @Override
                public void onProgress(LoadingTask task) {

                }

                @Override
                public void onStart(LoadingTask task) {
                    requester = new HttpJsonClient();
                    // rewards is emptied here as well, and the loadRewards that follows replaces
                    // it again in its own onStart.
                    rewards = new ArrayList<>();
                }
            });
            loadingTask.execute();
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    private void initData() {
        // Clears the reload flag before the first load, so the onResume after onCreate does not
        // load again.
        AppUtils.setReload(this, false);
        loadRewards();
    }

    private void loadRewards() {
        loadingTask = null;
        loadingTask = new LoadingTask(this, true, AppUtils.getStringResourceBoxed(this, R.string.ldng));
        loadingTask.setListener(new LoadingTask.TaskListener() {

            @Override
            public void onBackground(LoadingTask task) {
                List<NameValuePair> objParams = new ArrayList<>();
                // Guests send "0" as the author.
                objParams.add(new BasicNameValuePair("profile_author", session.isLoggedIn() ? session.getProfile().getProfile_author() : "0"));

                response = requester.request("https://www.server.example/api/app/GetRewards.php", "POST", objParams);
                Log.d("RESPONSE-RWRD", response != null ? response.toString() : "NO RESPONSE");
            }

            @Override
            public void onFinish(LoadingTask task) {
                try {
                    int success = response.getInt("success");
                    if (success == 1) {
                        JSONArray profileArray = response.getJSONArray("profile");

                        // An empty "profile" array keeps the previous points value.
                        if(profileArray.length() > 0) {
                            JSONObject profileObj = profileArray.getJSONObject(0);
                            Profile profile = GsonUtil.fromJson(profileObj, Profile.class);
                            points = profile.getProfile_point_available();
                        }
                        // For example, a balance of 120 shows as "120 Poin".
                        getSupportActionBar().setSubtitle(String.format("%s %s", points, "Poin"));

                        JSONArray rewardArray = response.getJSONArray("reward");
                        // Rows are appended to the list emptied in onStart, so a reload does not
                        // duplicate them.
                        for(int i=0; i<rewardArray.length(); i++){
                            JSONObject rewardObj = rewardArray.getJSONObject(i);
                            Rewards reward = GsonUtil.fromJson(rewardObj, Rewards.class);
                            rewards.add(reward);
                        }
                        populateList();
                    }
                } catch (Exception e) {
                    Log.d("EXCEPTION-RWRDS", e.getMessage());
                    AppUtils.showLongToastRes(RewardsActivity.this, R.string.failed_system);
                }
            }

            @Override
            public void onProgress(LoadingTask task) {

            }

            @Override
            public void onStart(LoadingTask task) {
                requester = new HttpJsonClient();
                rewards = new ArrayList<>();
            }
        });
        loadingTask.execute();
    }

    private void populateList() {
        // The rows bind from the list they were built with: a redeem or a reload replaces the rewards field.
        final List<Rewards> shownRewards = rewards;
        // The adapter gets only a row count and a layout; the listener below fills each row's
        // views from shownRewards by position.
        ClickableRecyclerAdapter adapter = new ClickableRecyclerAdapter(rewards.size(), R.layout.rewards_sub_row_layout);
        adapter.setOnItemClickListener(new ClickableRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ClickableRecyclerAdapter parent, ClickableRecyclerAdapter.ItemViewHolder holder, int position) {

                final Rewards reward = shownRewards.get(position);

                CardView cardView = holder.view.findViewById(R.id.cardView);
                ImageView imageView = holder.view.findViewById(R.id.imgReward);
                TextView textName = holder.view.findViewById(R.id.txtRewardName);
                TextView textPoint = holder.view.findViewById(R.id.txtRewardPoint);
                RelativeLayout relTukar = holder.view.findViewById(R.id.relRewardTukar);

                // A null or empty photo URL loads the bg_image drawable instead, so the image view
                // is always given a picture.
                if(reward.getReward_photourl() != null && !reward.getReward_photourl().equals("")) {
                    Glide.with(RewardsActivity.this).load(reward.getReward_photourl()).into(imageView);
                } else {
                    Glide.with(RewardsActivity.this).load(getResources().getDrawable(R.drawable.bg_image)).into(imageView);
                }

                textName.setText(reward.getReward_name());
                textPoint.setText(String.format("%s %s", reward.getReward_point(), "Poin"));

                // Rewards costing more than the available points cannot be redeemed
                if(points < reward.getReward_point()) {
                    // With 50 points, a reward costing 80 is disabled and one costing exactly 50
                    // stays enabled, because only a strictly greater cost disables it. The flag is
                    // also stored on the reward object itself.
                    relTukar.setEnabled(false);
                    reward.setDisabled(true);
                } else {
                    relTukar.setEnabled(true);
                    reward.setDisabled(false);
                }

                // The listener captures this row's reward, so a click redeems the id that the row
                // shows.
                relTukar.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        redeemReward(reward.getId());
                    }
                });

                cardView.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        Bundle extras = new Bundle();
                        // The reward object goes as a Serializable extra under "rewards", carrying
                        // the disabled flag set just above.
                        extras.putSerializable("rewards", reward);
                        AppUtils.startActivityWithExtras(RewardsActivity.this, RewardsDetailActivity.class, extras);
                    }
                });
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rewards_layout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(AppUtils.getStringResourceBoxed(this, R.string.rewards));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        recyclerView = findViewById(R.id.recyclerView);
        RecyclerViewHelper.setupLinear(recyclerView, this);

        session = new SessionManager(this);

        initData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Any menu item, including the Up arrow, closes the screen.
        menuItem.getItemId();
        finish();
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads once when the flag is set, clearing it first so later resumes skip the reload.
        if(AppUtils.isReload(this)) {
            AppUtils.setReload(this, false);
            loadRewards();
        }
    }
}
