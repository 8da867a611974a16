/*
 * Forwards a debounced tap on a text row's body to that holder's onIngImageClicked. It keeps the
 * binding and the holder it was built with.
 */
package com.tortedex.beqbe.adapters;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced: a repeated tap before this click is handled is ignored. Opens the text editor when the body is tapped.
 */
class TextContentClickListener extends DebouncingOnClickListener {
    final EditCubeIngredientsAdapter$IngTextViewHolder_ViewBinding binding;
    final EditCubeIngredientsAdapter.IngTextViewHolder holder;

    TextContentClickListener(EditCubeIngredientsAdapter$IngTextViewHolder_ViewBinding binding, EditCubeIngredientsAdapter.IngTextViewHolder holder) {
        this.binding = binding;
        this.holder = holder;
    }

    @Override
    public void doClick(View view) {
        // This is the same method name that the default and photo rows' thumbnail and title
        // listeners call on their own holders.
        holder.onIngImageClicked();
    }
}
