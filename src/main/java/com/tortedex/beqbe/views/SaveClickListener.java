/*
 * Debounced ButterKnife click handler that forwards a tap on the save control to
 * CubeFragmentAudio.selectAudio, once per tap.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SaveClickListener extends DebouncingOnClickListener {
    final CubeFragmentAudio_ViewBinding binding;
    final CubeFragmentAudio audio;

    SaveClickListener(CubeFragmentAudio_ViewBinding binding, CubeFragmentAudio audio) {
        this.binding = binding;
        this.audio = audio;
    }

    @Override
    public void doClick(View view) {
        this.audio.selectAudio();
    }
}
