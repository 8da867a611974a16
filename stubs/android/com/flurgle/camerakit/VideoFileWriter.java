/*
 * Part of the CameraKit stand-in (see CameraView): writes the "recorded" video as a real, playable MP4
 * file: H.264 baseline, one uncompressed (I_PCM) intra frame of one solid colour per second, the shade
 * stepping a little from frame to frame.
 */
package com.flurgle.camerakit;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

class VideoFileWriter {
    static final int WIDTH = 128;
    static final int HEIGHT = 96;
    private static final int TIMESCALE = 1000; // ms
    private static final int FRAME_MS = 1000;

    /** Writes a video lasting durationMs (rounded to whole seconds, at least one) in the colour argb. */
    static void write(File file, long durationMs, int argb) throws IOException {
        int frames = (int) Math.max(1, Math.round(durationMs / (double) FRAME_MS));
        byte[] sps = nal(0x67, sps());
        byte[] pps = nal(0x68, pps());
        byte[][] samples = new byte[frames][];
        for (int i = 0; i < frames; i++) {
            // 1 in 4 frames a bit brighter, so the picture visibly changes over time
            int lift = (i % 4) * 12;
            samples[i] = nal(0x65, idrSlice(i % 2, shade(argb, lift)));
        }
        byte[] ftyp = box("ftyp", concat("isom".getBytes(StandardCharsets.US_ASCII), int32(512),
                "isomiso2avc1mp41".getBytes(StandardCharsets.US_ASCII)));
        ByteArrayOutputStream mdatData = new ByteArrayOutputStream();
        int[] sizes = new int[frames];
        for (int i = 0; i < frames; i++) {
            mdatData.write(int32(samples[i].length));
            mdatData.write(samples[i]);
            sizes[i] = samples[i].length + 4;
        }
        long firstSampleOffset = ftyp.length + 8;
        byte[] moov = moov(frames, sizes, firstSampleOffset, sps, pps);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(ftyp);
            out.write(int32(8 + mdatData.size()));
            out.write("mdat".getBytes(StandardCharsets.US_ASCII));
            mdatData.writeTo(out);
            out.write(moov);
        }
    }

    /** Y, U, V (BT.601, video range) of the colour, brightened by lift. */
    private static int[] shade(int argb, int lift) {
        int r = Math.min(255, ((argb >> 16) & 0xff) + lift);
        int g = Math.min(255, ((argb >> 8) & 0xff) + lift);
        int b = Math.min(255, (argb & 0xff) + lift);
        int y = 16 + (66 * r + 129 * g + 25 * b + 128) / 256;
        int u = 128 + (-38 * r - 74 * g + 112 * b + 128) / 256;
        int v = 128 + (112 * r - 94 * g - 18 * b + 128) / 256;
        return new int[]{y, u, v};
    }

    // --- H.264 ---

    private static byte[] sps() {
        Bits b = new Bits();
        b.u(66, 8);      // profile_idc: baseline
        b.u(0xC0, 8);    // constraint_set0/1: constrained baseline
        b.u(30, 8);      // level_idc 3.0
        b.ue(0);         // seq_parameter_set_id
        b.ue(0);         // log2_max_frame_num_minus4
        b.ue(2);         // pic_order_cnt_type
        b.ue(1);         // max_num_ref_frames
        b.u(0, 1);       // gaps_in_frame_num_value_allowed_flag
        b.ue(WIDTH / 16 - 1);
        b.ue(HEIGHT / 16 - 1);
        b.u(1, 1);       // frame_mbs_only_flag
        b.u(1, 1);       // direct_8x8_inference_flag
        b.u(0, 1);       // frame_cropping_flag
        b.u(0, 1);       // vui_parameters_present_flag
        b.trailing();
        return b.bytes();
    }

    private static byte[] pps() {
        Bits b = new Bits();
        b.ue(0);         // pic_parameter_set_id
        b.ue(0);         // seq_parameter_set_id
        b.u(0, 1);       // entropy_coding_mode_flag: CAVLC
        b.u(0, 1);       // bottom_field_pic_order_in_frame_present_flag
        b.ue(0);         // num_slice_groups_minus1
        b.ue(0);         // num_ref_idx_l0_default_active_minus1
        b.ue(0);         // num_ref_idx_l1_default_active_minus1
        b.u(0, 1);       // weighted_pred_flag
        b.u(0, 2);       // weighted_bipred_idc
        b.se(0);         // pic_init_qp_minus26
        b.se(0);         // pic_init_qs_minus26
        b.se(0);         // chroma_qp_index_offset
        b.u(1, 1);       // deblocking_filter_control_present_flag
        b.u(0, 1);       // constrained_intra_pred_flag
        b.u(0, 1);       // redundant_pic_cnt_present_flag
        b.trailing();
        return b.bytes();
    }

    /** An IDR picture of I_PCM macroblocks, every sample the given Y/U/V. */
    private static byte[] idrSlice(int idrPicId, int[] yuv) {
        Bits b = new Bits();
        b.ue(0);         // first_mb_in_slice
        b.ue(7);         // slice_type: I (all slices)
        b.ue(0);         // pic_parameter_set_id
        b.u(0, 4);       // frame_num
        b.ue(idrPicId);  // idr_pic_id, differing between consecutive IDR pictures
        b.u(0, 1);       // no_output_of_prior_pics_flag
        b.u(0, 1);       // long_term_reference_flag
        b.se(0);         // slice_qp_delta
        b.ue(1);         // disable_deblocking_filter_idc: off
        int macroblocks = (WIDTH / 16) * (HEIGHT / 16);
        for (int mb = 0; mb < macroblocks; mb++) {
            b.ue(25);    // mb_type: I_PCM
            b.align();   // pcm_alignment_zero_bits
            for (int i = 0; i < 256; i++) b.u(yuv[0], 8);
            for (int i = 0; i < 64; i++) b.u(yuv[1], 8);
            for (int i = 0; i < 64; i++) b.u(yuv[2], 8);
        }
        b.trailing();
        return b.bytes();
    }

    /** A NAL unit: the header byte and the payload with emulation prevention bytes. */
    private static byte[] nal(int header, byte[] rbsp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(rbsp.length + 16);
        out.write(header);
        int zeros = 0;
        for (byte value : rbsp) {
            int v = value & 0xff;
            if (zeros == 2 && v <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(v);
            zeros = v == 0 ? zeros + 1 : 0;
        }
        return out.toByteArray();
    }

    private static class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int current;
        private int count;

        void u(int value, int n) {
            for (int i = n - 1; i >= 0; i--) {
                current = (current << 1) | ((value >> i) & 1);
                if (++count == 8) {
                    out.write(current);
                    current = 0;
                    count = 0;
                }
            }
        }

        void ue(int value) {
            int x = value + 1;
            int len = 32 - Integer.numberOfLeadingZeros(x);
            u(0, len - 1);
            u(x, len);
        }

        void se(int value) {
            ue(value > 0 ? 2 * value - 1 : -2 * value);
        }

        void align() {
            while (count != 0) u(0, 1);
        }

        void trailing() {
            u(1, 1);
            align();
        }

        byte[] bytes() {
            return out.toByteArray();
        }
    }

    // --- MP4 boxes ---

    private static byte[] moov(int frames, int[] sizes, long chunkOffset, byte[] sps, byte[] pps) throws IOException {
        int duration = frames * FRAME_MS;
        int[] matrix = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};

        Data mvhd = new Data().i32(0).i32(0).i32(0).i32(TIMESCALE).i32(duration).i32(0x10000).i16(0x100).zeros(10)
                .ints(matrix).zeros(24).i32(2);
        Data tkhd = new Data().i32(3).i32(0).i32(0).i32(1).i32(0).i32(duration).zeros(8).i16(0).i16(0).i16(0).i16(0)
                .ints(matrix).i32(WIDTH << 16).i32(HEIGHT << 16);
        Data mdhd = new Data().i32(0).i32(0).i32(0).i32(TIMESCALE).i32(duration).i16(0x55C4).i16(0); // 'und'
        Data hdlr = new Data().i32(0).i32(0).bytes("vide".getBytes(StandardCharsets.US_ASCII)).zeros(12)
                .bytes("VideoHandler\0".getBytes(StandardCharsets.US_ASCII));
        Data vmhd = new Data().i32(1).zeros(8);
        byte[] dref = box("dref", new Data().i32(0).i32(1).bytes(box("url ", int32(1))).get());

        Data avcC = new Data().i8(1).i8(sps[1]).i8(sps[2]).i8(sps[3]).i8(0xFF).i8(0xE1).i16(sps.length).bytes(sps)
                .i8(1).i16(pps.length).bytes(pps);
        Data avc1 = new Data().zeros(6).i16(1).zeros(16).i16(WIDTH).i16(HEIGHT).i32(0x480000).i32(0x480000).i32(0)
                .i16(1).zeros(32).i16(0x18).i16(0xFFFF).bytes(box("avcC", avcC.get()));
        byte[] stsd = box("stsd", new Data().i32(0).i32(1).bytes(box("avc1", avc1.get())).get());
        byte[] stts = box("stts", new Data().i32(0).i32(1).i32(frames).i32(FRAME_MS).get());
        byte[] stsc = box("stsc", new Data().i32(0).i32(1).i32(1).i32(frames).i32(1).get());
        Data stszData = new Data().i32(0).i32(0).i32(frames);
        for (int size : sizes) stszData.i32(size);
        byte[] stsz = box("stsz", stszData.get());
        byte[] stco = box("stco", new Data().i32(0).i32(1).i32((int) chunkOffset).get());

        byte[] stbl = box("stbl", concat(stsd, stts, stsc, stsz, stco));
        byte[] minf = box("minf", concat(box("vmhd", vmhd.get()), box("dinf", dref), stbl));
        byte[] mdia = box("mdia", concat(box("mdhd", mdhd.get()), box("hdlr", hdlr.get()), minf));
        byte[] trak = box("trak", concat(box("tkhd", tkhd.get()), mdia));
        return box("moov", concat(box("mvhd", mvhd.get()), trak));
    }

    private static byte[] box(String type, byte[] payload) {
        return concat(int32(8 + payload.length), type.getBytes(StandardCharsets.US_ASCII), payload);
    }

    private static byte[] int32(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.write(part, 0, part.length);
        return out.toByteArray();
    }

    /** Big-endian field writer for box payloads. */
    private static class Data {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private final DataOutputStream out = new DataOutputStream(bytes);

        Data i8(int v) throws IOException { out.writeByte(v); return this; }
        Data i16(int v) throws IOException { out.writeShort(v); return this; }
        Data i32(int v) throws IOException { out.writeInt(v); return this; }
        Data zeros(int n) throws IOException { out.write(new byte[n]); return this; }
        Data bytes(byte[] b) throws IOException { out.write(b); return this; }
        Data ints(int[] values) throws IOException { for (int v : values) out.writeInt(v); return this; }
        byte[] get() { return bytes.toByteArray(); }
    }
}
