package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.a.b_2;

class DeleteClickListener extends b_2 {
     final EditIngredientVideoFragment_ViewBinding binding;

     final EditIngredientVideoFragment fragment;

    /**
     * Forwards the bound view's click to deleteAction(). The clicked view and the binding are not
     * used.
     */
    DeleteClickListener(EditIngredientVideoFragment_ViewBinding editIngredientVideoFragment_ViewBinding, EditIngredientVideoFragment editIngredientVideoFragment) {
        this.binding = editIngredientVideoFragment_ViewBinding;
        this.fragment = editIngredientVideoFragment;
    }

    @Override  // butterknife.a.b_2
    public void a(View view) {
        this.fragment.deleteAction();
    }
}
