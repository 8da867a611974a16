/*
 * Hands a finished audio save to the fragment's listener as the text typed in ingTitleEdit and the
 * path of tempFile. When no listener is set, nothing happens.
 */
package com.tortedex.beqbe.views;

class SaveCompleteRunnable implements Runnable {
    final SaveAudioThread saveAudioThread;

    SaveCompleteRunnable(SaveAudioThread saveAudioThread) {
        this.saveAudioThread = saveAudioThread;
    }

    @Override
    public void run() {
        if (this.saveAudioThread.fragment.listener != null) {
            this.saveAudioThread.fragment.listener.returnFileIngredient(this.saveAudioThread.fragment.ingTitleEdit.getText().toString(), this.saveAudioThread.fragment.tempFile.getPath());
        }
    }
}
