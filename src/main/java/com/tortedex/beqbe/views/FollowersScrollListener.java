/*
 * Scroll listener that loads the next followers page when the grid is scrolled to its end.
 */
package com.tortedex.beqbe.views;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortedex.beqbe.services.MyIntentService;

class FollowersScrollListener extends RecyclerView.OnScrollListener {

    final ProfileActivityFollowers followers;

    FollowersScrollListener( ProfileActivityFollowers followers) {

        this.followers = followers;
    }

    @Override
    public void onScrolled( RecyclerView view, int dx, int dy) {

        super.onScrolled(view, dx, dy);
        // Upward scrolls never trigger loading.
        if (dy < 0) return;
        // The cast only holds when the RecyclerView uses a GridLayoutManager.
        GridLayoutManager layoutManager = (GridLayoutManager) view.getLayoutManager();
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
        // End reached when visible plus first visible index covers all items, e.g. 6 from 14 with
        // 20 items; hasData latches so one arrival at the bottom requests once.
        if (visibleItemCount + pastVisiblesItems >= totalItemCount && !followers.hasData) {
            followers.hasData = true;
            // isLoading stays true until the followers receiver clears it, blocking overlapping
            // requests.
            if (followers.hasMore && !followers.isLoading) {
                followers.isLoading = true;
                followers.swipeRefresh.setRefreshing(true);

                followers.page++;
                MyIntentService.startActionGetFollowers(
                        followers, followers.profile.id, followers.page);
            }
        } else {
            // Leaving the bottom re-arms the trigger.
            followers.hasData = false;
        }
    }
}
