package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Sends a click to closeActivity on the audio fragment. The debouncing base class drops repeat
 * clicks in the same frame.
 */
class CancelClickListener2 extends DebouncingOnClickListener {
    final CubeFragmentAudio_ViewBinding binding;
    final CubeFragmentAudio audio;

    CancelClickListener2(CubeFragmentAudio_ViewBinding cubeFragmentAudio_ViewBinding, CubeFragmentAudio cubeFragmentAudio) {
        this.binding = cubeFragmentAudio_ViewBinding;
        this.audio = cubeFragmentAudio;
    }

    @Override
    public void doClick(View view) {
        this.audio.closeActivity();
    }
}
