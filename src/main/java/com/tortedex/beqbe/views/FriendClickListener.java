/*
 * Opens a conversation with the friend at the tapped position in the fragment's friends list.
 */
package com.tortedex.beqbe.views;

import android.content.Intent;

import com.tortedex.beqbe.callbacks.PositionListener;
import com.tortedex.beqbe.model.Friend;

class FriendClickListener implements PositionListener {
    final FriendsFragment fragment;

    FriendClickListener(FriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPositionSelected(int i) {
        Friend friend = fragment.friends.get(i);
        Intent intent = new Intent(fragment.getContext(), ConversationActivity.class);
        // The Friend object itself is sent as an extra, so Friend must be Serializable or
        // Parcelable.
        intent.putExtra("friend", friend);
        fragment.startActivity(intent);
    }
}
