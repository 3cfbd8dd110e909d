package com.twitter.sdk.android.core.models;

import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;

/**
 * Stand-in for the Twitter Kit adapter of models.c, written models.d by the Twitter files: makes the
 * instances Gson reads models.c into.
 */
public class d implements InstanceCreator<c> {
    @Override
    public c createInstance(Type type) {
        return new c();
    }
}
