/*
 * Forwards a debounced tap on the header's subtitle to the header holder's onCubeSubtitleClicked.
 * It keeps the binding and the holder it was built with.
 */
package com.tortedex.beqbe.adapters;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced: a repeated tap before this click is handled is ignored. Switches the cube subtitle to edit mode.
 */
class HeaderSubtitleClickListener extends DebouncingOnClickListener {
    final EditCubeIngredientsAdapter$EditCubeHeaderViewHolder_ViewBinding binding;
    final EditCubeIngredientsAdapter.EditCubeHeaderViewHolder holder;

    HeaderSubtitleClickListener(EditCubeIngredientsAdapter$EditCubeHeaderViewHolder_ViewBinding binding, EditCubeIngredientsAdapter.EditCubeHeaderViewHolder holder) {
        this.binding = binding;
        this.holder = holder;
    }

    @Override
    public void doClick(View view) {
        // Leaving edit mode is handled by SubtitleFocusChangeListener when the subtitle's edit
        // field loses focus.
        holder.onCubeSubtitleClicked();
    }
}
