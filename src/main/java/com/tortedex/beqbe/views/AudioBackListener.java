/*
 * Debounced click handler that calls goBack on the audio-editing fragment; ButterKnife's
 * DebouncingOnClickListener ignores further clicks until it re-enables itself on a later
 * main-thread pass.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class AudioBackListener extends DebouncingOnClickListener {

    final EditIngredientAudioFragment fragment;
    final EditIngredientAudioFragment_ViewBinding binding;

    AudioBackListener( EditIngredientAudioFragment_ViewBinding binding, EditIngredientAudioFragment fragment) {

        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {

        fragment.goBack();
    }
}
