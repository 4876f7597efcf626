/*
 * Tells whether an encoded video frame holds a key frame by walking its NAL units. nextNal finds
 * each start code, and a codec-specific check reads the header byte just past it. The first unit
 * that matches decides; a null frame, no start code or no match gives false.
 */
package com.obrevo.utils;

import com.obrevo.solid.entity._enum.CodecTypeEnum;

/** Whether an Annex-B frame holds a key frame (IDR), for H264 and H265. */
public class WLCGCheckIFrame {

    public static boolean isIFrame(CodecTypeEnum codecType, byte[] frame) {
        // Any codec other than H265 goes through the H264 rule.
        return codecType == CodecTypeEnum.H265 ? isIFrameH265(frame) : isIFrame(frame);
    }

    /** H264: a NAL unit of type 5 (IDR), or 7 (SPS) that leads one. */
    public static boolean isIFrame(byte[] frame) {
        for (int nal = nextNal(frame, 0); nal >= 0; nal = nextNal(frame, nal)) {
            int type = frame[nal] & 0x1f;
            if (type == 5 || type == 7) return true;
        }
        return false;
    }

    /** H265: NAL types 16-21 (IRAP) or 32-34 (VPS, SPS, PPS). */
    public static boolean isIFrameH265(byte[] frame) {
        for (int nal = nextNal(frame, 0); nal >= 0; nal = nextNal(frame, nal)) {
            // The H265 type sits in bits 1 to 6 of the first header byte, so 0x40 gives (0x40 &
            // 0x7e) >> 1 = 32, a VPS.
            int type = (frame[nal] & 0x7e) >> 1;
            if ((type >= 16 && type <= 21) || (type >= 32 && type <= 34)) return true;
        }
        return false;
    }

    /** The index of the first byte after the next start code (00 00 01) at or after from; -1 at the end. */
    private static int nextNal(byte[] frame, int from) {
        if (frame == null) return -1;
        // The bound i + 3 < length leaves room for one header byte after the code, and a four-byte
        // 00 00 00 01 code is found one byte in.
        for (int i = from; i + 3 < frame.length; i++) {
            if (frame[i] == 0 && frame[i + 1] == 0 && frame[i + 2] == 1) return i + 3;
        }
        return -1;
    }
}
