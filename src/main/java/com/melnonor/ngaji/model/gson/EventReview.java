/*
 * One review: a Float rating with an optional comment, plus the reviewer's profile fields.
 * EventDetailsActivity parses the first entry of the reply's "review" array into it and, when one
 * exists, prefills the review dialog's rating bar and text from rating and rating_comment.
 */
package com.melnonor.ngaji.model.gson;

import java.io.Serializable;
import java.util.Date;

public class EventReview implements Serializable {
    private Long id;
    private String event_name;
    private Float rating;
    private String rating_comment;
    private Date created_date;
    private String profile_photourl;
    private String profile_name;
    private String profile_author;

    public Long getId() {
        return id;
    }

    public String getEvent_name() {
        return event_name;
    }

    public Float getRating() {
        return rating;
    }

    public String getRating_comment() {
        return rating_comment;
    }

    public Date getCreated_date() {
        return created_date;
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
