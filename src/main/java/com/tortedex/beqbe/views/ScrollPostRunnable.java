package com.tortedex.beqbe.views;

class ScrollPostRunnable implements Runnable {
    final CubeActivityWebView.CubeJsInterface outer;

    ScrollPostRunnable(CubeActivityWebView.CubeJsInterface cubeJsInterface) {
        this.outer = cubeJsInterface;
    }

    @Override
    public void run() {
        // Posts again instead of acting directly, so the scroll waits behind work already queued
        // on webViewParent.
        this.outer.activity.webViewParent.post(new ScrollToPositionRunnable(this));
    }
}
