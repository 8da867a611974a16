/*
 * Builds a Cubes list from either a bare array or an object holding "qubes". Each element goes to
 * the context, so the registered Cube reader does the per-cube work. An object without "qubes"
 * yields an empty list rather than null, and input that is neither array nor object fails in
 * getAsJsonObject.
 */
package com.tortedex.beqbe.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.tortedex.beqbe.model.Cube;
import com.tortedex.beqbe.model.Cubes;

import java.lang.reflect.Type;

/**
 * Reads a list of cubes, given as an array or as {"qubes": [...]}, each through CubeAdapter.
 */
public class CubesAdapter implements JsonDeserializer<Cubes> {
    @Override
    public Cubes deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        JsonArray array = json.isJsonArray() ? json.getAsJsonArray()
                : json.getAsJsonObject().getAsJsonArray("qubes");
        Cubes cubes = new Cubes();
        if (array != null)
            for (JsonElement cube : array)
                cubes.add(context.deserialize(cube, Cube.class));
        return cubes;
    }
}
