package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Forwards a debounced tap to switch CubeFragmentActivity to its audio view; repeat taps are
 * filtered by the ButterKnife base class.
 */
class CubeFragmentAudioClickListener extends DebouncingOnClickListener {
    final CubeFragmentActivity_ViewBinding binding;
    final CubeFragmentActivity activity;

    CubeFragmentAudioClickListener(CubeFragmentActivity_ViewBinding binding, CubeFragmentActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.switchToAudio();
    }
}
