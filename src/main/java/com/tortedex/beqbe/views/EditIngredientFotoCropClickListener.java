/*
 * Connects a click to EditIngredientFotoFragment.cropImage and keeps the generated view binding
 * next to the fragment.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * ButterKnife debounced click; repeat taps before the debounce resets are ignored, then cropImage
 * runs.
 */
class EditIngredientFotoCropClickListener extends DebouncingOnClickListener {
    final EditIngredientFotoFragment_ViewBinding binding;
    final EditIngredientFotoFragment fragment;

    EditIngredientFotoCropClickListener(EditIngredientFotoFragment_ViewBinding binding, EditIngredientFotoFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        // Every click that gets through the debounce crops the same way, whichever view was
        // tapped.
        fragment.cropImage();
    }
}
