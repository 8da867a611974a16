/*
 * Forwards each debounced click to the given CubeFragmentCamera so it captures video; the camera's
 * view binding that creates this listener is kept beside it.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CubeCaptureListener extends DebouncingOnClickListener {
    final CubeFragmentCamera_ViewBinding binding;
    final CubeFragmentCamera camera;
    CubeCaptureListener(CubeFragmentCamera_ViewBinding binding, CubeFragmentCamera camera) {
        this.binding = binding;
        this.camera = camera;
    }
    @Override
    public void doClick(View view) {
        camera.captureVideo();
    }
}
