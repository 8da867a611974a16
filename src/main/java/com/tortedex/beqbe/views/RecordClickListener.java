/*
 * Click handler for the record control that toggles recording on the audio fragment.
 * DebouncingOnClickListener drops clicks that arrive too soon after one it has accepted.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class RecordClickListener extends DebouncingOnClickListener {
    final CubeFragmentAudio audio;
    final CubeFragmentAudio_ViewBinding binding;


    RecordClickListener(CubeFragmentAudio_ViewBinding binding, CubeFragmentAudio audio) {
        this.binding = binding;
        this.audio = audio;
    }

    @Override
    public void doClick(View clefe) {
        audio.toggleRecording();
    }
}
