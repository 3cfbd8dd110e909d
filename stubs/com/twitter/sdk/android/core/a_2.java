package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's auth token base class (written a_2 by the Twitter files): the common
 * type of the token classes that b_2 maps to an auth_type.
 */
public abstract class a_2 {
}
