/*
 * Queues a ScrollToPositionRunnable on the WebView's parent instead of scrolling at once. The
 * scroll then waits behind work already queued on that view.
 */
package com.tortedex.beqbe.views;

class ScrollPostRunnable implements Runnable {
    final CubeActivityWebView.CubeJsInterface jsInterface;

    ScrollPostRunnable(CubeActivityWebView.CubeJsInterface cubeJsInterface) {
        this.jsInterface = cubeJsInterface;
    }

    @Override
    public void run() {
        // Posting defers the scroll until after work already queued on the view's thread.
        this.jsInterface.activity.webViewParent.post(new ScrollToPositionRunnable(this));
    }
}
