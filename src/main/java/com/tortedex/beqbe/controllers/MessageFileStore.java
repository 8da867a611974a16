/*
 * Wraps one file of Messages; every call goes back to the file and nothing is held in memory, so
 * each read sees the latest save.
 */
package com.tortedex.beqbe.controllers;

import com.tortedex.beqbe.model.Message;
import com.tortedex.beqbe.model.Messages;
import com.tortedex.beqbe.utils.AppUtils;

import java.io.File;
import java.util.Collections;

/**
 * The messages of one conversation, kept in the file named after the other user's id.
 */
public class MessageFileStore {
    private final File file;

    private MessageFileStore(File file) {
        this.file = file;
    }

    public static MessageFileStore forFile(File file) {
        return new MessageFileStore(file);
    }

    /** The kept messages, oldest first when sorted is set; null when there are none. */
    public Messages readMessages(boolean sorted) {
        Messages messages = AppUtils.readFromFile(file, Messages.class);
        // Sorted by Message's natural order; a missing list skips the sort and stays null.
        if (messages != null && sorted)
            Collections.sort(messages);
        return messages;
    }

    public void saveMessages(Messages messages) {
        AppUtils.writeToFile(file, messages);
    }

    public void appendMessage(Message message) {
        // Read unsorted so the file keeps its stored order with the new message last; a missing
        // file starts an empty list.
        Messages messages = readMessages(false);
        if (messages == null)
            messages = new Messages();
        messages.add(message);
        saveMessages(messages);
    }
}
