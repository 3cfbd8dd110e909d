package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's TwitterSession (written v by the Twitter files): a signed-in account's
 * user token with its user id and screen name.
 */
public class TwitterSession extends l<q> {
    private final String userName;

    public TwitterSession(q authToken, long userId, String userName) {
        super(authToken, userId);
        this.userName = userName;
    }
}
