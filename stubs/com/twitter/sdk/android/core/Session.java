package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's session base class: a token and the id of the account it belongs to.
 */
public class Session<T extends AuthToken> {
    private final T authToken;
    /**
     * No getId(), unlike Twitter Kit.
     */
    private final long id;

    public Session(T authToken, long id) {
        this.authToken = authToken;
        this.id = id;
    }

    public T getAuthToken() {
        return authToken;
    }
}
