/*
 * Reads and writes a Creations object at whatever file the caller passes, through AppUtils; the
 * singleton holds no state.
 */
package com.tortedex.beqbe.controllers;

import com.tortedex.beqbe.model.Creations;
import com.tortedex.beqbe.utils.AppUtils;

import java.io.File;

/**
 * Keeps the cubes of one of the user's boxes in its file, <boxId>.json.
 */
public class CreationsFileController {
    private static CreationsFileController instance;

    public static CreationsFileController getInstance() {
        if (instance == null)
            instance = new CreationsFileController();
        return instance;
    }

    /** The box's cached creations, or null when there are none. */
    public Creations loadCreations(File file) {
        return AppUtils.readFromFile(file, Creations.class);
    }

    /**
     * The caller picks the file, so one instance serves every box.
     */
    public void saveCreations(File file, Creations creations) {
        AppUtils.writeToFile(file, creations);
    }
}
