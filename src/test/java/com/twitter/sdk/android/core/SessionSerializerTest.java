package com.twitter.sdk.android.core;

import com.google.gson.JsonElement;
import com.twitter.sdk.android.core.internal.oauth.GuestAuthToken;
import com.twitter.sdk.android.core.internal.oauth.OAuth2Token;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class SessionSerializerTest {

    @Test
    public void tokensAndGuestSessionsReadBackAsWritten() {
        AuthTokenAdapter serializer = new AuthTokenAdapter();
        AuthToken[] tokens = {
                new TwitterAuthToken("user-token", "user-secret"),
                new OAuth2Token("bearer", "app-access"),
                new GuestAuthToken("bearer", "guest-access", "guest-token")
        };
        String[] authTypes = {"oauth1a", "oauth2", "guest"};
        for (int i = 0; i < tokens.length; i++) {
            JsonElement json = serializer.serialize(tokens[i], AuthToken.class, null);
            assertEquals(authTypes[i], json.getAsJsonObject().get("auth_type").getAsString());
            AuthToken back = serializer.deserialize(json, AuthToken.class, null);
            assertSame(tokens[i].getClass(), back.getClass());
            assertEquals(json, serializer.serialize(back, AuthToken.class, null));
        }

        GuestSession.Serializer strategy = new GuestSession.Serializer();
        String stored = strategy.serialize(new GuestSession(new GuestAuthToken(
                "bearer", "guest-access", "guest-token")));
        GuestSession session = strategy.deserialize(stored);
        assertEquals("guest-token", session.getAuthToken().guestToken);
        assertEquals("guest-access", session.getAuthToken().accessToken);
        assertEquals(stored, strategy.serialize(session));

        assertNull(strategy.deserialize(""));
        assertNull(strategy.deserialize(null));
    }
}
