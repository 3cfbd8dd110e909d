package com.facebook;

/**
 * Stand-in for the Facebook SDK's AccessToken: stands for the account a login returned (its id, name
 * and e-mail address), which a Graph "me" request made with it answers with.
 */
public class AccessToken {
    final String userId;
    final String name;
    final String email;

    /**
     * Carries no token string, expiry or permissions, unlike the SDK's AccessToken.
     */
    public AccessToken(String userId, String name, String email) {
        this.userId = userId;
        this.name = name;
        this.email = email;
    }
}
