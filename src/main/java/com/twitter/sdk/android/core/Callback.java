/*
 * Adapts Retrofit's two-method callback to this SDK's success and failure. Both Retrofit methods
 * are final, so subclasses see only the split outcome.
 */
package com.twitter.sdk.android.core;

/**
 * Splits every call outcome into two callbacks: a successful response goes to success(Result), and anything
 * else goes to failure(TwitterException).
 */
public abstract class Callback<T> implements retrofit2.Callback<T> {
    @Override
    public final void onResponse(retrofit2.Call<T> call, retrofit2.Response<T> response) {
        // isSuccessful holds for 2xx codes. Any other code, for example 401, arrives as a
        // TwitterApiException built from the response.
        if (response.isSuccessful()) {
            success(new Result<T>(response.body(), response));
            return;
        }
        failure(new TwitterApiException(response));
    }

    @Override
    public final void onFailure(retrofit2.Call<T> call, Throwable throwable) {
        // Transport errors, where no HTTP response exists, are wrapped together with their cause.
        failure(new TwitterException("Request Failure", throwable));
    }

    public abstract void failure(TwitterException exception);

    public abstract void success(Result<T> result);
}
