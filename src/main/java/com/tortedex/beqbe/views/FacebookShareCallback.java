/*
 * Receives the outcome of a share started from the cube activity. The success, cancel and error
 * bodies are all empty, so no outcome changes anything on screen.
 */
package com.tortedex.beqbe.views;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

class FacebookShareCallback implements FacebookCallback<Sharer.Result> {
    final CubeActivityWebView activity;

    FacebookShareCallback(CubeActivityWebView activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Sharer.Result result) {
        // compartido!
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException error) {
    }
}
