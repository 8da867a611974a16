/*
 * Debounced click handler that calls openGallery on the camera fragment; ButterKnife's base class
 * ignores repeat clicks that arrive before it re-enables itself.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CameraGalleryListener extends DebouncingOnClickListener {

    final CubeFragmentCamera camera;
    final CubeFragmentCamera_ViewBinding binding;

    CameraGalleryListener( CubeFragmentCamera_ViewBinding binding, CubeFragmentCamera camera) {

        this.binding = binding;
        this.camera = camera;
    }

    @Override
    public void doClick(View view) {

        camera.openGallery();
    }
}
