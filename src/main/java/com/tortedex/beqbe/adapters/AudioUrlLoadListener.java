/*
 * Adds no behaviour of its own. Reading, parsing and handing the waveform to the holder all come
 * from AudioFileLoadListener.
 */
package com.tortedex.beqbe.adapters;

/**
 * Glide target for an audio row whose file is remote: Glide hands over the downloaded copy, which
 * is read like a local file.
 */
class AudioUrlLoadListener extends AudioFileLoadListener {

    AudioUrlLoadListener(EditCubeIngredientsAdapter.IngAudioViewHolder holder) {
        super(holder);
    }
}
