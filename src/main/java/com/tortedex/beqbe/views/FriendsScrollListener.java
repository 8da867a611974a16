/*
 * Loads the next page of friends when the list is scrolled down to its end. The FriendsFragment
 * flags page, isFirstLoad, isLoading and hasMorePages are shared with the refresh listener and the
 * code that receives each page.
 */
package com.tortedex.beqbe.views;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortedex.beqbe.services.MyIntentService;

class FriendsScrollListener extends RecyclerView.OnScrollListener {
    final FriendsFragment fragment;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Upward scrolls never trigger loading.
        if (dy < 0) {
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int childCount = linearLayoutManager.getChildCount();
        int itemCount = linearLayoutManager.getItemCount();
        // Fires when childCount plus findFirstVisibleItemPosition() reaches itemCount. For example, 10 + 40 >= 50 fires.
        if (childCount + linearLayoutManager.findFirstVisibleItemPosition() >= itemCount && !this.fragment.isFirstLoad) {
            // isFirstLoad acts as a latch: once set at the bottom, further bottom events are
            // ignored until a scroll away from the end clears it below.
            this.fragment.isFirstLoad = true;
            // A page is requested only when more exist and none is in flight, which keeps a fast
            // scroll from sending the same page twice.
            if (this.fragment.hasMorePages && !this.fragment.isLoading) {
                this.fragment.isLoading = true;
                this.fragment.mySwipeRefreshLayout.setRefreshing(true);
                // The page number is advanced before the request, so the service receives the next
                // page's number.
                this.fragment.page++;
                MyIntentService.startActionGetFriends(this.fragment.getContext(), this.fragment.page);
                return;
            }
            return;
        }
        // Any downward scroll that is not at the end clears the latch, so the next arrival at the
        // bottom can load again.
        this.fragment.isFirstLoad = false;
    }

    FriendsScrollListener(FriendsFragment friendsFragment) {
        this.fragment = friendsFragment;
    }
}
