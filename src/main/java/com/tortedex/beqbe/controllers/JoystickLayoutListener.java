/*
 * Runs once after the joystick layout is measured. When no valid stored bounds exist, it computes
 * the drag limits and start position, stores them in the JOYSTICK_POS preferences and asks the
 * controller to restore the position.
 */
package com.tortedex.beqbe.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewTreeObserver;

import com.tortedex.beqbe.utils.AppUtils;

class JoystickLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CubeMenuController controller;

    JoystickLayoutListener(CubeMenuController controller) {
        super();

        this.controller = controller;
    }

    @Override
    public void onGlobalLayout() {
        // Removing itself first limits the work to the first layout pass.
        controller.relLay.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        SharedPreferences prefs = controller.activity.getSharedPreferences("JOYSTICK_POS", Context.MODE_PRIVATE);
        // -777 is the default for a missing key, so either bound being absent forces a
        // recalculation. A stored version below 2, or a stored width that differs from the
        // measured width, forces one too.
        boolean coordinatesOk = prefs.getInt("min_top", -777) != -777 && prefs.getInt("min_left", -777) != -777;
        boolean correctVersion = prefs.getInt("joystick_version", 0) >= 2;
        boolean sameOrientation = prefs.getInt("joystick_width", -1) == controller.relLay.getMeasuredWidth();

        if (!(coordinatesOk && correctVersion && sameOrientation)) {
            // The top and left bounds let the layout hang half off screen. With screenHeight 1920
            // and height 300, maxTop is 1920 - 150 = 1770 and orig_top is 1620; halves use integer
            // division.
            int relLayHeight = controller.relLay.getMeasuredHeight();
            int relLayWidth = controller.relLay.getMeasuredWidth();
            int closedJoystickHeight = controller.closedJoystick.getMeasuredHeight();

            /* Top calculations */
            controller.maxTop = controller.screenHeight - relLayHeight/2;
            controller.minTop = AppUtils.dpToPx(-44.0);

            /* Left calculations */
            controller.minLeft = (relLayWidth/2) * (-1) + AppUtils.dpToPx(45.0);
            controller.maxLeft = controller.screenWidth - relLayWidth/2 - AppUtils.dpToPx(10.0);

            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("min_top", controller.minTop);
            editor.putInt("max_top", controller.maxTop);
            editor.putInt("min_left", controller.minLeft);
            editor.putInt("max_left", controller.maxLeft);
            editor.putInt("orig_top", controller.screenHeight - relLayHeight);
            editor.putInt("orig_left", controller.screenWidth - relLayWidth);
            editor.putInt("joystick_height", relLayHeight);
            editor.putInt("joystick_width", relLayWidth);
            editor.putInt("joystick_version", 2);
            editor.apply();

            controller.restorePosition();
        }
    }
}
