/*
 * Sends a tap on an audio row's waveform to the holder's onIngImageClicked. The title listener
 * makes that same call.
 */
package com.tortedex.beqbe.adapters;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced: a repeated tap before this click is handled is ignored. Opens the audio editor when the waveform is tapped.
 */
class AudioWaveformClickListener extends DebouncingOnClickListener {
    final EditCubeIngredientsAdapter$IngAudioViewHolder_ViewBinding binding;
    final EditCubeIngredientsAdapter.IngAudioViewHolder holder;

    AudioWaveformClickListener(EditCubeIngredientsAdapter$IngAudioViewHolder_ViewBinding binding, EditCubeIngredientsAdapter.IngAudioViewHolder holder) {
        this.binding = binding;
        this.holder = holder;
    }

    @Override
    public void doClick(View view) {
        // Carries no view or position, so the holder decides from its own state which ingredient
        // the editor opens.
        holder.onIngImageClicked();
    }
}
