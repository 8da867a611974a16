/*
 * Debounced click handler that calls saveTrimmedAudio on the audio-editing fragment; ButterKnife's
 * base class keeps a rapid double tap from reaching the fragment twice.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class AudioSaveListener extends DebouncingOnClickListener {

    final EditIngredientAudioFragment fragment;
    final EditIngredientAudioFragment_ViewBinding binding;

    AudioSaveListener( EditIngredientAudioFragment_ViewBinding binding, EditIngredientAudioFragment fragment) {

        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {

        fragment.saveTrimmedAudio();
    }
}
