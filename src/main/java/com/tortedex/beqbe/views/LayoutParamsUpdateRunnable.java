/*
 * Applies the margin computed by KeyboardLayoutListener to the web view's parent on the UI thread.
 * When the keyboard is shown, it also queues a scroll to the bottom.
 */
package com.tortedex.beqbe.views;

import androidx.constraintlayout.widget.ConstraintLayout;

class LayoutParamsUpdateRunnable implements Runnable {
    final KeyboardLayoutListener listener;
    final ConstraintLayout.LayoutParams params;
    final boolean scrollAfter;

    LayoutParamsUpdateRunnable(KeyboardLayoutListener listener, ConstraintLayout.LayoutParams params, boolean scrollAfter) {
        this.listener = listener;
        this.params = params;
        this.scrollAfter = scrollAfter;
    }

    @Override
    public void run() {
       listener.host.activity.webViewMarginRemoved = true;
       listener.host.activity.webViewParent.setLayoutParams(params);
       if (!scrollAfter) {
           return;
       }
       // Posted instead of run directly, so the scroll runs after this call has returned and the
       // new params have been set.
       listener.host.activity.webViewParent.post(new ScrollRunnable(this));
    }
}
