/*
 * Stand-in for the Facebook SDK's FacebookCallback (see share.widget.ShareDialog): the outcome of a
 * Facebook action.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
