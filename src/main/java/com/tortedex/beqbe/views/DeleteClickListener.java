/*
 * Forwards a tap on the delete control to the fragment's deleteAction. ButterKnife's
 * DebouncingOnClickListener calls doClick and drops further clicks that arrive in quick
 * succession.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DeleteClickListener extends DebouncingOnClickListener {
     final EditIngredientVideoFragment_ViewBinding binding;

     final EditIngredientVideoFragment fragment;

    DeleteClickListener(EditIngredientVideoFragment_ViewBinding binding, EditIngredientVideoFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        this.fragment.deleteAction();
    }
}
