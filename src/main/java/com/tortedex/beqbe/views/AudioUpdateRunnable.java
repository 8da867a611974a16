/*
 * Runnable that refreshes the edit fragment's display by calling its updateDisplay method each
 * time it runs.
 */
package com.tortedex.beqbe.views;

class AudioUpdateRunnable implements Runnable {
    final EditIngredientAudioFragment fragment;

    AudioUpdateRunnable(EditIngredientAudioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.updateDisplay();
    }
}
