/*
 * Broadcast receiver that keeps a conversation screen in step with the message service. It reads
 * the activity's fields directly: a GET_MESSAGES reply replaces and sorts the whole list,
 * NEW_MESSAGE_RECEIVED appends one message, UPDATE_MESSAGES asks the service for a fresh
 * GET_MESSAGES, and GET_PROFILE rebuilds the header views. Each change to the list is followed by
 * a matching adapter notification, so the RecyclerView never sees stale counts.
 */
package com.tortedex.beqbe.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.Message;
import com.tortedex.beqbe.model.Messages;
import com.tortedex.beqbe.model.Profile;
import com.tortedex.beqbe.services.MyIntentService;

import java.util.ArrayList;
import java.util.Collections;

class ConversationMessageReceiver extends BroadcastReceiver {

    final ConversationActivity activity;

    ConversationMessageReceiver( ConversationActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onReceive( Context context,  Intent intent) {

        // The pull-to-refresh spinner stops on every broadcast, whatever its action, before the
        // action is dispatched.
        activity.swipeRefresh.setRefreshing(false);
        if ("com.tortedex.beqbe.services.action.GET_MESSAGES".equals(intent.getAction())) {
            boolean error = intent.getBooleanExtra("com.tortedex.beqbe.ERROR", false);
            if (error) {
                Toast.makeText(context, R.string.error_obtener_alertas, Toast.LENGTH_SHORT)
                        .show();
            } else {
                // The extra is cast to Messages and used as an ArrayList<Message>, so Messages
                // must be an ArrayList subclass; a missing extra gives null.
                ArrayList<Message> messages = (Messages)
                        intent.getSerializableExtra("messages");
                // A null or empty reply leaves the current list untouched.
                if (messages != null && !messages.isEmpty()) {
                    // The old count has to be read before clear(), because afterwards it is gone;
                    // it is then handed to notifyItemRangeRemoved with 0.
                    int size = activity.messages.size();
                    activity.messages.clear();
                    activity.messages.addAll(messages);
                    // Uses Message's natural ordering, so the list order is set by
                    // Message.compareTo, not by arrival order.
                    Collections.sort(activity.messages);
                    // Remove-then-insert notifications describe the full swap; with 5 old and 8
                    // new messages the adapter hears remove(0, 5) then insert(0, 8).
                    activity.messagesAdapter.notifyItemRangeRemoved(0, size);
                    activity.messagesAdapter.notifyItemRangeInserted(0, activity.messages.size());
                }
                // Recomputed even when the reply was empty, so it reflects whatever list is left.
                activity.noMessagesYet = activity.messages.isEmpty();
            }
        } else if ("com.tortedex.beqbe.services.action.UPDATE_MESSAGES".equals(intent.getAction())) {
            // Only re-requests when a conversation is open; the service's GET_MESSAGES reply comes
            // back through the branch above.
            if (activity.conversation != null) {
                MyIntentService.startActionGetMessages(
                        activity, activity.conversation.conversator.user_id);
            }
        } else if ("com.tortedex.beqbe.services.action.CREATE_MESSAGE".equals(intent.getAction())) {
            // Nothing to do for a created message
        } else if ("com.tortedex.beqbe.services.action.NEW_MESSAGE_RECEIVED".equals(intent.getAction())) {
            // The new message is appended at the end without sorting; with 3 messages it lands at
            // index 3, which is notified and then scrolled to.
            Message message = (Message) intent.getSerializableExtra("message");
            if (message != null) {
                activity.messages.add(message);
                activity.messagesAdapter.notifyItemInserted(activity.messages.size() - 1);
                activity.recyclerView.smoothScrollToPosition(activity.messages.size() - 1);
            }
        } else if ("com.tortedex.beqbe.services.action.GET_PROFILE".equals(intent.getAction())) {
            // A null profile keeps the old one; otherwise the header is rebuilt with the
            // activity's existing thumbnail.
            Profile profile = (Profile) intent.getSerializableExtra("com.tortedex.beqbe.PROFILE");
            if (profile != null) {
                activity.profile = profile;
                activity.setupViews(activity.profile, activity.thumbnail);
            }
        }
    }
}
