/*
 * Holds the binding and the activity it was built for; each click that gets past the debounce
 * calls goToContactsView, and the clicked view is never read.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced Butter Knife click handler that opens the contacts view of ConversationsActivity.
 */
class ContactsViewClickListener extends DebouncingOnClickListener {

	final ConversationsActivity_ViewBinding binding;

	final ConversationsActivity activity;

	ContactsViewClickListener(ConversationsActivity_ViewBinding binding,
			final ConversationsActivity activity) {
		this.binding = binding;
		this.activity = activity;
	}

	@Override
	public void doClick(View view) {
		activity.goToContactsView();
	}

}
