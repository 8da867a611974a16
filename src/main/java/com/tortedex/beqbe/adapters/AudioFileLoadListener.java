/*
 * One object serves as both the Glide target and the worker thread's Runnable. The file field
 * carries the path from the Glide callback to the thread. Glide delivers the file, run() parses it
 * off the main thread, and the parsed sound goes to the holder.
 */
package com.tortedex.beqbe.adapters;

import android.util.Log;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tortedex.beqbe.model.CheapSoundFile;

import java.io.File;
import java.io.IOException;

/**
 * Glide target for an audio row's local file: reads it as a sound file on a background thread
 * and hands the result to the holder, which draws the waveform on the main thread. A file that is
 * not readable as a sound file leaves the waveform empty.
 */
class AudioFileLoadListener extends SimpleTarget<File> implements Runnable {
    final EditCubeIngredientsAdapter.IngAudioViewHolder holder;
    /**
     * Written just before the thread starts. Thread.start makes that write visible to run().
     */
    private File file;

    AudioFileLoadListener(EditCubeIngredientsAdapter.IngAudioViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onResourceReady(File resource, Transition<? super File> transition) {
        file = resource;
        // A new thread is started for each delivered file, so parsing a long recording cannot
        // stall the UI thread.
        new Thread(this).start();
    }

    @Override
    public void run() {
        try {
            CheapSoundFile soundFile = CheapSoundFile.create(file.getPath(), null);
            // A null result and an IOException both end without calling the holder, so the row's
            // loading state stays as it was.
            if (soundFile != null) {
                // Called on the worker thread, not the main thread.
                holder.setWaveform(soundFile);
            }
        } catch (IOException e) {
            Log.e("AudioFileLoadListener", "Cannot read " + file, e);
        }
    }
}
