/*
 * Puts back saved layout parameters on the WebView's parent and clears webViewMarginRemoved,
 * undoing an earlier change to the WebView's margins.
 */
package com.tortedex.beqbe.views;

import androidx.constraintlayout.widget.ConstraintLayout;

class RestoreLayoutRunnable implements Runnable {
    final CubeActivityWebView.CubeJsInterface jsInterface;
    final ConstraintLayout.LayoutParams params;

    RestoreLayoutRunnable(CubeActivityWebView.CubeJsInterface cubeJsInterface, ConstraintLayout.LayoutParams layoutParams) {
        this.jsInterface = cubeJsInterface;
        this.params = layoutParams;
    }

    @Override
    public void run() {
        // The flag is cleared first, so code that reads it sees the margin as restored once the
        // params are reapplied.
        this.jsInterface.activity.webViewMarginRemoved = false;
        // setLayoutParams makes the parent request a new layout with the given params.
        this.jsInterface.activity.webViewParent.setLayoutParams(this.params);
    }
}
