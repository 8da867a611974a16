package com.tortedex.beqbe.controllers;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Click handler that passes a debounced tap to the cube menu controller's profile-button handler.
 */
class ProfileClickListener extends DebouncingOnClickListener {
    final CubeMenuController_ViewBinding binding;
    final CubeMenuController controller;

    ProfileClickListener(CubeMenuController_ViewBinding binding, CubeMenuController controller) {
        super();

        this.binding = binding;
        this.controller = controller;
    }

    @Override
    public void doClick(View p) {
        // The view argument is ignored; only the controller given at construction is called here.
        controller.onBtnProfileCLicked();
    }
}
