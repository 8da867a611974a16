/*
 * Gives a LibraryRecords list from a bare array or from the array under "library_records". Each
 * element is read through the context, so a registered LibraryRecord reader applies and may also
 * accept entries that are wrapped one by one. An object without that key yields an empty list.
 */
package com.tortedex.beqbe.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.tortedex.beqbe.model.LibraryRecord;
import com.tortedex.beqbe.model.LibraryRecords;

import java.lang.reflect.Type;

/**
 * Reads the library, given as an array or as {"library_records": [...]}.
 */
public class LibraryRecordsAdapter implements JsonDeserializer<LibraryRecords> {
    @Override
    public LibraryRecords deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        JsonArray array = json.isJsonArray() ? json.getAsJsonArray()
                : json.getAsJsonObject().getAsJsonArray("library_records");
        LibraryRecords records = new LibraryRecords();
        if (array != null)
            for (JsonElement record : array)
                records.add(context.deserialize(record, LibraryRecord.class));
        return records;
    }
}
