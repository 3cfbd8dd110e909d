package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

/**
 * Stand-in for Twitter Kit's User model: the account fields the app reads from
 * verify_credentials.json.
 */
public class User {
    @SerializedName("email")
    public String email;

    @SerializedName("name")
    public String name;

    @SerializedName("profile_image_url")
    public String profileImageUrl;
}
