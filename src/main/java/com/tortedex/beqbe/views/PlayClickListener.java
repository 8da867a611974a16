/*
 * Debounced ButterKnife click handler that forwards a tap to CubeFragmentAudio.togglePlaying,
 * starting or stopping audio playback once per tap.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PlayClickListener extends DebouncingOnClickListener {
    final CubeFragmentAudio_ViewBinding binding;
    final CubeFragmentAudio audio;

    PlayClickListener(CubeFragmentAudio_ViewBinding binding, CubeFragmentAudio audio) {
        this.binding = binding;
        this.audio = audio;
    }

    @Override
    public void doClick(View view) {
        this.audio.togglePlaying();
    }
}
