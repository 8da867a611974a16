package com.tortedex.beqbe.views;

import omrecorder.AudioChunk;
import omrecorder.PullTransport;

/**
 * Sends the chunk's maximum amplitude to the waveform while recording and 0 otherwise, so the waveform flattens when
 * not recording.
 */
class AmplitudeListener implements PullTransport.OnAudioChunkPulledListener {
    final CubeFragmentAudio audio;

    AmplitudeListener(CubeFragmentAudio cubeFragmentAudio) {
        this.audio = cubeFragmentAudio;
    }

    @Override
    public void onAudioChunkPulled(AudioChunk chunk) {
        float f = 0.0f;
        if (audio.recording) {
            f = (float) chunk.maxAmplitude();
        }
        audio.waveform.setAmplitude(f);
    }
}
