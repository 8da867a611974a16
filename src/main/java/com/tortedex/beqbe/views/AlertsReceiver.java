/*
 * Merges alert pages broadcast by the alerts service into the activity's shared list and
 * recomputes the paging state. Page 1 results are merged at the head. Any other page is appended
 * at the tail. Either way the adapter is notified of exactly the inserted range. It shares
 * loading, currentPage and hasMorePages with AlertsScrollListener, which sets loading before each
 * request.
 */
package com.tortedex.beqbe.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.Alerts;

class AlertsReceiver extends BroadcastReceiver {
    final AlertsActivity activity;

    AlertsReceiver(AlertsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.tortedex.beqbe.services.action.GET_ALERTS".equals(intent.getAction())) {
            // Loading and the spinner are cleared before the error check, so a failed request
            // still ends the refresh and lets the next scroll start a new load.
            this.activity.loading = false;
            this.activity.mySwipeRefreshLayout.setRefreshing(false);
            if (intent.getBooleanExtra("com.tortedex.beqbe.ERROR", false)) {
                Toast.makeText(context, R.string.error_obtener_alertas, Toast.LENGTH_SHORT).show();
                return;
            }
            Alerts alerts = (Alerts) intent.getSerializableExtra("alerts");
            // Null, empty or unchanged results leave the list and the paging fields as they are.
            if (alerts != null && !alerts.isEmpty() && !alerts.equals(this.activity.alerts)) {
                if (this.activity.currentPage == 1) {
                    boolean needsUpdate = false;
                    int insertedCount = 0;
                    if (this.activity.alerts.isEmpty()) {
                        insertedCount = alerts.size();
                        this.activity.alerts.addAll(alerts);
                        needsUpdate = true;
                    } else {
                        // Fresh alerts are inserted at the head until one matches the id already
                        // at that index, which is checked against the shifted list. Example: held
                        // ids [5,4,3] and incoming [7,6,5]: 7 is inserted, then 6, then 5 matches
                        // index 2, so 2 items are inserted.
                        for (int i = 0; i < 20 && i < alerts.size() && alerts.get(i).id != this.activity.alerts.get(i).id; i++) {
                            this.activity.alerts.add(i, alerts.get(i));
                            ++insertedCount;
                            needsUpdate = true;
                        }
                    }
                    if (needsUpdate) this.activity.alertsAdapter.notifyItemRangeInserted(0, insertedCount);
                } else {
                    int oldSize = this.activity.alerts.size();
                    int newSize = this.activity.alerts.size() + alerts.size() - 1;
                    this.activity.alerts.addAll(alerts);

                    // oldSize equals newSize only when exactly one alert arrived. That case uses a
                    // single-item insert and all others use a range insert starting at the old
                    // end.
                    if (oldSize == newSize) {
                        this.activity.alertsAdapter.notifyItemInserted(oldSize);
                    } else {
                        this.activity.alertsAdapter.notifyItemRangeInserted(oldSize, alerts.size());
                    }
                }
                // Pages hold 20 alerts. 45 alerts give currentPage 2 and hasMorePages false. 40
                // give currentPage 2 and hasMorePages true. Fewer than 20 give currentPage 1.
                if (this.activity.alerts.size() > 0) {
                    this.activity.currentPage = Math.max(1, this.activity.alerts.size() / 20);
                } else {
                    this.activity.currentPage = 1;
                }
                this.activity.hasMorePages = this.activity.alerts.size() % 20 == 0;
            }
        }
    }
}
