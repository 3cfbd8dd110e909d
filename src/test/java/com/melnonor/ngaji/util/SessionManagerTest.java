package com.melnonor.ngaji.util;

import com.melnonor.ngaji.model.GeoPoint;
import com.melnonor.ngaji.model.UserLocation;
import com.melnonor.ngaji.model.gson.Profile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    @Test
    public void profileIsSavedReadAndClearedButTheLocationStays() {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        assertFalse(session.isLoggedIn());
        assertNull(session.getLocation());

        Profile profile = new Profile();
        profile.setProfile_author("0cc175b9c0f1b6a831c399e269772661");
        profile.setProfile_name("Ahmad");
        profile.setPoint_name("Gold");
        profile.setPoint_color("#FF9800");
        session.saveProfile(profile);
        session.saveLocation(new UserLocation(-6.2, 106.8));

        Profile read = new SessionManager(RuntimeEnvironment.getApplication()).getProfile();
        assertTrue(session.isLoggedIn());
        assertEquals("0cc175b9c0f1b6a831c399e269772661", read.getProfile_author());
        assertEquals("Ahmad", read.getProfile_name());
        assertNull(read.getProfile_photourl());
        assertEquals("Gold", read.getPoint_name());
        assertEquals("#FF9800", read.getPoint_color());

        session.clearSession();
        assertFalse(session.isLoggedIn());
        assertNull(session.getProfile());
        GeoPoint location = session.getLocation();
        assertEquals(-6.2, location.getLatitude(), 0);
        assertEquals(106.8, location.getLongitude(), 0);
    }
}
