/*
 * Forwards a debounced tap on the header's title to the header holder's onCubeTitleClicked. It
 * keeps the binding and the holder it was built with.
 */
package com.tortedex.beqbe.adapters;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced: a repeated tap before this click is handled is ignored. Switches the cube title to edit mode.
 */
class HeaderTitleClickListener extends DebouncingOnClickListener {
    final EditCubeIngredientsAdapter$EditCubeHeaderViewHolder_ViewBinding binding;
    final EditCubeIngredientsAdapter.EditCubeHeaderViewHolder holder;

    HeaderTitleClickListener(EditCubeIngredientsAdapter$EditCubeHeaderViewHolder_ViewBinding binding, EditCubeIngredientsAdapter.EditCubeHeaderViewHolder holder) {
        this.binding = binding;
        this.holder = holder;
    }

    @Override
    public void doClick(View view) {
        // The subtitle has its own listener, HeaderSubtitleClickListener, which calls
        // onCubeSubtitleClicked instead.
        holder.onCubeTitleClicked();
    }
}
