/*
 * Sends a click on its view to ConversationActivity.goBack and holds the activity together with
 * its generated view binding.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Back click handler for the conversation; debouncing drops rapid repeat taps before goBack runs.
 */
class GoBackClickListener extends DebouncingOnClickListener {

    final ConversationActivity activity;
    final ConversationActivity_ViewBinding binding;

    GoBackClickListener( ConversationActivity_ViewBinding binding, ConversationActivity activity) {

        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {

        // Runs once for each click that passes the debounce.
        activity.goBack();
    }
}
