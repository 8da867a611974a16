/*
 * Maintains the list of chat conversations, cached in memory and stored in conversations.json
 * under the app's files directory. Every change goes through saveConversations, which replaces the
 * cache and rewrites the file. Reads go through getConversations, which reloads from disk while
 * the cache is null or empty. Incoming messages, new friend chats and edited conversations each
 * build or change a list and pass it to saveConversations. countUnread tallies flagged
 * conversations and pulls missing messages from per-user files.
 */
package com.tortedex.beqbe.controllers;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.tortedex.beqbe.model.Conversation;
import com.tortedex.beqbe.model.Conversations;
import com.tortedex.beqbe.model.Conversator;
import com.tortedex.beqbe.model.Friend;
import com.tortedex.beqbe.model.Message;
import com.tortedex.beqbe.model.Messages;
import com.tortedex.beqbe.utils.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collections;

public class ConversationsRepository {
    private File file;
    private static ConversationsRepository instance = null;
    private Conversations conversations;

    private ConversationsRepository(Context context) {
        if (file == null)
            file = new File(context.getFilesDir(), "conversations.json");

        if (file.exists()) {
            conversations = getConversations();
        }
    }


    public static ConversationsRepository getInstance(Context context) {
        if (instance == null)
            instance = new ConversationsRepository(context);

        return instance;
    }

    /**
     * Returns an empty Conversations when the file can't be opened; parsing is lenient.
     */
    private Conversations loadConversations() {
        FileReader reader;
        Conversations c = new Conversations();

        try {
            reader = new FileReader(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return c;
        }

        JsonReader jsonReader = new JsonReader(reader);
        boolean failed = true;
        jsonReader.setLenient(true);

        try {
            c = new Gson().fromJson(jsonReader, Conversations.class);
            failed = false;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
                jsonReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // On a parse error the cached conversations are kept
        return failed ? conversations : c;
    }

    public Conversations getConversations() {
        if (conversations == null || conversations.isEmpty())
            conversations = loadConversations();

        return conversations;
    }

    /**
     * Replaces every stored conversation that has the same id, or the same conversator user_id
     * when both have a conversator, and keeps the order. Nothing is added when none matches. Nothing is
     * saved when the list is null or empty.
     */
    public void updateConversation(Conversation conversation) {
        Conversations conversations = getConversations();
        Conversations updated = new Conversations();

        if (conversations == null)
            conversations = new Conversations();

        if (conversations.isEmpty())
            return;

        for (Conversation c : conversations) {
            // A stored entry is kept unless its id matches or both conversators share a user_id.
            // For example, stored id 5 with user_id 9 and incoming id 7 with user_id 9 match, so
            // the incoming object takes that slot.
            if (c.id != conversation.id && (c.conversator == null || conversation.conversator == null || c.conversator.user_id != conversation.conversator.user_id))
                updated.add(c);
            else
                updated.add(conversation);
        }

        saveConversations(updated);
    }

    public void saveConversations(Conversations conversations) {
        // The cache is replaced before the write, so memory reflects the change even if creating
        // the file fails.
        this.conversations = conversations;

        if (!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        AppUtils.writeToFile(file, conversations);
    }

    /**
     * Adds one for each conversation flagged unread, whatever its messages hold. Unread entries
     * with no messages get them from the file named by their user_id through MessageFileStore.
     * These messages are set and sorted on the cached objects but not saved. With conversations
     * unread, read, unread the result is 2.
     */
    public int countUnread(Context context) {
        Conversations conversations = getConversations();

        if (conversations == null)
            return 0;

        int unread = 0;

        for (Conversation c : conversations) {
            if (c.unread) {
                if ((c.messages == null || c.messages.isEmpty()) && c.conversator != null) {
                    MessageFileStore messageStore = MessageFileStore.forFile(new File(context.getFilesDir(), c.conversator.user_id + ".json"));

                    c.messages = messageStore.readMessages(true);
                }
                if (c.messages != null && !c.messages.isEmpty() && c.conversator != null) {
                    // Sorting needs Message to be Comparable and reorders the cached list in
                    // place.
                    Collections.sort(c.messages);

                    int lastSender_id = c.messages.get(c.messages.size() - 1).sender_id;
                    int cnvId = c.conversator.user_id;
                }

                unread = unread + 1;
            }
        }

        return unread;
    }

    /**
     * A new chat gets the friend's user_id as its id and the message's text and date as its
     * summary, with unread false, and is placed first. The message itself is not appended to
     * messages.
     */
    public void addFriendConversation(Friend friend, Message message) {
        if (updateExistingConversation(friend, message))
            return;

        Conversator conversator = new Conversator(friend);

        Conversation newConversation = new Conversation();
        newConversation.conversator = conversator;
        newConversation.id = friend.user_id;
        newConversation.text = message.text;
        newConversation.unread = false;
        newConversation.date = message.date;

        Conversations newConversations = new Conversations(getConversations());

        newConversations.add(0, newConversation);

        saveConversations(newConversations);
    }

    /**
     * Returns true without changes when a conversator already has the friend's user_id. Otherwise
     * the first conversation whose id equals that user_id gets the message and is saved. Requires
     * non-null conversator and messages on each entry it reaches.
     */
    private boolean updateExistingConversation(Friend friend, Message message) {
        for (Conversation c : getConversations()) {
            if (c.conversator.user_id == friend.user_id)
                return true;
            else if (c.id == friend.user_id) {
                c.messages.add(message);
                c.text = message.text;
                c.date = message.date;
                c.unread = false;
                // updateConversation rebuilds and saves the list with this already-changed entry.
                updateConversation(c);
                return true;
            }
        }
        return false;
    }

    /**
     * Appends the message to every conversation whose conversator user_id equals sender_id, marks
     * it unread, updates its summary and keeps list order. If several match, the last one is
     * returned. With no match, a new unread conversation with id set to sender_id is appended at
     * the end. Its conversator is built from f, or holds only the sender's user_id when f is null.
     * The rebuilt list is always saved.
     */
    public Conversation receiveMessage(Message message, Friend f) {
        Conversations conversations = getConversations();
        Conversations newConversations = new Conversations();

        Conversation conversation = null;

        if (conversations != null && !conversations.isEmpty()) {
            for (Conversation c : conversations) {
                Conversator cnv = c.conversator;

                if (cnv != null && cnv.user_id == message.sender_id) {
                    conversation = c;

                    conversation.unread = true;
                    conversation.text = message.text;
                    conversation.date = message.date;

                    // A stored conversation may have no messages list, so one is created before
                    // adding.
                    if (conversation.messages == null)
                        conversation.messages = new Messages();
                    conversation.messages.add(message);
                }

                newConversations.add(c);
            }
        }

        if (conversation == null) {
            conversation = new Conversation();
            conversation.id = message.sender_id;
            conversation.date = message.date;
            conversation.unread = true;
            conversation.text = message.text;

            if (f != null)
                conversation.conversator = new Conversator(f);
            else {
                conversation.conversator = new Conversator();
                conversation.conversator.user_id = message.sender_id;
            }

            conversation.messages = new Messages();
            conversation.messages.add(message);

            // addFriendConversation inserts at index 0, but a new received chat goes last.
            newConversations.add(conversation);

        }

        saveConversations(newConversations);

        return conversation;
    }
}
