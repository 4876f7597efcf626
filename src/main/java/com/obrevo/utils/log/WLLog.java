/*
 * Every method forwards to android.util.Log under the caller's tag. debug_ methods pass only while
 * opened says so, for example after openLog(true, Log.INFO): debug_d (DEBUG, 3) is dropped and
 * debug_w (WARN, 5) is logged. openLog(false, ...) silences all debug_ output, whatever the level.
 */
package com.obrevo.utils.log;

import android.util.Log;

/**
 * The SDK's log. Plain levels always go to android.util.Log; the debug_* levels only once openLog has
 * opened the log (openDebug), and then only at or above the level it was given.
 */
public class WLLog {

    /**
     * Both fields are volatile, so a logging thread sees the latest openLog. They are written one
     * after the other, not as a unit.
     */
    private static volatile boolean logOpened = false;

    private static volatile int logLevel = Log.VERBOSE;

    public static void openLog(boolean open, int level) {
        logOpened = open;
        logLevel = level;
    }

    public static boolean getLogOpened() {
        return logOpened;
    }

    public static void v(String tag, String msg) {
        // String.valueOf turns a null msg into the text "null", so a null message is still logged.
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void debug_d(String tag, String msg) {
        if (opened(Log.DEBUG)) Log.d(tag, String.valueOf(msg));
    }

    public static void debug_i(String tag, String msg) {
        if (opened(Log.INFO)) Log.i(tag, String.valueOf(msg));
    }

    public static void debug_w(String tag, String msg) {
        if (opened(Log.WARN)) Log.w(tag, String.valueOf(msg));
    }

    public static void debug_e(String tag, String msg) {
        if (opened(Log.ERROR)) Log.e(tag, String.valueOf(msg));
    }

    /** A JSON text, logged in pieces that android.util.Log does not cut. */
    public static void debug_jsonLog(String tag, String json) {
        // Returns before any work when closed or given null, so a long text costs nothing then.
        if (!opened(Log.DEBUG) || json == null) return;
        // Pieces of 3000 chars: a 7000-char text goes out as 0–3000, 3000–6000 and 6000–7000. An
        // empty text logs nothing, because the loop does not run.
        for (int start = 0; start < json.length(); start += 3000) {
            Log.d(tag, json.substring(start, Math.min(json.length(), start + 3000)));
        }
    }

    private static boolean opened(int level) {
        // A level passes when it is at or above the set one: with logLevel WARN (5), ERROR (6)
        // passes and DEBUG (3) does not.
        return logOpened && level >= logLevel;
    }
}
