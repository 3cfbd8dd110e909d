package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's user (OAuth 1.0a) token: the token and secret Twitter's login screen
 * returns for an account.
 */
public class TwitterAuthToken extends AuthToken {
    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
