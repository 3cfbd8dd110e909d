package com.twitter.sdk.android.core.internal.oauth;

/**
 * Stand-in for Twitter Kit's guest token, written internal.oauth.a_2 by the Twitter files: an OAuth2
 * token together with the guest token issued for it.
 */
public class a_2 extends e {
    public final String guestToken;

    public a_2(String tokenType, String accessToken, String guestToken) {
        super(tokenType, accessToken);
        this.guestToken = guestToken;
    }
}
