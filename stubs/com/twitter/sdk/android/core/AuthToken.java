package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's auth token base class: the common type of the token classes that
 * AuthTokenAdapter maps to an auth_type.
 */
public abstract class AuthToken {
}
