package com.twitter.sdk.android.core.models;

/**
 * Stand-in for a Twitter Kit model class, written models.c by the Twitter files, that TwitterApiClient
 * registers an adapter (models.d) for. No stand-in model holds one; it carries no values.
 */
public class c {
}
