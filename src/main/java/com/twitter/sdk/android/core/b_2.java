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

public class b_2 implements JsonDeserializer, JsonSerializer<a_2> {
    /**
     * Maps each auth_type name to a token class. Each class needs a single name, or the reverse
     * lookup returns whichever entry it meets first.
     */
    static final Map<String, Class<? extends a_2>> a = new HashMap();
    private final Gson b = new Gson();

    static {
        a.put("oauth1a", q.class);
        a.put("oauth2", com.twitter.sdk.android.core.internal.oauth.e.class);
        a.put("guest", com.twitter.sdk.android.core.internal.oauth.a_2.class);
    }

    static String a(Class<? extends a_2> cls) {
        for (Map.Entry entry : a.entrySet()) {
            if (((Class) entry.getValue()).equals(cls)) {
                return (String) entry.getKey();
            }
        }
        return "";
    }

    /**
     * Writes {"auth_type": name, "auth_token": fields}. The plain Gson b has no adapter
     * registered, so the body is written reflectively and never re-enters this serializer.
     */
    public JsonElement serialize(a_2 token, Type type, JsonSerializationContext context) {
        JsonObject json = new JsonObject();
        json.addProperty("auth_type", a(token.getClass()));
        json.add("auth_token", this.b.toJsonTree(token));
        return json;
    }

    @Override
    public Object deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
        return b(element, type, context);
    }

    public a_2 b(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
        JsonObject json = element.getAsJsonObject();
        String authType = json.getAsJsonPrimitive("auth_type").getAsString();
        JsonElement token = json.get("auth_token");
        // The class is chosen from auth_type, so a token comes back as the same class it was
        // written from.
        return this.b.fromJson(token, a.get(authType));
    }
}
