/*
 * Runs when a chosen video is over the size limit: it cancels the trimmer, shows a long toast
 * saying so, and dismisses the progress dialog.
 */
package com.tortedex.beqbe.views;

import android.widget.Toast;

class VideoTooBigRunnable implements Runnable {
    final EditIngredientVideoFragment fragment;

    VideoTooBigRunnable(EditIngredientVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.mVideoTrimmer.onCancelClicked();
        Toast.makeText(fragment.getContext(), "The video is too big, it has to be 20MB max",
                Toast.LENGTH_LONG).show();
        fragment.dismissProgressDialog();
    }
}
