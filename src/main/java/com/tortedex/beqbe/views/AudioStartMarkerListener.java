/*
 * Holds the view binding and the audio editing fragment it was built for, and forwards each
 * accepted tap on the start marker to that fragment.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Click handler for the audio start marker; the debouncing base class ignores rapid repeat taps
 * before startMarkerClicked is called.
 */
class AudioStartMarkerListener extends DebouncingOnClickListener {

    final EditIngredientAudioFragment fragment;
    final EditIngredientAudioFragment_ViewBinding binding;

    AudioStartMarkerListener( EditIngredientAudioFragment_ViewBinding binding, EditIngredientAudioFragment fragment) {

        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {

        // The tapped view itself is never read.
        fragment.startMarkerClicked();
    }
}
