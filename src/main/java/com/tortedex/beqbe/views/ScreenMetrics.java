/*
 * Holds one screen measurement as static state, shared by every class in the package that reads
 * screenWidth.
 */
package com.tortedex.beqbe.views;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;

/**
 * Screen width in pixels, measured from an activity's default display. measure must run before the
 * field is read; until then it is 0.
 */
final class ScreenMetrics {

    static int screenWidth;

    private ScreenMetrics() {
    }

    static void measure(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // getSize gives the app's usable area in the current orientation, so after a rotation the
        // value is stale until measure runs again.
        display.getSize(size);
        screenWidth = size.x;
    }
}
