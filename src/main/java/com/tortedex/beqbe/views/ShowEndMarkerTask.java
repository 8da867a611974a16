/*
 * Marks the audio fragment's end marker as ready and makes it fully visible when run.
 */
package com.tortedex.beqbe.views;

class ShowEndMarkerTask implements Runnable {

    final EditIngredientAudioFragment fragment;

    ShowEndMarkerTask(EditIngredientAudioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.endMarkerReady = true;
        fragment.mEndMarker.setAlpha(1f);
    }

}
