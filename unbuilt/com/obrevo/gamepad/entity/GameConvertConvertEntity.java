/*
 * Holds two JSON object strings that map integer codes between gamepad and keyboard, one for each
 * direction, plus left and right JoyEntity values. Each getter parses its string on demand into a
 * HashMap and caches it in a public field. Later calls return that same map without parsing again,
 * as long as it is non-empty.
 */
package com.obrevo.gamepad.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GameConvertConvertEntity {
    public String gamePadToKeyBoard;
    public String keyBoardToGamePad;
    /**
     * The getters fill these caches, and once a cache is non-empty it is never refreshed from its
     * string, so changing the string afterwards has no effect.
     */
    public HashMap<Integer, Integer> gamePadToKeyBoardConvertMap;
    public HashMap<Integer, Integer> keyBoardToGamePadConvertMap;

    public JoyEntity leftJoy;
    public JoyEntity rightJoy;

    public HashMap<Integer, Integer> getGamePadToKeyBoardConvertMap() {
        // A null or empty string gives null, not an empty map, so callers must handle null.
        if (TextUtils.isEmpty(gamePadToKeyBoard)) {
            return null;
        }
        if (null == gamePadToKeyBoardConvertMap) {
            gamePadToKeyBoardConvertMap = new HashMap<Integer, Integer>();
        }
        try {
            // Parsing runs only while the map is empty, so a string whose entries all fail leaves
            // it empty and every call parses it again.
            if (gamePadToKeyBoardConvertMap.isEmpty()) {
                JSONObject jsonObject = new JSONObject(gamePadToKeyBoard);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // optString gives the text of any value, so a numeric 62 and the string "62"
                    // both arrive as "62".
                    String value = jsonObject.optString(key);

                    if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                        WLLog.w(WLCGTAGUtils.INSTANCE.buildLogTAG("ConvertEntity"),
                                "key or value is empty");
                    } else {
                        try {
                            // For {"96":"62"} this stores 96 mapped to 62. A key or value such as
                            // "A" throws NumberFormatException, which drops only that entry.
                            gamePadToKeyBoardConvertMap.put(Integer.parseInt(key),
                                    Integer.valueOf(value));
                        } catch (NumberFormatException nfe) {
                            nfe.printStackTrace();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Only the JSONObject constructor can throw here, before any put, so invalid JSON
            // returns null and leaves the cache empty.
            e.printStackTrace();
            return null;
        }
        return gamePadToKeyBoardConvertMap;
    }

    /**
     * Works the same way as the gamepad-to-keyboard getter, using the keyBoardToGamePad string and
     * its own cache.
     */
    public HashMap<Integer, Integer> getKeyBoardToGamePadConvertMap() {
        if (TextUtils.isEmpty(keyBoardToGamePad)) {
            return null;
        }
        if (null == keyBoardToGamePadConvertMap) {
            keyBoardToGamePadConvertMap = new HashMap<Integer, Integer>();
        }
        try {
            if (keyBoardToGamePadConvertMap.isEmpty()) {
                JSONObject jsonObject = new JSONObject(keyBoardToGamePad);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = jsonObject.optString(key);
                    if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                        WLLog.w(WLCGTAGUtils.INSTANCE.buildLogTAG("ConvertEntity"),
                                "key or value is empty");
                    } else {
                        try {
                            keyBoardToGamePadConvertMap.put(Integer.parseInt(key),
                                    Integer.valueOf(value));
                        } catch (NumberFormatException nfe) {
                            nfe.printStackTrace();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return keyBoardToGamePadConvertMap;
    }

    @NonNull
    @Override
    public String toString() {
        return "GameConvertConvertEntity{" +
                "gamePadToKeyBoard='" + gamePadToKeyBoard + '\'' +
                ", keyBoardToGamePad='" + keyBoardToGamePad + '\'' +
                ", leftJoy=" + leftJoy +
                ", rightJoy=" + rightJoy +
                '}';
    }
}
