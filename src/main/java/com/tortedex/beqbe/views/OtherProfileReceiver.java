/*
 * Handles three broadcasts for another user's profile screen: loading the profile, following and
 * unfollowing. Each one ends the progress display first and shows a toast on error. On success it
 * either stores the profile and refreshes the header, or shows a toast and updates the profile's
 * followed flag.
 */
package com.tortedex.beqbe.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.Profile;

class OtherProfileReceiver extends BroadcastReceiver {
    final OtherProfileActivity activity;

    OtherProfileReceiver(OtherProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Progress is dismissed for every broadcast this receiver gets, before its action is
        // checked.
        activity.dismissProgress();

        if ("com.tortedex.beqbe.services.action.GET_PROFILE".equals(intent.getAction())) {
            if (intent.getBooleanExtra("com.tortedex.beqbe.ERROR", false)) {
                Toast.makeText(context, R.string.error_obtener_perfil, Toast.LENGTH_SHORT).show();
            } else {
                activity.profile = (Profile) intent.getSerializableExtra("com.tortedex.beqbe.PROFILE");

                // A null profile extra is still stored, but the header is then not refreshed.
                if (activity.profile != null) {
                    activity.updateHeader();
                }
            }
        } else if ("com.tortedex.beqbe.services.action.FOLLOW_USER".equals(intent.getAction())) {
            if (intent.getBooleanExtra("com.tortedex.beqbe.ERROR", false)) {
                Toast.makeText(context, R.string.error_following_user, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.following_user, Toast.LENGTH_LONG).show();
                // Requires activity.profile to be loaded already, since the flag is written on it
                // directly. The header is not redrawn here.
                activity.profile.followed_by_profile = true;
            }
        } else if ("com.tortedex.beqbe.services.action.UNFOLLOW_USER".equals(intent.getAction())) {
            if (intent.getBooleanExtra("com.tortedex.beqbe.ERROR", false)) {
                Toast.makeText(context, R.string.error_unfollowing_user, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.unfollowing_user, Toast.LENGTH_LONG).show();
                // Same precondition as following: only the profile's local flag is cleared.
                activity.profile.followed_by_profile = false;
            }
        }
    }
}
