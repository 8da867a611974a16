/*
 * Handles two service broadcasts for a profile screen by writing straight into
 * ProfileActivityFollowed's fields. GET_PROFILE stores the profile, updates the following count
 * and header, and, while profileLoaded is false, requests the current page of followed profiles.
 * GET_FOLLOWED merges that page into followeds, notifies the adapter for only the new rows, and
 * recomputes hasMore.
 */
package com.tortedex.beqbe.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.Followed;
import com.tortedex.beqbe.model.Followeds;
import com.tortedex.beqbe.model.Profile;
import com.tortedex.beqbe.services.MyIntentService;

class ProfileFollowedReceiver extends BroadcastReceiver {
    final ProfileActivityFollowed profileActivity;
    final TextView followingCountView;
    ProfileFollowedReceiver(ProfileActivityFollowed profileActivity, TextView followingCountView) {
        this.profileActivity = profileActivity;
        this.followingCountView = followingCountView;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast ends the pull-to-refresh animation and clears the loading flag, whatever
        // its action.
        profileActivity.swipeRefresh.setRefreshing(false);
        profileActivity.isLoading = false;
        if ("com.tortedex.beqbe.services.action.GET_PROFILE".equals(intent.getAction())) {
            profileActivity.dismissProgress();
            boolean error = intent.getBooleanExtra("com.tortedex.beqbe.ERROR", false);
            if (error) {
                Toast.makeText(context, R.string.error_obtener_perfil, Toast.LENGTH_SHORT).show();
            } else {
                profileActivity.profile = (Profile) intent.getSerializableExtra("com.tortedex.beqbe.PROFILE");
                if (profileActivity.profile != null) {
                    followingCountView.setText(String.format(profileActivity.getString(R.string.numero_siguiendo), profileActivity.profile.followed_profiles_count));
                    if (!profileActivity.profileLoaded) {
                        MyIntentService.startActionGetFollowed(profileActivity, profileActivity.profile.id, profileActivity.page);
                    }
                    profileActivity.updateHeader();
                }
            }
        } else if ("com.tortedex.beqbe.services.action.GET_FOLLOWED".equals(intent.getAction())) {
            boolean error = intent.getBooleanExtra("com.tortedex.beqbe.ERROR", false);
            if (error) { //Error
                Toast.makeText(context, R.string.error_obtener_siguiendo, Toast.LENGTH_SHORT).show();
            } else {
                Followeds followeds = (Followeds) intent.getSerializableExtra("com.tortedex.beqbe.FOLLOWEDS");
                if (followeds != null && followeds.size() > 0) {
                    boolean changed = false;
                    int insertedAt;
                    // Page 0 is a refresh, so its new items go to the top; any later page is
                    // appended at the end.
                    if (profileActivity.page == 0) {
                        insertedAt = 0;
                    } else {
                        insertedAt = profileActivity.followeds.size();
                    }
                    int count = 0;
                    // An empty list takes the whole page at once with a full adapter refresh.
                    if (profileActivity.followeds.isEmpty()) {
                        profileActivity.followeds.addAll(followeds);
                        profileActivity.adapter.notifyDataSetChanged();
                    } else {
                        // Items already present, by equals, are skipped. On page 0 the new ones
                        // keep their order at the top: existing [A,B] and page [C,A,D] give
                        // [C,D,A,B] and notifyItemRangeInserted(0,2).
                        for (Followed followed: followeds) {
                            if (!profileActivity.followeds.contains(followed)) {
                                changed = true;
                                if (profileActivity.page == 0) {
                                    profileActivity.followeds.add(count, followed);
                                } else {
                                    profileActivity.followeds.add(followed);
                                }
                                count++;
                            }
                        }
                        if (changed) {
                            if (count > 1) {
                                profileActivity.adapter.notifyItemRangeInserted(insertedAt, count);
                            } else if (count == 1) {
                                profileActivity.adapter.notifyItemInserted(insertedAt);
                            }
                        }
                    }
                    if (profileActivity.page == 0) {
                        // After the first page, page moves from 0 to 1.
                        profileActivity.page = 1;
                    }
                }
            }
            // hasMore compares loaded items with the profile's count, for example 20 of 35 gives
            // true; profile must already be set when a GET_FOLLOWED result arrives.
            profileActivity.profileLoaded = false;
            profileActivity.hasMore = profileActivity.followeds.size() < profileActivity.profile.followed_profiles_count;
        }
    }
}
