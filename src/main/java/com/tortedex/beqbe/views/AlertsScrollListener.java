package com.tortedex.beqbe.views;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortedex.beqbe.services.MyIntentService;

/**
 * Loads further alert pages when the user scrolls down to the end of the list. It reads
 * hasMorePages and loading, which AlertsReceiver maintains, and sets loading itself to block
 * duplicate requests.
 */
class AlertsScrollListener extends RecyclerView.OnScrollListener {
    final AlertsActivity activity;

    AlertsScrollListener(AlertsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Upward scrolls are ignored, so only a downward scroll can reach the end and trigger a
        // load.
        if (dy < 0) {
            return;
        }
        // The cast assumes the RecyclerView uses a LinearLayoutManager, because
        // findFirstVisibleItemPosition comes from that class.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int visibleItemCount = layoutManager.getChildCount();
        int itemCount = layoutManager.getItemCount();
        // While visibleItemCount plus findFirstVisibleItemPosition() stays below itemCount, or an earlier call already set
        // endReached, the flag is only cleared. Otherwise it is set and a load may start.
        if (visibleItemCount + layoutManager.findFirstVisibleItemPosition() < itemCount || this.activity.endReached) {
            this.activity.endReached = false;
        } else {
            this.activity.endReached = true;
            // The page is incremented before the request, so AlertsReceiver sees currentPage > 1
            // and appends the result.
            if (this.activity.hasMorePages && !this.activity.loading) {
                this.activity.loading = true;
                this.activity.mySwipeRefreshLayout.setRefreshing(true);
                this.activity.currentPage++;
                MyIntentService.requestAlerts(this.activity, this.activity.currentPage);
            }
        }
    }
}
