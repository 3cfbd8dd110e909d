/*
 * Stand-in for Google Play services' common client (com.google.android.gms.common.ConnectionResult).
 * The outcome of a failed connection to Play services. GoogleApiClient here needs no connection,
 * so none is ever made; apps only name the type in their OnConnectionFailedListener.
 */
package com.google.android.gms.common;

/**
 * Has no error code or resolution, unlike Play services' ConnectionResult.
 */
public final class ConnectionResult {

    private ConnectionResult() {
    }
}
