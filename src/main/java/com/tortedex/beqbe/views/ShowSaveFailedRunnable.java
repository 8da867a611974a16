/*
 * Puts the fragment's outputFilePath into its mInfo text view. Both are read from
 * SaveAudioThread's fragment at the moment the runnable runs, not when it is created.
 */
package com.tortedex.beqbe.views;

class ShowSaveFailedRunnable implements Runnable {
    final SaveAudioThread saveAudioThread;

    ShowSaveFailedRunnable(SaveAudioThread saveAudioThread) {
        this.saveAudioThread = saveAudioThread;
    }

    @Override
    public void run() {
        EditIngredientAudioFragment editIngredientAudioFragment = this.saveAudioThread.fragment;
        editIngredientAudioFragment.mInfo.setText(editIngredientAudioFragment.outputFilePath);
    }
}
