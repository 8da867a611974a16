/*
 * Scans the source's top-level boxes to load only ftyp and moov into memory, parses moov with
 * isoparser and flattens each track's tables into per-sample arrays in readTrack. startTrim then
 * picks each track's sample range, rewriteTrack replaces its tables and durations, and chunk
 * offsets are filled in once the new moov size is known. Samples are then copied straight from the
 * source channel into a single mdat, so the channel must stay open for the whole call.
 */
package com.tortedex.beqbe.videotrimmer.utils;

import org.mp4parser.Box;
import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.ChunkOffsetBox;
import org.mp4parser.boxes.iso14496.part12.CompositionTimeToSample;
import org.mp4parser.boxes.iso14496.part12.EditBox;
import org.mp4parser.boxes.iso14496.part12.MediaHeaderBox;
import org.mp4parser.boxes.iso14496.part12.MovieBox;
import org.mp4parser.boxes.iso14496.part12.SampleDescriptionBox;
import org.mp4parser.boxes.iso14496.part12.SampleSizeBox;
import org.mp4parser.boxes.iso14496.part12.SampleTableBox;
import org.mp4parser.boxes.iso14496.part12.SampleToChunkBox;
import org.mp4parser.boxes.iso14496.part12.StaticChunkOffsetBox;
import org.mp4parser.boxes.iso14496.part12.SyncSampleBox;
import org.mp4parser.boxes.iso14496.part12.TimeToSampleBox;
import org.mp4parser.boxes.iso14496.part12.TrackBox;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Cuts an MP4 file between two times without re-encoding: the movie box is read with isoparser,
 * each track keeps the samples whose decode time falls in the range (the start is moved back to
 * the video's previous sync sample so the cut begins with a key frame), and a new file is written
 * with the original ftyp, the rewritten moov and one mdat holding the kept samples, one chunk per
 * track.
 */
public final class TrimVideoUtils {

    private TrimVideoUtils() {
    }

    /** One track's sample table, flattened to one entry per sample. */
    private static final class TrackSamples {
        TrackBox track;
        long timescale;
        /**
         * Decode times in track timescale units, summed from the stts deltas.
         */
        long[] times;
        long[] deltas;
        int[] compositionOffsets;
        /**
         * Absolute byte positions of each sample in the source file.
         */
        long[] offsets;
        long[] sizes;
        /**
         * Null when the track has no stss box, which in MP4 means every sample is a sync sample.
         */
        boolean[] sync;
        /**
         * Kept samples are the half-open range from..to; equal values keep none.
         */
        int from;
        int to;
        long chunkOffset;
    }

    /**
     * Writes the part of the MP4 read from source between startMs and endMs to destination.
     */
    public static void startTrim(FileChannel source, File destination, long startMs, long endMs) throws IOException {
        byte[] ftyp = null;
        byte[] moov = null;
        long position = 0;
        long fileSize = source.size();
        // Stops once both boxes are found, at end of file, or at a header that cannot be valid.
        while (position + 8 <= fileSize && (ftyp == null || moov == null)) {
            ByteBuffer header = ByteBuffer.allocate(16);
            source.read(header, position);
            header.flip();
            // Unsigned 32-bit size; 1 means a 64-bit size follows the type, 0 means the box runs
            // to end of file.
            long size = header.getInt() & 0xffffffffL;
            byte[] typeBytes = new byte[4];
            header.get(typeBytes);
            String type = new String(typeBytes, "US-ASCII");
            if (size == 1) {
                size = header.getLong();
            } else if (size == 0) {
                size = fileSize - position;
            }
            // A size under 8 would not advance past the header, so scanning ends.
            if (size < 8) {
                break;
            }
            // Only these two boxes are read into memory; mdat and all others are skipped by their
            // size.
            if ("ftyp".equals(type) || "moov".equals(type)) {
                ByteBuffer box = ByteBuffer.allocate((int) size);
                source.read(box, position);
                if ("ftyp".equals(type)) {
                    ftyp = box.array();
                } else {
                    moov = box.array();
                }
            }
            position += size;
        }
        if (moov == null) {
            throw new IOException("Not an MP4 file (no moov box)");
        }

        IsoFile moovFile = new IsoFile(Channels.newChannel(new ByteArrayInputStream(moov)));
        MovieBox movieBox = moovFile.getMovieBox();
        List<TrackSamples> tracks = new ArrayList<>();
        for (TrackBox track : movieBox.getBoxes(TrackBox.class)) {
            tracks.add(readTrack(track));
        }

        // The cut starts at the last sync sample of the video (the first track with sync samples)
        // at or before the wanted start.
        double start = startMs / 1000.0;
        double end = endMs / 1000.0;
        // Only the first track with an stss box decides; e.g. sync samples at 0, 2 and 4 s with a
        // wanted start of 3.1 s move the start to 2.0 s, and with no sync sample at or before it
        // the start becomes 0.
        for (TrackSamples t : tracks) {
            if (t.sync != null && t.times.length > 0) {
                double syncTime = 0;
                for (int i = 0; i < t.times.length; i++) {
                    double time = t.times[i] / (double) t.timescale;
                    if (time > start) {
                        break;
                    }
                    if (t.sync[i]) {
                        syncTime = time;
                    }
                }
                start = syncTime;
                break;
            }
        }

        long movieTimescale = movieBox.getMovieHeaderBox().getTimescale();
        long movieDuration = 0;
        for (TrackSamples t : tracks) {
            // Both bounds default to the sample count, so a start past the last sample keeps
            // nothing and an end past it keeps through the last sample.
            t.from = t.times.length;
            t.to = t.times.length;
            for (int i = 0; i < t.times.length; i++) {
                double time = t.times[i] / (double) t.timescale;
                // from is the first sample at or after start, to the first at or after end; at
                // 30000 units per second with deltas of 1000, 2.0..5.0 s gives from 60 and to 150.
                if (time >= start && t.from == t.times.length) {
                    t.from = i;
                }
                if (time >= end) {
                    t.to = i;
                    break;
                }
            }
            if (t.to < t.from) {
                t.to = t.from;
            }
            // Duration in track units is the sum of kept deltas: 90 samples of 1000 give 90000,
            // which is 3 s.
            long duration = 0;
            for (int i = t.from; i < t.to; i++) {
                duration += t.deltas[i];
            }
            rewriteTrack(t, duration, movieTimescale);
            // Converted to movie units, e.g. 90000 * 1000 / 30000 = 3000 for a movie timescale of
            // 1000; the movie lasts as long as its longest track.
            movieDuration = Math.max(movieDuration, duration * movieTimescale / t.timescale);
        }
        movieBox.getMovieHeaderBox().setDuration(movieDuration);

        // The chunk offsets depend on the size of the moov box, which does not depend on them.
        long ftypSize = ftyp == null ? 0 : ftyp.length;
        // Read after rewriteTrack, whose placeholder offset box already has the entry count the
        // real offsets will use.
        long moovSize = movieBox.getSize();
        long mdatDataSize = 0;
        for (TrackSamples t : tracks) {
            mdatDataSize += sampleBytes(t);
        }
        // Data too big for the 32-bit size field needs the 16-byte header with a 64-bit size.
        boolean largeMdat = mdatDataSize + 8 > 0xffffffffL;
        long mdatHeaderSize = largeMdat ? 16 : 8;
        // The first track's chunk starts right after ftyp, moov and the mdat header; each later
        // one starts where the previous ends.
        long offset = ftypSize + moovSize + mdatHeaderSize;
        for (TrackSamples t : tracks) {
            t.chunkOffset = offset;
            offset += sampleBytes(t);
            ChunkOffsetBox chunkOffsetBox = t.track.getSampleTableBox().getChunkOffsetBox();
            chunkOffsetBox.setChunkOffsets(t.to > t.from ? new long[]{t.chunkOffset} : new long[0]);
        }

        FileOutputStream out = new FileOutputStream(destination);
        try {
            FileChannel channel = out.getChannel();
            if (ftyp != null) {
                channel.write(ByteBuffer.wrap(ftyp));
            }
            ByteArrayOutputStream moovOut = new ByteArrayOutputStream((int) moovSize);
            // Must serialize to exactly moovSize bytes for the offsets above to hold.
            movieBox.getBox(Channels.newChannel(moovOut));
            channel.write(ByteBuffer.wrap(moovOut.toByteArray()));
            ByteBuffer mdatHeader = ByteBuffer.allocate((int) mdatHeaderSize);
            if (largeMdat) {
                // Size field 1 makes the 64-bit value after the type the real size, which counts
                // this 16-byte header.
                mdatHeader.putInt(1);
                mdatHeader.put("mdat".getBytes("US-ASCII"));
                mdatHeader.putLong(mdatDataSize + 16);
            } else {
                mdatHeader.putInt((int) (mdatDataSize + 8));
                mdatHeader.put("mdat".getBytes("US-ASCII"));
            }
            mdatHeader.flip();
            channel.write(mdatHeader);
            // Track and sample order must match the order used to compute the chunk offsets.
            for (TrackSamples t : tracks) {
                for (int i = t.from; i < t.to; i++) {
                    long copied = 0;
                    while (copied < t.sizes[i]) {
                        // transferTo may move fewer bytes than asked, so each sample is copied in
                        // a loop; zero bytes means the source ended early.
                        long n = source.transferTo(t.offsets[i] + copied, t.sizes[i] - copied, channel);
                        if (n <= 0) {
                            throw new IOException("Unexpected end of the video file");
                        }
                        copied += n;
                    }
                }
            }
        } finally {
            out.close();
        }
    }

    /**
     * Used for both the mdat size and the chunk offsets, which must both equal what the copy loop
     * writes.
     */
    private static long sampleBytes(TrackSamples t) {
        long total = 0;
        for (int i = t.from; i < t.to; i++) {
            total += t.sizes[i];
        }
        return total;
    }

    private static TrackSamples readTrack(TrackBox track) {
        TrackSamples t = new TrackSamples();
        t.track = track;
        t.timescale = track.getMediaBox().getMediaHeaderBox().getTimescale();
        SampleTableBox stbl = track.getSampleTableBox();

        SampleSizeBox stsz = stbl.getSampleSizeBox();
        int count = (int) stsz.getSampleCount();
        t.sizes = new long[count];
        for (int i = 0; i < count; i++) {
            t.sizes[i] = stsz.getSampleSizeAtIndex(i);
        }

        t.deltas = new long[count];
        t.times = new long[count];
        int index = 0;
        long time = 0;
        // Each stts entry is a run of samples sharing one delta; samples past the table keep time
        // and delta 0.
        for (TimeToSampleBox.Entry entry : stbl.getTimeToSampleBox().getEntries()) {
            for (long j = 0; j < entry.getCount() && index < count; j++) {
                t.times[index] = time;
                t.deltas[index] = entry.getDelta();
                time += entry.getDelta();
                index++;
            }
        }

        CompositionTimeToSample ctts = stbl.getCompositionTimeToSample();
        if (ctts != null) {
            t.compositionOffsets = new int[count];
            index = 0;
            for (CompositionTimeToSample.Entry entry : ctts.getEntries()) {
                for (int j = 0; j < entry.getCount() && index < count; j++) {
                    t.compositionOffsets[index++] = entry.getOffset();
                }
            }
        }

        SyncSampleBox stss = stbl.getSyncSampleBox();
        if (stss != null) {
            t.sync = new boolean[count];
            for (long number : stss.getSampleNumber()) {
                // stss numbers are 1-based; ones outside the sample count are ignored.
                if (number >= 1 && number <= count) {
                    t.sync[(int) number - 1] = true;
                }
            }
        }

        long[] chunkOffsets = stbl.getChunkOffsetBox().getChunkOffsets();
        // Expands the stsc runs into a samples-per-chunk count for each chunk.
        long[] samplesPerChunk = stbl.getSampleToChunkBox().blowup(chunkOffsets.length);
        t.offsets = new long[count];
        index = 0;
        for (int chunk = 0; chunk < chunkOffsets.length && index < count; chunk++) {
            long offset = chunkOffsets[chunk];
            // Samples in a chunk are back to back: a chunk at 5000 holding 100- and 200-byte
            // samples puts them at 5000 and 5100.
            for (long j = 0; j < samplesPerChunk[chunk] && index < count; j++) {
                t.offsets[index] = offset;
                offset += t.sizes[index];
                index++;
            }
        }
        return t;
    }

    /** Replaces the track's sample tables with ones for samples from..to, in one chunk. */
    private static void rewriteTrack(TrackSamples t, long duration, long movieTimescale) {
        SampleTableBox stbl = t.track.getSampleTableBox();
        // n may be 0, which gives empty tables and no chunk.
        int n = t.to - t.from;

        TimeToSampleBox stts = new TimeToSampleBox();
        List<TimeToSampleBox.Entry> sttsEntries = new ArrayList<>();
        for (int i = t.from; i < t.to; i++) {
            TimeToSampleBox.Entry last = sttsEntries.isEmpty() ? null : sttsEntries.get(sttsEntries.size() - 1);
            // Runs of equal deltas are merged: 1000, 1000, 1001 become entries (2, 1000) and (1,
            // 1001).
            if (last != null && last.getDelta() == t.deltas[i]) {
                last.setCount(last.getCount() + 1);
            } else {
                sttsEntries.add(new TimeToSampleBox.Entry(1, t.deltas[i]));
            }
        }
        stts.setEntries(sttsEntries);

        CompositionTimeToSample ctts = null;
        if (t.compositionOffsets != null) {
            ctts = new CompositionTimeToSample();
            List<CompositionTimeToSample.Entry> cttsEntries = new ArrayList<>();
            for (int i = t.from; i < t.to; i++) {
                CompositionTimeToSample.Entry last = cttsEntries.isEmpty() ? null : cttsEntries.get(cttsEntries.size() - 1);
                if (last != null && last.getOffset() == t.compositionOffsets[i]) {
                    last.setCount(last.getCount() + 1);
                } else {
                    cttsEntries.add(new CompositionTimeToSample.Entry(1, t.compositionOffsets[i]));
                }
            }
            ctts.setEntries(cttsEntries);
        }

        SyncSampleBox stss = null;
        if (t.sync != null) {
            stss = new SyncSampleBox();
            List<Long> numbers = new ArrayList<>();
            for (int i = t.from; i < t.to; i++) {
                if (t.sync[i]) {
                    // Renumbered from 1 at the first kept sample, so source index 60 with from 60
                    // becomes 1.
                    numbers.add((long) (i - t.from + 1));
                }
            }
            long[] syncNumbers = new long[numbers.size()];
            for (int i = 0; i < syncNumbers.length; i++) {
                syncNumbers[i] = numbers.get(i);
            }
            stss.setSampleNumber(syncNumbers);
        }

        SampleSizeBox stsz = new SampleSizeBox();
        long[] sizes = new long[n];
        System.arraycopy(t.sizes, t.from, sizes, 0, n);
        stsz.setSampleSizes(sizes);

        SampleToChunkBox stsc = new SampleToChunkBox();
        // One entry: chunk 1 holds all n samples with sample description 1.
        stsc.setEntries(n > 0
                ? Collections.singletonList(new SampleToChunkBox.Entry(1, n, 1))
                : Collections.<SampleToChunkBox.Entry>emptyList());

        StaticChunkOffsetBox stco = new StaticChunkOffsetBox();
        // Placeholder offset 0; startTrim sets the real one later, and keeping the entry count
        // here keeps the moov size unchanged.
        stco.setChunkOffsets(n > 0 ? new long[]{0} : new long[0]);

        List<Box> boxes = new ArrayList<>();
        // The original sample description is reused because the samples are copied unchanged.
        SampleDescriptionBox stsd = stbl.getSampleDescriptionBox();
        boxes.add(stsd);
        boxes.add(stts);
        if (ctts != null) {
            boxes.add(ctts);
        }
        if (stss != null) {
            boxes.add(stss);
        }
        boxes.add(stsc);
        boxes.add(stsz);
        boxes.add(stco);
        // setBoxes replaces all children, so any other box in the old table is dropped.
        stbl.setBoxes(boxes);

        MediaHeaderBox mdhd = t.track.getMediaBox().getMediaHeaderBox();
        mdhd.setDuration(duration);
        // The media header keeps track units, the track header uses movie units.
        t.track.getTrackHeaderBox().setDuration(duration * movieTimescale / t.timescale);
        // The old edit list describes the uncut timeline.
        List<Box> trackBoxes = new ArrayList<>(t.track.getBoxes());
        trackBoxes.removeAll(t.track.getBoxes(EditBox.class));
        t.track.setBoxes(trackBoxes);
    }
}
