/*
 * Formats dates and converts date strings between patterns, always in English. convertDateFormat
 * parses with one pattern and passes the Date to formatDate for the other.
 */
package com.melnonor.ngaji.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * English names throughout: AppUtils.translateDay and translateMonth match English prefixes, and
 * the AM/PM marker must read back with the locale it was written in.
 */
public class DateUtil {

    public static String formatDate(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    /**
     * Returns null when the value does not match fromPattern.
     */
    public static String convertDateFormat(String fromPattern, String toPattern, String value) {
        try {
            // Example: "31-12-2026 20:00" read with "dd-MM-yyyy HH:mm" and written with "hh:mm a"
            // gives "08:00 PM". A new formatter is made per call because SimpleDateFormat
            // instances are not thread-safe.
            return formatDate(toPattern, new SimpleDateFormat(fromPattern, Locale.ENGLISH).parse(value));
        } catch (ParseException e) {
            return null;
        }
    }
}
