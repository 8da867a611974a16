/*
 * Pull-to-refresh handler that asks the service to reload the conversation's messages for the
 * other user.
 */
package com.tortedex.beqbe.views;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tortedex.beqbe.services.MyIntentService;

class ConversationRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final ConversationActivity activity;

    ConversationRefreshListener( ConversationActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onRefresh() {

        // 0 means no user id was found; the conversator id wins over friend, and with neither set
        // no request is sent.
        int id = 0;
        if (activity.conversation != null && activity.conversation.conversator != null) {
            id = activity.conversation.conversator.user_id;
        } else if (activity.friend != null) {
            id = activity.friend.user_id;
        }
        if (id != 0) {
            MyIntentService.startActionGetMessages(activity, id);
        }
    }
}
