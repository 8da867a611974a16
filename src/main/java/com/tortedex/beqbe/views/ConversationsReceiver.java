/*
 * Routes local broadcast results from the background service to whichever fragment of
 * ConversationsActivity is attached, looking each fragment up by its tag. An error flag
 * short-circuits everything into showFetchError with the action name; otherwise the action selects
 * conversations, contacts or a single new message. Contact lists are also written to FriendCache
 * before the friends fragment sees them, so they are stored even when that fragment is not shown.
 */
package com.tortedex.beqbe.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tortedex.beqbe.controllers.FriendCache;
import com.tortedex.beqbe.model.Conversations;
import com.tortedex.beqbe.model.Friends;
import com.tortedex.beqbe.model.Message;

class ConversationsReceiver extends BroadcastReceiver{

    final ConversationsActivity activity;
    ConversationsReceiver                              (ConversationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive                              (Context context, Intent intent) {

        // Checked before the action, so an error broadcast for any action, including ones not
        // matched below, goes to showFetchError and no fragment is updated.
        final boolean error = intent.getBooleanExtra("com.tortedex.beqbe.ERROR", false);
        if (error) {
            activity.showFetchError(intent.getAction());
            return;
        }
        if ("com.tortedex.beqbe.services.action.GET_CONVERSATIONS".equals(intent.getAction())) {
            Conversations conversations = (Conversations)        intent.getSerializableExtra("conversations");
            ConversationsFragment cFragment = (ConversationsFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag("CONVERSATIONS_FRAGMENT");
            // A fragment that is not currently added is simply skipped and the data is dropped.
            if (cFragment != null)
                cFragment.onConversationsReceived(conversations);
        }
        else if ("com.tortedex.beqbe.services.action.GET_BEQBE_CONTACTS".equals(intent.getAction())) {
            Friends friends = (Friends) intent.getSerializableExtra("friends");
            if (friends != null)
                FriendCache.getInstance(activity).saveFriends(friends);
            FriendsFragment fFragment = (FriendsFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag("FRIENDS_FRAGMENT");
            // Unlike the cache write above, this passes the friends value on even when it is null.
            if (fFragment != null)
                fFragment.onFriendsLoaded(friends);
        }
        else if ("com.tortedex.beqbe.services.action.NEW_MESSAGE_RECEIVED".equals(intent.getAction())) {
            Message message = (Message) intent.getSerializableExtra("message");
            ConversationsFragment cFragment = (ConversationsFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag("CONVERSATIONS_FRAGMENT");
            // Both the message and the fragment must be present; otherwise the new message is
            // ignored.
            if (message != null)
                if (cFragment != null)
                    cFragment.onNewMessage(message);
        }
    }
}
