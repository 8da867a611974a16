package com.tortedex.beqbe.views;

import d.c_2;
import d.g;

/**
 * Sends chunk.c() to the waveform while recording and 0 otherwise, so the waveform flattens when
 * not recording.
 */
class AmplitudeListener implements g.c_2 {
    final CubeFragmentAudio audio;

    AmplitudeListener(CubeFragmentAudio cubeFragmentAudio) {
        this.audio = cubeFragmentAudio;
    }

    @Override
    public void a(c_2 chunk) {
        float f = 0.0f;
        if (audio.recording) {
            f = (float) chunk.c();
        }
        audio.waveform.setAmplitude(f);
    }
}
