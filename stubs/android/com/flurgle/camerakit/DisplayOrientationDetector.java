/*
 * Stand-in for CameraKit's DisplayOrientationDetector (see CameraView): tells its subclass the display's
 * rotation in degrees (0, 90, 180, 270) whenever it changes while enabled.
 */
package com.flurgle.camerakit;

import android.content.Context;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;

public abstract class DisplayOrientationDetector {
    private final OrientationEventListener orientationListener;
    private Display display;
    private int lastRotation = -1;

    public DisplayOrientationDetector(Context context) {
        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation != ORIENTATION_UNKNOWN && display != null)
                    dispatch(display.getRotation());
            }
        };
    }

    /** Starts watching the given display; its current rotation is reported at once. */
    public void enable(Display display) {
        this.display = display;
        lastRotation = -1;
        dispatch(display.getRotation());
        orientationListener.enable();
    }

    public void disable() {
        orientationListener.disable();
        display = null;
    }

    public abstract void onDisplayOrientationChanged(int displayOrientation);

    private void dispatch(int rotation) {
        if (rotation == lastRotation)
            return;
        lastRotation = rotation;
        int degrees;
        switch (rotation) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
            default: degrees = 0;
        }
        onDisplayOrientationChanged(degrees);
    }
}
