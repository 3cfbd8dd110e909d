package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's TwitterCore: one instance holding the
 * signed-in user's session, the guest session and the app's auth configuration.
 */
public class TwitterCore {
    private static final TwitterCore instance = new TwitterCore();

    private final SessionManager<TwitterSession> sessionManager = new SessionManager<TwitterSession>();
    private final SessionManager<GuestSession> guestSessionProvider = new SessionManager<GuestSession>();
    private final TwitterAuthConfig authConfig = new TwitterAuthConfig();

    /**
     * Needs no Twitter.initialize call first, unlike Twitter Kit, which throws
     * IllegalStateException.
     */
    public static TwitterCore getInstance() {
        return instance;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }

    public SessionManager<GuestSession> getGuestSessionProvider() {
        return guestSessionProvider;
    }

    public TwitterAuthConfig getAuthConfig() {
        return authConfig;
    }
}
