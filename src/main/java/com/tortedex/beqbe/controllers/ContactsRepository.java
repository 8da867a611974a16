/*
 * Keeps a cached list of name/email contacts in contacts.json under the app's files directory. The
 * first getInstance call builds the single instance. If the file exists it is loaded; otherwise
 * the device's contacts provider is queried and the result is written out. getContacts reloads
 * from disk while the cache is null or empty, and saveContacts writes the file and then replaces
 * the cache.
 */
package com.tortedex.beqbe.controllers;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.tortedex.beqbe.model.Contact;
import com.tortedex.beqbe.model.Contacts;
import com.tortedex.beqbe.utils.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class ContactsRepository {
    private File file;
    private static ContactsRepository instance = null;
    private Contacts contacts;

    private ContactsRepository(Context context) {
        if (file == null)
            file = new File(context.getFilesDir(), "contacts.json");

        // Construction can therefore run a full provider import on whatever thread first calls
        // getInstance.
        if (file.exists()) {
            contacts = getContacts();
        } else {
            importContacts(context.getContentResolver());
        }

    }

    public static ContactsRepository getInstance(Context context) {
        if (instance == null)
            instance = new ContactsRepository(context);

        return instance;
    }

    /**
     * Returns null when the file can't be opened, so callers of getContacts must handle a null
     * list; parsing is lenient.
     */
    private Contacts loadContacts() {
        FileReader reader;
        Contacts c = new Contacts();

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
            c = new Gson().fromJson(jsonReader, Contacts.class);
            failed = false;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } finally {
            try {reader.close(); } catch (IOException e) { e.printStackTrace(); }

            try { jsonReader.close(); } catch (IOException e) { e.printStackTrace(); }
        }
        // On a parse error the cached contacts are kept
        return failed ? contacts : c;

    }

    /**
     * Keeps addresses in stored order and skips null or empty ones. Duplicates are kept. With no
     * stored contacts the list is empty.
     */
    public ArrayList<String> getEmails() {
        ArrayList<Contact> contacts = getContacts();
        ArrayList<String> emails = new ArrayList<>();

        // getContacts can return null when contacts.json can't be opened.
        if (contacts != null)
            for (Contact c : contacts)
                if (!TextUtils.isEmpty(c.email))
                    emails.add(c.email);

        return emails;
    }

    public Contacts getContacts() {
        if (contacts == null || contacts.isEmpty())
            contacts = loadContacts();

        return contacts;
    }

    public void saveContacts(Contacts contacts) {
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        AppUtils.writeToFile(file, contacts);
        this.contacts = contacts;
    }

    /**
     * Builds one Contact per email row, so a person with two addresses yields two entries with the
     * same display name. Rows with a null address are skipped. The whole result replaces the
     * stored file and cache, but when the provider returns no cursor nothing is saved. Querying
     * the contacts provider requires the READ_CONTACTS permission.
     */
    public void importContacts(ContentResolver cr) {
        Contacts contacts = new Contacts();

        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

        if (cursor == null)
            return;

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String c_id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

                // A second query per contact selects the email rows whose CONTACT_ID equals that
                // contact's _ID; a null cursor skips the contact.
                Cursor email_cursor = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{c_id}, null);

                if (email_cursor == null)
                    continue;

                while (email_cursor.moveToNext()) {
                    Contact contact = new Contact();
                    String name = email_cursor.getString(email_cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME));
                    String emailId = email_cursor.getString(email_cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));

                    if (emailId != null) {
                        contact.name = name;
                        contact.email = emailId;

                        contacts.add(contact);
                    }
                }
                email_cursor.close();
            }
        }
        cursor.close();

        // Also reached when no contact had an email, which stores an empty list.
        saveContacts(contacts);
    }

}
