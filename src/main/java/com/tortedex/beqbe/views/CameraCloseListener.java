/*
 * Debounced click handler that calls closeActivity on the camera fragment; ButterKnife's base
 * class ignores extra clicks until it has re-enabled itself.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CameraCloseListener extends DebouncingOnClickListener {

    final CubeFragmentCamera camera;
    final CubeFragmentCamera_ViewBinding binding;

    CameraCloseListener( CubeFragmentCamera_ViewBinding binding, CubeFragmentCamera camera) {

        this.binding = binding;
        this.camera = camera;
    }

    @Override
    public void doClick(View view) {

        camera.closeActivity();
    }
}
