/*
 * Forwards a debounced tap on a default ingredient row's thumbnail to that row's holder. It keeps
 * the binding and the holder it was constructed with.
 */
package com.tortedex.beqbe.adapters;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced: a repeated tap before this click is handled is ignored. Opens the row's editor when its thumb is tapped.
 */
class DefaultThumbClickListener extends DebouncingOnClickListener {
    final EditCubeIngredientsAdapter$DefaultViewHolder_ViewBinding binding;
    final EditCubeIngredientsAdapter.DefaultViewHolder holder;

    DefaultThumbClickListener(EditCubeIngredientsAdapter$DefaultViewHolder_ViewBinding binding, EditCubeIngredientsAdapter.DefaultViewHolder holder) {
        this.binding = binding;
        this.holder = holder;
    }

    @Override
    public void doClick(View view) {
        // DefaultTitleClickListener calls this same holder method, so tapping the thumbnail and
        // tapping the title lead to one action.
        holder.onIngImageClicked();
    }
}
