/*
 * Turns a tap on a video row's title into the holder's onIngImageClicked, so title and thumbnail
 * lead to one handler.
 */
package com.tortedex.beqbe.adapters;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced: a repeated tap before this click is handled is ignored. Opens the video editor when the title is tapped.
 */
class VideoTitleClickListener extends DebouncingOnClickListener {
    final EditCubeIngredientsAdapter$IngVideoViewHolder_ViewBinding binding;
    final EditCubeIngredientsAdapter.IngVideoViewHolder holder;

    VideoTitleClickListener(EditCubeIngredientsAdapter$IngVideoViewHolder_ViewBinding binding, EditCubeIngredientsAdapter.IngVideoViewHolder holder) {
        this.binding = binding;
        this.holder = holder;
    }

    @Override
    public void doClick(View view) {
        // The view argument is not read; the call goes to the holder given at construction.
        holder.onIngImageClicked();
    }
}
