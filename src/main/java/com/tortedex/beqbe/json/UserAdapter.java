/*
 * Wraps and unwraps User JSON under the "user" key. Reading unwraps only when "user" holds an
 * object, so an account whose own "user" key is not an object is read unchanged. A plain Gson then
 * maps the fields. Writing relies on that Gson leaving out null fields, which is how unset fields
 * stay out of the request.
 */
package com.tortedex.beqbe.json;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.tortedex.beqbe.model.User;

import java.lang.reflect.Type;

/**
 * Writes an account as {"user": {...}} with only the fields that are set, and reads the server's
 * account, wrapped the same way or not.
 */
public class UserAdapter implements JsonDeserializer<User>, JsonSerializer<User> {
    /**
     * Using a plain Gson here keeps the nested read and write from calling back into this adapter.
     */
    private static final Gson gson = new Gson();

    @Override
    public User deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        JsonObject object = json.getAsJsonObject();
        if (object.has("user") && object.get("user").isJsonObject())
            object = object.getAsJsonObject("user");
        return gson.fromJson(object, User.class);
    }

    @Override
    public JsonElement serialize(User user, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject wrapper = new JsonObject();
        wrapper.add("user", gson.toJsonTree(user));
        return wrapper;
    }
}
