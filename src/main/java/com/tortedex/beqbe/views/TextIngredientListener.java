/*
 * Debounced click handler that calls createIngText on the text fragment; ButterKnife's base class
 * ignores repeat taps until it has re-enabled itself.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class TextIngredientListener extends DebouncingOnClickListener {

    final CubeFragmentText text;
    final CubeFragmentText_ViewBinding binding;

    TextIngredientListener( CubeFragmentText_ViewBinding binding, CubeFragmentText text) {

        this.binding = binding;
        this.text = text;
    }

    @Override
    public void doClick( View v) {

        // Creación del ingrediente de texto
        text.createIngText();
    }
}
