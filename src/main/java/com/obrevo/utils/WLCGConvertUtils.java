/*
 * Number conversions: rounding is handed to WLCGConfigUtils, and bytesToLong packs at most the
 * first eight bytes into a long.
 */
package com.obrevo.utils;

public class WLCGConvertUtils {

    public static double keepDecimalPlaces(double value, int places) {
        return WLCGConfigUtils.keepDecimalPlaces(value, places);
    }

    /** Up to eight bytes as a long, big-endian unless littleEndian. */
    public static long bytesToLong(byte[] bytes, boolean littleEndian) {
        long value = 0;
        int n = Math.min(8, bytes.length);
        for (int i = 0; i < n; i++) {
            // Little-endian reads from the last byte back, so {0x01, 0x02} gives 0x0102 = 258
            // big-endian and 0x0201 = 513 little-endian; an empty array gives 0.
            int b = bytes[littleEndian ? n - 1 - i : i] & 0xff;
            value = (value << 8) | b;
        }
        return value;
    }
}
