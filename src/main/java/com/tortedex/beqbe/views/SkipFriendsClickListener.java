/*
 * Click handler that calls skipAddingFriends on the invite contacts activity.
 * DebouncingOnClickListener drops clicks that arrive too soon after one it has accepted.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SkipFriendsClickListener extends DebouncingOnClickListener {
    final InviteContactsActivity activity;
    final InviteContactsActivity_ViewBinding binding;


    SkipFriendsClickListener(InviteContactsActivity_ViewBinding binding, InviteContactsActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View clefe) {
        activity.skipAddingFriends();
    }
}
