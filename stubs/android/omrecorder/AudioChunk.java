/*
 * Stand-in for OmRecorder's AudioChunk (omrecorder, which no registry serves; see OmRecorder): one
 * block of 16-bit samples pulled while recording.
 */
package omrecorder;

public interface AudioChunk {
    /** The largest absolute sample value in the block (0 to 32767). */
    double maxAmplitude();
}
