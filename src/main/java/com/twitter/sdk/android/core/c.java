package com.twitter.sdk.android.core;

/**
 * Splits every call outcome into two callbacks: a successful response goes to a(k), and anything
 * else goes to a(TwitterException).
 */
public abstract class c<T> implements b.d<T> {
    @Override
    public final void a(b.b_2<T> call, b.l<T> response) {
        if (response.c()) {
            a(new k<T>(response.d(), response));
            return;
        }
        a(new TwitterApiException(response));
    }

    @Override
    public final void a(b.b_2<T> call, Throwable throwable) {
        a(new TwitterException("Request Failure", throwable));
    }

    public abstract void a(TwitterException exception);

    public abstract void a(k<T> result);
}
