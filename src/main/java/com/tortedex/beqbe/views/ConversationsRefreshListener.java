/*
 * On pull-to-refresh, restarts the conversations listing from page 1, sets the fragment's
 * initialLoad flag, and asks MyIntentService for that first page.
 */
package com.tortedex.beqbe.views;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tortedex.beqbe.services.MyIntentService;

class ConversationsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final ConversationsFragment fragment;

    ConversationsRefreshListener(ConversationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.page = 1;
        fragment.initialLoad = true;
        MyIntentService.startActionGetConversations(fragment.getActivity(), fragment.page);
    }
}
