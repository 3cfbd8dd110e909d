package com.twitter.sdk.android.core;

import android.util.Log;

/**
 * Stand-in for Twitter Kit's logger: e(tag, message) writes the message to Android's log as an error.
 */
public class Logger {
    public void e(String tag, String message) {
        Log.e(tag, message);
    }
}
