package com.tortedex.beqbe.views;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortedex.beqbe.services.MyIntentService;

/**
 * Requests the next page of conversations when a downward scroll reaches the end of the list.
 */
class ConversationsScrollListener extends RecyclerView.OnScrollListener {
    final ConversationsFragment fragment;

    ConversationsScrollListener(ConversationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Is the user going down? If not, do nothing
        if (dy < 0) return;

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
        // The end counts as reached when visibleItemCount + pastVisiblesItems >= totalItemCount,
        // e.g. 8 + 12 >= 20. initialLoad makes this fire once per arrival at the end.
        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount && !this.fragment.initialLoad) {
            // End has been reached
            fragment.initialLoad = true;
            // unusedFlag is set here and blocks further requests until onConversationsReceived clears it.
            if (fragment.mayHaveMore && !fragment.unusedFlag) {
                // Request a new batch from the server
                fragment.unusedFlag = true;
                fragment.mySwipeRefreshLayout.setRefreshing(true);
                fragment.page++;
                MyIntentService.startActionGetConversations(fragment.getActivity(), fragment.page);
            }
        } else {
            // Moving away from the end rearms the trigger.
            fragment.initialLoad = false;
        }
    }
}
