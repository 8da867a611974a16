/*
 * Shows a toast saying the chosen video is over 20 seconds, packaged as a Runnable so it can be
 * posted.
 */
package com.tortedex.beqbe.views;

import android.widget.Toast;

class ShowVideoTooLongRunnable implements Runnable {
    final EditIngredientVideoFragment fragment;

    ShowVideoTooLongRunnable(EditIngredientVideoFragment editIngredientVideoFragment) {
        this.fragment = editIngredientVideoFragment;
    }

    @Override
    public void run() {
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(this.fragment.getContext(), "The video is too long, it has to be 20 seconds max", 1).show();
    }
}
