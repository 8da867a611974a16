/*
 * Switches playback on the audio fragment when run: it pauses if the fragment is playing and
 * otherwise starts playback.
 */
package com.tortedex.beqbe.views;

class PlayPauseRunnable implements Runnable {
    final CubeFragmentAudio audio;

    PlayPauseRunnable(CubeFragmentAudio audio) {
        this.audio = audio;
    }

    @Override
    public void run() {
        if (this.audio.isPlaying()) {
            this.audio.pausePlayback();
        } else {
            this.audio.startPlayback();
        }
    }
}
