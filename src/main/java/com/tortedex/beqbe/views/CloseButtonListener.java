/*
 * Debounced click handler for a close button: each click that the butterknife debouncing base lets
 * through calls closeActivity on the CubeFragmentText passed to the constructor.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CloseButtonListener extends DebouncingOnClickListener {

    final CubeFragmentText_ViewBinding binding;
    final CubeFragmentText text;
    CloseButtonListener                                (CubeFragmentText_ViewBinding binding,
                                                        final CubeFragmentText text) {
        this.binding = binding;
        this.text = text;
    }

    @Override
    public void doClick                                (View view) {
        text.closeActivity();
    }
}
