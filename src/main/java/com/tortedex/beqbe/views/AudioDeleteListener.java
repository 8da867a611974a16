/*
 * Debounced click handler that calls delIngredient on the audio-editing fragment; a quick double
 * tap is dropped by ButterKnife's base class instead of reaching the fragment twice.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class AudioDeleteListener extends DebouncingOnClickListener {

    final EditIngredientAudioFragment fragment;
    final EditIngredientAudioFragment_ViewBinding binding;

    AudioDeleteListener( EditIngredientAudioFragment_ViewBinding binding, EditIngredientAudioFragment fragment) {

        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {

        fragment.delIngredient();
    }
}
