package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Click binding for starting invites. The debouncing base ignores clicks that follow each other
 * too closely.
 */
class StartInvitesClickListener extends DebouncingOnClickListener {
    final InviteContactsActivity activity;
    final InviteContactsActivity_ViewBinding binding;


    StartInvitesClickListener(InviteContactsActivity_ViewBinding inviteContactsActivity_ViewBinding, InviteContactsActivity inviteContactsActivity) {
        this.binding = inviteContactsActivity_ViewBinding;
        this.activity = inviteContactsActivity;
    }

    @Override
    public void doClick(View clefe) {
        activity.startSendingInvites();
    }
}
