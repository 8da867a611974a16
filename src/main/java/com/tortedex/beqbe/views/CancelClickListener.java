/*
 * Debounced ButterKnife click handler that forwards a tap on its view to
 * ChoseCubeImageActivityFragment.cancelEdition, so a rapid double tap triggers only one call.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CancelClickListener extends DebouncingOnClickListener {
    final ChoseCubeImageActivityFragment_ViewBinding binding;
    final ChoseCubeImageActivityFragment fragment;

    CancelClickListener(ChoseCubeImageActivityFragment_ViewBinding binding, ChoseCubeImageActivityFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        this.fragment.cancelEdition();
    }
}
