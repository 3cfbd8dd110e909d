package com.twitter.sdk.android.core.models;

import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;

/**
 * Stand-in for Twitter Kit's adapter of BindingValues: makes the instances Gson reads BindingValues into.
 */
public class BindingValuesAdapter implements InstanceCreator<BindingValues> {
    @Override
    public BindingValues createInstance(Type type) {
        // Always empty, unlike Twitter Kit's JSON parser.
        return new BindingValues();
    }
}
