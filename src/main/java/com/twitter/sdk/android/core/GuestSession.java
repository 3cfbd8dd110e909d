/*
 * A session that holds a guest token, plus the strategy that stores it as JSON text. Serializer
 * writes the session with a Gson that wraps the token through AuthTokenAdapter, and reads it back
 * the same way. Both directions log errors and return the no-session value, an empty string or
 * null, so callers never see an exception.
 */
package com.twitter.sdk.android.core;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.twitter.sdk.android.core.internal.oauth.GuestAuthToken;
import com.twitter.sdk.android.core.internal.persistence.SerializationStrategy;

public class GuestSession extends Session<GuestAuthToken> {

    public static class Serializer implements SerializationStrategy<GuestSession> {
        /**
         * Registers AuthTokenAdapter for the token class so that tokens are written and read inside the
         * auth_type wrapper.
         */
        private final Gson gson = new GsonBuilder()
                .registerTypeAdapter(GuestAuthToken.class, new AuthTokenAdapter()).create();

        @Override
        public GuestSession deserialize(String serializedSession) {
            // Null or empty input means there is no stored session.
            if (TextUtils.isEmpty(serializedSession)) {
                return null;
            }
            try {
                // Gson resolves Session's type parameter to GuestAuthToken from this class's
                // superclass, which lets the adapter registered for that class apply to the token
                // field.
                return this.gson.fromJson(serializedSession, GuestSession.class);
            } catch (Exception exception) {
                // A stored value that does not parse is reported as no session, just like an empty
                // one.
                Twitter.getLogger().e("Twitter", "Failed to deserialize session " + exception.getMessage());
                return null;
            }
        }

        @Override
        public String serialize(GuestSession session) {
            // A session without a token is stored as an empty string, which deserialize reads back
            // as null.
            if (session == null || session.getAuthToken() == null) {
                return "";
            }
            try {
                return this.gson.toJson(session);
            } catch (Exception exception) {
                Twitter.getLogger().e("Twitter", "Failed to serialize session " + exception.getMessage());
                return "";
            }
        }
    }

    public GuestSession(GuestAuthToken authToken) {
        super(authToken, 0L);
    }
}
