/*
 * Lists the events a user has posted, passed in as fragment arguments under "posting", in a
 * RecyclerView, and opens an event's details screen when its row is tapped. onCreateView inflates
 * the shared scroll-and-list layout and passes the list to showPostings, which stores it and
 * builds a ClickableRecyclerAdapter sized to it. The adapter's item listener then fills each row
 * from the stored list by position.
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
import android.widget.TextView;

import com.melnonor.ngaji.R;
import com.melnonor.ngaji.model.gson.Events;
import com.melnonor.ngaji.projects.activity.EventDetailsActivity;
import com.melnonor.ngaji.util.ClickableRecyclerAdapter;
import com.melnonor.ngaji.util.DateUtil;
import com.melnonor.ngaji.util.RecyclerViewHelper;

import java.util.List;

public class PostedEventsFragment extends Fragment {

    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Rows read this field, not the argument given to showPostings, so it must hold the list the
     * adapter was sized from.
     */
    private List<Events> postings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.
            general_nestedscrollview_recyclerview_layout, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        RecyclerViewHelper.setupWithDivider(recyclerView, getActivity());


        Bundle bundle = getArguments();
        // Without arguments no adapter is set and the list shows nothing.
        if(bundle!=null) {
            postings = (List<Events>) bundle.getSerializable("posting");

            showPostings(postings);
        }
        return rootView;

    }

    /**
     * postings must be non-null, since its size becomes the item count; an empty list gives no
     * rows.
     */
    public void showPostings(List<Events> postings) {
        this.postings = postings;

        ClickableRecyclerAdapter adapter = new ClickableRecyclerAdapter(postings.size(),
            R.layout.profile_fragment_posting_row_layout);
        adapter.setOnItemClickListener(new ClickableRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final ClickableRecyclerAdapter adapter,
                final ClickableRecyclerAdapter.ItemViewHolder holder, final int position) {
                View view = holder.view;

                // position indexes the stored list, so it must stay below the size the adapter was
                // built with.
                final Events posting = PostedEventsFragment.this.postings.get(position);
                LinearLayout linearProfileTab = (LinearLayout) view.findViewById(R.id.linearProfileTab1);
                TextView eventName = (TextView) view.findViewById(R.id.txtEventName);
                TextView eventDate = (TextView) view.findViewById(R.id.txtEventDate);

                eventName.setText(posting.getEvent_name());

                // Rows show when the posting was created, not when the event takes place, as
                // day-month-year with a 12-hour clock and an AM/PM marker.
                eventDate.setText(DateUtil.formatDate("dd-MM-yyyy hh:mm a",
                    posting.getCreated_date()));

                linearProfileTab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(getActivity(), EventDetailsActivity.class);
                        // The details screen receives the event's id under "event_id"; posting is
                        // final, so each row's handler keeps its own item.
                        intent.putExtra("event_id", posting.getId());
                        startActivity(intent);
                    }
                });
            }
        });
        recyclerView.setAdapter(adapter);
    }

}
