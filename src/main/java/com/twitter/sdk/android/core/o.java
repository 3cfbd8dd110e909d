package com.twitter.sdk.android.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.twitter.sdk.android.core.services.AccountService;

import java.util.concurrent.ConcurrentHashMap;

public class o {
    /**
     * Holds one service instance per interface class, created on first request.
     */
    final ConcurrentHashMap<Class, Object> a = c();
    final b.m b_4;

    public o() {
        this(com.twitter.sdk.android.core.internal.a.e.a(t.a().g()), new com.twitter.sdk.android.core.internal.n());
    }

    /**
     * Each instance builds its own client, so services from instances for different sessions stay
     * separate.
     */
    public o(v session) {
        this(com.twitter.sdk.android.core.internal.a.e.a(session, t.a().c()), new com.twitter.sdk.android.core.internal.n());
    }

    o(okhttp3.v client, com.twitter.sdk.android.core.internal.n apiConfig) {
        this.b_4 = a(client, apiConfig);
    }

    private b.m a(okhttp3.v client, com.twitter.sdk.android.core.internal.n apiConfig) {
        return new b.m.a_2().a(client).a(apiConfig.a()).a(b.a.a.a_2.a(b())).a();
    }

    private Gson b() {
        return new GsonBuilder().registerTypeAdapterFactory(new com.twitter.sdk.android.core.models.g())
                .registerTypeAdapterFactory(new com.twitter.sdk.android.core.models.h())
                .registerTypeAdapter(com.twitter.sdk.android.core.models.c.class, new com.twitter.sdk.android.core.models.d()).create();
    }

    private ConcurrentHashMap c() {
        return new ConcurrentHashMap();
    }

    public AccountService a() {
        return a(AccountService.class);
    }

    protected <T> T a(Class<T> cls) {
        // Checking containsKey before putIfAbsent lets two threads both build a service, but only
        // the first one stored is kept and every caller gets that one.
        if (!this.a.containsKey(cls)) {
            this.a.putIfAbsent(cls, this.b_4.a(cls));
        }
        return (T) this.a.get(cls);
    }
}
