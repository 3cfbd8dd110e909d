package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's LoginManager. Facebook's login screen is the host's part:
 * logInWithReadPermissions starts the Intent action "com.facebook.LOGIN" (extra "permissions", a
 * String ArrayList) for a result with request code 64206, which the activity passes to
 * CallbackManager.onActivityResult. The host answers RESULT_OK with the account's extras "id",
 * "name" and "email", or RESULT_CANCELED. A result other than RESULT_OK calls onCancel, one
 * without an "id" onError, and any other onSuccess; the account is kept until logOut.
 */
public class LoginManager {
    private static final int REQUEST_CODE = 64206;
    private static final LoginManager instance = new LoginManager();

    private AccessToken accessToken;

    public static LoginManager getInstance() {
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.LOGIN");
        intent.putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                } else if (data == null || data.getStringExtra("id") == null) {
                    callback.onError(new FacebookException("Login returned no account"));
                } else {
                    accessToken = new AccessToken(data.getStringExtra("id"),
                            data.getStringExtra("name"), data.getStringExtra("email"));
                    callback.onSuccess(new LoginResult(accessToken));
                }
            }
        });
    }

    /**
     * Clears only this manager's token; the SDK's logOut also clears the current AccessToken and
     * Profile.
     */
    public void logOut() {
        accessToken = null;
    }
}
