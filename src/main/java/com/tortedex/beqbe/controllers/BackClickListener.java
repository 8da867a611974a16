/*
 * Click handler that passes a debounced tap to the cube menu controller's back-button handler.
 */
package com.tortedex.beqbe.controllers;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class BackClickListener extends DebouncingOnClickListener {
    final CubeMenuController_ViewBinding binding;
    final CubeMenuController controller;

    BackClickListener(CubeMenuController_ViewBinding binding, CubeMenuController controller) {
        super();

        this.binding = binding;
        this.controller = controller;
    }

    @Override
    public void doClick(View p) {
        // The tapped view is not passed on; the controller alone decides what going back does.
        controller.onBtnBackCLicked();
    }
}
