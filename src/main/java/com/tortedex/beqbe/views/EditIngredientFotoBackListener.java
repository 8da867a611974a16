/*
 * Sends a back click to EditIngredientFotoFragment.goBack through ButterKnife's debouncing
 * listener, which drops clicks that arrive in quick succession.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class EditIngredientFotoBackListener extends DebouncingOnClickListener {
    final EditIngredientFotoFragment_ViewBinding binding;
    final EditIngredientFotoFragment fragment;

    EditIngredientFotoBackListener(EditIngredientFotoFragment_ViewBinding binding, EditIngredientFotoFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        fragment.goBack();
    }
}
