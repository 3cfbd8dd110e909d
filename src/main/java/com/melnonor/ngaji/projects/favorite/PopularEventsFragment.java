/*
 * Lists the events passed under the "event_terpopuler" argument, one card each, in the shared
 * scroll-and-recycler layout. onCreateView prepares the RecyclerView and hands the list to
 * showEvents. Its ClickableRecyclerAdapter callback fills every card with the photo, name,
 * speaker, address, attendance, distance and a translated start date, and a tap on a card opens
 * EventDetailsActivity with the event's id. recyclerView must exist before showEvents is called,
 * so the call belongs after onCreateView.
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

public class PopularEventsFragment extends Fragment {

    /**
     * Assigned only from the arguments; showEvents binds from its parameter, not from this field.
     */
    private List<Events> events;
    private View rootView;
    private RecyclerView recyclerView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView=inflater.inflate(R.layout.general_nestedscrollview_recyclerview_layout,container,false);

        recyclerView= rootView.findViewById(R.id.recyclerView);

        RecyclerViewHelper.setupLinear(recyclerView,getActivity());

        Bundle args = getArguments();

        // Missing arguments leave an empty list; a Bundle without the key yields null, which
        // showEvents cannot size.
        if(args != null) {

            events          = (List<Events>) args.getSerializable("event_terpopuler");
            showEvents(events);
        }
        return  rootView;
    }


    public void showEvents(List<Events> events) {
        // events.size() is read once here, so the list must keep that many items for as long as
        // the adapter lives.
        ClickableRecyclerAdapter eventAdapter=new ClickableRecyclerAdapter(events.size(), R.layout.event_search_row_layout);
        eventAdapter.setOnItemClickListener(new ClickableRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ClickableRecyclerAdapter adapter, ClickableRecyclerAdapter.ItemViewHolder holder, int position) {
                // Binding happens here: the view in holder is filled with the event at position,
                // while tap handling lives in the card listener below.
                final Events event=events.get(position);
                View view=holder.view;
                CardView cardView=view.findViewById(R.id.cardView);
                ImageView imgEvent=view.findViewById(R.id.imgEvent);
                TextView txtEventName=view.findViewById(R.id.txtEventName);
                TextView txtEventUstad=view.findViewById(R.id.txtEventUstadOrOther);
                TextView txtEventAddress=view.findViewById(R.id.txtEventAddress);
                TextView txtEventGoing=view.findViewById(R.id.txtGoing);
                TextView txtDistance=view.findViewById(R.id.txtEventDistance);
                TextView txtDate=view.findViewById(R.id.txtEventDate);

                //handle with event image

                RequestBuilder<Drawable> imageRequest ;

                // Null and empty URLs are both treated as no photo and replaced by the bundled
                // bg_image drawable.
                if(event.getEvent_photourl() == null || event.getEvent_photourl().equals(""))
                    imageRequest= Glide.with(getActivity()).load(getResources().getDrawable(R.drawable.bg_image));
                else {
                    imageRequest= Glide.with(getActivity()).load(event.getEvent_photourl());
                }

                //set image
                imageRequest.into(imgEvent);

                txtEventName.setText(event.getEvent_name());

                txtEventUstad.setText(event.getEvent_speaker());
                txtEventAddress.setText(event.getEvent_address());
                txtEventGoing.setText(String.format("%s %s",event.getGoing(), AppUtils.getStringResourceBoxed(getActivity(), R.string.going)));

                //Distance dalam Km
                String formattedDistance=AppUtils.formatCompact(event.getDistanceinkm());
                // The distance is compacted by formatCompact, then the localized km label is
                // appended after a space.
                txtDistance.setText(String.format("%s %s",formattedDistance, AppUtils.getStringResourceBoxed(getActivity(), R.string.km)));

                //Get day, month, date, hour and AM or PM from Date object
                Date dateEvent = event.getEvent_date_from();//get date
                // Each piece is formatted from the same start date; the month is lower-cased for
                // translateMonth, and the weekday is translated as is.
                String day= DateUtil.formatDate("EEE",dateEvent);//get day
                String month= DateUtil.formatDate("MMM",dateEvent);//get month
                String date= DateUtil.formatDate("d",dateEvent);//get day of month
                // In the closing format %S upper-cases the time, so "10:15 pm" is shown as "10:15
                // PM" after the weekday, day, month and the "at" text.
                String hour= DateUtil.formatDate("hh:mm a",dateEvent);//get hour

                //translate month
                month=AppUtils.translateMonth(month.toLowerCase());

                //translate day
                day=AppUtils.translateDay(day);

                //Now, we set the date
                txtDate.setText(String.format("%s, %s %s %s %S",day,date,month, AppUtils.getStringResource(getActivity(), R.string.at),hour));

                //Click event

                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(getActivity(), EventDetailsActivity.class);
                        // The event id is the only data passed on, keyed "event_id".
                        intent.putExtra("event_id",event.getId());
                        startActivity(intent);
                    }
                });
            }
        });
        recyclerView.setAdapter(eventAdapter);
    }

}
