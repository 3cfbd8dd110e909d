package com.twitter.sdk.android.core.models;

/**
 * Stand-in for Twitter Kit's BindingValues model, which TwitterApiClient registers an adapter
 * (BindingValuesAdapter) for. No stand-in model holds one; it carries no values.
 */
public class BindingValues {
}
