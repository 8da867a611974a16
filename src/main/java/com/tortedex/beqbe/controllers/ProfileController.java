/*
 * Reads and writes the single Profile object in a fixed file under the app's files directory
 * through AppUtils, with one shared instance.
 */
package com.tortedex.beqbe.controllers;

import android.content.Context;

import com.tortedex.beqbe.model.Profile;
import com.tortedex.beqbe.utils.AppUtils;

import java.io.File;

/**
 * Keeps the signed-in user's own profile in profile.json.
 */
public class ProfileController {
    /**
     * Made by the first getInstance call and kept for the process; the Contexts passed to later
     * calls are not used.
     */
    private static ProfileController instance;
    private final File file;

    private ProfileController(Context context) {
        file = new File(context.getFilesDir(), "profile.json");
    }

    public static ProfileController getInstance(Context context) {
        if (instance == null)
            instance = new ProfileController(context);
        return instance;
    }

    /** The user's profile, or null when none is kept. */
    public Profile getProfile() {
        return AppUtils.readFromFile(file, Profile.class);
    }

    public void saveProfile(Profile profile) {
        AppUtils.writeToFile(file, profile);
    }
}
