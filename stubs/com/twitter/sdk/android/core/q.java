package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's user (OAuth 1.0a) token, written q by the Twitter files: the token and
 * secret Twitter's login screen returns for an account.
 */
public class q extends a_2 {
    public final String token;
    public final String secret;

    public q(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
