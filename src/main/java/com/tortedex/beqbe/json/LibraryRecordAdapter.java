/*
 * Maps LibraryRecord to and from the server's wrapped form. Reading strips an optional
 * "library_record" wrapper and lets a plain Gson fill id and qube_id. Writing sends only qube_id,
 * so the record's id never leaves the device: qube_id 42 becomes
 * {"library_record":{"qube_id":42}}.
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
import com.tortedex.beqbe.model.LibraryRecord;

import java.lang.reflect.Type;

/**
 * A cube saved in the library, written as {"library_record": {"qube_id"}} and read wrapped or not.
 */
public class LibraryRecordAdapter implements JsonDeserializer<LibraryRecord>, JsonSerializer<LibraryRecord> {
    /**
     * A plain Gson instead of the context, so reading a LibraryRecord does not come back into this
     * adapter.
     */
    private static final Gson gson = new Gson();

    @Override
    public LibraryRecord deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        JsonObject object = json.getAsJsonObject();
        // The unwrapped value must be an object; getAsJsonObject throws on anything else.
        if (object.has("library_record"))
            object = object.getAsJsonObject("library_record");
        return gson.fromJson(object, LibraryRecord.class);
    }

    @Override
    public JsonElement serialize(LibraryRecord record, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject fields = new JsonObject();
        fields.addProperty("qube_id", record.qube_id);
        JsonObject wrapper = new JsonObject();
        wrapper.add("library_record", fields);
        return wrapper;
    }
}
