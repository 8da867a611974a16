/*
 * Stand-in for the Facebook SDK's ShareDialog (com.facebook.share, a sign-in bound social service the
 * app cannot reach here), written from the app's share menus. It behaves as on a phone without the
 * Facebook app: canShow answers false, so the app's own share path runs, and show() opens nothing and
 * reports an error to the registered callback.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private FacebookCallback<Sharer.Result> callback;

    /**
     * The activity is ignored; the SDK's dialog opens its share screen from it.
     */
    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return false;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareLinkContent content) {
        if (callback != null)
            callback.onError(new FacebookException("Facebook is not available"));
    }
}
