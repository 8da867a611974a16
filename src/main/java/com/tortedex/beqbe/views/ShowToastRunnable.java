/*
 * Shows a given text as a toast in the fragment's context, packaged as a Runnable so it can be
 * posted.
 */
package com.tortedex.beqbe.views;

import android.widget.Toast;

class ShowToastRunnable implements Runnable {
    final EditIngredientVideoFragment fragment;
    final String message;

    ShowToastRunnable(EditIngredientVideoFragment editIngredientVideoFragment, String text) {
        this.fragment = editIngredientVideoFragment;
        this.message = text;
    }

    @Override
    public void run() {
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(this.fragment.getContext(), this.message, 1).show();
    }
}
