/*
 * Runs the page's addMessageTolist JavaScript function in the activity's WebView;
 * CommentPostCallback posts it once a comment upload succeeds.
 */
package com.tortedex.beqbe.views;

class AddMessageToListRunnable implements Runnable {
    final CommentPostCallback parent;

    AddMessageToListRunnable(CommentPostCallback commentPostCallback) {
        this.parent = commentPostCallback;
    }

    @Override
    public void run() {
        this.parent.jsInterface.activity.webView.loadUrl("javascript:addMessageTolist()");
    }
}
