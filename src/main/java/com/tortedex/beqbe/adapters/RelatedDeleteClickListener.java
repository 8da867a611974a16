/*
 * Forwards a debounced tap on the related-cubes row's delete action to that holder's onIngDeleted.
 * It keeps the binding and the holder it was built with.
 */
package com.tortedex.beqbe.adapters;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced: a repeated tap before this click is handled is ignored. Deletes the related-cubes row from its revealed delete layout.
 */
class RelatedDeleteClickListener extends DebouncingOnClickListener {
    final EditCubeIngredientsAdapter$RelatedViewHolder_ViewBinding binding;
    final EditCubeIngredientsAdapter.RelatedViewHolder holder;

    RelatedDeleteClickListener(EditCubeIngredientsAdapter$RelatedViewHolder_ViewBinding binding, EditCubeIngredientsAdapter.RelatedViewHolder holder) {
        this.binding = binding;
        this.holder = holder;
    }

    @Override
    public void doClick(View view) {
        // ImgDeleteClickListener calls a method of the same name on the photo row's holder.
        holder.onIngDeleted();
    }
}
