package com.twitter.sdk.android.core;

import android.util.Log;

/**
 * Stand-in for Twitter Kit's logger access, written n by the Twitter files: g() gives the logger and
 * a(tag, message) writes the message to Android's log as an error.
 */
public class n {
    private static final n logger = new n();

    public static n g() {
        return logger;
    }

    public void a(String tag, String message) {
        Log.e(tag, message);
    }
}
