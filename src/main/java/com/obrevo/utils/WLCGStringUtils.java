/*
 * Counts null, a text that trims to nothing, and the exact four-letter text "null" as empty;
 * isNotEmpty is the opposite.
 */
package com.obrevo.utils;

public class WLCGStringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty() || "null".equals(s);
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }
}
