/*
 * Debounced click handler that calls toggleCamera on the camera fragment; ButterKnife's base class
 * keeps a fast double tap from switching cameras twice.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CameraSwitchListener extends DebouncingOnClickListener {

    final CubeFragmentCamera camera;
    final CubeFragmentCamera_ViewBinding binding;

    CameraSwitchListener( CubeFragmentCamera_ViewBinding binding, CubeFragmentCamera camera) {

        this.binding = binding;
        this.camera = camera;
    }

    @Override
    public void doClick(View view) {

        camera.toggleCamera();
    }
}
