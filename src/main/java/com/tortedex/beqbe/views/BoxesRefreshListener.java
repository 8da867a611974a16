/*
 * On swipe-to-refresh, asks the service to reload the profile for ProfileActivity2's current
 * profileId and isMine values. The result comes back later through the service, not from this
 * call.
 */
package com.tortedex.beqbe.views;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tortedex.beqbe.services.MyIntentService;

class BoxesRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final ProfileActivity2 activity;

    BoxesRefreshListener(ProfileActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        MyIntentService.startActionGetProfile(this.activity, this.activity.profileId, this.activity.isMine);
    }
}
