package com.twitter.sdk.android.core;

import com.google.gson.JsonElement;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class SessionSerializerTest {

    @Test
    public void tokensAndGuestSessionsReadBackAsWritten() {
        b_2 serializer = new b_2();
        a_2[] tokens = {
                new q("user-token", "user-secret"),
                new com.twitter.sdk.android.core.internal.oauth.e("bearer", "app-access"),
                new com.twitter.sdk.android.core.internal.oauth.a_2("bearer", "guest-access", "guest-token")
        };
        String[] authTypes = {"oauth1a", "oauth2", "guest"};
        for (int i = 0; i < tokens.length; i++) {
            JsonElement json = serializer.serialize(tokens[i], a_2.class, null);
            assertEquals(authTypes[i], json.getAsJsonObject().get("auth_type").getAsString());
            a_2 back = serializer.b(json, a_2.class, null);
            assertSame(tokens[i].getClass(), back.getClass());
            assertEquals(json, serializer.serialize(back, a_2.class, null));
        }

        e.a_2 strategy = new e.a_2();
        String stored = strategy.a(new e(new com.twitter.sdk.android.core.internal.oauth.a_2(
                "bearer", "guest-access", "guest-token")));
        e session = strategy.a(stored);
        assertEquals("guest-token", session.a().guestToken);
        assertEquals("guest-access", session.a().accessToken);
        assertEquals(stored, strategy.a(session));

        assertNull(strategy.a(""));
        assertNull(strategy.a((String) null));
    }
}
