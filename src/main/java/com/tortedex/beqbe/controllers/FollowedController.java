/*
 * Reads and writes one Followeds object in a fixed file under the app's private files directory,
 * through the AppUtils file helpers; getInstance hands out one shared instance for the process.
 */
package com.tortedex.beqbe.controllers;

import android.content.Context;

import com.tortedex.beqbe.model.Followeds;
import com.tortedex.beqbe.utils.AppUtils;

import java.io.File;

/**
 * Keeps the first page of the user's own followeds in followeds.json.
 */
public class FollowedController {
    /**
     * Made by the first getInstance call; the Context passed to later calls is not used.
     */
    private static FollowedController instance;
    private final File file;

    private FollowedController(Context context) {
        file = new File(context.getFilesDir(), "followeds.json");
    }

    public static FollowedController getInstance(Context context) {
        if (instance == null)
            instance = new FollowedController(context);
        return instance;
    }

    /** The kept list, or null when there is none. */
    public Followeds getFolloweds() {
        return AppUtils.readFromFile(file, Followeds.class);
    }

    public void saveFolloweds(Followeds list) {
        AppUtils.writeToFile(file, list);
    }
}
