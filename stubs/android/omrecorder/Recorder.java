/*
 * Stand-in for OmRecorder's Recorder (see OmRecorder): starts and ends a recording.
 */
package omrecorder;

import java.io.IOException;

public interface Recorder {
    void startRecording();

    /** Ends the recording and waits until its file is complete. */
    void stopRecording() throws IOException;
}
