/*
 * A split is the gap since the previous split, or since construction for the first, so one
 * logger's splits add up to the time from construction to the last split. Each split is logged at
 * once through debug_d and kept in step order. dumpToLog gives them as text, and
 * dumpLogToJSONObject gives them as keys beside "label".
 */
package com.obrevo.utils;

import com.obrevo.utils.log.WLLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** Times the steps of one operation: each addSplit records the milliseconds since the one before. */
public class WLCGTimeLogger {

    private final String label;

    private long last = System.currentTimeMillis();

    private final Map<String, Long> splits = new LinkedHashMap<>();

    public WLCGTimeLogger(String label) {
        this.label = label;
    }

    public void addSplit(String step) {
        long now = System.currentTimeMillis();
        // A step name used a second time keeps its first position in the map but takes the newer
        // gap.
        splits.put(step, now - last);
        last = now;
        WLLog.debug_d(WLCGTAGUtils.buildMediaLogTAG("TimeLogger"), label + ": " + step + " " + splits.get(step) + "ms");
    }

    public String getMethodName() {
        return label;
    }

    /** label: step=ms, ... */
    public String dumpToLog() {
        // LinkedHashMap's text form, e.g. "decode: {open=12, first=30}".
        return label + ": " + splits;
    }

    public JSONObject dumpLogToJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("label", label);
            for (Map.Entry<String, Long> split : splits.entrySet()) json.put(split.getKey(), split.getValue());
        } catch (JSONException ignored) {
        }
        return json;
    }
}
