/*
 * Stores two JSON files in the app's files dir, the found users as a Friends object and the
 * invitable addresses as a list of EmailsResponse.CanInvite, each read and written whole.
 */
package com.tortedex.beqbe.controllers;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tortedex.beqbe.model.EmailsResponse;
import com.tortedex.beqbe.model.Friends;
import com.tortedex.beqbe.utils.AppUtils;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

/**
 * Keeps what the server said of the address book's e-mails: the users found, to follow
 * (beqbe_contacts.json), and the addresses to invite (invitable_contacts.json).
 */
public class ContactsController {
    private static ContactsController instance;
    private final File friendsFile;
    private final File invitableFile;

    private ContactsController(Context context) {
        friendsFile = new File(context.getFilesDir(), "beqbe_contacts.json");
        invitableFile = new File(context.getFilesDir(), "invitable_contacts.json");
    }

    /**
     * The context is read only on the first call; later calls get the same file paths.
     */
    public static ContactsController getInstance(Context context) {
        if (instance == null)
            instance = new ContactsController(context);
        return instance;
    }

    public Friends getFriends() {
        return AppUtils.readFromFile(friendsFile, Friends.class);
    }

    public void saveFriends(Friends friends) {
        AppUtils.writeToFile(friendsFile, friends);
    }

    /** The addresses to invite, or null when none are kept. */
    public List<EmailsResponse.CanInvite> getInvitableContacts() {
        // A missing file answers null at once, without opening a reader.
        if (!invitableFile.exists())
            return null;
        try (FileReader reader = new FileReader(invitableFile)) {
            // The anonymous TypeToken keeps the element type, so Gson builds CanInvite objects
            // instead of generic maps.
            return new Gson().fromJson(reader, new TypeToken<List<EmailsResponse.CanInvite>>() {
            }.getType());
        } catch (IOException | RuntimeException e) {
            // Gson's parse errors are RuntimeExceptions, so a malformed file is printed and read
            // as null, the same as no file.
            e.printStackTrace();
            return null;
        }
    }

    public void saveInvitableContacts(List<EmailsResponse.CanInvite> contacts) {
        AppUtils.writeToFile(invitableFile, contacts);
    }
}
