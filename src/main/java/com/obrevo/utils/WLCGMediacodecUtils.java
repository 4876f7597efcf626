/*
 * Returns the platform MIME type strings for AVC (H.264) and HEVC (H.265) video.
 */
package com.obrevo.utils;

import android.media.MediaFormat;

public class WLCGMediacodecUtils {

    public static String getAvcMimeType() {
        return MediaFormat.MIMETYPE_VIDEO_AVC;
    }

    public static String getHevcMimeType() {
        return MediaFormat.MIMETYPE_VIDEO_HEVC;
    }
}
