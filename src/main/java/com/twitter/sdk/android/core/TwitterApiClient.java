/*
 * Builds one Retrofit per client over a given OkHttp client and the API base URL, with a Gson
 * converter that carries the SDK's list, map and BindingValues adapters, and hands out service
 * interfaces created from it. The public constructors only choose the OkHttp client, guest-session
 * based or user-session based with the auth config, and both go through the package constructor.
 * Created services are cached in a concurrent map so that repeated getters return the same object.
 */
package com.twitter.sdk.android.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.twitter.sdk.android.core.internal.TwitterApi;
import com.twitter.sdk.android.core.internal.network.OkHttpClientHelper;
import com.twitter.sdk.android.core.models.BindingValues;
import com.twitter.sdk.android.core.models.BindingValuesAdapter;
import com.twitter.sdk.android.core.models.SafeListAdapter;
import com.twitter.sdk.android.core.models.SafeMapAdapter;
import com.twitter.sdk.android.core.services.AccountService;

import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TwitterApiClient {
    /**
     * Holds one service instance per interface class, created on first request.
     */
    final ConcurrentHashMap<Class, Object> services = buildConcurrentMap();
    final Retrofit retrofit;

    public TwitterApiClient() {
        this(OkHttpClientHelper.getOkHttpClient(TwitterCore.getInstance().getGuestSessionProvider()), new TwitterApi());
    }

    /**
     * Each instance builds its own client, so services from instances for different sessions stay
     * separate.
     */
    public TwitterApiClient(TwitterSession session) {
        this(OkHttpClientHelper.getOkHttpClient(session, TwitterCore.getInstance().getAuthConfig()), new TwitterApi());
    }

    TwitterApiClient(OkHttpClient client, TwitterApi apiConfig) {
        this.retrofit = buildRetrofit(client, apiConfig);
    }

    private Retrofit buildRetrofit(OkHttpClient client, TwitterApi apiConfig) {
        // The converter built here decodes every response body for every service this client
        // creates.
        return new Retrofit.Builder().client(client).baseUrl(apiConfig.getBaseHostUrl()).addConverterFactory(GsonConverterFactory.create(buildGson())).build();
    }

    private Gson buildGson() {
        // The two factories and the BindingValues adapter apply to all types these services
        // return.
        return new GsonBuilder().registerTypeAdapterFactory(new SafeListAdapter())
                .registerTypeAdapterFactory(new SafeMapAdapter())
                .registerTypeAdapter(BindingValues.class, new BindingValuesAdapter()).create();
    }

    private ConcurrentHashMap buildConcurrentMap() {
        return new ConcurrentHashMap();
    }

    public AccountService getAccountService() {
        // Created on the first call and served from the cache after that.
        return getService(AccountService.class);
    }

    protected <T> T getService(Class<T> cls) {
        // Checking containsKey before putIfAbsent lets two threads both build a service, but only
        // the first one stored is kept and every caller gets that one.
        if (!this.services.containsKey(cls)) {
            this.services.putIfAbsent(cls, this.retrofit.create(cls));
        }
        // The unchecked cast holds because each key's value was created by retrofit.create from
        // that same class.
        return (T) this.services.get(cls);
    }
}
