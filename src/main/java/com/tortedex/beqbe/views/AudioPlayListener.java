/*
 * Debounced click handler that calls onPlayClicked on the audio-editing fragment; ButterKnife's
 * base class ignores taps arriving before it re-enables itself after the first one.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class AudioPlayListener extends DebouncingOnClickListener {

    final EditIngredientAudioFragment fragment;
    final EditIngredientAudioFragment_ViewBinding binding;

    AudioPlayListener( EditIngredientAudioFragment_ViewBinding binding, EditIngredientAudioFragment fragment) {

        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {

        fragment.onPlayClicked();
    }
}
