/*
 * Reads and writes single cubes as JSON files in the app's files dir, naming each file from the
 * cube id.
 */
package com.tortedex.beqbe.controllers;

import android.content.Context;

import com.tortedex.beqbe.model.Cube;
import com.tortedex.beqbe.utils.AppUtils;

import java.io.File;

/**
 * Keeps the user's own cubes, each in cube_<id>.json (plain <id>.json files belong to boxes and
 * conversations).
 */
public class CubeController {
    private static CubeController instance;
    private final File dir;

    private CubeController(Context context) {
        dir = context.getFilesDir();
    }

    public static CubeController getInstance(Context context) {
        if (instance == null)
            instance = new CubeController(context);
        return instance;
    }

    /** The kept cube, or null when there is none. */
    public Cube getCube(int id) {
        return AppUtils.readFromFile(file(id), Cube.class);
    }

    public void saveCube(Cube cube) {
        // Keyed by cube.id, so saving the same cube again targets the same file.
        AppUtils.writeToFile(file(cube.id), cube);
    }

    private File file(int id) {
        // Id 42 gives the file cube_42.json in the files dir.
        return new File(dir, "cube_" + id + ".json");
    }
}
