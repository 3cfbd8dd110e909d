/*
 * Read-only comment with its author's profile name, photo and author id; nothing in it writes its
 * fields, and unlike the other event models it is not Serializable.
 */
package com.melnonor.ngaji.model.gson;

import java.util.Date;

public class EventComment {
    private String comments;
    private Date created_date;
    private String profile_photourl;
    private String profile_name;
    private String profile_author;

    public String getComments() {
        return comments;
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
