/*
 * Turns a tap on a video row's delete view into the holder's onIngDeleted, the same call
 * TextDeleteClickListener makes for text rows.
 */
package com.tortedex.beqbe.adapters;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced: a repeated tap before this click is handled is ignored. Deletes the video row from its revealed delete layout.
 */
class VideoDeleteClickListener extends DebouncingOnClickListener {
    final EditCubeIngredientsAdapter$IngVideoViewHolder_ViewBinding binding;
    final EditCubeIngredientsAdapter.IngVideoViewHolder holder;

    VideoDeleteClickListener(EditCubeIngredientsAdapter$IngVideoViewHolder_ViewBinding binding, EditCubeIngredientsAdapter.IngVideoViewHolder holder) {
        this.binding = binding;
        this.holder = holder;
    }

    @Override
    public void doClick(View view) {
        // The tapped view is ignored; the holder fixed at construction decides which row goes.
        holder.onIngDeleted();
    }
}
