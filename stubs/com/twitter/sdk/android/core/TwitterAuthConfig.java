package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's app auth configuration (the consumer key and secret). The app sets none,
 * and the stand-in client sends the session's token without signing, so it holds nothing.
 */
public class TwitterAuthConfig {
}
