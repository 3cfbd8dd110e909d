package com.twitter.sdk.android.core.internal.oauth;

import com.twitter.sdk.android.core.AuthToken;

/**
 * Stand-in for Twitter Kit's OAuth2 (app) token: its token type and access token.
 */
public class OAuth2Token extends AuthToken {
    public final String tokenType;
    public final String accessToken;

    public OAuth2Token(String tokenType, String accessToken) {
        this.tokenType = tokenType;
        this.accessToken = accessToken;
    }
}
