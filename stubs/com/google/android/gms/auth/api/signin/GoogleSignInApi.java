/*
 * Stand-in for Google Play services' auth client
 * (com.google.android.gms.auth.api.signin.GoogleSignInApi), reached as Auth.GoogleSignInApi.
 * Google's account chooser is the host's part (Robolectric has no sign-in service):
 * - getSignInIntent gives an Intent with action ACTION_SIGN_IN and package
 *   "com.google.android.gms", which the app starts for a result;
 * - the host returns a result Intent carrying the chosen account as String extras
 *   EXTRA_EMAIL ("email"), EXTRA_DISPLAY_NAME ("displayName") and EXTRA_PHOTO_URL ("photoUrl");
 * - getSignInResultFromIntent reads that account; with no Intent or no "email" extra it gives a
 *   failed result, status code 12501 (sign-in cancelled).
 * The signed-in account is kept until signOut.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    public static final String EXTRA_PHOTO_URL = "photoUrl";

    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignInAccount signedInAccount;

    /**
     * Ignores the client and its sign-in options, which the Play services intent carries to the
     * chooser.
     */
    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN).setPackage("com.google.android.gms");
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_EMAIL) == null) {
            return new GoogleSignInResult(null,
                    new Status(SIGN_IN_CANCELLED, "No account in the sign-in result"));
        }
        String photoUrl = data.getStringExtra(EXTRA_PHOTO_URL);
        signedInAccount = new GoogleSignInAccount(data.getStringExtra(EXTRA_EMAIL),
                data.getStringExtra(EXTRA_DISPLAY_NAME),
                (photoUrl != null) ? Uri.parse(photoUrl) : null);
        return new GoogleSignInResult(signedInAccount, new Status(0, null));
    }

    /**
     * Returns nothing, unlike Play services, whose signOut returns a PendingResult of Status.
     */
    public void signOut(GoogleApiClient client) {
        signedInAccount = null;
    }
}
