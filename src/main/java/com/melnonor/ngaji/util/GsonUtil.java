/*
 * Turns an org.json object into a model by printing it as text and reading that text with one
 * shared Gson, whose date pattern matches the server's.
 */
package com.melnonor.ngaji.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;

/**
 * The server sends dates as "yyyy-MM-dd HH:mm:ss" in local time, and null when absent.
 */
public class GsonUtil {
    private static final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    public static <T> T fromJson(JSONObject object, Class<T> cls) {
        return gson.fromJson(object.toString(), cls);
    }
}
