/*
 * Stand-in for Google Play services' auth client (com.google.android.gms.auth.api.Auth).
 * Robolectric has no Play services and no Google sign-in service. Google's account chooser is
 * the host's part: the app starts the Intent from Auth.GoogleSignInApi.getSignInIntent for a
 * result, and the host returns a result Intent that carries the chosen account as String extras
 * "email", "displayName" and "photoUrl" (see GoogleSignInApi). A result Intent without "email"
 * (or none at all) means no account was chosen.
 */
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

public final class Auth {

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API =
            new Api<>("Auth.GOOGLE_SIGN_IN_API");

    /**
     * A class with its own account state here; in Play services GoogleSignInApi is an interface.
     */
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {
    }
}
