/*
 * Key listener for a progress dialog that consumes Back and Search, so neither key closes or
 * interrupts it.
 */
package com.tortedex.beqbe.views;

import android.content.DialogInterface;
import android.view.KeyEvent;

class FollowersKeyListener implements DialogInterface.OnKeyListener {

    final ProgressDialogFragment owner;

    FollowersKeyListener( ProgressDialogFragment owner) {

        this.owner = owner;
    }

    @Override
    public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event) {

        // For backbutton and search button disable
        return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
