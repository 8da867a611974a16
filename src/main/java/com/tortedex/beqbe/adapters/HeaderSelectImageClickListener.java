/*
 * Forwards a debounced tap on the header's cover image to the header holder's
 * onSelectCubeImageClicked. It keeps the binding and the holder it was built with.
 */
package com.tortedex.beqbe.adapters;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced: a repeated tap before this click is handled is ignored. Asks for a new cover image.
 */
class HeaderSelectImageClickListener extends DebouncingOnClickListener {
    final EditCubeIngredientsAdapter$EditCubeHeaderViewHolder_ViewBinding binding;
    final EditCubeIngredientsAdapter.EditCubeHeaderViewHolder holder;

    HeaderSelectImageClickListener(EditCubeIngredientsAdapter$EditCubeHeaderViewHolder_ViewBinding binding, EditCubeIngredientsAdapter.EditCubeHeaderViewHolder holder) {
        this.binding = binding;
        this.holder = holder;
    }

    @Override
    public void doClick(View view) {
        // HeaderSelectImageTitleClickListener calls the same method, so the image and its caption
        // trigger one action.
        holder.onSelectCubeImageClicked();
    }
}
