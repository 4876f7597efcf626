/*
 * Static helpers that send a JSON object's text form with an int key through the start service,
 * join strings, store a boolean in a map as a string, and fetch the start service instance.
 */
package app.service;

import com.obrevo.service.WLCGStartService;

import java.util.HashMap;

import org.json.JSONObject;

import app.msg.InputDeviceClassifier;

import app.valrolin.AppContext;

public abstract class ServiceUtils {

    public static void sendJson(JSONObject jsonObject, WLCGStartService service, int key) {
        String json = jsonObject.toString();
        service.pcgipu(key, json);
    }

    public static String concat(String prefix, String suffix) {
        return new StringBuilder(prefix).append(suffix).toString();
    }

    public static void putBoolean(boolean value, HashMap map, String key) {
        // The map receives the string form from boolToString, not a Boolean, so readers must
        // compare strings.
        String strBoolToString = InputDeviceClassifier.boolToString(value);
        map.put(key, strBoolToString);
    }

    /**
     * Appends prefix, first, middle, second, suffix in that order, so ("w=", 3, ",h=", 4, "")
     * yields "w=3,h=4"; the builder is returned so callers can append more.
     */
    public static StringBuilder buildString(String prefix, int first, String middle, int second, String suffix) {
        StringBuilder builder = new StringBuilder(prefix);
        builder.append(first);
        builder.append(middle);
        builder.append(second);
        builder.append(suffix);
        return builder;
    }

    public static WLCGStartService getService() {
        // Its result is discarded; only the WLCGStartService instance is returned.
        AppContext.getInstance();
        return WLCGStartService.getInstance();
    }
}
