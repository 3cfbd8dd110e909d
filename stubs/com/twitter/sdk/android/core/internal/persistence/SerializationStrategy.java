package com.twitter.sdk.android.core.internal.persistence;

/**
 * Stand-in for Twitter Kit's serialization strategy: serialize(value) writes a value as a string and
 * deserialize(string) reads it back.
 */
public interface SerializationStrategy<T> {
    String serialize(T value);

    T deserialize(String serialized);
}
