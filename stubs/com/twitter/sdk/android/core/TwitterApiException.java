package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's TwitterApiException: an API call answered with an HTTP error status.
 */
public class TwitterApiException extends TwitterException {
    public TwitterApiException(retrofit2.Response response) {
        super("HTTP request failed, status " + response.code());
    }
}
