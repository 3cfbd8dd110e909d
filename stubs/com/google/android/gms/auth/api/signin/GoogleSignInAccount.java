/*
 * Stand-in for Google Play services' auth client
 * (com.google.android.gms.auth.api.signin.GoogleSignInAccount). The account the host's chooser
 * returned (see GoogleSignInApi).
 */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {

    private final String email;
    private final String displayName;
    private final Uri photoUrl;

    /**
     * Holds no account id or ID token, which the Play services account also gives.
     */
    GoogleSignInAccount(String email, String displayName, Uri photoUrl) {
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
