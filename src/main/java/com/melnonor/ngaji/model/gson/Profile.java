/*
 * The user's profile as a flat data object: identity (profile_author, name, photo), point level
 * (point_name with its point_color), contact and bio fields, and counters. Only the first five
 * fields have setters; the rest are read-only. EventDetailsActivity uses getProfile_author as the
 * id it posts for the logged-in user.
 */
package com.melnonor.ngaji.model.gson;

import java.io.Serializable;

public class Profile implements Serializable {
    /**
     * The string id posted as profile_author to the event endpoints; a guest is sent as "0" on
     * those calls instead.
     */
    private String profile_author;
    private String profile_name;
    private String profile_photourl;
    private String point_name;
    private String point_color;
    private String profile_bio;
    private String user_type;
    private String user_email;
    private String profile_address;
    private String profile_telp;
    /**
     * Boxed Integers: each is null when never filled, so unboxing one needs a null check first.
     */
    private Integer profile_gender;
    private Integer profile_count;
    private Integer profile_point_available;

    public String getProfile_author() {
        return profile_author;
    }

    public void setProfile_author(String profile_author) {
        this.profile_author = profile_author;
    }

    public String getProfile_name() {
        return profile_name;
    }

    public void setProfile_name(String profile_name) {
        this.profile_name = profile_name;
    }

    public String getProfile_photourl() {
        return profile_photourl;
    }

    public void setProfile_photourl(String profile_photourl) {
        this.profile_photourl = profile_photourl;
    }

    public String getPoint_name() {
        return point_name;
    }

    public void setPoint_name(String point_name) {
        this.point_name = point_name;
    }

    public String getPoint_color() {
        return point_color;
    }

    public void setPoint_color(String point_color) {
        this.point_color = point_color;
    }

    public String getProfile_bio() {
        return profile_bio;
    }

    public String getUser_type() {
        return user_type;
    }

    public String getUser_email() {
        return user_email;
    }

    public String getProfile_address() {
        return profile_address;
    }

    public String getProfile_telp() {
        return profile_telp;
    }

    public Integer getProfile_gender() {
        return profile_gender;
    }

    public Integer getProfile_count() {
        return profile_count;
    }

    public Integer getProfile_point_available() {
        return profile_point_available;
    }
}
