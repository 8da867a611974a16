/*
 * Calls setupWaveform on the load thread's fragment when run. The load thread posts it to the
 * fragment's handler after a successful decode.
 */
package com.tortedex.beqbe.views;

class PostWaveformRunnable implements Runnable {
    final SoundFileLoadThread loadThread;

    PostWaveformRunnable(SoundFileLoadThread loadThread) {
        this.loadThread = loadThread;
    }

    @Override
    public void run() {
        loadThread.fragment.setupWaveform();
    }
}
