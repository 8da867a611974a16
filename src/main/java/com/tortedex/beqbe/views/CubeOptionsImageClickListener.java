/*
 * Forwards a click on the cube options screen to the fragment's select-image handler. The base
 * class drops quickly repeated clicks before doClick runs.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CubeOptionsImageClickListener extends DebouncingOnClickListener {
    final CubeOptionsFragment_ViewBinding binding;
    final CubeOptionsFragment fragment;

    CubeOptionsImageClickListener(CubeOptionsFragment_ViewBinding binding, CubeOptionsFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        fragment.onSelectCubeImageClicked();
    }
}
