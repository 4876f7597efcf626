/*
 * Groups mutable static settings into times, counts and one cache switch, with a shared date
 * format and three checks that sort report codes. The group fields are not final, so each read
 * gets whatever was last assigned, and a copy taken early keeps the old value.
 */
package com.obrevo.solid.entity.constant;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** The SDK's timings, counts and switches; some are set at run time from the tenant's config. */
public class WLCGSDKConstants {

    public static class Time {
        public static int CONNECT_TIMEOUT = 10_000;
        public static int AUTH_TIME = 10_000;
        public static int PING_TIMEOUT = 1_000;
        public static int QUERY_AUDIO_VIDEO_STATE_INTERVAL = 1_000;
        public static int AUTO_RECONNECT_TIMEOUT = 30_000;
        public static int AUTO_RECONNECT_TIMEOUT_MIN = 10_000;
        public static int AUTO_RECONNECT_RUNNABLE_DELAY = 3_000;
        public static int DOWNLOAD_SUPER_SCRIPT_RETRY_DELAY_TIME = 5_000;
        public static int DECODE_ERROR_TIME_INTERVAL = 10_000;
        public static int WAIT_ALL_NODE_LIST = 3_000;
        public static int MEASURE_BANDWITDH_INTERVAL = 3_000;
        public static int MEASURE_BANDWITDH_READ_TIMEOUT = 3_000;
        /** bytes read at most by one bandwidth measurement */
        public static int MEASURE_BANDWITDH_MAX_BYTE_DATA = 2 * 1024 * 1024;
    }

    public static class Count {
        public static int PING_COUNT = 3;
        public static int AUTO_RECONNECT_COUNT = 3;
        public static int AUTO_RECONNECT_COUNT_MIN = 1;
        public static int KEEP_ALIVE_MAX_COUNT = 3;
        public static int DECODE_FPS_0_COUNT_MAX = 5;
        public static int DECODE_ERROR_COUNT = 3;
    }

    public static class Config {
        /** reuse a node's stored best result instead of measuring again */
        public static boolean SPEED_USE_CACHE = false;
    }

    public static class Format {
        /**
         * Locale.ROOT keeps digits and separators the same whatever the device locale.
         */
        public static final SimpleDateFormat timeFormat_full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ROOT);
    }

    /** Report codes: 61xx are start and connection failures, 69xx internal failures. */
    public static boolean isErrorReportCode(int code) {
        // For example, 6150 and 7000 are errors, while 6099 and 6200 are not; the upper range has
        // no end.
        return (code >= 6100 && code < 6200) || code >= 6900;
    }

    /** 64xx are warnings about decoding and super resolution. */
    public static boolean isWarnReportCode(int code) {
        return code >= 6400 && code < 6500;
    }

    public static boolean isInfoReportCode(int code) {
        // Everything else counts as info, such as 6300, 6500, 0 or a negative code; the error and
        // warning ranges don't overlap, so each code falls in exactly one class.
        return !isErrorReportCode(code) && !isWarnReportCode(code);
    }
}
