/*
 * Lists favourite ustad profiles passed in through the fragment arguments as a serialized list
 * under "fav_ustad". onCreateView sets up a RecyclerView with dividers and passes the list to
 * showUstads. showUstads builds a ClickableRecyclerAdapter whose callback fills each row with a
 * tinted favourite icon, the favourite count, the photo, the name and an HTML-rendered bio.
 * Tapping a row opens ProfileUstadActivity, passing the profile's author in the "profile_author"
 * extra.
 */
package com.melnonor.ngaji.projects.favorite;

import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melnonor.ngaji.R;
import com.melnonor.ngaji.model.gson.Profile;
import com.melnonor.ngaji.projects.activity.ProfileUstadActivity;
import com.melnonor.ngaji.util.AppUtils;
import com.melnonor.ngaji.util.ClickableRecyclerAdapter;
import com.melnonor.ngaji.util.RecyclerViewHelper;

import java.util.List;

public class FavoriteUstadsFragment extends Fragment {

    private View rootView;
    private RecyclerView recyclerView;

    /**
     * Holds the list read from the arguments. It stays null when no arguments were set.
     */
    private List<Profile> ustads;

    /**
     * The framework re-creates fragments through this public no-argument constructor, so data
     * arrives through the arguments bundle.
     */
    public FavoriteUstadsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.general_nestedscrollview_recyclerview_layout, container, false);

        // Instantiates and setups recyclerview
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        RecyclerViewHelper.setupWithDivider(recyclerView, getActivity());

        Bundle bundle = getArguments();
        // Without arguments, no adapter is attached, and the list shows nothing.
        if (bundle != null) {
            ustads = (List<Profile>) bundle.getSerializable("fav_ustad");
            showUstads(ustads);
        }

        return rootView;
    } // end of onCreateView

    /**************************************************************************************
     **************************************************************************** SHOW USTADS
     **************************************************************************************/

    public void showUstads(final List<Profile> ustads) {
        // The item count is fixed here. The callback reads ustads by position, so the list must
        // not shrink while the adapter uses it.
        ClickableRecyclerAdapter itemAdapter = new ClickableRecyclerAdapter(ustads.size(), R.layout.event_detail_update_sub_content_row_ustad_layout);
        itemAdapter.setOnItemClickListener(new ClickableRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ClickableRecyclerAdapter parent, ClickableRecyclerAdapter.ItemViewHolder itemHolder, int position) {
                final Profile profile = ustads.get(position);

                View view = itemHolder.view;

                LinearLayout linearRowUstad = (LinearLayout) view.findViewById(R.id.linearRowUstad);
                ImageView imgUstadThumb = (ImageView) view.findViewById(R.id.imgUstadThumb);
                ImageView imgViewFav = (ImageView) view.findViewById(R.id.imgViewFav);
                TextView txtUstadName = (TextView) view.findViewById(R.id.txtUstadName);
                TextView txtUstadBio = (TextView) view.findViewById(R.id.txtUstadBio);
                TextView txtCountFav = (TextView) view.findViewById(R.id.txtCountFav);

                // SRC_IN keeps the icon's shape and alpha but replaces its colour with colorLike.
                imgViewFav.getDrawable().setColorFilter(getResources().getColor(R.color.colorLike),PorterDuff.Mode.SRC_IN);

                String likeCount = AppUtils.formatCount(profile.getProfile_count());

                txtCountFav.setText(likeCount);

                // Check whether or not ustad profile photo exists
                if (profile.getProfile_photourl() != null && !profile.getProfile_photourl().equals("")) {
                    Glide.with(getActivity())
                            .load(profile.getProfile_photourl())
                            .apply(RequestOptions.circleCropTransform().dontAnimate())
                            .into(imgUstadThumb);
                }

                txtUstadName.setText(profile.getProfile_name());

                // Check whether or not current sdk version is 24 or greater,
                // as fromHtml(String, int) is only available from there on
                Spanned spanBio = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(profile.getProfile_bio(), Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(profile.getProfile_bio()));
                txtUstadBio.setText(spanBio);

                // The click listener captures this row's profile. Only its author value is
                // forwarded to the next activity, through startActivityWithExtras.
                linearRowUstad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("profile_author", profile.getProfile_author());
                        AppUtils.startActivityWithExtras(getActivity(), ProfileUstadActivity.class, bundle);
                    }
                });
            }
        });
        recyclerView.setAdapter(itemAdapter);
    }
}
