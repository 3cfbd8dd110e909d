/*
 * Lists favourite ustad profiles passed under the "ustad_favorit" argument. onCreateView prepares
 * the RecyclerView and calls showProfiles. The ClickableRecyclerAdapter callback in showProfiles
 * fills each row with a tinted heart, a compact favourite count, a round photo, the name and an
 * HTML bio. Tapping a row opens ProfileUstadActivity with that profile's author value.
 * showProfiles uses recyclerView, so it must run after onCreateView.
 */
package com.melnonor.ngaji.projects.favorite;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.melnonor.ngaji.R;
import com.melnonor.ngaji.model.gson.Profile;
import com.melnonor.ngaji.projects.activity.ProfileUstadActivity;
import com.melnonor.ngaji.util.AppUtils;
import com.melnonor.ngaji.util.ClickableRecyclerAdapter;
import com.melnonor.ngaji.util.RecyclerViewHelper;

import java.util.List;

public class FavoriteUstadFragment extends Fragment {

    private View rootView;
    private RecyclerView recyclerView;

    private List<Profile> profiles;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.general_nestedscrollview_recyclerview_layout, container, false);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        RecyclerViewHelper.setupWithDivider(recyclerView,getActivity());

        Bundle args = getArguments();

        // No arguments means no adapter; a missing key yields null, and showProfiles throws on
        // size().
        if (args != null) {

            profiles = (List<Profile>) args.getSerializable("ustad_favorit");

            showProfiles(profiles);
        }

        return  rootView;
    }

    public void showProfiles(List<Profile> profiles) {

        // The row count is read once, so profiles must keep that many items while the adapter is
        // in use.
        ClickableRecyclerAdapter profileAdapter = new ClickableRecyclerAdapter(profiles.size(), R.layout.event_detail_update_sub_content_row_ustad_layout);

        profileAdapter.setOnItemClickListener(new ClickableRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ClickableRecyclerAdapter adapter, ClickableRecyclerAdapter.ItemViewHolder holder, int position) {

                // The callback binds a row rather than handling a tap: it fills holder's view with
                // the profile at position.
                final Profile profile = profiles.get(position);
                View view = holder.view;
                LinearLayout linearRowUstad = view.findViewById(R.id.linearRowUstad);
                ImageView profileImageView = view.findViewById(R.id.imgUstadThumb);

                ImageView heartImageView = view.findViewById(R.id.imgViewFav);

                TextView txtProfileName = view.findViewById(R.id.txtUstadName);
                TextView txtProfileBio  = view.findViewById(R.id.txtUstadBio);
                TextView txtCountFav    = view.findViewById(R.id.txtCountFav);

                // SRC_IN keeps the heart's shape and paints it in colorLike; the filter is set on
                // the drawable itself, not on the view.
                heartImageView.getDrawable().setColorFilter(getResources().getColor(R.color.colorLike),PorterDuff.Mode.SRC_IN);


                //Format favorite count
                String compactCount = AppUtils.formatCount(profile.getProfile_count());

                txtCountFav.setText(compactCount);

                //Set gambar dari url

                if(profile.getProfile_photourl() != null && !profile.getProfile_photourl().equals(""))
                {
                    // A photo is requested only for a non-empty URL; otherwise no load is started
                    // and imgUstadThumb is left untouched.
                    RequestBuilder<Drawable> thumbRequest;
                    thumbRequest = Glide.with(getActivity()).load(profile.getProfile_photourl());
                    // circleCropTransform crops the photo to a circle, and dontAnimate turns off
                    // the fade-in when it appears.
                    RequestOptions requestOptions = RequestOptions.circleCropTransform();
                    requestOptions = requestOptions.dontAnimate();
                    thumbRequest.apply(requestOptions).into(profileImageView);
                }

                txtProfileName.setText(profile.getProfile_name());


                //handle with html content of profile bio
                //for api <24
                if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.N) {

                    // FROM_HTML_MODE_LEGACY exists only from API 24; older devices use the
                    // one-argument fromHtml, so both branches render the bio markup as styled
                    // text.
                    txtProfileBio.setText(Html.fromHtml(profile.getProfile_bio(), Html.FROM_HTML_MODE_LEGACY));

                } else {

                    txtProfileBio.setText(Html.fromHtml(profile.getProfile_bio()));

                }

                //show profile

                linearRowUstad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle args = new Bundle();
                        // Only the author value is passed, under the key "profile_author".
                        args.putString("profile_author", profile.getProfile_author());
                        AppUtils.startActivityWithExtras(getActivity(), ProfileUstadActivity.class, args);
                    }
                });

            }
        });
        recyclerView.setAdapter(profileAdapter);
    }

}
