/*
 * One event as the event endpoints send it; the field names match the server's JSON keys so
 * GsonUtil can fill them, and the getters keep those snake_case names. All numbers are boxed and
 * stay null when a key is absent. going is shown as a count beside the going label, and an
 * event_speaker_author of "0" means the speaker has no profile to open. It is Serializable because
 * the whole object goes into a Bundle for the map screen.
 */
package com.melnonor.ngaji.model.gson;

import java.io.Serializable;
import java.util.Date;

public class Events implements Serializable {
    private Long id;
    private String event_name;
    private String event_speaker;
    private String event_speaker_author;
    private String event_address;
    private String event_email;
    private String event_phone;
    private String event_desc;
    private String event_photourl;
    private Double event_lat;
    private Double event_lon;
    private Date event_date_from;
    private Long event_category;
    private Integer going;
    private Double distanceinkm;
    private Date created_date;

    public Long getId() {
        return id;
    }

    public String getEvent_name() {
        return event_name;
    }

    public String getEvent_speaker() {
        return event_speaker;
    }

    public String getEvent_speaker_author() {
        return event_speaker_author;
    }

    public String getEvent_address() {
        return event_address;
    }

    public String getEvent_email() {
        return event_email;
    }

    public String getEvent_phone() {
        return event_phone;
    }

    public String getEvent_desc() {
        return event_desc;
    }

    public String getEvent_photourl() {
        return event_photourl;
    }

    public Double getEvent_lat() {
        return event_lat;
    }

    public Double getEvent_lon() {
        return event_lon;
    }

    public Date getEvent_date_from() {
        return event_date_from;
    }

    public Long getEvent_category() {
        return event_category;
    }

    public Integer getGoing() {
        return going;
    }

    public Double getDistanceinkm() {
        return distanceinkm;
    }

    public Date getCreated_date() {
        return created_date;
    }
}
