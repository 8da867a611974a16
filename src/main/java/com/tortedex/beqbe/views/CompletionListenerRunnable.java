/*
 * Registers the audio fragment itself as its player's completion listener when run, so finished
 * playback calls back into the fragment.
 */
package com.tortedex.beqbe.views;

class CompletionListenerRunnable implements Runnable {
    final CubeFragmentAudio audio;

    CompletionListenerRunnable(CubeFragmentAudio cubeFragmentAudio) {
        this.audio = cubeFragmentAudio;
    }

    @Override
    public void run() {
        audio.player.setOnCompletionListener(audio);
    }
}
