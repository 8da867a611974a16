/*
 * Routes the alerts feed's item taps to screens: a user tap opens that user's profile as someone
 * else's, and a cube tap opens the cube viewer.
 */
package com.tortedex.beqbe.views;

import android.content.Intent;

import com.tortedex.beqbe.adapters.FeedAdapter;

class AlertsFeedClickListener implements FeedAdapter.OnFeedItemClickListener {
    final AlertsActivity activity;

    AlertsFeedClickListener(AlertsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUserClick(int userId) {
        Intent intent = new Intent(activity, OtherProfileActivity.class);
        // The IS_MINE flag is always false here, so the profile screen opens as another user's
        // profile, keyed by USER_ID.
        intent.putExtra("com.tortedex.beqbe.IS_MINE", false);
        intent.putExtra("com.tortedex.beqbe.USER_ID", userId);
        activity.startActivity(intent);
    }

    @Override
    public void onCubeClick(int cubeId) {
        Intent intent = new Intent(activity, CubeActivityWebView.class);
        // Only the cube id is passed, so the viewer has to fetch the cube itself.
        intent.putExtra("com.tortedex.beqbe.CUBE_ID", cubeId);
        activity.startActivity(intent);
    }
}
