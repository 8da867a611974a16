/*
 * Turns a tap on a video row's thumbnail into the holder's onIngImageClicked, the handler
 * VideoTitleClickListener also calls.
 */
package com.tortedex.beqbe.adapters;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced: a repeated tap before this click is handled is ignored. Opens the video editor when the thumb is tapped.
 */
class VideoThumbClickListener extends DebouncingOnClickListener {
    final EditCubeIngredientsAdapter$IngVideoViewHolder_ViewBinding binding;
    final EditCubeIngredientsAdapter.IngVideoViewHolder holder;

    VideoThumbClickListener(EditCubeIngredientsAdapter$IngVideoViewHolder_ViewBinding binding, EditCubeIngredientsAdapter.IngVideoViewHolder holder) {
        this.binding = binding;
        this.holder = holder;
    }

    @Override
    public void doClick(View view) {
        // The view argument is not read, so one listener serves only the holder it was built with.
        holder.onIngImageClicked();
    }
}
