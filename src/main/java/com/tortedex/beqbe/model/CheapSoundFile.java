/*
 * Adds only a factory to SoundFile. create builds an instance through the protected constructor
 * and returns it when the inherited read(path, listener) reports success. An IOException from
 * reading reaches the caller.
 */
package com.tortedex.beqbe.model;

import java.io.IOException;

/**
 * The sound file as the cube editor's ingredient list reads it for its small waveforms: the same
 * WAV reading as {@link SoundFile} (frame gains, sample rate, ...), under the name the list uses.
 * create gives null for a file that is not a WAV file.
 */
public class CheapSoundFile extends SoundFile {

    /**
     * Being protected, it leaves create and subclasses as the only ways to get an instance.
     */
    protected CheapSoundFile() {
    }

    public static CheapSoundFile create(String path, ProgressListener listener) throws IOException {
        CheapSoundFile soundFile = new CheapSoundFile();
        return soundFile.read(path, listener) ? soundFile : null;
    }
}
