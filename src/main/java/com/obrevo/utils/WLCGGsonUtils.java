/*
 * Wraps one shared Gson for turning objects into JSON and back. Parse errors become null for
 * single objects and an empty list for arrays.
 */
package com.obrevo.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/** JSON to and from objects, on Gson. Bad JSON gives null (an empty list for arrays). */
public class WLCGGsonUtils {

    /** Reports carry measured ratios, which are NaN or infinite when nothing was measured yet. */
    private static final Gson GSON = new GsonBuilder().serializeSpecialFloatingPointValues().create();

    public static String toJSONString(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        try {
            // Null or empty input gives null from Gson, and so does a parse error.
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return parseObject(json, clazz);
    }

    public static <T> List<T> parseArray(String json, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        try {
            // Every element must parse: an error in any one empties the list below, so a partial
            // list is never returned. Input that is not an array also ends up as an empty list.
            for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
                list.add(GSON.fromJson(element, clazz));
            }
        } catch (RuntimeException e) {
            list.clear();
        }
        return list;
    }

    public static boolean isJsonArray(String json) {
        try {
            // False for malformed input and for any valid JSON that is not an array.
            return JsonParser.parseString(json).isJsonArray();
        } catch (RuntimeException e) {
            return false;
        }
    }
}
