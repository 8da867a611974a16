/*
 * Handles pull-to-refresh by resetting to page 1 and requesting alerts. Setting endReached makes
 * the next scroll callback only clear that flag instead of loading.
 */
package com.tortedex.beqbe.views;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tortedex.beqbe.services.MyIntentService;

class AlertsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final AlertsActivity activity;

    AlertsRefreshListener(AlertsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        this.activity.currentPage = 1;
        this.activity.endReached = true;
        MyIntentService.requestAlerts(this.activity, this.activity.currentPage);
    }
}
