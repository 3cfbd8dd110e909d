package com.melnonor.ngaji.util;

import com.melnonor.ngaji.model.gson.EventAttd;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

    @Test
    public void eventDateGoesOutIn24HourForm() {
        assertEquals("2018-03-05 19:30",
                DateUtil.convertDateFormat("dd-MM-yyyy hh:mm a", "yyyy-MM-dd HH:mm", "05-03-2018 07:30 PM"));
        assertNull(DateUtil.convertDateFormat("dd-MM-yyyy hh:mm a", "yyyy-MM-dd HH:mm", "2018-03-05"));
    }

    @Test
    public void serverDatesAndNullDatesAreRead() throws Exception {
        EventAttd attd = GsonUtil.fromJson(new JSONObject(
                "{\"id\":3,\"join_date\":\"2018-03-05 19:30:00\",\"checkin_date\":null}"), EventAttd.class);
        assertEquals("05-03-2018 07:30 PM", DateUtil.formatDate("dd-MM-yyyy hh:mm a", attd.getJoin_date()));
        assertEquals("Mon Mar", DateUtil.formatDate("EEE MMM", attd.getJoin_date()));
        assertNull(attd.getCheckin_date());
    }
}
