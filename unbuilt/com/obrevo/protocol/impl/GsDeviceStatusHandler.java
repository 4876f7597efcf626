/*
 * Receives device status messages from the cloud side, reports each raw message with its source as
 * event 6250, and forwards those that parse as a CloudDeviceStatusEntity to the game listener. For
 * the action "gps", the info payload is parsed and kept as the latest GPS status until the game
 * exits. Among the lifecycle callbacks, only onGameExit changes state; the activity callbacks just
 * log.
 */
package com.obrevo.protocol.impl;

import game.protocol.GameActivityLifeListener;

import com.obrevo.mobile.entity.CloudDeviceStatusEntity;
import com.obrevo.mobile.entity.StatusEntity;
import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;

import org.json.JSONException;
import org.json.JSONObject;

public final class GsDeviceStatusHandler implements GameActivityLifeListener {
    public static final String LOG_TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("GSDeviceStatus");
    /**
     * Latest GPS status from a "gps" action; it is kept when a later GPS payload fails to parse
     * and cleared on game exit.
     */
    public StatusEntity lastGpsStatus;

    public final void receiveDeviceData(String data, String source) {
        WLLog.debug_d(LOG_TAG, "receiveGsDeviceData " + source + " " + data);
        GameListeners.ForwardingGameListener forwardingGameListener = WLCGStartService.getInstance().gameListener;
        // Without a game listener, nothing is reported or parsed, not even the raw message.
        if (forwardingGameListener == null) {
            WLLog.e(LOG_TAG, "receiveGsDeviceData: wlcgListener is null");
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("deviceStatusData", data);
            object.put("source", source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The raw report goes out before parsing, so messages that fail to parse are still
        // reported.
        Reporting.ErrorReporter.sendJson(object, WLCGStartService.getInstance(), 6250);
        CloudDeviceStatusEntity cloudDeviceStatusEntity;
        // A parse failure is treated like a null result: it is logged and the message never
        // reaches the listener.
        try {
            cloudDeviceStatusEntity = (CloudDeviceStatusEntity) WLCGGsonUtils.parseObject(data, CloudDeviceStatusEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            cloudDeviceStatusEntity = null;
        }
        if (cloudDeviceStatusEntity == null) {
            WLLog.w(LOG_TAG, "receiveGsDeviceData:cloudDeviceStatusEntity is null");
            return;
        }
        // Forwards the original string, not the parsed entity.
        forwardingGameListener.startGameInfo(6250, data);
        String tag = cloudDeviceStatusEntity.getAction();
        WLLog.d(LOG_TAG, "cloudDeviceStatusAction:" + tag);
        // Only the exact lowercase action "gps" updates lastGpsStatus; other actions are only
        // forwarded.
        if (tag.equals("gps")) {
            try {
                // On a parse failure, the previous value is kept.
                this.lastGpsStatus = (StatusEntity) WLCGGsonUtils.parseObject(cloudDeviceStatusEntity.getInfo(), StatusEntity.class);
            } catch (Exception e) {
                WLLog.e(LOG_TAG, "gen lastSendGPSEntity has error:");
                e.printStackTrace();
            }
        }
    }

    /**
     * None of the callbacks below hold state except onGameExit; some only log.
     */
    @Override
    public final void onStart() {
    }

    @Override
    public final void onResume() {
        WLLog.d(LOG_TAG, "onResume");
    }

    @Override
    public final void onGameStart(GameSchemeEnum gameSchemeEnum) {
    }

    @Override
    public final void onGamePause() {
    }

    @Override
    public final void onGameResume() {
    }

    @Override
    public final void onPause() {
        WLLog.d(LOG_TAG, "onPause");
    }

    @Override
    public final void onStop() {
        WLLog.d(LOG_TAG, "onStop");
    }

    @Override
    public final void onGameExit(boolean isExitImmediate) {
        // Drops the GPS status so that a new game does not see the previous one.
        this.lastGpsStatus = null;
    }
}
