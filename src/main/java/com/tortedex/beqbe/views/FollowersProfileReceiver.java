/*
 * Broadcast receiver behind the paged followers screen. A GET_PROFILE reply stores the profile,
 * updates the follower-count text and, when profileLoaded is false, requests the current followers
 * page. GET_FOLLOWERS replies merge new followers into the activity's list, skipping duplicates,
 * and set hasMore from the profile's follower count. The receiver also clears isLoading and the
 * spinner, which lets the scroll listener ask for another page.
 */
package com.tortedex.beqbe.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.Follower;
import com.tortedex.beqbe.model.Followers;
import com.tortedex.beqbe.model.Profile;
import com.tortedex.beqbe.services.MyIntentService;

import java.util.ArrayList;

class FollowersProfileReceiver extends BroadcastReceiver {

    final ProfileActivityFollowers followers;
    final TextView statusView;

    FollowersProfileReceiver( ProfileActivityFollowers followers, TextView statusView) {

        this.followers = followers;
        this.statusView = statusView;
    }

    @Override
    public void onReceive( Context context,  Intent intent) {

        // Runs for every broadcast, so a reply of either kind unblocks the next page request.
        followers.swipeRefresh.setRefreshing(false);
        followers.isLoading = false;
        if ("com.tortedex.beqbe.services.action.GET_PROFILE".equals(intent.getAction())) {
            // The progress dialog closes whether or not the profile request failed.
            followers.dismissProgress();
            boolean error = intent.getBooleanExtra("com.tortedex.beqbe.ERROR", false);
            if (error) {
                Toast.makeText(context, R.string.error_obtener_perfil, Toast.LENGTH_SHORT)
                        .show();
            } else {
                // Assigned before the null check, so a reply without this extra leaves profile
                // null.
                followers.profile = (Profile) intent.getSerializableExtra("com.tortedex.beqbe.PROFILE");

                if (followers.profile != null) {

                    // Shows followers_count through the numero_seguidores format string.
                    statusView.setText(String.format(
                            followers.getString(R.string.numero_seguidores),
                            followers.profile.followers_count));

                    // The first followers request happens here only while profileLoaded is false;
                    // the followers branch resets it to false after each reply.
                    if (!followers.profileLoaded) {
                        MyIntentService.startActionGetFollowers(
                                followers, followers.profile.id, followers.page);
                    }
                    followers.updateHeader();
                }

            }
        } else if ("com.tortedex.beqbe.services.action.GET_FOLLOWERS".equals(intent.getAction())) {
            boolean error = intent.getBooleanExtra("com.tortedex.beqbe.ERROR", false);
            if (error) {
                Toast.makeText(context, R.string.error_obtener_seguidores, Toast.LENGTH_SHORT)
                        .show();
            } else {
                // This local shadows the activity field of the same name, which is why the
                // activity's list is reached through this.followers.
                ArrayList<Follower> followers = (Followers) intent.getSerializableExtra("com.tortedex.beqbe.FOLLOWERS");
                if (followers != null && followers.size() > 0) {
                    // New rows start at the top for page 0 and after the current rows for later
                    // pages.
                    int position = 0;
                    if (this.followers.page == 0) {
                        position = 0;
                    } else {
                        position = this.followers.followers.size();
                    }
                    // An empty list takes the whole reply at once, with a full refresh.
                    if (this.followers.followers.isEmpty()) {
                        this.followers.followers.addAll(followers);
                        this.followers.adapter.notifyDataSetChanged();
                    } else {
                        // Entries already present (Follower.equals) are skipped; page-0 entries go
                        // to the front in reply order, e.g. [A,B] plus [C,A,D] gives [C,D,A,B] and
                        // insert(0, 2).
                        boolean changed = false;
                        int added = 0;
                        for (Follower follower : followers) {
                            if (!this.followers.followers.contains(follower)) {
                                if (this.followers.page == 0) {
                                    this.followers.followers.add(added, follower);
                                } else {
                                    this.followers.followers.add(follower);
                                }
                                changed = true;
                                added++;
                            }
                        }
                        if (changed) {
                            // One row uses notifyItemInserted, several use a range, and a reply
                            // with only duplicates notifies nothing.
                            if (added > 1) {
                                this.followers.adapter.notifyItemRangeInserted(position, added);
                            } else if (added == 1) {
                                this.followers.adapter.notifyItemInserted(position);
                            }
                        }
                    }
                    // Page moves from 0 to 1 after a non-empty first reply; the scroll listener
                    // increments before requesting, so its first request asks for page 2.
                    if (this.followers.page == 0) {
                        this.followers.page = 1;
                    }
                }
            }
            // Reset after error and success alike.
            this.followers.profileLoaded = false;
            // Needs a profile already stored; e.g. 40 loaded of 57 followers gives hasMore true.
            this.followers.hasMore = this.followers.followers.size() < this.followers.profile.followers_count;
        }
    }
}
