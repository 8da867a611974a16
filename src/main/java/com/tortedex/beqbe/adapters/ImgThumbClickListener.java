/*
 * Forwards a debounced tap on a photo row's thumbnail to that row holder's onIngImageClicked. It
 * keeps the binding and the holder.
 */
package com.tortedex.beqbe.adapters;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced: a repeated tap before this click is handled is ignored. Opens the photo editor when the thumb is tapped.
 */
class ImgThumbClickListener extends DebouncingOnClickListener {
    final EditCubeIngredientsAdapter$IngImgViewHolder_ViewBinding binding;
    final EditCubeIngredientsAdapter.IngImgViewHolder holder;

    ImgThumbClickListener(EditCubeIngredientsAdapter$IngImgViewHolder_ViewBinding binding, EditCubeIngredientsAdapter.IngImgViewHolder holder) {
        this.binding = binding;
        this.holder = holder;
    }

    @Override
    public void doClick(View view) {
        // ImgTitleClickListener calls this same holder method, so the thumbnail and the title lead
        // to one action.
        holder.onIngImageClicked();
    }
}
