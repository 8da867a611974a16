/*
 * Stand-in for OmRecorder (omrecorder, com.kailashdabhi:om-recorder, which no registry serves), written
 * from the app's audio screen. There is no microphone behind it: the source makes a tone (see
 * PullableSource), and the recorder writes it as a real WAV file (16-bit PCM mono) on a thread of its
 * own while the listener hears each block's loudness.
 */
package omrecorder;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public final class OmRecorder {
    private OmRecorder() {
    }

    public static Recorder wav(PullTransport transport, File file) {
        return new Wav(transport, file);
    }

    private static class Wav implements Recorder {
        private static final int HEADER_SIZE = 44;
        private final PullTransport transport;
        private final File file;
        private Thread thread;

        Wav(PullTransport transport, File file) {
            this.transport = transport;
            this.file = file;
        }

        @Override
        public void startRecording() {
            if (thread != null)
                return;
            thread = new Thread(() -> {
                try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
                    out.write(new byte[HEADER_SIZE]); // filled in once the length is known
                    transport.start(out);
                } catch (IOException | InterruptedException e) {
                    Log.e("OmRecorder", "Recording to " + file + " failed", e);
                }
            }, "OmRecorder");
            thread.start();
        }

        @Override
        public void stopRecording() throws IOException {
            if (thread == null)
                return;
            transport.stop();
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            thread = null;
            writeHeader();
        }

        private void writeHeader() throws IOException {
            int rate = transport.source().config().frequency();
            try (RandomAccessFile wav = new RandomAccessFile(file, "rw")) {
                int dataSize = (int) (wav.length() - HEADER_SIZE);
                byte[] h = new byte[HEADER_SIZE];
                ascii(h, 0, "RIFF");
                le32(h, 4, 36 + dataSize);
                ascii(h, 8, "WAVE");
                ascii(h, 12, "fmt ");
                le32(h, 16, 16);         // fmt chunk size
                le16(h, 20, 1);          // PCM
                le16(h, 22, 1);          // mono
                le32(h, 24, rate);
                le32(h, 28, rate * 2);   // bytes per second
                le16(h, 32, 2);          // bytes per frame
                le16(h, 34, 16);         // bits per sample
                ascii(h, 36, "data");
                le32(h, 40, dataSize);
                wav.seek(0);
                wav.write(h);
            }
        }

        private static void ascii(byte[] b, int at, String s) {
            for (int i = 0; i < 4; i++) b[at + i] = (byte) s.charAt(i);
        }

        private static void le16(byte[] b, int at, int v) {
            b[at] = (byte) v;
            b[at + 1] = (byte) (v >> 8);
        }

        private static void le32(byte[] b, int at, int v) {
            le16(b, at, v);
            le16(b, at + 2, v >> 16);
        }
    }
}
