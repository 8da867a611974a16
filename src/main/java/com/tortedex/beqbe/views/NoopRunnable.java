/*
 * Runnable that does nothing when run; it only keeps a reference to a save thread.
 */
package com.tortedex.beqbe.views;

class NoopRunnable implements Runnable {
    final SaveAudioThread saveThread;

    NoopRunnable(SaveAudioThread saveThread) {
        this.saveThread = saveThread;
    }

    @Override
    public void run() {
    }
}
