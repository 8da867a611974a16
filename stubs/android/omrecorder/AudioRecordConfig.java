/*
 * Stand-in for OmRecorder's AudioRecordConfig (see OmRecorder): the recording settings. The stand-in
 * always records 16-bit mono, so of these only the sample rate is used.
 */
package omrecorder;

public interface AudioRecordConfig {
    int frequency();

    class Default implements AudioRecordConfig {
        private final int frequency;

        public Default(int audioSource, int audioEncoding, int channelPositionMask, int frequency) {
            this.frequency = frequency;
        }

        @Override
        public int frequency() {
            return frequency;
        }
    }
}
