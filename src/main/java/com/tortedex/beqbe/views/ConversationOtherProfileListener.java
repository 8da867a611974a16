/*
 * Opens the other participant's profile screen from the conversation, flagged as not the user's
 * own profile.
 */
package com.tortedex.beqbe.views;

import android.content.Intent;

import com.tortedex.beqbe.callbacks.PositionListener;

class ConversationOtherProfileListener implements PositionListener  {

    final ConversationActivity activity;

    ConversationOtherProfileListener( ConversationActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onPositionSelected( int position) {

        Intent intent = new Intent(activity, OtherProfileActivity.class);
        intent.putExtra("com.tortedex.beqbe.IS_MINE", false);
        // The conversation's conversator takes precedence over friend; if neither is set, the
        // intent starts without a USER_ID extra.
        if (activity.conversation != null && activity.conversation.conversator != null) {
            intent.putExtra("com.tortedex.beqbe.USER_ID", activity.conversation.conversator.user_id);
        } else if (activity.friend != null) {
            intent.putExtra("com.tortedex.beqbe.USER_ID", activity.friend.user_id);
        }

        activity.startActivity(intent);
    }
}
