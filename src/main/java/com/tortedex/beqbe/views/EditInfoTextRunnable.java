package com.tortedex.beqbe.views;

/**
 * Shows outputFilePath in mInfo and ends the loading progress; after a load failure that field
 * holds the exception text.
 */
class EditInfoTextRunnable implements Runnable {
    final SoundFileLoadThread loadThread;

    EditInfoTextRunnable(SoundFileLoadThread loadThread) {
        this.loadThread = loadThread;
    }

    @Override
    public void run() {
        loadThread.fragment.mInfo.setText(loadThread.fragment.outputFilePath);
        loadThread.fragment.dismissProgressDialog();
    }
}
