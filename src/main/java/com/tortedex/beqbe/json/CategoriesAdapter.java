/*
 * Accepts the category list either as a bare array or under a "categories" key, and deserializes
 * each element as a Category through the context.
 */
package com.tortedex.beqbe.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.tortedex.beqbe.model.Categories;
import com.tortedex.beqbe.model.Category;

import java.lang.reflect.Type;

/**
 * Reads the category tree, given as an array or as {"categories": [...]}, each through
 * CategoryAdapter.
 */
public class CategoriesAdapter implements JsonDeserializer<Categories> {
    @Override
    public Categories deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // An object without a "categories" array leaves array null and gives an empty result. A
        // JSON primitive is neither an array nor an object, so getAsJsonObject throws.
        JsonArray array = json.isJsonArray() ? json.getAsJsonArray()
                : json.getAsJsonObject().getAsJsonArray("categories");
        Categories categories = new Categories();
        if (array != null)
            for (JsonElement category : array)
                categories.add(context.deserialize(category, Category.class));
        return categories;
    }
}
