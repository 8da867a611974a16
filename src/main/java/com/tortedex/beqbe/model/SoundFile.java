/*
 * Loads a RIFF/WAVE file fully into memory and reduces it to one gain value per frame for a
 * waveform view. create runs read, which walks the chunks up to the data chunk, keeps the fmt
 * chunk bytes and the raw sample bytes, then checks the format and calls decode. decode fills
 * numFrames and frameGains. WriteWAVFile reuses the kept fmt chunk and raw bytes, so a cut is
 * written in the source format without re-encoding. read sets every field once, and afterwards
 * they are only read.
 */
package com.tortedex.beqbe.model;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A WAV file read into memory, with one gain value per frame of {@link #getSamplesPerFrame()}
 * samples (read as 16-bit values) for drawing the waveform. {@link #WriteWAVFile} writes a
 * run of frames back out as a new WAV file in the source's own format. Files that are not
 * RIFF/WAVE give null from {@link #create}.
 */
public class SoundFile {

    /** Reports the fraction read; returning false stops reading (what was read so far is kept). */
    public interface ProgressListener {
        boolean reportProgress(double fractionComplete);
    }

    /**
     * A frame is 1024 blocks, each block holding one sample per channel; frameGains and
     * WriteWAVFile's frame arguments both count in this unit.
     */
    private static final int SAMPLES_PER_FRAME = 1024;

    private String path;
    /**
     * Kept byte for byte so WriteWAVFile can copy it unchanged into the new file's header.
     */
    private byte[] fmtChunk;
    /**
     * The raw bytes of the data chunk, which can be shorter than the chunk's stated size if the
     * listener stops reading or the file ends early.
     */
    private byte[] data;
    private int format;
    private int channels;
    private int sampleRate;
    private int bitsPerSample;
    private int blockAlign;
    private int numFrames;
    /**
     * One value per frame, the square root of the frame's peak channel-averaged magnitude, so it
     * ranges from 0 to 181.
     */
    private int[] frameGains;

    protected SoundFile() {
    }

    public static SoundFile create(String path, ProgressListener listener) throws IOException {
        SoundFile soundFile = new SoundFile();
        // A file that fails the checks in read gives null rather than an exception, but I/O errors
        // still throw.
        return soundFile.read(path, listener) ? soundFile : null;
    }

    /** Reads the file; false when it is not a WAV file this class can decode. */
    protected boolean read(String path, ProgressListener listener) throws IOException {
        this.path = path;
        File file = new File(path);
        InputStream in = new FileInputStream(file);
        try {
            byte[] header = new byte[12];
            // The first 12 bytes must be RIFF, a size that is never checked, and WAVE.
            if (!readFully(in, header, header.length)
                    || !"RIFF".equals(new String(header, 0, 4, "US-ASCII"))
                    || !"WAVE".equals(new String(header, 8, 4, "US-ASCII"))) {
                return false;
            }
            long fileLength = file.length();
            long position = 12;
            byte[] chunkHeader = new byte[8];
            // Reading stops once the data chunk is read, so chunks after it are never looked at; a
            // file that ends before a data chunk leaves data null and fails the check below.
            while (data == null && readFully(in, chunkHeader, 8)) {
                position += 8;
                String id = new String(chunkHeader, 0, 4, "US-ASCII");
                // The chunk size is an unsigned 32-bit value, masked into a long so that sizes
                // above 2^31 don't turn negative.
                long size = ByteBuffer.wrap(chunkHeader, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xffffffffL;
                if ("fmt ".equals(id)) {
                    fmtChunk = new byte[(int) size];
                    if (!readFully(in, fmtChunk, fmtChunk.length)) {
                        return false;
                    }
                    ByteBuffer fmt = ByteBuffer.wrap(fmtChunk).order(ByteOrder.LITTLE_ENDIAN);
                    format = fmt.getShort(0) & 0xffff;
                    channels = fmt.getShort(2) & 0xffff;
                    sampleRate = fmt.getInt(4);
                    // blockAlign is the byte count of one block across all channels, for example 4
                    // for 16-bit stereo; decode and WriteWAVFile both step through the data by it.
                    blockAlign = fmt.getShort(12) & 0xffff;
                    bitsPerSample = fmt.getShort(14) & 0xffff;
                    if (format == 0xFFFE && fmtChunk.length >= 26) {
                        // WAVE_FORMAT_EXTENSIBLE: the real format is the start of the sub-format GUID.
                        format = fmt.getShort(24) & 0xffff;
                    }
                } else if ("data".equals(id)) {
                    if (fmtChunk == null) {
                        return false;
                    }
                    // Some recorders leave the size at 0 or -1 when they are not closed properly.
                    if (size == 0 || size > fileLength - position) {
                        size = fileLength - position;
                    }
                    data = readData(in, (int) size, listener);
                } else {
                    // RIFF pads odd-sized chunks with one byte, so a chunk with 7 bytes of content
                    // takes 8.
                    skipFully(in, size + (size & 1));
                }
                // position counts the bytes consumed so far, padding included, so the data size
                // cap above can use it.
                position += size + (size & 1);
            }
        } finally {
            in.close();
        }
        // blockAlign and channels are divisors in decode, so a zero value must not reach it.
        if (data == null || channels <= 0 || blockAlign <= 0 || sampleRate <= 0) {
            return false;
        }
        // Only integer PCM of 8, 16, 24 or 32 bits and 32-bit float are decoded; any other format
        // returns false.
        boolean pcm = format == 1 && (bitsPerSample == 8 || bitsPerSample == 16 || bitsPerSample == 24 || bitsPerSample == 32);
        boolean floats = format == 3 && bitsPerSample == 32;
        if (!pcm && !floats) {
            return false;
        }
        decode();
        return true;
    }

    private static byte[] readData(InputStream in, int size, ProgressListener listener) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(size);
        byte[] buffer = new byte[64 * 1024];
        int total = 0;
        while (total < size) {
            int n = in.read(buffer, 0, Math.min(buffer.length, size - total));
            if (n < 0) {
                break;
            }
            out.write(buffer, 0, n);
            total += n;
            // Progress is a fraction of the expected size: 65536 of 262144 bytes gives 0.25. A
            // false answer keeps the bytes read so far.
            if (listener != null && !listener.reportProgress((double) total / size)) {
                break;
            }
        }
        return out.toByteArray();
    }

    /** Turns the raw data into 16-bit samples and computes the gain of each frame. */
    private void decode() {
        int bytesPerSample = bitsPerSample / 8;
        int numBlocks = data.length / blockAlign;
        // numSamples counts blocks, not individual channel samples, so each frame covers 1024
        // blocks across all channels.
        int numSamples = numBlocks;
        short[] values = new short[numBlocks * channels];
        ByteBuffer bytes = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        for (int block = 0; block < numBlocks; block++) {
            for (int channel = 0; channel < channels; channel++) {
                // Example: 16-bit stereo with blockAlign 4, block 10, channel 1 starts at byte 42.
                int offset = block * blockAlign + channel * bytesPerSample;
                short value;
                if (format == 3) {
                    float f = bytes.getFloat(offset);
                    // A float sample of 0.5 becomes 16384, and values beyond ±1 are clamped, so
                    // 1.5 gives 32767.
                    value = (short) Math.max(-32768, Math.min(32767, Math.round(f * 32767f)));
                } else if (bytesPerSample == 1) {
                    // 8-bit samples are unsigned and centred on 128: 255 becomes 127<<8 = 32512,
                    // and 0 becomes -32768.
                    value = (short) (((data[offset] & 0xff) - 128) << 8);
                } else {
                    // The top two bytes of a little-endian sample are its 16 most significant bits.
                    value = bytes.getShort(offset + bytesPerSample - 2);
                }
                values[block * channels + channel] = value;
            }
        }

        // Rounded up so a partial last frame still counts: 2500 blocks give 3 frames, the last
        // holding 452 blocks.
        numFrames = (numSamples + SAMPLES_PER_FRAME - 1) / SAMPLES_PER_FRAME;
        frameGains = new int[numFrames];
        for (int frame = 0; frame < numFrames; frame++) {
            int gain = -1;
            int end = Math.min(numSamples, (frame + 1) * SAMPLES_PER_FRAME);
            for (int i = frame * SAMPLES_PER_FRAME; i < end; i++) {
                int value = 0;
                for (int channel = 0; channel < channels; channel++) {
                    value += Math.abs(values[i * channels + channel]);
                }
                // Magnitudes are averaged across channels: left -1000 and right 3000 give 2000.
                value /= channels;
                if (gain < value) {
                    gain = value;
                }
            }
            // The square root compresses the range: a peak of 16384 gives 128, and full scale
            // (32768) gives 181.
            frameGains[frame] = (int) Math.sqrt(gain);
        }
    }

    /** Writes numFrames frames from startFrame to outputFile as a WAV file in this file's format. */
    public void WriteWAVFile(File outputFile, int startFrame, int numFrames) throws IOException {
        // Frame numbers become byte offsets: startFrame 2, numFrames 3 and blockAlign 4 give bytes
        // 8192 to 20480, which is 12288 bytes.
        long start = (long) Math.max(0, startFrame) * SAMPLES_PER_FRAME * blockAlign;
        long end = (long) Math.max(0, startFrame + numFrames) * SAMPLES_PER_FRAME * blockAlign;
        // Both ends are clamped into the data, and end is never below start, so out-of-range
        // frames give a shorter or empty data chunk instead of an exception.
        start = Math.min(start, data.length);
        end = Math.min(Math.max(end, start), data.length);
        int dataSize = (int) (end - start);
        // An odd data size gets one zero pad byte after the data; the pad counts in the RIFF size
        // but not in the data chunk size.
        int padding = dataSize & 1;

        ByteBuffer header = ByteBuffer.allocate(12 + 8 + fmtChunk.length + 8).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes("US-ASCII"));
        // The RIFF size covers everything after its own 8 bytes: with a 16-byte fmt chunk and
        // 12288 data bytes it is 4+8+16+8+12288 = 12324.
        header.putInt(4 + 8 + fmtChunk.length + 8 + dataSize + padding);
        header.put("WAVE".getBytes("US-ASCII"));
        header.put("fmt ".getBytes("US-ASCII"));
        header.putInt(fmtChunk.length);
        header.put(fmtChunk);
        header.put("data".getBytes("US-ASCII"));
        header.putInt(dataSize);

        OutputStream out = new FileOutputStream(outputFile);
        try {
            out.write(header.array());
            out.write(data, (int) start, dataSize);
            if (padding == 1) {
                out.write(0);
            }
        } finally {
            out.close();
        }
    }

    private static boolean readFully(InputStream in, byte[] buffer, int length) throws IOException {
        int total = 0;
        while (total < length) {
            // The loop is needed because read may return fewer bytes than asked; reaching end of
            // stream before length returns false.
            int n = in.read(buffer, total, length - total);
            if (n < 0) {
                return false;
            }
            total += n;
        }
        return true;
    }

    private static void skipFully(InputStream in, long count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            // When skip makes no progress, a single read tells end of file apart from a stream
            // that simply won't skip; at end of file the method quietly stops.
            if (skipped <= 0) {
                if (in.read() < 0) {
                    return;
                }
                skipped = 1;
            }
            count -= skipped;
        }
    }

    public String getPath() {
        return path;
    }

    public String getFiletype() {
        return "WAV";
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getAvgBitrateKbps() {
        // Bytes per second times 8, in kilobits: 44100 Hz with blockAlign 4 gives 1411.
        return sampleRate * blockAlign * 8 / 1000;
    }

    public int getSamplesPerFrame() {
        return SAMPLES_PER_FRAME;
    }

    public int getNumFrames() {
        return numFrames;
    }

    public int[] getFrameGains() {
        // Returns the object's own array, so changes made to it show up in later calls.
        return frameGains;
    }
}
