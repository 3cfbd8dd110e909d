/*
 * Shows the usage instructions of one reward, passed as a Rewards object in the arguments, as
 * HTML-styled text in one TextView.
 */
package com.melnonor.ngaji.projects.favorite;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnonor.ngaji.R;
import com.melnonor.ngaji.model.gson.Rewards;

public class RewardHowToUseFragment extends Fragment {

    private View rootView;
    private Rewards reward;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With no parent given, layout_ attributes on the inflated root view are ignored.
        rootView= inflater.inflate(R.layout.fragment_rewards_howtouse_layout,null);

        Bundle args = getArguments();

        if(args != null) {

            // Expects a Rewards object under "reward_howtouse"; without it reward is null and
            // getReward_carapakai() throws.
            reward = (Rewards) args.getSerializable("reward_howtouse");

            TextView txtRewardHowToUse= rootView.findViewById(R.id.txtRewardHowToUse);

            // Html.FROM_HTML_MODE_LEGACY is only available from API 24; below that the
            // one-argument fromHtml renders the same markup.
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.N) {

                txtRewardHowToUse.setText(Html.fromHtml(reward.getReward_carapakai(), Html.FROM_HTML_MODE_LEGACY));

            } else {

                txtRewardHowToUse.setText(Html.fromHtml(reward.getReward_carapakai()));

            }

        }

        return  rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setup();
    }

    private void setup() {

    }
}
