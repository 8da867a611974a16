/*
 * Syncs the audio fragment's UI with its isPlaying flag, reading the flag when run, not when
 * created.
 */
package com.tortedex.beqbe.views;

class AudioPlaybackRunnable implements Runnable {
    final CubeFragmentAudio audioFragment;

    AudioPlaybackRunnable(CubeFragmentAudio audioFragment) {
        this.audioFragment = audioFragment;
    }

    @Override
    public void run() {
        if (this.audioFragment.isPlaying) {
            this.audioFragment.showPlayingState();
        } else {
            this.audioFragment.showStoppedState();
        }
    }
}
