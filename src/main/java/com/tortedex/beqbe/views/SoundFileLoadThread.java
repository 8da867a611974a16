/*
 * Background thread that decodes the fragment's temp file into a SoundFile and builds an
 * AudioPlayer for it. Any failure puts the exception text in outputFilePath, which is then shown
 * on the UI thread. On success, waveform setup is posted only while loading is still true.
 */
package com.tortedex.beqbe.views;

import com.tortedex.beqbe.customviews.AudioPlayer;
import com.tortedex.beqbe.model.SoundFile;

class SoundFileLoadThread extends Thread {
    final EditIngredientAudioFragment fragment;
    final SoundFile.ProgressListener listener;

    SoundFileLoadThread(EditIngredientAudioFragment editIngredientAudioFragment, SoundFile.ProgressListener progressListener) {
        this.fragment = editIngredientAudioFragment;
        this.listener = progressListener;
    }

    @Override
    public void run() {
        try {
            fragment.soundFile = SoundFile.create(fragment.tempFile.getAbsolutePath(), this.listener);
            if (fragment.soundFile == null) {
                // No decoder takes the file: reported below as a failure, with its extension
                String[] components = fragment.tempFile.getName().toLowerCase().split("\\.");
                throw new IllegalArgumentException("Unsupported file type: " + components[components.length - 1]);
            } else {
                fragment.player = new AudioPlayer(fragment.soundFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // outputFilePath is reused to carry the error text for EditInfoTextRunnable to show.
            fragment.outputFilePath = e.toString();
            fragment.getActivity().runOnUiThread(new EditInfoTextRunnable(this));
            return;
        }
        // If loading was switched off during the decode, no waveform is set up. The activity is
        // finished only when loadCanceled is also set.
        if (fragment.loading) {
            fragment.handler.post(new PostWaveformRunnable(this));
        } else if (fragment.loadCanceled) {
            fragment.getActivity().finish();
        }
    }
}
