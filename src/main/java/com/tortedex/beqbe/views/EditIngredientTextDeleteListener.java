/*
 * Forwards a click in the text ingredient editor to the fragment's delIngredient. The base class
 * drops quickly repeated clicks, so a fast double tap deletes once.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class EditIngredientTextDeleteListener extends DebouncingOnClickListener {
    final EditIngredientTextFragment_ViewBinding binding;
    final EditIngredientTextFragment fragment;

    EditIngredientTextDeleteListener(EditIngredientTextFragment_ViewBinding binding, EditIngredientTextFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        fragment.delIngredient();
    }
}
