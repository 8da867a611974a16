/*
 * A click listener for an audio ingredient row's delete control. It passes the tap on to that
 * row's holder and does nothing else.
 */
package com.tortedex.beqbe.adapters;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced: a repeated tap before this click is handled is ignored. Deletes the audio row from its revealed delete layout.
 */
class AudioDeleteClickListener extends DebouncingOnClickListener {
    final EditCubeIngredientsAdapter$IngAudioViewHolder_ViewBinding binding;
    final EditCubeIngredientsAdapter.IngAudioViewHolder holder;

    AudioDeleteClickListener(EditCubeIngredientsAdapter$IngAudioViewHolder_ViewBinding binding, EditCubeIngredientsAdapter.IngAudioViewHolder holder) {
        this.binding = binding;
        this.holder = holder;
    }

    @Override
    public void doClick(View view) {
        // No view or position is passed on, so the holder alone decides which ingredient to
        // delete.
        holder.onIngDeleted();
    }
}
