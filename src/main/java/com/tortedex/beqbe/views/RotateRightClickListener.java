/*
 * Debounced ButterKnife click handler that forwards a tap to
 * ChoseCubeImageActivityFragment.rotateRight, so a quick double tap rotates the image only once.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class RotateRightClickListener extends DebouncingOnClickListener {
    final ChoseCubeImageActivityFragment_ViewBinding binding;
    final ChoseCubeImageActivityFragment fragment;

    RotateRightClickListener(ChoseCubeImageActivityFragment_ViewBinding binding, ChoseCubeImageActivityFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        this.fragment.rotateRight();
    }
}
