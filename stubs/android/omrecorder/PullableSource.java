/*
 * Stand-in for OmRecorder's PullableSource (see OmRecorder). There is no microphone behind it: it
 * makes a 440 Hz tone whose loudness swells and fades every two seconds, at the pace of real time.
 */
package omrecorder;

public interface PullableSource {
    AudioRecordConfig config();

    /** Fills buffer with the next samples, waiting until they are "heard"; returns how many it wrote. */
    int read(short[] buffer) throws InterruptedException;

    class Default implements PullableSource {
        private final AudioRecordConfig config;
        private long position;
        private long clockStart = -1;

        public Default(AudioRecordConfig config) {
            this.config = config;
        }

        @Override
        public AudioRecordConfig config() {
            return config;
        }

        @Override
        public int read(short[] buffer) throws InterruptedException {
            int rate = config.frequency();
            if (clockStart < 0)
                clockStart = System.nanoTime();
            long due = clockStart + (position + buffer.length) * 1_000_000_000L / rate;
            long waitNanos = due - System.nanoTime();
            if (waitNanos > 0)
                Thread.sleep(waitNanos / 1_000_000, (int) (waitNanos % 1_000_000));
            for (int i = 0; i < buffer.length; i++, position++) {
                double t = position / (double) rate;
                double loudness = 0.1 + 0.5 * (0.5 - 0.5 * Math.cos(Math.PI * t));
                buffer[i] = (short) Math.round(32767 * loudness * Math.sin(2 * Math.PI * 440 * t));
            }
            return buffer.length;
        }
    }
}
