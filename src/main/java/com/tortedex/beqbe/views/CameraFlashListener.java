/*
 * Debounced click handler that calls toggleFlash on the camera fragment; a fast double tap is
 * dropped by ButterKnife's base class rather than toggling twice.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CameraFlashListener extends DebouncingOnClickListener {

    final CubeFragmentCamera camera;
    final CubeFragmentCamera_ViewBinding binding;

    CameraFlashListener( CubeFragmentCamera_ViewBinding binding, CubeFragmentCamera camera) {

        this.binding = binding;
        this.camera = camera;
    }

    @Override
    public void doClick(View view) {

        camera.toggleFlash();
    }
}
