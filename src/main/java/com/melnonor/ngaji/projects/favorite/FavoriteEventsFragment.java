/*
 * Lists the favourite events passed in through the fragment arguments as a serialized list under
 * the key "fav_event". onCreateView inflates the layout, sets up a linear RecyclerView and hands
 * the list to showEvents. showEvents builds a ClickableRecyclerAdapter sized to the list and gives
 * it a callback that fills each row's card from the event at that position. Tapping a card opens
 * EventDetailsActivity with that event's id.
 */
package com.melnonor.ngaji.projects.favorite;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.melnonor.ngaji.R;
import com.melnonor.ngaji.model.gson.Events;
import com.melnonor.ngaji.projects.activity.EventDetailsActivity;
import com.melnonor.ngaji.util.AppUtils;
import com.melnonor.ngaji.util.ClickableRecyclerAdapter;
import com.melnonor.ngaji.util.DateUtil;
import com.melnonor.ngaji.util.RecyclerViewHelper;

import java.util.Date;
import java.util.List;

public class FavoriteEventsFragment extends Fragment {

    private View rootView;
    private RecyclerView recyclerView;

    /**
     * Holds the list read from the arguments. It stays null when the fragment was created without
     * arguments.
     */
    private List<Events> events;

    /**
     * The framework re-creates fragments through this public no-argument constructor, so data must
     * come in through setArguments rather than constructor parameters.
     */
    public FavoriteEventsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.general_nestedscrollview_recyclerview_layout, container, false);

        // Instantiates and setups recyclerview
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        RecyclerViewHelper.setupLinear(recyclerView, getActivity());

        Bundle bundle = getArguments();

        // With no arguments, the view is returned without an adapter, so the list stays empty.
        if (bundle != null) {
            events = (List<Events>) bundle.getSerializable("fav_event");
            showEvents(events);
        }

        return rootView;
    } // end of onCreateView

    /**************************************************************************************
     **************************************************************************** SHOW EVENTS
     **************************************************************************************/

    public void showEvents(final List<Events> events) {
        // The adapter receives only an item count and a row layout. Row content comes from the
        // callback, which reads events by position. The list therefore must keep this size while
        // the adapter uses it.
        ClickableRecyclerAdapter itemAdapter = new ClickableRecyclerAdapter(events.size(), R.layout.event_search_row_layout);
        itemAdapter.setOnItemClickListener(new ClickableRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ClickableRecyclerAdapter parent, ClickableRecyclerAdapter.ItemViewHolder itemHolder, int position) {
                final Events event = events.get(position);

                CardView cardView = (CardView) itemHolder.view.findViewById(R.id.cardView);

                // Instantiates all event components
                ImageView imgEvent = (ImageView) itemHolder.view.findViewById(R.id.imgEvent);

                TextView txtEventName = (TextView) itemHolder.view.findViewById(R.id.txtEventName);
                TextView txtEventUstadOrOther = (TextView) itemHolder.view.findViewById(R.id.txtEventUstadOrOther);
                TextView txtEventAddress = (TextView) itemHolder.view.findViewById(R.id.txtEventAddress);
                TextView txtGoing = (TextView) itemHolder.view.findViewById(R.id.txtGoing);
                TextView txtEventDistance = (TextView) itemHolder.view.findViewById(R.id.txtEventDistance);
                TextView txtEventDate = (TextView) itemHolder.view.findViewById(R.id.txtEventDate);

                // Check whether or not event image exists
                RequestBuilder<Drawable> requestBuilder;
                // A null or empty photo URL falls back to the bundled bg_image drawable, so each
                // row still loads an image into imgEvent.
                if (event.getEvent_photourl() != null && !event.getEvent_photourl().equals("")) {
                    requestBuilder = Glide.with(getActivity())
                            .load(event.getEvent_photourl());
                } else {
                    requestBuilder = Glide.with(getActivity())
                            .load(getResources().getDrawable(R.drawable.bg_image));
                }
                requestBuilder.into(imgEvent);

                txtEventName.setText(event.getEvent_name());
                txtEventUstadOrOther.setText(event.getEvent_speaker());
                txtEventAddress.setText(event.getEvent_address());
                // The going count and the formatted distance are each joined to a localized unit
                // word with one space between them.
                String sGoing = String.format("%s %s", event.getGoing(), AppUtils.getStringResourceBoxed(getActivity(), R.string.going));
                txtGoing.setText(sGoing);
                String sEventDistance = String.format("%s %s", AppUtils.formatCompact(event.getDistanceinkm()), AppUtils.getStringResourceBoxed(getActivity(), R.string.km));
                txtEventDistance.setText(sEventDistance);
                Date eventDate = event.getEvent_date_from();
                String dayName = DateUtil.formatDate("EEE", eventDate);
                String monthName = DateUtil.formatDate("MMM", eventDate);
                String date = DateUtil.formatDate("d", eventDate);
                String time = DateUtil.formatDate("hh:mm a", eventDate);
                // The month abbreviation is lowercased before translateMonth, so the lookup
                // receives "mar" rather than "Mar". The day name is passed to translateDay
                // unchanged.
                monthName = monthName.toLowerCase();
                monthName = AppUtils.translateMonth(monthName);
                // Suppose an event starts at 21:30 on Monday the 5th of March. The parts are then
                // "Mon", "5", "mar" and "09:30 pm". The uppercase %S conversion turns the time
                // into "09:30 PM". The line reads "<translated day>, 5 <translated month> <at
                // string> 09:30 PM".
                String textSchedule = String.format("%s, %s %s %s %S", AppUtils.translateDay(dayName), date, monthName, AppUtils.getStringResource(getActivity(), R.string.at), time);
                txtEventDate.setText(textSchedule);

                // The listener captures this row's event, so a tap opens the event currently
                // shown. That event is identified only by its id in the "event_id" extra.
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts event details activity
                        Intent intent = new Intent(getActivity(), EventDetailsActivity.class);
                        intent.putExtra("event_id", event.getId());
                        startActivity(intent);
                    }
                });

            }
        });
        recyclerView.setAdapter(itemAdapter);
    }
}
