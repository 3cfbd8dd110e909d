/*
 * Stand-in for Google Play services' common client (com.google.android.gms.common.api.Api).
 * Names a Play services API that a GoogleApiClient is built with; O is the type of its options
 * (e.g. Auth.GOOGLE_SIGN_IN_API with GoogleSignInOptions).
 */
package com.google.android.gms.common.api;

public final class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
