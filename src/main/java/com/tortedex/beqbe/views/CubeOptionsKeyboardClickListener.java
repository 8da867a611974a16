/*
 * Passes the clicked view to the fragment's closeKyBoardInput on the cube options screen. The base
 * class drops quickly repeated clicks before doClick runs.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CubeOptionsKeyboardClickListener extends DebouncingOnClickListener {
    final CubeOptionsFragment_ViewBinding binding;
    final CubeOptionsFragment fragment;

    CubeOptionsKeyboardClickListener(CubeOptionsFragment_ViewBinding binding, CubeOptionsFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        fragment.closeKyBoardInput(view);
    }
}
