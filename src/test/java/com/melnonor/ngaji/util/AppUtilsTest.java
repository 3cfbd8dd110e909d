package com.melnonor.ngaji.util;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void formatCompactAndCountPickSuffixesAtTheBoundaries() {
        assertEquals("999.0", AppUtils.formatCompact(999));
        assertEquals("1.0k", AppUtils.formatCompact(1000));
        assertEquals("12.3k", AppUtils.formatCompact(12345));
        assertEquals("2.5M", AppUtils.formatCompact(2500000.0));
        assertEquals("0.0", AppUtils.formatCompact(0));
        assertEquals("7", AppUtils.formatCount(7));
        assertEquals("999", AppUtils.formatCount(999));
        assertEquals("2k", AppUtils.formatCount(1500));
        assertEquals("2M", AppUtils.formatCount(2500000));
    }

    @Test
    public void monthsAndDaysTranslateFromEnglishPrefixesOnly() {
        assertEquals("Maret", AppUtils.translateMonth("mar"));
        assertEquals("Desember", AppUtils.translateMonth("december"));
        assertEquals("Mar", AppUtils.translateMonth("Mar"));
        assertEquals("Minggu", AppUtils.translateDay("Sun"));
        assertEquals("Jumat", AppUtils.translateDay("Fri"));
        assertEquals("fri", AppUtils.translateDay("fri"));
    }

    @Test
    public void md5IsLowercaseHexOfTheText() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", AppUtils.md5("abc"));
    }

    @Test
    public void prefsKeepTheirTypesAndTheReloadFlag() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(AppUtils.isReload(context));
        AppUtils.setReload(context, true);
        assertTrue(AppUtils.isReload(context));
        AppUtils.setReload(context, false);
        assertFalse(AppUtils.isReload(context));

        AppUtils.savePref(context, "defkmhome", 25);
        AppUtils.savePref(context, "lat", 1.5f);
        AppUtils.savePref(context, "name", "Masjid");
        AppUtils.savePref(context, "skipped", 2L);
        assertEquals(Integer.valueOf(25), AppUtils.getIntPref(context, "defkmhome", 10));
        assertEquals(Float.valueOf(1.5f), AppUtils.getFloatPref(context, "lat", 0f));
        assertEquals("Masjid", AppUtils.getStringPref(context, "name", null));
        assertEquals(Integer.valueOf(10), AppUtils.getIntPref(context, "skipped", 10));
    }
}
