/*
 * Carries a parsed sound file to the row's views. Both fields are fixed at construction, so the
 * runnable can be queued and run later without any other state.
 */
package com.tortedex.beqbe.adapters;

import android.view.View;

import com.tortedex.beqbe.model.CheapSoundFile;

/**
 * Runs on the main thread: gives the read sound file to the row's waveform view and hides the
 * row's loading indicator.
 */
class AudioWaveformRunnable implements Runnable {
    final EditCubeIngredientsAdapter.IngAudioViewHolder holder;
    final CheapSoundFile soundFile;

    AudioWaveformRunnable(EditCubeIngredientsAdapter.IngAudioViewHolder holder, CheapSoundFile soundFile) {
        this.holder = holder;
        this.soundFile = soundFile;
    }

    @Override
    public void run() {
        // Both calls touch views, which Android allows only on the main thread. The indicator is
        // hidden after the data is set, so it stays up until a waveform exists. GONE also gives up
        // the indicator's space.
        holder.cubeIngAudio.setSoundFile(soundFile);
        holder.loadingAudio.setVisibility(View.GONE);
    }
}
