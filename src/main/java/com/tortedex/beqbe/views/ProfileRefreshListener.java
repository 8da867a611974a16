/*
 * On a swipe-to-refresh gesture, asks MyIntentService to fetch the cubes of the activity's current
 * box, passing the box id and the activity's isMine flag.
 */
package com.tortedex.beqbe.views;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tortedex.beqbe.services.MyIntentService;

class ProfileRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final ProfileActivity activity;

    ProfileRefreshListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        MyIntentService.startGetCubesFromBox(activity, activity.box.id, activity.isMine);
    }
}
