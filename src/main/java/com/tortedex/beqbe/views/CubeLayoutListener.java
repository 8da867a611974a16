/*
 * Reads the measured sizes of the camera fragment's gallery, buttons, footer and record text
 * containers after the first layout pass, stores them on the fragment, and then lays the screen
 * out again for its current state.
 */
package com.tortedex.beqbe.views;

import android.view.ViewTreeObserver;

class CubeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final CubeFragmentCamera camera;

    CubeLayoutListener(CubeFragmentCamera camera) {
        this.camera = camera;
    }

    @Override
    public void onGlobalLayout() {
        // Execute just once
        camera.galleryParent.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        // Measured sizes are only valid once layout has run, which is why they are read here and
        // not when the views are created.
        camera.galleryHeight = camera.galleryParent.getMeasuredHeight();
        camera.galleryWidth = camera.galleryParent.getMeasuredWidth();
        camera.buttonsWidth = camera.buttonsParent.getMeasuredWidth();
        camera.buttonsHeight = camera.buttonsParent.getMeasuredHeight();
        camera.footerHeight = camera.footerParent.getMeasuredHeight();
        camera.recordTextHeight = camera.recordTextParent.getMeasuredHeight();
        camera.recordTextWidth = camera.recordTextParent.getMeasuredWidth();

        // Lifts the gallery above the footer by exactly its measured height, so the two do not
        // overlap.
        camera.galleryParent.setTranslationY(-camera.footerHeight);

        camera.updateLayout(camera.layoutState);
    }
}
