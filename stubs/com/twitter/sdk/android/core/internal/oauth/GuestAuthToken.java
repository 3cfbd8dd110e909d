package com.twitter.sdk.android.core.internal.oauth;

/**
 * Stand-in for Twitter Kit's guest token: an OAuth2 token together with the guest token issued for it.
 */
public class GuestAuthToken extends OAuth2Token {
    public final String guestToken;

    public GuestAuthToken(String tokenType, String accessToken, String guestToken) {
        super(tokenType, accessToken);
        this.guestToken = guestToken;
    }
}
