/*
 * Takes a photo when the bound camera control is clicked, by forwarding the click to the camera
 * fragment's capturePhoto.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CapturePhotoAction extends DebouncingOnClickListener {
    private final CubeFragmentCamera_ViewBinding cameraBinding;
    private final CubeFragmentCamera camera;


    CapturePhotoAction(CubeFragmentCamera_ViewBinding cameraBinding, CubeFragmentCamera camera) {
        this.cameraBinding = cameraBinding;
        this.camera = camera;

    }

    /**
     * The inherited debouncing drops clicks that arrive before its re-enable runs, so a quick
     * double tap captures once.
     */
    @Override
    public void doClick(View p) {
        camera.capturePhoto();
    }

}
