/*
 * Shows one reward's description, taken from a Rewards object in the arguments, as HTML-styled
 * text in a single TextView.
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

public class RewardDescFragment extends Fragment {

    private View rootView;
    private Rewards reward;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so layout_ attributes on the layout's root view are ignored.
        rootView= inflater.inflate(R.layout.fragment_rewards_desc_layout,null);

        Bundle args = getArguments();

        if(args != null) {

            // A Rewards object must be stored under "reward_desc"; if the key is absent, reward is
            // null and getReward_desc() throws.
            reward = (Rewards) args.getSerializable("reward_desc");

            TextView txtRewardDesc= rootView.findViewById(R.id.txtRewardDesc);

            // The flagged fromHtml overload needs API 24, so older devices use the one-argument
            // form.
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.N) {

                txtRewardDesc.setText(Html.fromHtml(reward.getReward_desc(), Html.FROM_HTML_MODE_LEGACY));

            } else {

                txtRewardDesc.setText(Html.fromHtml(reward.getReward_desc()));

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
