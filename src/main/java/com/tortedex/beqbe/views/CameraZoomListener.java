package com.tortedex.beqbe.views;

import android.content.Context;

class CameraZoomListener extends com.flurgle.camerakit.v {
  final CubeFragmentCamera camera;

  CameraZoomListener(CubeFragmentCamera camera, Context context) {
    super(context);
    this.camera = camera;
  }

  /**
   * The level is stored even while videoReady is false, but it is passed on only once videoReady
   * is true.
   */
  @Override
  public void b(int level) {
    camera.zoomLevel = level;
    if (!camera.videoReady) {
      return;
    }
    CubeFragmentCamera.access$2600(camera, level);
  }
}
