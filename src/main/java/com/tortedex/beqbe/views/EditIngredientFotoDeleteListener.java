/*
 * Sends a delete click to EditIngredientFotoFragment.delIngredient through ButterKnife's
 * debouncing listener, which drops clicks that arrive in quick succession.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class EditIngredientFotoDeleteListener extends DebouncingOnClickListener {
    final EditIngredientFotoFragment_ViewBinding binding;
    final EditIngredientFotoFragment fragment;

    EditIngredientFotoDeleteListener(EditIngredientFotoFragment_ViewBinding binding, EditIngredientFotoFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        fragment.delIngredient();
    }
}
