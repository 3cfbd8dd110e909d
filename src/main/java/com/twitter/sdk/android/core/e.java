package com.twitter.sdk.android.core;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class e extends l<com.twitter.sdk.android.core.internal.oauth.a_2> {

    public static class a_2 implements com.twitter.sdk.android.core.internal.b.e {
        /**
         * Registers b_2 for the token class so that tokens are written and read inside the
         * auth_type wrapper.
         */
        private final Gson a = new GsonBuilder()
                .registerTypeAdapter(com.twitter.sdk.android.core.internal.oauth.a_2.class, new b_2()).create();

        public e a(String str) {
            // Null or empty input means there is no stored session.
            if (TextUtils.isEmpty(str)) {
                return null;
            }
            try {
                return this.a.fromJson(str, e.class);
            } catch (Exception exception) {
                n.g().a("Twitter", "Failed to deserialize session " + exception.getMessage());
                return null;
            }
        }

        public String a(e session) {
            // A session without a token is stored as an empty string, which a(String) reads back
            // as null.
            if (session == null || session.a() == null) {
                return "";
            }
            try {
                return this.a.toJson(session);
            } catch (Exception exception) {
                n.g().a("Twitter", "Failed to serialize session " + exception.getMessage());
                return "";
            }
        }

        @Override
        public String a(Object value) {
            return a((e) value);
        }

        @Override
        public Object b(String serialized) {
            return a(serialized);
        }
    }

    public e(com.twitter.sdk.android.core.internal.oauth.a_2 token) {
        super(token, 0L);
    }
}
