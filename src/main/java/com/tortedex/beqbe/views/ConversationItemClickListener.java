/*
 * Handles a tap on a conversation row. It marks that conversation read, stores the change through
 * the repository and redraws the row, then opens ConversationActivity with the conversation as an
 * extra.
 */
package com.tortedex.beqbe.views;

import android.content.Intent;

import com.tortedex.beqbe.callbacks.PositionListener;
import com.tortedex.beqbe.controllers.ConversationsRepository;
import com.tortedex.beqbe.model.Conversation;

class ConversationItemClickListener implements PositionListener {
    final ConversationsFragment fragment;

    ConversationItemClickListener(ConversationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPositionSelected(int position) {
        fragment.needsRefresh = true;
        // position indexes fragment.conversations directly, so it must be a valid index into that
        // list.
        Conversation conversation = fragment.conversations.get(position);
        conversation.unread = false;
        ConversationsRepository.getInstance(fragment.getContext()).updateConversation(conversation);
        // Only the tapped row is redrawn, so the cleared unread flag shows without rebinding the
        // whole list.
        fragment.adapter.notifyItemChanged(position);
        // Abrir la conversación
        Intent i = new Intent(fragment.getContext(), ConversationActivity.class);
        i.putExtra("conversation", conversation);
        fragment.startActivity(i);
    }
}
