/*
 * Cuts parameter-set NAL units out of an Annex-B key frame by scanning for 00 00 01 start codes.
 * nal returns the first unit of the wanted type, start code included, up to the next start code.
 * H264 takes SPS (7) and PPS (8) this way, and H265 joins VPS, SPS and PPS (32 to 34) into one
 * buffer.
 */
package com.obrevo.media.utils;

import java.io.ByteArrayOutputStream;

/** The codec-specific data (csd-0, csd-1) at the head of a key frame, taken from its Annex-B NAL units. */
public class VideoCsd0Util {

    /** The NAL unit (with its start code) of a type at its start, or null. */
    private static byte[] nal(byte[] frame, int wantedType, boolean hevc) {
        int start = -1;
        for (int i = 0; i + 3 < frame.length; i++) {
            if (frame[i] != 0 || frame[i + 1] != 0 || frame[i + 2] != 1) continue;
            // A zero before 00 00 01 marks a four-byte start code. That zero is kept with the unit
            // that follows and left out of the unit before it.
            int from = i > 0 && frame[i - 1] == 0 ? i - 1 : i;
            if (start >= 0) return copy(frame, start, from);
            // The type is the low five bits of an H.264 header byte, or bits 1 to 6 of the first
            // HEVC header byte, so an HEVC header byte of 0x40 gives type 32.
            int type = hevc ? (frame[i + 3] & 0x7e) >> 1 : frame[i + 3] & 0x1f;
            if (type == wantedType) start = from;
        }
        return start >= 0 ? copy(frame, start, frame.length) : null;
    }

    private static byte[] copy(byte[] frame, int from, int to) {
        byte[] out = new byte[to - from];
        System.arraycopy(frame, from, out, 0, out.length);
        return out;
    }

    public static class H264 {
        public static byte[] getSPS(byte[] frame) {
            return nal(frame, 7, false);
        }

        public static byte[] getPPS(byte[] frame) {
            return nal(frame, 8, false);
        }
    }

    public static class H265 {
        /** VPS, SPS and PPS of the part [offset, offset + length) of the frame, in one buffer; null without an SPS. */
        public static byte[] getCsd0(byte[] frame, int offset, int length) {
            // Copying the slice first makes every index nal sees relative to offset.
            byte[] part = copy(frame, offset, offset + length);
            ByteArrayOutputStream csd = new ByteArrayOutputStream();
            for (int type = 32; type <= 34; type++) {
                byte[] unit = nal(part, type, true);
                // A missing VPS or PPS is skipped, but a missing SPS drops the whole result.
                if (unit == null && type == 33) return null;
                if (unit != null) csd.write(unit, 0, unit.length);
            }
            return csd.toByteArray();
        }
    }
}
