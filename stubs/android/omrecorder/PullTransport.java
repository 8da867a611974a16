/*
 * Stand-in for OmRecorder's PullTransport (see OmRecorder): pulls blocks of samples from the source,
 * writes them to the recording's stream and tells the listener of each block on the main thread.
 */
package omrecorder;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.OutputStream;

public interface PullTransport {
    PullableSource source();

    /** Pulls and writes until stop() is called; blocks the calling (recording) thread. */
    void start(OutputStream out) throws IOException, InterruptedException;

    void stop();

    interface OnAudioChunkPulledListener {
        void onAudioChunkPulled(AudioChunk audioChunk);
    }

    class Default implements PullTransport {
        private static final Handler MAIN = new Handler(Looper.getMainLooper());
        private final PullableSource source;
        private final OnAudioChunkPulledListener listener;
        private volatile boolean running;

        public Default(PullableSource source, OnAudioChunkPulledListener listener) {
            this.source = source;
            this.listener = listener;
        }

        @Override
        public PullableSource source() {
            return source;
        }

        @Override
        public void start(OutputStream out) throws IOException, InterruptedException {
            running = true;
            // a twentieth of a second per block
            short[] samples = new short[Math.max(1, source.config().frequency() / 20)];
            byte[] bytes = new byte[samples.length * 2];
            while (running) {
                int count = source.read(samples);
                int max = 0;
                for (int i = 0; i < count; i++) {
                    bytes[2 * i] = (byte) samples[i];
                    bytes[2 * i + 1] = (byte) (samples[i] >> 8);
                    max = Math.max(max, Math.abs((int) samples[i]));
                }
                out.write(bytes, 0, 2 * count);
                if (listener != null) {
                    final double amplitude = max;
                    MAIN.post(() -> listener.onAudioChunkPulled(() -> amplitude));
                }
            }
        }

        @Override
        public void stop() {
            running = false;
        }
    }
}
