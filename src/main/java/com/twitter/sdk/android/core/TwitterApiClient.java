package com.twitter.sdk.android.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.twitter.sdk.android.core.services.AccountService;

import java.util.concurrent.ConcurrentHashMap;

public class TwitterApiClient {
    /**
     * Holds one service instance per interface class, created on first request.
     */
    final ConcurrentHashMap<Class, Object> a = c();
    final retrofit2.Retrofit b_4;

    public TwitterApiClient() {
        this(com.twitter.sdk.android.core.internal.a.e.a(TwitterCore.getInstance().getGuestSessionProvider()), new com.twitter.sdk.android.core.internal.n());
    }

    /**
     * Each instance builds its own client, so services from instances for different sessions stay
     * separate.
     */
    public TwitterApiClient(TwitterSession session) {
        this(com.twitter.sdk.android.core.internal.a.e.a(session, TwitterCore.getInstance().getAuthConfig()), new com.twitter.sdk.android.core.internal.n());
    }

    TwitterApiClient(okhttp3.OkHttpClient client, com.twitter.sdk.android.core.internal.n apiConfig) {
        this.b_4 = a(client, apiConfig);
    }

    private retrofit2.Retrofit a(okhttp3.OkHttpClient client, com.twitter.sdk.android.core.internal.n apiConfig) {
        return new retrofit2.Retrofit.Builder().client(client).baseUrl(apiConfig.a()).addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(b())).build();
    }

    private Gson b() {
        return new GsonBuilder().registerTypeAdapterFactory(new com.twitter.sdk.android.core.models.g())
                .registerTypeAdapterFactory(new com.twitter.sdk.android.core.models.h())
                .registerTypeAdapter(com.twitter.sdk.android.core.models.c.class, new com.twitter.sdk.android.core.models.d()).create();
    }

    private ConcurrentHashMap c() {
        return new ConcurrentHashMap();
    }

    public AccountService getAccountService() {
        return a(AccountService.class);
    }

    protected <T> T a(Class<T> cls) {
        // Checking containsKey before putIfAbsent lets two threads both build a service, but only
        // the first one stored is kept and every caller gets that one.
        if (!this.a.containsKey(cls)) {
            this.a.putIfAbsent(cls, this.b_4.create(cls));
        }
        return (T) this.a.get(cls);
    }
}
