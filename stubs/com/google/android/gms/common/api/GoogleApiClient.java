/*
 * Stand-in for Google Play services' common client
 * (com.google.android.gms.common.api.GoogleApiClient). On the phone it connects to the Play
 * services program; Robolectric has none and the stand-ins need no connection, so the client
 * only keeps what its Builder was given. enableAutoManage connects nothing and reports nothing.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has no connect, disconnect or isConnected, which the Play services client, an abstract class,
 * offers.
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final FragmentActivity autoManageActivity;
    private final OnConnectionFailedListener connectionFailedListener;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private final Map<Api<?>, Object> apis;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        autoManageActivity = builder.autoManageActivity;
        connectionFailedListener = builder.connectionFailedListener;
        connectionCallbacks = new ArrayList<>(builder.connectionCallbacks);
        apis = new HashMap<>(builder.apis);
    }

    public static final class Builder {

        private final Context context;
        private FragmentActivity autoManageActivity;
        private OnConnectionFailedListener connectionFailedListener;
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        private final Map<Api<?>, Object> apis = new HashMap<>();

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Play services would connect the client when the activity starts and disconnect it when
         * it stops; no listener or callback kept here is ever called.
         */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            autoManageActivity = activity;
            connectionFailedListener = listener;
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            apis.put(api, options);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
