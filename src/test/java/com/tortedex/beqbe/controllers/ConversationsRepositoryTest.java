/*
 * Checks, under Robolectric and with the application that ServiceTestSupport provides, how
 * ConversationsRepository starts and replaces conversations and how MessageFileStore orders stored
 * messages. Each test builds its own model objects.
 */
package com.tortedex.beqbe.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tortedex.beqbe.model.Conversation;
import com.tortedex.beqbe.model.Conversations;
import com.tortedex.beqbe.model.Conversator;
import com.tortedex.beqbe.model.Friend;
import com.tortedex.beqbe.model.Message;
import com.tortedex.beqbe.services.ServiceTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ConversationsRepositoryTest extends ServiceTestSupport {

    /**
     * Builds a message dated now; tests that depend on order overwrite the date.
     */
    private static Message message(String text, int senderId) {
        Message message = new Message();
        message.text = text;
        message.sender_id = senderId;
        message.date = new Date();
        return message;
    }

    @Test
    public void firstChatWithAFriendStartsTheListOnAFreshInstall() {
        Friend friend = new Friend();
        friend.id = 70;
        friend.user_id = 7;
        friend.name = "Ben";

        // The friend's user_id, 7, not its own id, 70, becomes the conversator's user_id, and the
        // message text becomes the conversation text.
        ConversationsRepository.getInstance(app).addFriendConversation(friend, message("Hi", 1));

        Conversation started = ConversationsRepository.getInstance(app).getConversations().get(0);
        // On a fresh install there is no list yet, so the new conversation is expected at index 0
        // and marked as read.
        assertEquals(7, started.conversator.user_id);
        assertEquals("Hi", started.text);
        assertFalse(started.unread);
    }

    @Test
    public void updateReplacesTheConversationWithTheSameUser() {
        Conversations kept = new Conversations();
        for (int user : new int[]{7, 8}) {
            Conversation conversation = new Conversation();
            conversation.id = 100 + user;
            conversation.conversator = new Conversator();
            // Both conversators share id 1, so the update has to match on user_id to pick the
            // entry for user 8.
            conversation.conversator.id = 1;
            conversation.conversator.user_id = user;
            conversation.text = "old";
            kept.add(conversation);
        }
        ConversationsRepository repository = ConversationsRepository.getInstance(app);
        repository.saveConversations(kept);
        Conversation changed = new Conversation();
        changed.conversator = new Conversator();
        changed.conversator.id = 1;
        changed.conversator.user_id = 8;
        changed.text = "new";

        // changed has no conversation id, yet it replaces user 8's entry in place: index 1 becomes
        // new and index 0 stays old.
        repository.updateConversation(changed);

        Conversations now = repository.getConversations();
        assertEquals("old", now.get(0).text);
        assertEquals("new", now.get(1).text);
    }

    @Test
    public void storedMessagesReadBackOldestFirst() {
        MessageFileStore store = MessageFileStore.forFile(new File(app.getFilesDir(), "7.json"));
        Message later = message("second", 7);
        Message earlier = message("first", 1);
        // One second earlier but appended last, so the order read back comes from the dates, not
        // from insertion.
        earlier.date = new Date(later.date.getTime() - 1000);

        store.appendMessage(later);
        store.appendMessage(earlier);

        // true reads oldest first, false newest first.
        assertEquals("first", store.readMessages(true).get(0).text);
        assertEquals("second", store.readMessages(false).get(0).text);
    }
}
