/*
 * Forwards an audio view's stop request to the ingredient audio fragment so playback is stopped
 * there.
 */
package com.tortedex.beqbe.views;

import com.tortedex.beqbe.customviews.AudioView;

class EditIngredientAudioCallback implements AudioView.Listener {
    private final EditIngredientAudioFragment fragment;


    EditIngredientAudioCallback(EditIngredientAudioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStopRequested() {
        fragment.stopPlayback();
    }

}
