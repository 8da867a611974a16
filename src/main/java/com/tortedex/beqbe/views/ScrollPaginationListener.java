/*
 * Infinite scroll for SearchActivity's grid: when a downward scroll shows the last item and more
 * results exist, it shows progress, increments searchPage and starts the next search.
 * launchedWithTerm is the guard shared with the activity, set when a request goes out and cleared
 * once the last item is no longer the last visible one.
 */
package com.tortedex.beqbe.views;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortedex.beqbe.services.MyIntentService;

class ScrollPaginationListener extends RecyclerView.OnScrollListener {
    final SearchActivity activity;
    ScrollPaginationListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView rv, int dx, int dy) {
        super.onScrolled(rv, dx, dy);
        // upward scrolls never load more results
        if (dy < 0) return;

        // The RecyclerView must use a GridLayoutManager; any other manager fails this cast.
        GridLayoutManager manager = (GridLayoutManager) rv.getLayoutManager();
        int totalItemCount = manager.getItemCount();
        // With 20 items, a request fires when position 19 is the last visible item.
        int index = manager.findLastVisibleItemPosition();

        // last item reached: request the next page once
        if (index + 1 == totalItemCount && !activity.launchedWithTerm)  {

            // searchPage is incremented and sent with the next search.
            if (activity.hasMoreResults) {
                activity.showProgress("");
                activity.launchedWithTerm = true;
                activity.searchPage++;
                MyIntentService.startSearch(activity, activity.searchTerm, activity.searchPage);
            }
        }
        else {
            activity.launchedWithTerm = false;
        }
    }
}
