/*
 * Static helpers for an Android app: typed preference reads and writes, distance between two
 * coordinates, compact number formatting, hex hashing, Indonesian month and day names, and
 * shortcuts for starting activities and showing toasts. Every preference method opens the same
 * private "keposyariahmobile" file, so what savePref writes, the typed getters read back. The
 * reload flag is a string kept under "reload": setReload writes it through savePref and isReload
 * reads it through getStringPref.
 */
package com.melnonor.ngaji.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.widget.Toast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

public class AppUtils {

    /**
     * Get distance between two points
     * @return Distance in kilometers
     */
    public static float distanceKm(Double lat_a, Double lng_a, Double lat_b, Double lng_b)
    {
        // Location objects are built only to use distanceTo, which returns meters along the WGS84
        // ellipsoid, so the provider name is left empty. A null coordinate throws
        // NullPointerException on unboxing.
        Location loc1 = new Location("");
        loc1.setLatitude(lat_a);
        loc1.setLongitude(lng_a);

        Location loc2 = new Location("");
        loc2.setLatitude(lat_b);
        loc2.setLongitude(lng_b);

        float distanceInMeters = loc1.distanceTo(loc2);
        return distanceInMeters/1000;
    }

    public static Boolean isReload(Context context){
        // The flag is one of two strings, not a boolean. A missing key falls back to
        // "reloadfalse", so only a stored "reloadtrue" gives true.
        String value = getStringPref(context,"reload","reloadfalse");
        if (value.equals("reloadtrue")){
            return true;
        }else{
            return false;
        }
    }

    public static Float getFloatPref(Context context, String key, Float defValue){
        SharedPreferences sharedPreferences = context.getSharedPreferences("keposyariahmobile", Context.MODE_PRIVATE);
        return sharedPreferences.getFloat(key,defValue);
    }

    public static Integer getIntPref(Context context, String key, Integer defValue){
        SharedPreferences sharedPreferences = context.getSharedPreferences("keposyariahmobile", Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key,defValue);
    }

    public static String getStringResource(Context context, int id){
        return context.getResources().getString(id);
    }

    public static String getStringResourceBoxed(Context context, Integer id){
        return context.getResources().getString(id);
    }

    public static String getStringPref(Context context, String key, String defValue){
        SharedPreferences sharedPreferences = context.getSharedPreferences("keposyariahmobile", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key,defValue);
    }

    public static String formatCompact(Number number){
        char[] c = new char[]{' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        double d = number.doubleValue();
        // The decade count picks the suffix, three decades per step. For 1234567, log10 is about
        // 6.09, floor 6, dv 2, and 1234567/10^6 formats as "1.2" plus 'M', giving "1.2M". Below
        // 1000 the number is printed plainly, e.g. 999 gives "999.0". Zero makes log10 negative
        // infinity, and negatives make it NaN. Both end up with nd below 3, so they take the plain
        // branch too.
        double dd = Math.floor(Math.log10(d));
        int nd = (int) dd;
        int dv = (int) dd/3;
        if (nd<3||(dv >= c.length))
            return new DecimalFormat("#0.0").format(d);
        // The cast binds before the division, so dv is integer division of the decade count. Index
        // 6 ('E') covers up to 10^21, beyond which the plain format is used.
        return new DecimalFormat("#0.0").format(d/Math.pow(10,dv*3))+c[dv];
    }

    public static String firstWord(String name){
        if (name!=null){
            if (name.length()>0){
                // Splits on single spaces only, so "Ahmad Fauzi" gives "Ahmad", but a leading
                // space gives an empty first word.
                String[] words = name.split(" ");
                return words[0];
            }else{
                return name;
            }

        }
        return name;
    }

    private static String hash(String s, String method) {
        try {
            // Create hash
            MessageDigest digest = java.security.MessageDigest.getInstance(method);
            digest.update(s.getBytes());
            // Digest bytes come from s.getBytes(), so they use the platform default charset.
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(Integer.toHexString((0xFF & messageDigest[i]) | 0x100).substring(1,3));
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name yields null instead of an exception.
            return null;
        }
    }

    public static void startActivity(Context c, Class activityClass){
        Intent intent = new Intent(c, activityClass);
        c.startActivity(intent);
    }

    public static void startActivityWithExtras(Context c, Class activityClass, Bundle bundle){
        c.startActivity(new Intent(c, activityClass).putExtras(bundle));
    }

    public static void showShortToast(Context c, String s){
        Toast.makeText(c, s, Toast.LENGTH_SHORT).show();
    }

    public static void savePref(Context context, String key, Object value){



        SharedPreferences sharedPreferences = context.getSharedPreferences("keposyariahmobile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Only Boolean, String, Integer and Float are stored. Any other type, or null, writes
        // nothing, yet commit still runs. commit writes synchronously on the calling thread.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            editor.putString(key, (String)value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer)value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float)value);
        }
        editor.commit();
    }

    public static void setReload(Context context, boolean value){
        savePref(context, "reload", value?"reloadtrue":"reloadfalse");
    }

    public static String md5(String s) {
        return hash(s,"MD5");
    }

    public static String formatCount(Number number){
        char[] c = new char[]{' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        // The value is truncated to int first, so fractions are dropped. With "#0" the scaled
        // value is rounded to a whole number: 12345 has decade 4, dv 1, 12.345 becomes "12",
        // giving "12k".
        double d = number.intValue();
        double dd = Math.floor(Math.log10(d));
        int nd = (int) dd;
        int dv = (int) dd/3;
        if (nd<3 || dv >= c.length)
            return new DecimalFormat("#0").format(d);
        return new DecimalFormat("#0").format(d/Math.pow(10,dv*3))+c[dv];
    }

    public static String translateMonth(String s){
        // Prefixes are matched lowercase and case-sensitively, so "Jan" stays unchanged. Each
        // replacement is capitalized, so no later check matches it and at most one replacement
        // happens. Unmatched input is returned as is.
        if (s.startsWith("jan")){
            s = "Januari";
        }
        if (s.startsWith("feb")){
            s = "Februari";
        }
        if (s.startsWith("mar")){
            s = "Maret";
        }
        if (s.startsWith("apr")){
            s = "April";
        }
        if (s.startsWith("may")){
            s = "Mei";
        }
        if (s.startsWith("jun")){
            s = "Juni";
        }
        if (s.startsWith("jul")){
            s = "Juli";
        }
        if (s.startsWith("aug")){
            s = "Agustus";
        }
        if (s.startsWith("sep")){
            s = "September";
        }
        if (s.startsWith("oct")){
            s = "Oktober";
        }
        if (s.startsWith("nov")){
            s = "November";
        }
        if (s.startsWith("dec")){
            s = "Desember";
        }
        return s;

    }
    public static void showShortToastRes(Context c, Integer id){
        Toast.makeText(c, getStringResourceBoxed(c, id), Toast.LENGTH_SHORT).show();
    }
    public static void showLongToast(Context c, String s){
        Toast.makeText(c, s, Toast.LENGTH_LONG).show();
    }

    public static String translateDay(String s){
        // Prefixes here are capitalized English day abbreviations. None of the Indonesian
        // replacements start with a later prefix, so at most one applies.
        if (s.startsWith("Sun")){
            s = "Minggu";
        }
        if (s.startsWith("Mon")){
            s = "Senin";
        }
        if (s.startsWith("Tue")){
            s = "Selasa";
        }
        if (s.startsWith("Wed")){
            s = "Rabu";
        }
        if (s.startsWith("Thu")){
            s = "Kamis";
        }
        if (s.startsWith("Fri")){
            s = "Jumat";
        }
        if (s.startsWith("Sat")){
            s = "Sabtu";
        }
        return s;

    }
    public static void showLongToastRes(Context c, Integer id){
        Toast.makeText(c, getStringResourceBoxed(c, id), Toast.LENGTH_LONG).show();
    }
}
