package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's Result: the value a call produced and
 * the HTTP response it came in, if any.
 */
public class Result<T> {
    public final T data;
    public final retrofit2.Response response;

    public Result(T data, retrofit2.Response response) {
        this.data = data;
        this.response = response;
    }
}
