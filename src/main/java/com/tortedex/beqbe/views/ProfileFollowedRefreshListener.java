/*
 * Reloads the followed list from the start on a pull to refresh by resetting the paging state and
 * asking the service for page 0.
 */
package com.tortedex.beqbe.views;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tortedex.beqbe.services.MyIntentService;

class ProfileFollowedRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final ProfileActivityFollowed followed;

    ProfileFollowedRefreshListener(ProfileActivityFollowed followed) {
        this.followed = followed;
    }

    @Override
    public void onRefresh() {
        // Setting hasData here stops the scroll listener from requesting a page until a scroll
        // away from the end clears it.
        followed.hasData = true;
        followed.page = 0;
        MyIntentService.startActionGetFollowed(followed, this.followed.profile.id, followed.page);
    }
}
