/*
 * Assorted SDK helpers: mapping ISP line types to line ids and back, md5-named addresses, request
 * ids, parsing decrypted key data into a map, the node-request report JSON, device checks,
 * rounding, shuffling addresses, and posting work through one shared main-thread Handler. A type's
 * line id is its index in LINE_TYPES, so the two lookups are inverses, and reordering that list
 * changes every id.
 */
package com.obrevo.utils;

import android.media.AudioFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class WLCGConfigUtils {

    /**
     * Bound to the main looper, so everything posted through it runs on the UI thread, whichever
     * thread posts it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The ISP line types that the ISP lookup gives, in the order of their line ids "0", "1", ... */
    private static final List<String> LINE_TYPES = Arrays.asList("BGP", "DX", "LT", "YD");

    public static String getLineIdForType(String type) {
        // The type is upper-cased first, so "dx" gives "1"; null or an unknown type gives "".
        int index = LINE_TYPES.indexOf(type == null ? "" : type.toUpperCase(Locale.ROOT));
        return index < 0 ? "" : String.valueOf(index);
    }

    public static String getTypeForLineId(String lineId) {
        try {
            // A null, non-numeric or out-of-range id such as "9" or "-1" throws a RuntimeException
            // and so gives "".
            return LINE_TYPES.get(Integer.parseInt(lineId));
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The address of a line as the ping results name it: the md5 of the address. */
    public static String getMd5Addr(String addr) {
        return WLCGSignUtils.md5FromContent(addr);
    }

    public static String getRequestId() {
        // Gives 32 lower-case hex digits: the random UUID without its dashes.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Decrypted key data: "k=v&k2=v2" or a JSON object; null when it is neither. */
    public static Map<String, String> getDataToMap(String data) {
        Map<String, String> map = new HashMap<>();
        // Nothing decrypted gives an empty map, so lookups find no key; malformed data gives null.
        if (data == null || data.isEmpty()) return map;
        try {
            // JSON is tried first, and optString stores every value, even a number or a nested
            // object, in its string form.
            JSONObject json = new JSONObject(data);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
            return map;
        } catch (JSONException notJson) {
            // When the data is not JSON, each "&" piece needs a key before its first "=". So
            // "k=a=b" maps k to "a=b", while "a=1&b" or "=x" gives null even though earlier pairs
            // were already stored. A repeated key keeps its last value.
            for (String pair : data.split("&")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) return null;
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
            return map;
        }
    }

    /** The JSON of a node-request report. */
    public static JSONObject genJOSNObj(String uuid, String methodName, String config, String useTime, String msg,
                                        Boolean needOptimalNode) {
        // A null argument leaves its key out, since org.json's put removes a key when given null.
        JSONObject json = new JSONObject();
        try {
            json.put("uuid", uuid);
            json.put("methodName", methodName);
            json.put("measureSpeedConfig", config);
            json.put("useTime", useTime);
            json.put("msg", msg);
            json.put("needOptimalNode", needOptimalNode);
        } catch (JSONException ignored) {
        }
        return json;
    }

    /** The SDK runs in debug mode where the host app's log is at its most verbose. */
    public static boolean isDebugSdk() {
        // True when the log level of the tag WLCG-SDK is set to VERBOSE, for example through the
        // log.tag.WLCG-SDK system property; otherwise debug mode stays off.
        return Log.isLoggable("WLCG-SDK", Log.VERBOSE);
    }

    public static boolean isHUAWEI() {
        // HONOR devices count too, and the match ignores case.
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** 1 or 2 audio channels as AudioFormat names them; anything else is taken as mono. */
    public static int correctAudioChannel(int channel) {
        // A count of 2 and the stereo mask both give stereo; 1, the mono mask and any other value
        // fall to mono.
        if (channel == 2 || channel == AudioFormat.CHANNEL_IN_STEREO) return AudioFormat.CHANNEL_IN_STEREO;
        return AudioFormat.CHANNEL_IN_MONO;
    }

    public static double keepDecimalPlaces(double value, int places) {
        if (Double.isNaN(value) || Double.isInfinite(value)) return value;
        // BigDecimal(double) rejects NaN and infinity, hence the guard above. It also takes the
        // exact binary value, so 2.675 kept to 2 places gives 2.67, not 2.68.
        return new BigDecimal(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    /** The given addresses in a random order, to spread the load over them. */
    public static List<String> randomUrl(String[] urls) {
        // The array is copied first, so the caller's order is left alone; a null array throws.
        List<String> list = new ArrayList<>(Arrays.asList(urls));
        Collections.shuffle(list);
        return list;
    }

    public static void post(Runnable runnable) {
        // The runnable is always queued, even from the main thread, so it runs after the current
        // message finishes.
        MAIN.post(runnable);
    }

    public static void postDelay(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void removeRunnable(Runnable runnable) {
        // Drops only pending posts of this same Runnable instance; a run already in progress is
        // not stopped.
        MAIN.removeCallbacks(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs at once, before this returns; from any other thread
        // it is queued like post.
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
        else MAIN.post(runnable);
    }
}
