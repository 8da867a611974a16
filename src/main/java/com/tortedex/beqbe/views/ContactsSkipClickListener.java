/*
 * Debounced click handler that calls skipAddingFriends on the contacts activity; ButterKnife's
 * base class ignores repeat taps until it has re-enabled itself.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ContactsSkipClickListener extends DebouncingOnClickListener {

    final ContactsActivity activity;
    final ContactsActivity_ViewBinding binding;

    ContactsSkipClickListener( ContactsActivity_ViewBinding binding, ContactsActivity activity) {

        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {

        activity.skipAddingFriends();
    }
}
