package com.twitter.sdk.android.core.internal.oauth;

/**
 * Stand-in for Twitter Kit's OAuth2 (app) token, written internal.oauth.e by the Twitter files: its
 * token type and access token.
 */
public class e extends com.twitter.sdk.android.core.a_2 {
    public final String tokenType;
    public final String accessToken;

    public e(String tokenType, String accessToken) {
        this.tokenType = tokenType;
        this.accessToken = accessToken;
    }
}
