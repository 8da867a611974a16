/*
 * Serves only to hold the nested callback type; it has no state or behaviour of its own.
 */
package com.tortedex.beqbe.customviews;

/**
 * Holds the {@link Listener} of the audio editor: the stop callback that {@link AudioPlayer} calls
 * when playback reaches the end of the clip. No layout uses it as a view.
 */
public class AudioView {

    /** Asked to stop playback, e.g. when the clip has played to its end. */
    public interface Listener {
        void onStopRequested();
    }
}
