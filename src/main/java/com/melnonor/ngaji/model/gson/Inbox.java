/*
 * One inbox message with title, body, creation date and photo URL; read-only and Serializable, so
 * it can be handed between screens whole.
 */
package com.melnonor.ngaji.model.gson;

import java.io.Serializable;
import java.util.Date;

public class Inbox implements Serializable {
    private String inbox_title;
    private String inbox_desc;
    private Date created_date;
    private String inbox_photourl;

    public String getInbox_title() {
        return inbox_title;
    }

    public String getInbox_desc() {
        return inbox_desc;
    }

    public Date getCreated_date() {
        return created_date;
    }

    public String getInbox_photourl() {
        return inbox_photourl;
    }
}
