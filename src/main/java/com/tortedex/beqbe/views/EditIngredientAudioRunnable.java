/*
 * Keeps EditIngredientAudioFragment's display in step with playback by reading the fragment's
 * player and handler fields directly.
 */
package com.tortedex.beqbe.views;

/**
 * Refreshes the audio editor while the clip plays: each run redraws the display and, as long as
 * the player is still playing, runs again after 50 ms through the fragment's handler.
 */
class EditIngredientAudioRunnable implements Runnable {
    final EditIngredientAudioFragment fragment;

    EditIngredientAudioRunnable(EditIngredientAudioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.updateDisplay();
        // Something else must post this once to start the loop; this check ends it by itself once
        // the player is null or no longer playing.
        if (fragment.player != null && fragment.player.isPlaying()) {
            fragment.handler.postDelayed(this, 50);
        }
    }
}
