/*
 * Stores every display orientation value the detector reports on the camera fragment, and passes
 * it on for rotation handling only once video is ready.
 */
package com.tortedex.beqbe.views;

import android.content.Context;

import com.flurgle.camerakit.DisplayOrientationDetector;

class CameraZoomListener extends DisplayOrientationDetector {
  final CubeFragmentCamera camera;

  CameraZoomListener(CubeFragmentCamera camera, Context context) {
    super(context);
    this.camera = camera;
  }

  @Override
  public void onDisplayOrientationChanged(int level) {
    camera.zoomLevel = level;
    // The value is stored even when the rotation call is skipped.
    if (!camera.videoReady) {
      return;
    }
    camera.onDisplayRotationChanged(level);
  }
}
