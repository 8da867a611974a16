/*
 * Shows the fragment's outputFilePath in its mInfo view when run, reaching that fragment through
 * the given save thread.
 */
package com.tortedex.beqbe.views;

class EditInfoRunnable implements Runnable {
    final SaveAudioThread saveThread;

    EditInfoRunnable(SaveAudioThread saveThread) {
        this.saveThread = saveThread;
    }

    @Override
    public void run() {
        saveThread.fragment.mInfo.setText(saveThread.fragment.outputFilePath);
    }
}
