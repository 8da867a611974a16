/*
 * Keeps one process-wide cache of the BoxesNew list, stored in boxes.json in the app's files
 * directory. The first getInstance call builds the instance, which reads the file if it exists.
 * getBoxes reloads from disk whenever the cache is null or empty. saveBoxes writes the file and
 * then makes the given object the cache.
 */
package com.tortedex.beqbe.controllers;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.tortedex.beqbe.model.BoxesNew;
import com.tortedex.beqbe.utils.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class BoxesRepository {
    private File file;
    private static BoxesRepository instance = null;
    private BoxesNew boxes;

    private BoxesRepository(Context context) {
        if (file == null)
            file = new File(context.getFilesDir(), "boxes.json");

        if (file.exists())
            boxes = loadBoxes();
    }


    /**
     * The Context of the first call fixes the files directory; contexts passed later are ignored.
     */
    public static BoxesRepository getInstance(Context context) {
        if (instance == null)
            instance = new BoxesRepository(context);

        return instance;
    }

    /**
     * Returns an empty BoxesNew when the file can't be opened or its JSON is malformed. Lenient
     * parsing accepts non-strict JSON such as unquoted names.
     */
    private BoxesNew loadBoxes() {
        FileReader reader;
        BoxesNew bn = new BoxesNew();

        try {
            reader = new FileReader(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return bn;
        }

        JsonReader jsonReader = new JsonReader(reader);
        jsonReader.setLenient(true);

        try {
            bn = new Gson().fromJson(jsonReader, BoxesNew.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                jsonReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bn;
    }

    public BoxesNew getBoxes() {
        // An empty list counts as not loaded, so a saved empty list is read from disk again on
        // every call.
        if (boxes == null || boxes.isEmpty())
            boxes = loadBoxes();

        return boxes;
    }

    public void saveBoxes(BoxesNew boxesNew) {
        // Skips the write when BoxesNew.equals reports the new value equal to the cached one; the
        // cached list itself, changed in place, is always written.
        if (this.boxes != null && this.boxes != boxesNew && this.boxes.equals(boxesNew))
            return;

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // A failed createNewFile is only logged, and the write is still attempted.
        AppUtils.writeToFile(file, boxesNew);

        this.boxes = boxesNew;
    }
}
