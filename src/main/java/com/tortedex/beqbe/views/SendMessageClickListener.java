/*
 * Sends a click on its view to ConversationActivity.sendMessage and holds the activity together
 * with its generated view binding.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Send click handler; debouncing drops a quick second tap, so one double tap does not send twice.
 */
class SendMessageClickListener extends DebouncingOnClickListener {

    final ConversationActivity activity;
    final ConversationActivity_ViewBinding binding;

    SendMessageClickListener( ConversationActivity_ViewBinding binding, ConversationActivity activity) {

        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {

        // ButterKnife keeps one debounce flag for all its debouncing listeners, so a tap on
        // another such control just before also swallows this one.
        activity.sendMessage();
    }
}
