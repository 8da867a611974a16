/*
 * Debounced click handler that calls stopRecording on the camera fragment; ButterKnife's base
 * class drops further clicks until it has re-enabled itself.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CameraStopRecordListener extends DebouncingOnClickListener {

    final CubeFragmentCamera camera;
    final CubeFragmentCamera_ViewBinding binding;

    CameraStopRecordListener( CubeFragmentCamera_ViewBinding binding, CubeFragmentCamera camera) {

        this.binding = binding;
        this.camera = camera;
    }

    @Override
    public void doClick(View view) {

        camera.stopRecording();
    }
}
