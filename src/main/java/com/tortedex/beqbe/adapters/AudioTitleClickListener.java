/*
 * Sends a tap on an audio row's title to onIngImageClicked. The waveform listener makes the same
 * holder call, so both open the editor.
 */
package com.tortedex.beqbe.adapters;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced: a repeated tap before this click is handled is ignored. Opens the audio editor when the title is tapped.
 */
class AudioTitleClickListener extends DebouncingOnClickListener {
    final EditCubeIngredientsAdapter$IngAudioViewHolder_ViewBinding binding;
    final EditCubeIngredientsAdapter.IngAudioViewHolder holder;

    AudioTitleClickListener(EditCubeIngredientsAdapter$IngAudioViewHolder_ViewBinding binding, EditCubeIngredientsAdapter.IngAudioViewHolder holder) {
        this.binding = binding;
        this.holder = holder;
    }

    @Override
    public void doClick(View view) {
        // No view or position is passed on, so the holder works out from its own state which
        // ingredient to open.
        holder.onIngImageClicked();
    }
}
