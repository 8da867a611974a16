/*
 * Debounced click handler for the audio end marker: rapid repeat taps are dropped by the base
 * class, and each accepted tap calls endMarkerClicked on the fragment given at construction.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class AudioEndMarkerListener extends DebouncingOnClickListener {
    final EditIngredientAudioFragment_ViewBinding binding;
    final EditIngredientAudioFragment fragment;
    AudioEndMarkerListener(EditIngredientAudioFragment_ViewBinding binding, EditIngredientAudioFragment fragment) {
        this.binding = binding;
        this.fragment= fragment;
    }
    @Override
    public void doClick(View view) {
        fragment.endMarkerClicked();
    }
}
