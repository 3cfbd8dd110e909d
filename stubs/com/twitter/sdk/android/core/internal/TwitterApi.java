package com.twitter.sdk.android.core.internal;

/**
 * Stand-in for Twitter Kit's API configuration: getBaseHostUrl() gives the base URL of Twitter's REST
 * API.
 */
public class TwitterApi {
    public String getBaseHostUrl() {
        return "https://api.twitter.com/";
    }
}
