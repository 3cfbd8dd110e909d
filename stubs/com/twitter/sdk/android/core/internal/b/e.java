package com.twitter.sdk.android.core.internal.b;

/**
 * Stand-in for Twitter Kit's serialization strategy, written internal.b.e by the Twitter files:
 * a(value) writes a value as a string and b(string) reads it back.
 */
public interface e {
    String a(Object value);

    Object b(String serialized);
}
