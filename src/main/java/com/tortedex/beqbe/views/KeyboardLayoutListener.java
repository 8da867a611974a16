/*
 * Keeps the web view's parent above the soft keyboard. On each layout pass it measures how far the
 * visible window's bottom sits above the stored screen height and uses that gap as the parent's
 * bottom margin. It then hands the params to LayoutParamsUpdateRunnable, which applies them.
 */
package com.tortedex.beqbe.views;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.constraintlayout.widget.ConstraintLayout;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final View rootView;
    final CubeActivityWebView.CubeJsInterface host;

    KeyboardLayoutListener(CubeActivityWebView.CubeJsInterface host, View rootView) {
        this.host = host;
        this.rootView = rootView;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);

        // screenHeight aka The height of the screen
        int heightDiff = host.activity.cubeMenu.screenHeight - r.bottom;

        ConstraintLayout.LayoutParams params =
                (ConstraintLayout.LayoutParams) host.activity.webViewParent.getLayoutParams();

        boolean scrollAfter = false;


        // A negative gap is taken to mean the keyboard is gone. The margin resets and the listener
        // removes itself, so it must be added again for the next keyboard. A gap of exactly zero
        // goes to the else branch instead, with a margin of 0 and a scroll.
        if(heightDiff < 0) {
            // Se ha escondido el teclado
            params.bottomMargin = 0;
            // Quitar la escucha
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            // Example: a screenHeight of 2000 and a visible bottom of 1200 give a bottom margin of
            // 800.
            params.bottomMargin = heightDiff;
            scrollAfter = true;
        }

        // setLayoutParams has to be run via runOnUiThread
        host.activity.runOnUiThread(new LayoutParamsUpdateRunnable(this,
                params, scrollAfter));

    }
}
