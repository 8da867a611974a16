/*
 * Scrolls the web view's parent to its bottom, so the end of the content stays visible above the
 * keyboard margin.
 */
package com.tortedex.beqbe.views;

import android.view.View;

class ScrollRunnable implements Runnable {
    final LayoutParamsUpdateRunnable layoutTask;

    ScrollRunnable(LayoutParamsUpdateRunnable layoutTask) {
        this.layoutTask = layoutTask;
    }

    @Override
    public void run() {
        layoutTask.listener.host.activity.webViewParent.fullScroll(View.FOCUS_DOWN);
    }
}
