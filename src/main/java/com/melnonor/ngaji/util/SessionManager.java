/*
 * Keeps the signed-in user's profile and last saved location in its own private
 * "SESSION_KEPOEVENT" file, apart from the app's other preferences. A single editor is created in
 * the constructor and shared by every write. Login state comes from whether a UUID is stored:
 * saveProfile writes it, clearSession removes it, and isLoggedIn checks getProfile rather than the
 * stored ISLOGIN flag.
 */
package com.melnonor.ngaji.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.melnonor.ngaji.model.GeoPoint;
import com.melnonor.ngaji.model.gson.Profile;

public class SessionManager {
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public SessionManager(Context context){
        prefs = context.getSharedPreferences("SESSION_KEPOEVENT", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public void clearSession(){
        // Putting a null string removes the key. The location keys are left in place, so a saved
        // location outlives logout.
        editor.putString("USERID_KEPOEVENT", null);
        editor.putString("UUID_KEPOEVENT", null);
        editor.putString("PROFILE_KEPOEVENT", null);
        editor.putString("PHOTOURL_KEPOEVENT", null);
        editor.putString("PROFILE_BADGE_KEPOEVENT", null);
        editor.putString("PROFILE_BADGE_COLOR_KEPOEVENT", null);
        editor.putBoolean("ISLOGIN_KEPOEVENT", false);
        editor.commit();
    }

    public void saveLocation(GeoPoint location){
        // Coordinates are kept as decimal strings and parsed back by getLocation. A null latitude
        // or longitude throws NullPointerException here.
        editor.putString("MYLOCATION_LAT", location.getLatitude().toString());
        editor.putString("MYLOCATION_LON", location.getLongitude().toString());
        editor.commit();
    }

    public void saveProfile(Profile profile){
        editor.putString("UUID_KEPOEVENT", profile.getProfile_author());
        editor.putString("PROFILE_KEPOEVENT", profile.getProfile_name());
        editor.putString("PHOTOURL_KEPOEVENT", profile.getProfile_photourl());
        editor.putString("PROFILE_BADGE_KEPOEVENT", profile.getPoint_name());
        editor.putString("PROFILE_BADGE_COLOR_KEPOEVENT", profile.getPoint_color());
        editor.putBoolean("ISLOGIN_KEPOEVENT", true);
        editor.commit();
    }

    public Profile getProfile(){
        // Only the UUID decides whether a profile exists. The other fields can come back null if
        // absent.
        String uuid = prefs.getString("UUID_KEPOEVENT",null);
        if (uuid==null){
            return null;
        }
        Profile profile = new Profile();
        profile.setProfile_author(uuid);
        profile.setProfile_name(prefs.getString("PROFILE_KEPOEVENT",null));
        profile.setProfile_photourl(prefs.getString("PHOTOURL_KEPOEVENT",null));
        profile.setPoint_name(prefs.getString("PROFILE_BADGE_KEPOEVENT",null));
        profile.setPoint_color(prefs.getString("PROFILE_BADGE_COLOR_KEPOEVENT",null));
        return profile;
    }

    public GeoPoint getLocation(){
        String latitude = prefs.getString("MYLOCATION_LAT",null);
        // Only the latitude key is checked. saveLocation writes both together, but a missing
        // longitude would make Double.valueOf throw NullPointerException.
        if (latitude==null){
            return null;
        }
        GeoPoint location = new GeoPoint();
        location.setLatitude(Double.valueOf(latitude));
        location.setLongitude(Double.valueOf(prefs.getString("MYLOCATION_LON",null)));
        return location;
    }

    public Boolean isLoggedIn(){
        return getProfile()!=null;
    }

}
