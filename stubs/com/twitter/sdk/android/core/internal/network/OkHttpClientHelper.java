package com.twitter.sdk.android.core.internal.network;

import com.twitter.sdk.android.core.GuestSession;
import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterSession;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for Twitter Kit's OkHttp client factory.
 * Requests are not signed; each request carries the session's token in one header:
 * - user session:  Authorization: OAuth oauth_token="<user token>"
 * - guest session: Authorization: Bearer <access token>  and  x-guest-token: <guest token>
 * The API replacement answers a user request for the account the token was issued to.
 */
public class OkHttpClientHelper {

    /**
     * Unlike Twitter Kit's guest client, this one has no authenticator to refresh an expired guest
     * token.
     */
    public static OkHttpClient getOkHttpClient(final SessionManager<GuestSession> guestSessionProvider) {
        return new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                GuestSession session = guestSessionProvider.getActiveSession();
                if (session != null) {
                    request = request.newBuilder()
                            .header("Authorization", "Bearer " + session.getAuthToken().accessToken)
                            .header("x-guest-token", session.getAuthToken().guestToken)
                            .build();
                }
                return chain.proceed(request);
            }
        }).build();
    }

    /**
     * authConfig is ignored here, while Twitter Kit signs each user request with OAuth 1.0a from
     * it and the session token.
     */
    public static OkHttpClient getOkHttpClient(final TwitterSession session, TwitterAuthConfig authConfig) {
        return new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                return chain.proceed(chain.request().newBuilder()
                        .header("Authorization", "OAuth oauth_token=\"" + session.getAuthToken().token + "\"")
                        .build());
            }
        }).build();
    }
}
