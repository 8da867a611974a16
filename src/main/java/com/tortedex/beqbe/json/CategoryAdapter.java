/*
 * Builds a Category from one JSON object, reading optional fields through intOf and stringOf. It
 * fills the translations map from the locale and name pairs and deserializes the children
 * recursively through the same context, so nesting of any depth is read one level per call.
 */
package com.tortedex.beqbe.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.tortedex.beqbe.model.Category;

import java.lang.reflect.Type;

/**
 * Reads a category with its subcategories: {"id", "name", "parent_id", "children": [...],
 * "translations": [{"locale", "name"}]}. The translations become a map by language, so that
 * categories.json keeps them in a form a plain Gson reads back; children is never null.
 */
public class CategoryAdapter implements JsonDeserializer<Category> {
    @Override
    public Category deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        JsonObject object = json.getAsJsonObject();
        Category category = new Category();
        // A missing or null id or parent_id reads as 0; for example, a root category without
        // parent_id gets parentId 0.
        category.id = intOf(object, "id");
        category.parentId = intOf(object, "parent_id");
        category.name = stringOf(object, "name");
        // A missing or non-array translations value is treated as empty, not as an error.
        JsonArray translations = object.has("translations") && object.get("translations").isJsonArray()
                ? object.getAsJsonArray("translations") : new JsonArray();
        for (JsonElement translation : translations) {
            JsonObject t = translation.getAsJsonObject();
            String locale = stringOf(t, "locale");
            String name = stringOf(t, "name");
            // Entries without a locale or a name are skipped, and a later entry for the same
            // locale replaces an earlier one.
            if (locale != null && name != null)
                category.translations.put(locale, name);
        }
        JsonArray children = object.has("children") && object.get("children").isJsonArray()
                ? object.getAsJsonArray("children") : new JsonArray();
        // Each child comes back through the context, so it is read by this adapter again when it
        // is registered for Category.
        for (JsonElement child : children)
            category.children.add(context.deserialize(child, Category.class));
        return category;
    }

    private static int intOf(JsonObject object, String key) {
        JsonElement e = object.get(key);
        // getAsInt also reads a numeric string such as "12", and throws on text that is not a
        // number.
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static String stringOf(JsonObject object, String key) {
        JsonElement e = object.get(key);
        // A number comes back as its text, while an object or array value throws.
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
