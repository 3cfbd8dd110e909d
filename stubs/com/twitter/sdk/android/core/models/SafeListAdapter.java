package com.twitter.sdk.android.core.models;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * Stand-in for Twitter Kit's SafeListAdapter, a type adapter factory registered by TwitterApiClient.
 * The stand-in models hold no type it would adapt, so it declines every type and Gson's own adapters apply.
 */
public class SafeListAdapter implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Declines every type; Twitter Kit's reads null lists as empty.
        return null;
    }
}
