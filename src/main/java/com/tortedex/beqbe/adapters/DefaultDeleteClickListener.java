/*
 * Passes a tap on a default ingredient row's delete control to that row's holder. It does for this
 * row type what the audio delete listener does for audio rows.
 */
package com.tortedex.beqbe.adapters;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced: a repeated tap before this click is handled is ignored. Deletes the row from its revealed delete layout.
 */
class DefaultDeleteClickListener extends DebouncingOnClickListener {
    final EditCubeIngredientsAdapter$DefaultViewHolder_ViewBinding binding;
    final EditCubeIngredientsAdapter.DefaultViewHolder holder;

    DefaultDeleteClickListener(EditCubeIngredientsAdapter$DefaultViewHolder_ViewBinding binding, EditCubeIngredientsAdapter.DefaultViewHolder holder) {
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
