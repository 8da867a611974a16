/*
 * Forwards each debounced click to the given ContactsActivity, which starts following users; the
 * view binding that creates this listener is stored beside it.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ContactsFollowListener extends DebouncingOnClickListener {
    final ContactsActivity_ViewBinding binding;
    final ContactsActivity activity;
    ContactsFollowListener(ContactsActivity_ViewBinding binding, ContactsActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }
    @Override
    public void doClick(View view) {
        activity.startFollowingUsers();
    }
}
