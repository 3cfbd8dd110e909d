package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's GraphRequest. A "me" request answers, on the main thread, with the
 * fields of the token's account named in the "fields" parameter (all of id, name, email if none is
 * named) that the account has.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Makes no network call and returns nothing, unlike the SDK, whose executeAsync returns a
     * GraphRequestAsyncTask.
     */
    public void executeAsync() {
        final JSONObject object = new JSONObject();
        // Without a "fields" parameter this stub also gives email, while the Graph API's me
        // request gives only id and name.
        String fields = parameters.getString("fields", "id,name,email");
        try {
            for (String field : fields.split(",")) {
                field = field.trim();
                if (field.equals("id")) {
                    object.putOpt("id", accessToken.userId);
                } else if (field.equals("name")) {
                    object.putOpt("name", accessToken.name);
                } else if (field.equals("email")) {
                    object.putOpt("email", accessToken.email);
                }
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(object, new GraphResponse());
            }
        });
    }
}
