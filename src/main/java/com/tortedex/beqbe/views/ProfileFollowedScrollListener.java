/*
 * Loads the next page of followed profiles as the grid is scrolled to its end. It shares the
 * paging flags and the page counter with ProfileActivityFollowed and the refresh listener.
 */
package com.tortedex.beqbe.views;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortedex.beqbe.services.MyIntentService;

class ProfileFollowedScrollListener extends RecyclerView.OnScrollListener {
    private final ProfileActivityFollowed followed;

    ProfileFollowedScrollListener(ProfileActivityFollowed followed) {
        this.followed = followed;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Only do pagination if we are going down
        if (dy < 0)
            return;

        // The cast fails if the list is given any other layout manager.
        GridLayoutManager mLayoutManager = (GridLayoutManager)recyclerView.getLayoutManager();

        int visibleItemCount = mLayoutManager.getChildCount();
        int totalItemCount = mLayoutManager.getItemCount();

        int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();

        // With 10 children on screen, the first at position 30, and 40 items in all, 10 + 30 >= 40
        // counts as the end. hasData latches this, so further scroll events at the end send
        // nothing until a scroll away resets it in the else branch.
        if (visibleItemCount + pastVisibleItems >= totalItemCount && !followed.hasData) {
            followed.hasData = true;
            // isLoading blocks a second request while one is pending; it is not cleared in this
            // class.
            if (followed.hasMore && !followed.isLoading) {
                followed.isLoading = true;
                followed.swipeRefresh.setRefreshing(true);

                followed.page++;

                MyIntentService.startActionGetFollowed(followed, followed.profile.id, followed.page);
            }
        } else {
            followed.hasData = false;
        }
    }
}
