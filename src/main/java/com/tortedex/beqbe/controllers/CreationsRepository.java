/*
 * Holds the user's creations list, cached in memory and stored in creations.json under the app's
 * files directory. Every write goes through saveCreations, which sorts the list by Creation's
 * natural order before writing and caching it, so that ordering sets each entry's position after
 * any change. getCreations reloads from disk while the cache is null or empty.
 */
package com.tortedex.beqbe.controllers;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.tortedex.beqbe.model.Creation;
import com.tortedex.beqbe.model.Creations;
import com.tortedex.beqbe.model.Cube;
import com.tortedex.beqbe.utils.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collections;

public class CreationsRepository {
    private File file;
    private static CreationsRepository instance = null;
    private Creations creations;

    private CreationsRepository(Context context) {
        if (file == null)
            file = new File(context.getFilesDir(), "creations.json");

        if (file.exists()) {
            creations = loadCreations();
        }
    }

    public static CreationsRepository getInstance(Context context) {
        if (instance == null)
            instance = new CreationsRepository(context);

        return instance;
    }

    /**
     * Returns null when the file can't be opened; each caller below either replaces a null list or
     * returns early.
     */
    private Creations loadCreations() {
        FileReader reader;
        Creations c = new Creations();

        try {
            reader = new FileReader(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        JsonReader jsonReader = new JsonReader(reader);
        boolean failed = true;
        jsonReader.setLenient(true);

        try {
            c = new Gson().fromJson(jsonReader, Creations.class);
            failed = false;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } finally {
            try { reader.close(); } catch (IOException e) { e.printStackTrace(); }
            try { jsonReader.close(); } catch (IOException e) { e.printStackTrace(); }
        }

        // On a parse error the cached creations are kept
        return failed ? creations : c;
    }

    public Creations getCreations() {
        if (creations == null || creations.isEmpty())
            creations = loadCreations();

        return creations;
    }

    public void addCreation(Creation creation) {
        Creations creations = getCreations();

        if (creations == null)
            creations = new Creations();

        // Index 0 is not final: saveCreations sorts right after, so the new creation lands
        // wherever the ordering puts it.
        creations.add(0, creation);

        saveCreations(creations);
    }

    public void updateCreation(Cube cube) {
        Creations creations = getCreations();
        Creations updated = new Creations();

        if (creations == null)
            creations = new Creations();
        if (creations.isEmpty())
            return;

        for (Creation c : creations) {
            if (c.id == cube.id) {
                // Privacy level 0 means private and every other value public, so privacy_level 2
                // gives is_public true. Matching entries are changed in place on the cached
                // objects.
                c.is_public = cube.privacy_level == 0 ? false : true;
                c.name = cube.name;
            }
            updated.add(c);
        }

        saveCreations(updated);
    }

    public void saveCreations(Creations creations) {
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Collections.sort needs Creation to be Comparable and reorders the caller's list in
        // place.
        Collections.sort(creations);
        AppUtils.writeToFile(file, creations);
        this.creations = creations;
    }

    /**
     * Only the first creation with id 0, in current order, gets newId. With ids [0, 0, 4] and
     * newId 12 the list becomes [12, 0, 4] before sorting. An empty list is still written back; a
     * null list writes nothing.
     */
    public void assignNewId(int newId) {
        Creations updated = new Creations();
        boolean updatedId = false;
        Creations creations = getCreations();

        if (creations == null)
            return;

        for (Creation c : creations) {
            if (c.id == 0 && !updatedId) {
                c.id = newId;
                updatedId = true;
            }

            updated.add(c);
        }

        saveCreations(updated);
    }

    /**
     * Drops every creation with the given id and saves even when none matched; an empty or missing
     * list returns without writing.
     */
    public void removeCreation(int id) {
        Creations creations = getCreations();
        Creations updated = new Creations();

        if (creations == null)
            creations = new Creations();
        if (creations.isEmpty())
            return;

        for (Creation c : creations) {
            if (c.id != id) {
                updated.add(c);
            }
        }

        saveCreations(updated);
    }
}
