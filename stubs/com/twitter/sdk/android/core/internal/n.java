package com.twitter.sdk.android.core.internal;

/**
 * Stand-in for Twitter Kit's API configuration, written internal.n by the Twitter files: a() gives
 * the base URL of Twitter's REST API.
 */
public class n {
    public String a() {
        return "https://api.twitter.com/";
    }
}
