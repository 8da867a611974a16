/*
 * Turns a tap on a text row's delete view into a call to the row holder's onIngDeleted, with the
 * debouncing of ButterKnife's DebouncingOnClickListener in front.
 */
package com.tortedex.beqbe.adapters;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced: a repeated tap before this click is handled is ignored. Deletes the text row from its revealed delete layout.
 */
class TextDeleteClickListener extends DebouncingOnClickListener {
    final EditCubeIngredientsAdapter$IngTextViewHolder_ViewBinding binding;
    final EditCubeIngredientsAdapter.IngTextViewHolder holder;

    TextDeleteClickListener(EditCubeIngredientsAdapter$IngTextViewHolder_ViewBinding binding, EditCubeIngredientsAdapter.IngTextViewHolder holder) {
        this.binding = binding;
        this.holder = holder;
    }

    @Override
    public void doClick(View view) {
        // The tapped view is ignored; the holder fixed at construction decides which row goes.
        holder.onIngDeleted();
    }
}
