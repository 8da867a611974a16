/*
 * Click handler that opens the alerts screen of the cube menu controller it was built with.
 */
package com.tortedex.beqbe.controllers;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class AlertsClickListener extends DebouncingOnClickListener {
    final CubeMenuController_ViewBinding binding;
    final CubeMenuController controller;

    AlertsClickListener(CubeMenuController_ViewBinding binding, CubeMenuController controller) {
        super();

        this.binding = binding;
        this.controller = controller;
    }

    @Override
    public void doClick(View p) {
        // The debouncing base class ignores further taps until it re-enables itself, so a quick
        // double tap opens alerts once.
        controller.startActivityAlerts();
    }
}
