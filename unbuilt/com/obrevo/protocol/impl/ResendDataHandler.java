/*
 * Holds pending data keyed by an integer type and replays it when the game screen starts. Game
 * start and exit clear the map and set resendPending; disconnect only sets the flag.
 * onStartGameScreen walks the entries, re-applies the key-1 entry as a resolution change and
 * reports it. It then empties the map and clears the flag.
 */
package com.obrevo.protocol.impl;

import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.prototol.GameSchemeEnum;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public final class ResendDataHandler implements GameProtocols.GameEventListener2 {
    public static final String LOG_TAG = WLCGTAGUtils.INSTANCE.buildWLCGLogTAG("ResendSomeData");
    /**
     * Insertion-ordered, so a replay follows the order entries were first put; each key holds one
     * value, and a later put for the same key replaces it.
     */
    public final LinkedHashMap<Integer, String> pendingData = new LinkedHashMap<>();
    /**
     * Starts true; it is set again on start, exit and disconnect, and cleared only after a replay.
     */
    public boolean resendPending = true;

    @Override // com.obrevo.protocol.impl.GameProtocols.GameEventListener2
    public final void connectSuccess(boolean isDebugMode) {
    }

    @Override // com.obrevo.protocol.impl.GameProtocols.GameEventListener2
    public final void disConnect() {
        this.resendPending = true;
    }

    @Override // com.obrevo.protocol.impl.GameProtocols.GameEventListener2
    public final void onGameExit(boolean exitFlag) {
        this.resendPending = true;
        this.pendingData.clear();
    }

    @Override // com.obrevo.protocol.impl.GameProtocols.GameEventListener2
    public final void onGamePause() {
    }

    @Override // com.obrevo.protocol.impl.GameProtocols.GameEventListener2
    public final void onGameResume() {
    }

    @Override // com.obrevo.protocol.impl.GameProtocols.GameEventListener2
    public final void onGameStart(GameSchemeEnum scheme) {
        this.resendPending = true;
        this.pendingData.clear();
    }

    @Override // com.obrevo.protocol.impl.GameProtocols.GameEventListener2
    public final void onStartGameScreen() {
        // Without a game adapter the method returns early, leaving the map and flag untouched for
        // a later call.
        if (WLCGStartService.getInstance().gameAdapter == null) {
            return;
        }
        Iterator<Map.Entry<Integer, String>> entryIterator = this.pendingData.entrySet().iterator();
        while (entryIterator.hasNext()) {
            Map.Entry<Integer, String> next = entryIterator.next();
            int intValue = next.getKey().intValue();
            // Only key 1 is acted on; entries under any other key are dropped by the clear below
            // without being sent.
            if (intValue == 1) {
                try {
                    JSONObject json = new JSONObject(next.getValue());
                    // Appends ":resend" to the stored type, so a stored type "res" is reported as
                    // "res:resend"; a missing type gives ":resend".
                    json.put("type", json.optString("type") + ":resend");
                    // optInt yields 0 for a missing width or height, so such an entry sets a 0
                    // size rather than failing.
                    ControlMessaging.GameCommands.setResolution(json.optInt("width"), json.optInt("height"));
                    WLCGStartService.getInstance().reportPoint(6426, json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        this.pendingData.clear();
        this.resendPending = false;
    }
}
