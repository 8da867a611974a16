/*
 * Stand-in for CameraKit's CameraListener (see CameraView): the callbacks a camera view sends out.
 * Every one does nothing here; the app's CubeCameraCallback overrides what it needs.
 */
package com.flurgle.camerakit;

import java.io.File;

public abstract class CameraListener {
    public void onCameraOpened() {
    }

    public void onCameraClosed() {
    }

    /** Sent after onCameraOpened, once the preview shows and the camera is ready for a new capture. */
    public void onPreviewStarted() {
    }

    public void onPictureTaken(byte[] jpeg) {
    }

    public void onVideoTaken(File video) {
    }
}
