/*
 * Routes a debounced back click to AlertsActivity.goBack(); the ButterKnife base class filters
 * rapid repeat taps before doClick is reached.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class AlertsBackClickListener extends DebouncingOnClickListener {
    final AlertsActivity_ViewBinding binding;
    final AlertsActivity activity;

    AlertsBackClickListener(AlertsActivity_ViewBinding binding, AlertsActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.goBack();
    }
}
