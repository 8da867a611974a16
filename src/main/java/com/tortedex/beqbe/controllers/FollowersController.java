/*
 * Reads and writes one Followers object in a fixed file under the app's private files directory,
 * through the AppUtils file helpers; getInstance hands out one shared instance for the process.
 */
package com.tortedex.beqbe.controllers;

import android.content.Context;

import com.tortedex.beqbe.model.Followers;
import com.tortedex.beqbe.utils.AppUtils;

import java.io.File;

/**
 * Keeps the first page of the user's own followers in followers.json.
 */
public class FollowersController {
    /**
     * Made by the first getInstance call and reused afterwards; the Context passed to later calls
     * is not used.
     */
    private static FollowersController instance;
    private final File file;

    private FollowersController(Context context) {
        file = new File(context.getFilesDir(), "followers.json");
    }

    public static FollowersController getInstance(Context context) {
        if (instance == null)
            instance = new FollowersController(context);
        return instance;
    }

    /** The kept list, or null when there is none. */
    public Followers getFollowers() {
        return AppUtils.readFromFile(file, Followers.class);
    }

    public void saveFollowers(Followers list) {
        AppUtils.writeToFile(file, list);
    }
}
