/*
 * Shows the events a user has joined, passed in as fragment arguments, as rows in a RecyclerView,
 * and opens an event's details screen when its row is tapped. onCreateView inflates a shared
 * scroll-and-list layout, reads the serialized list under "join" and hands it to showAttendees.
 * showAttendees stores the list and builds a ClickableRecyclerAdapter sized to it. The adapter's
 * item listener fills each row from the stored list by position, so the field must hold the same
 * list the adapter was sized from.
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
import com.melnonor.ngaji.model.gson.EventAttd;
import com.melnonor.ngaji.projects.activity.EventDetailsActivity;
import com.melnonor.ngaji.util.AppUtils;
import com.melnonor.ngaji.util.ClickableRecyclerAdapter;
import com.melnonor.ngaji.util.DateUtil;
import com.melnonor.ngaji.util.RecyclerViewHelper;

import java.util.Date;
import java.util.List;

public class JoinedEventsFragment extends Fragment {

    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Rows read this field, not the argument given to showAttendees, so it must be set before the
     * adapter fills any row.
     */
    private List<EventAttd> attendees;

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
            attendees = (List<EventAttd>) bundle.getSerializable("join");

            showAttendees(attendees);
        }
        return rootView;

    }

    /**
     * attendees must be non-null, since its size becomes the adapter's item count; an empty list
     * gives a list with no rows.
     */
    public void showAttendees(List<EventAttd> attendees) {
        this.attendees = attendees;

        ClickableRecyclerAdapter adapter = new ClickableRecyclerAdapter(attendees.size(),
            R.layout.profile_fragment_joincheckin_row_layout);
        adapter.setOnItemClickListener(new ClickableRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final ClickableRecyclerAdapter adapter,
                final ClickableRecyclerAdapter.ItemViewHolder holder, final int position) {
                View view = holder.view;

                // position indexes the stored list, so it must stay below the size the adapter was
                // built with.
                final EventAttd attd = JoinedEventsFragment.this.attendees.get(position);
                LinearLayout linearProfileTab = (LinearLayout) view.findViewById(R.id.linearProfileTab1);
                TextView eventName = (TextView) view.findViewById(R.id.txtEventName);
                TextView eventDate = (TextView) view.findViewById(R.id.txtEventDate);
                TextView status = (TextView) view.findViewById(R.id.txtStatus);

                eventName.setText(attd.getEvent_name());

                Date date;
                // A check-in date, when present, wins: the row then shows the
                // joined-and-checked-in label with the check-in time, otherwise the joined label
                // with the join time.
                if (attd.getCheckin_date() != null) {
                    status.setText(AppUtils.getStringResourceBoxed(getActivity(), R.string.join_and_checkin_event));
                    date = attd.getCheckin_date();
                } else {
                    status.setText(AppUtils.getStringResourceBoxed(getActivity(), R.string.join_event));
                    date = attd.getJoin_date();
                }

                // The pattern gives day-month-year with a 12-hour clock and an AM/PM marker.
                eventDate.setText(DateUtil.formatDate("dd-MM-yyyy hh:mm a", date));

                linearProfileTab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(getActivity(), EventDetailsActivity.class);
                        // The details screen receives the event's id under "event_id"; attd is
                        // final, so each row's click handler keeps its own item.
                        intent.putExtra("event_id", attd.getId());
                        startActivity(intent);
                    }
                });
            }
        });
        recyclerView.setAdapter(adapter);
    }

}
