/*
 * Stores a Friends list in a fixed file under the app's files directory through AppUtils, shares
 * one instance through getInstance, and finds a single friend by user id.
 */
package com.tortedex.beqbe.controllers;

import android.content.Context;

import com.tortedex.beqbe.model.Friend;
import com.tortedex.beqbe.model.Friends;
import com.tortedex.beqbe.utils.AppUtils;

import java.io.File;

/**
 * Keeps the users the user can write to in friends.json.
 */
public class FriendCache {
    /**
     * Made on first request; the Contexts passed to later calls are ignored.
     */
    private static FriendCache instance;
    private final File file;

    private FriendCache(Context context) {
        file = new File(context.getFilesDir(), "friends.json");
    }

    public static FriendCache getInstance(Context context) {
        if (instance == null)
            instance = new FriendCache(context);
        return instance;
    }

    /** The kept friends, or null when there are none. */
    public Friends getFriends() {
        return AppUtils.readFromFile(file, Friends.class);
    }

    public void saveFriends(Friends friends) {
        AppUtils.writeToFile(file, friends);
    }

    /** The kept friend with this user id, or null. */
    public Friend getFriend(int userId) {
        // Each lookup reads the whole file again; when ids repeat, the first matching friend in
        // list order is returned.
        Friends friends = getFriends();
        if (friends != null)
            for (Friend friend : friends)
                if (friend.user_id == userId)
                    return friend;
        return null;
    }
}
