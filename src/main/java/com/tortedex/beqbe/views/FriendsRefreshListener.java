/*
 * Swipe-to-refresh resets friends paging to page 1 and requests that page again. Setting
 * isFirstLoad keeps the scroll listener from asking for a further page at its next bottom check.
 */
package com.tortedex.beqbe.views;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tortedex.beqbe.services.MyIntentService;

class FriendsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final FriendsFragment fragment;

    @Override
    public void onRefresh() {
        this.fragment.page = 1;
        this.fragment.isFirstLoad = true;
        MyIntentService.startActionGetFriends(this.fragment.getContext(), this.fragment.page);
    }

    FriendsRefreshListener(FriendsFragment friendsFragment) {
        this.fragment = friendsFragment;
    }
}
