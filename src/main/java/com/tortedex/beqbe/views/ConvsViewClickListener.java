/*
 * Switches ConversationsActivity to its conversations view: each click that passes the debounce
 * calls goToConvsView on the activity captured at construction, without reading the clicked view.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Click handler created by the view binding. The debouncing base drops rapid repeat clicks before
 * doClick runs.
 */
class ConvsViewClickListener extends DebouncingOnClickListener {
    final ConversationsActivity_ViewBinding binding;
    final ConversationsActivity activity;

    ConvsViewClickListener(ConversationsActivity_ViewBinding binding, ConversationsActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View v) {
        activity.goToConvsView();
    }
}
