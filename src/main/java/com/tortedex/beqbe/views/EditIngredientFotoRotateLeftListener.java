/*
 * Forwards a click in the photo ingredient editor to the fragment's rotateLeft. The base class
 * drops quickly repeated clicks, so one fast double tap rotates once.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class EditIngredientFotoRotateLeftListener extends DebouncingOnClickListener {
    final EditIngredientFotoFragment_ViewBinding binding;
    final EditIngredientFotoFragment fragment;

    EditIngredientFotoRotateLeftListener(EditIngredientFotoFragment_ViewBinding binding, EditIngredientFotoFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        fragment.rotateLeft();
    }
}
