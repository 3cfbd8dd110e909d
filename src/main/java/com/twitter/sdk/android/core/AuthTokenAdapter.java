/*
 * A Gson adapter that writes an AuthToken inside a wrapper naming its kind and reads it back as
 * that kind. serialize looks up the name for the token's runtime class in the static registry and
 * nests the token's fields, written by a plain Gson, under auth_token. deserialize reads
 * auth_type, finds the class in the same registry and has the plain Gson fill it from auth_token.
 * The registry is filled once in the static block and shared by all instances. Example:
 * {"auth_type":"guest","auth_token":{...}}.
 */
package com.twitter.sdk.android.core;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class AuthTokenAdapter implements JsonDeserializer<AuthToken>, JsonSerializer<AuthToken> {
    /**
     * Maps each auth_type name to a token class. Each class needs a single name, or the reverse
     * lookup returns whichever entry it meets first.
     */
    static final Map<String, Class<? extends AuthToken>> authTypeRegistry = new HashMap<String, Class<? extends AuthToken>>();
    /**
     * A plain Gson with no adapters registered, used for the token body only.
     */
    private final Gson gson = new Gson();

    static {
        // The names are what gets stored. Renaming one makes tokens stored under the old name
        // unmatched in this registry.
        authTypeRegistry.put("oauth1a", TwitterAuthToken.class);
        authTypeRegistry.put("oauth2", com.twitter.sdk.android.core.internal.oauth.OAuth2Token.class);
        authTypeRegistry.put("guest", com.twitter.sdk.android.core.internal.oauth.GuestAuthToken.class);
    }

    static String getAuthTypeString(Class<? extends AuthToken> cls) {
        // A linear scan comparing classes with equals, so a subclass of a registered class also
        // gets the empty name.
        for (Map.Entry<String, Class<? extends AuthToken>> entry : authTypeRegistry.entrySet()) {
            if (entry.getValue().equals(cls)) {
                return entry.getKey();
            }
        }
        return "";
    }

    /**
     * Writes {"auth_type": name, "auth_token": fields}. The plain gson has no adapter
     * registered, so the body is written reflectively and never re-enters this serializer.
     */
    public JsonElement serialize(AuthToken token, Type type, JsonSerializationContext context) {
        JsonObject json = new JsonObject();
        json.addProperty("auth_type", getAuthTypeString(token.getClass()));
        json.add("auth_token", this.gson.toJsonTree(token));
        return json;
    }

    @Override
    public AuthToken deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
        JsonObject json = element.getAsJsonObject();
        // auth_type is read first because it decides the class for the body.
        String authType = json.getAsJsonPrimitive("auth_type").getAsString();
        JsonElement token = json.get("auth_token");
        // The class is chosen from auth_type, so a token comes back as the same class it was
        // written from.
        return this.gson.fromJson(token, authTypeRegistry.get(authType));
    }
}
