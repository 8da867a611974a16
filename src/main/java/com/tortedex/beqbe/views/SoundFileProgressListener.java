/*
 * Progress callback for SoundFile decoding. It moves the fragment's loadStartTime forward once
 * more than 100 ms have passed, and it returns the fragment's loading flag to the decoder.
 */
package com.tortedex.beqbe.views;

import com.tortedex.beqbe.model.SoundFile;

class SoundFileProgressListener implements SoundFile.ProgressListener {
    final EditIngredientAudioFragment fragment;


    SoundFileProgressListener(EditIngredientAudioFragment editIngredientAudioFragment) {
        this.fragment = editIngredientAudioFragment;
    }

    @Override
    public boolean reportProgress(double d) {
        long now = fragment.getNowMillis();
        if (now - fragment.loadStartTime > 100) {
            fragment.loadStartTime = now;
        }
        return fragment.loading;
    }
}
