/*
 * Progress callback for a SoundFile operation that ignores the reported value and returns true
 * every time.
 */
package com.tortedex.beqbe.views;

import com.tortedex.beqbe.model.SoundFile;

class SaveProgressListener implements SoundFile.ProgressListener {
    final SaveAudioThread saveAudioThread;

    SaveProgressListener(SaveAudioThread saveAudioThread) {
        this.saveAudioThread = saveAudioThread;
    }

    @Override
    public boolean reportProgress(double d) {
        return true;
    }
}
