/*
 * Pull-to-refresh handler that restarts the followers list from page 0 for the stored profile.
 */
package com.tortedex.beqbe.views;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tortedex.beqbe.services.MyIntentService;

class FollowersRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final ProfileActivityFollowers followers;

    FollowersRefreshListener( ProfileActivityFollowers followers) {

        this.followers = followers;
    }

    @Override
    public void onRefresh() {

        // hasData true keeps the scroll listener from firing until the user scrolls away from the
        // bottom.
        followers.hasData = true;
        followers.page = 0;
        MyIntentService.startActionGetFollowers(
                followers, followers.profile.id, followers.page);
    }
}
