package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's TwitterSession: a signed-in account's
 * user token with its user id and screen name.
 */
public class TwitterSession extends Session<TwitterAuthToken> {
    /**
     * No getUserName(), unlike Twitter Kit.
     */
    private final String userName;

    public TwitterSession(TwitterAuthToken authToken, long userId, String userName) {
        super(authToken, userId);
        this.userName = userName;
    }
}
