/*
 * Scrolls the WebView's parent fully down; ScrollPostRunnable posts it so it runs after pending
 * work on that view.
 */
package com.tortedex.beqbe.views;

import android.view.View;

class ScrollToPositionRunnable implements Runnable {
    final ScrollPostRunnable parent;

    ScrollToPositionRunnable(ScrollPostRunnable scrollPostRunnable) {
        this.parent = scrollPostRunnable;
    }

    @Override
    public void run() {
        // fullScroll(FOCUS_DOWN) moves to the bottom of the scrolling content.
        this.parent.jsInterface.activity.webViewParent.fullScroll(View.FOCUS_DOWN);
    }
}
