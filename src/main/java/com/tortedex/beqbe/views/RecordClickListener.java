package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Click binding for the record button. The debouncing base ignores clicks that follow each other
 * too closely.
 */
class RecordClickListener extends DebouncingOnClickListener {
    final CubeFragmentAudio audio;
    final CubeFragmentAudio_ViewBinding binding;


    RecordClickListener(CubeFragmentAudio_ViewBinding cubeFragmentAudio_ViewBinding, CubeFragmentAudio cubeFragmentAudio) {
        this.binding = cubeFragmentAudio_ViewBinding;
        this.audio = cubeFragmentAudio;
    }

    @Override
    public void doClick(View clefe) {
        audio.toggleRecording();
    }
}
