package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.a.b_2;

class EndMarkerListener extends b_2 {
    final EditIngredientAudioFragment_ViewBinding binding;
    final EditIngredientAudioFragment fragment;
    EndMarkerListener(EditIngredientAudioFragment_ViewBinding binding, EditIngredientAudioFragment fragment) {
        this.binding = binding;
        this.fragment= fragment;
    }
    @Override
    public void a(View view) {
        fragment.endMarkerClicked();
    }
}
