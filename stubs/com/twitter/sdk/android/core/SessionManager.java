package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's session manager: holds the active session in memory until it is
 * cleared.
 */
public class SessionManager<T> {
    private T activeSession;

    public T getActiveSession() {
        return activeSession;
    }

    public void setActiveSession(T session) {
        activeSession = session;
    }

    public void clearActiveSession() {
        activeSession = null;
    }
}
