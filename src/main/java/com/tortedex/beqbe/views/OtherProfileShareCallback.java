/*
 * Gives the Facebook SDK's share dialog the result callback it requires and holds a reference to
 * OtherProfileActivity.
 */
package com.tortedex.beqbe.views;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

/**
 * Share callback whose cancel, error and success handlers all do nothing, so no share outcome
 * gives feedback.
 */
class OtherProfileShareCallback implements FacebookCallback<Sharer.Result> {
    final OtherProfileActivity activity;

    OtherProfileShareCallback(OtherProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException facebookException) {
    }

    @Override
    public void onSuccess(Sharer.Result result) {
    }
}
