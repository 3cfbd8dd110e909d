/*
 * One attendance record whose field names match the keys EventDetailsActivity parses from the
 * reply's "join" array. A null checkin_date means the user joined but has not checked in, which
 * decides whether the Check In button shows.
 */
package com.melnonor.ngaji.model.gson;

import java.io.Serializable;
import java.util.Date;

public class EventAttd implements Serializable {
    private Long id;
    private String event_name;
    private Date checkin_date;
    private Date join_date;
    private String profile_photourl;
    private String profile_name;
    private String profile_author;

    public Long getId() {
        return id;
    }

    public String getEvent_name() {
        return event_name;
    }

    public Date getCheckin_date() {
        return checkin_date;
    }

    public Date getJoin_date() {
        return join_date;
    }

    public String getProfile_photourl() {
        return profile_photourl;
    }

    public String getProfile_name() {
        return profile_name;
    }

    public String getProfile_author() {
        return profile_author;
    }
}
