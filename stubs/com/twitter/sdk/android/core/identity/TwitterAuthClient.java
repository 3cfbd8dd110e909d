package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.TwitterAuthToken;

/**
 * Stand-in for Twitter Kit's TwitterAuthClient. Twitter's login screen is the host's part:
 * authorize starts the Intent action "com.twitter.sdk.android.LOGIN" for a result with request
 * code 140, which the activity routes back to onActivityResult. The host answers RESULT_OK with
 * the extras "token" and "secret" (the user token), "user_id" (long) and "screen_name", or
 * RESULT_CANCELED.
 */
public class TwitterAuthClient {
    private static final int REQUEST_CODE = 140;

    private Callback<TwitterSession> callback;

    /**
     * Twitter Kit throws IllegalArgumentException for a null activity or callback; this stub does
     * no such check.
     */
    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        this.callback = callback;
        activity.startActivityForResult(new Intent("com.twitter.sdk.android.LOGIN"), REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        Callback<TwitterSession> pending = callback;
        callback = null;
        if (resultCode != Activity.RESULT_OK) {
            pending.failure(new TwitterException("Authorization failed, request was canceled."));
            return;
        }
        if (data == null || data.getStringExtra("token") == null) {
            pending.failure(new TwitterException("Authorization failed, no token returned."));
            return;
        }
        TwitterSession session = new TwitterSession(
                new TwitterAuthToken(data.getStringExtra("token"), data.getStringExtra("secret")),
                data.getLongExtra("user_id", 0L), data.getStringExtra("screen_name"));
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
        pending.success(new Result<TwitterSession>(session, null));
    }
}
