/*
 * Lists event reviews passed under the "review" argument, one row per review with the event name,
 * star rating, creation date and comment text. Tapping a row opens EventDetailsActivity, passing
 * the review's getId() value as "event_id". showReviews uses recyclerView, so it must follow
 * onCreateView.
 */
package com.melnonor.ngaji.projects.favorite;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melnonor.ngaji.R;
import com.melnonor.ngaji.model.gson.EventReview;
import com.melnonor.ngaji.projects.activity.EventDetailsActivity;
import com.melnonor.ngaji.util.ClickableRecyclerAdapter;
import com.melnonor.ngaji.util.DateUtil;
import com.melnonor.ngaji.util.RecyclerViewHelper;

import java.util.List;

public class ReviewListFragment extends Fragment {

    private View rootView;
    private RecyclerView recyclerView;

    private  List<EventReview> reviews;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.general_nestedscrollview_recyclerview_layout, container, false);

        recyclerView = rootView.findViewById(R.id.recyclerView);

        RecyclerViewHelper.setupWithDivider(recyclerView, getActivity());

        Bundle args= getArguments();

        // No arguments means nothing is shown; a missing key gives null, and showReviews then
        // throws on size().
        if(args != null) {

            reviews = (List<EventReview>) args.getSerializable("review");

            showReviews(reviews);

        }


        return  rootView;
    }


    public void showReviews(List<EventReview> reviews) {

        // Stored because the row callback reads this field, not the parameter, so rows always
        // index the list from the latest showReviews call.
        this.reviews = reviews;
        // The row count comes from the list once, so later calls build a new adapter rather than
        // updating this one.
        ClickableRecyclerAdapter reviewAdapter=new ClickableRecyclerAdapter(reviews.size(),R.layout.profile_fragment_review_row_layout);
        reviewAdapter.setOnItemClickListener(new ClickableRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ClickableRecyclerAdapter adapter, ClickableRecyclerAdapter.ItemViewHolder holder, int position) {
                View view=holder.view;
                final EventReview review=ReviewListFragment.this.reviews.get(position);
                LinearLayout linearRowReview=view.findViewById(R.id.linearRowReview);
                RatingBar ratingBar=view.findViewById(R.id.ratingBarReview);
                TextView txtDate=view.findViewById(R.id.txtReviewDate);
                TextView txtReview=view.findViewById(R.id.txtReviewText);
                TextView txtEvent=view.findViewById(R.id.txtEventReview);

                txtEvent.setText(review.getEvent_name());
                // longValue drops any fraction before setRating, e.g. a rating of 4.5 is set as 4.
                ratingBar.setRating(review.getRating().longValue());
                txtDate.setText(DateUtil.formatDate("dd-MM-yyyy hh:mm a",review.getCreated_date()));
                txtReview.setText(review.getRating_comment());

                linearRowReview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(getActivity(), EventDetailsActivity.class);
                        // The extra holds review.getId() under the "event_id" key; nothing else
                        // about the review is passed.
                        intent.putExtra("event_id",review.getId());
                        startActivity(intent);
                    }
                });

            }
        });
        recyclerView.setAdapter(reviewAdapter);
    }

}
