package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's session base class, written l by the Twitter files: a token and the id
 * of the account it belongs to. a() gives the token.
 */
public class l<T extends a_2> {
    private final T authToken;
    private final long id;

    public l(T authToken, long id) {
        this.authToken = authToken;
        this.id = id;
    }

    public T a() {
        return authToken;
    }
}
