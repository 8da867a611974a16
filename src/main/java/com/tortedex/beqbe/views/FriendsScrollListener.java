package com.tortedex.beqbe.views;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortedex.beqbe.services.MyIntentService;

class FriendsScrollListener extends RecyclerView.n {
    final FriendsFragment fragment;

    @Override  // androidx.recyclerview.widget.RecyclerView$n
    public void a(RecyclerView recyclerView, int dx, int dy) {
        super.a(recyclerView, dx, dy);
        // Upward scrolls are ignored and leave isFirstLoad unchanged.
        if (dy < 0) {
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int childCount = linearLayoutManager.e();
        int itemCount = linearLayoutManager.j();
        // Fires when childCount plus I() reaches itemCount. For example, 10 + 40 >= 50 fires.
        if (childCount + linearLayoutManager.I() >= itemCount && !this.fragment.isFirstLoad) {
            // isFirstLoad works as a latch, so repeated events at the end trigger at most one
            // request.
            this.fragment.isFirstLoad = true;
            // isLoading and hasMorePages stop overlapping requests and requests past the last
            // page.
            if (this.fragment.hasMorePages && !this.fragment.isLoading) {
                this.fragment.isLoading = true;
                this.fragment.mySwipeRefreshLayout.setRefreshing(true);
                this.fragment.page++;
                MyIntentService.startActionGetFriends(this.fragment.u(), this.fragment.page);
                return;
            }
            return;
        }
        // Scrolling down anywhere short of the end re-arms the latch.
        this.fragment.isFirstLoad = false;
    }

    FriendsScrollListener(FriendsFragment friendsFragment) {
        this.fragment = friendsFragment;
    }
}
