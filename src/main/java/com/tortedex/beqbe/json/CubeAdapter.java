/*
 * Converts cubes between server JSON and the Cube model. deserialize reshapes a copy of the
 * incoming tree and passes it to a private Gson instance. It then reads the creator through the
 * caller's context and fills in empty lists. serialize builds a tree with the same private Gson
 * and strips keys from it. Calling the context for Cube.class would come back into this adapter
 * when it is registered for Cube, so only the nested creator goes through the context.
 */
package com.tortedex.beqbe.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.tortedex.beqbe.model.Cube;
import com.tortedex.beqbe.model.Ingredient;
import com.tortedex.beqbe.model.User;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Reads a cube from the server, where a thumbnail may come as a plain URL and every ingredient is
 * already uploaded; writes only what the server keeps, without the local paths and flags.
 */
public class CubeAdapter implements JsonDeserializer<Cube>, JsonSerializer<Cube> {
    /**
     * serialize removes these keys from every ingredient object; an Ingredient field added for the
     * device alone must be listed here, or it is sent to the server.
     */
    private static final String[] LOCAL_INGREDIENT_FIELDS = {"filePath", "videoPath", "isNew",
            "uploaded", "positionOld", "update", "updateTitle", "updateMedia", "update_position"};
    /**
     * This private Gson reads and writes every Date field of the cube, such as updated_at and
     * content_modified_at, with this pattern.
     */
    private static final Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy HH:mm:ss").create();

    @Override
    public Cube deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // Working on a copy lets the thumbnail and creator keys be rewritten without changing the
        // tree the caller passed in.
        JsonObject object = json.getAsJsonObject().deepCopy();
        JsonElement thumbnail = object.get("thumbnail");
        // A bare string thumbnail becomes {"url": string}, the shape Asset has, so Gson fills
        // thumbnail.url; an object thumbnail is left as it is.
        if (thumbnail != null && thumbnail.isJsonPrimitive()) {
            JsonObject asset = new JsonObject();
            asset.add("url", thumbnail);
            object.add("thumbnail", asset);
        }
        // The creator is taken out before fromJson so plain field mapping does not read it; it is
        // read afterwards through the context, so a registered User reader applies.
        JsonElement creator = object.remove("creator");
        Cube cube = gson.fromJson(object, Cube.class);
        if (creator != null && !creator.isJsonNull())
            cube.creator = context.deserialize(creator, User.class);
        // An explicit JSON null overwrites the field initializers with null, so these checks give
        // callers empty lists instead.
        if (cube.ingredients == null)
            cube.ingredients = new ArrayList<>();
        if (cube.category_ids == null)
            cube.category_ids = new ArrayList<>();
        if (cube.tag_list == null)
            cube.tag_list = new ArrayList<>();
        // Whatever flags the JSON held, every ingredient read here counts as already on the
        // server; Ingredient otherwise defaults isNew to true.
        for (Ingredient ingredient : cube.ingredients) {
            ingredient.isNew = false;
            ingredient.uploaded = true;
        }
        return cube;
    }

    @Override
    public JsonElement serialize(Cube cube, Type typeOfSrc, JsonSerializationContext context) {
        // Gson writes every non-null field, including the device-side ones that the steps below
        // remove.
        JsonObject object = gson.toJsonTree(cube).getAsJsonObject();
        // Absent when the cube has no thumbnail, because Gson leaves out null fields.
        JsonObject thumbnail = object.getAsJsonObject("thumbnail");
        if (thumbnail != null)
            thumbnail.remove("filePath");
        object.remove("creator");
        if (object.has("ingredients")) {
            for (JsonElement ingredient : object.getAsJsonArray("ingredients")) {
                JsonObject fields = ingredient.getAsJsonObject();
                for (String local : LOCAL_INGREDIENT_FIELDS)
                    fields.remove(local);
                // Only the asset's url is left to send.
                if (fields.has("asset"))
                    fields.getAsJsonObject("asset").remove("filePath");
            }
        }
        return object;
    }
}
