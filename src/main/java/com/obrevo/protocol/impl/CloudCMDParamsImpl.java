/*
 * Dispatches command messages from the cloud side, which arrive as JSON strings whose "cmd" field
 * selects the action. IME open and close commands go to the ImeResendManager service looked up
 * from WLCGProtocolService. Drop-frame statistics are reported on every message and, at most once
 * every two seconds, raised to the listener as a congestion event under code 6087. A resolution
 * command updates the game resolution in WLinkConfig. Unparseable JSON and unknown commands are
 * ignored.
 */
package com.obrevo.protocol.impl;

import android.text.TextUtils;

import app.game.spi.ImeResendManager;
import app.game.spi.StringMessageHandler;

import com.obrevo.entities.NetworkStateEnum;
import com.obrevo.mobile.WLinkConfig;
import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.bridge.entity.NetworkDescEntity;
import com.eldanex.bridge.listener.WLCGListener;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudCMDParamsImpl implements StringMessageHandler {
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("CloudCMDParams");
    /**
     * Epoch-millisecond time of the last congestion callback. Starting at 0 makes the first
     * DropFrameStatistics message pass the two-second check.
     */
    public long lastDropFrameStatisticsTime = 0;

    /**
     * 处理云端下发的cmd参数
     * @param msg
     */
    @Override
    public void handle(String msg, WLCGListener listenerImpl) {
        WLLog.debug_d(TAG, msg);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(msg);
        } catch (JSONException e) {
            WLLog.e(TAG, "handle has error", e);
        }

        if (null == jsonObject) {
            return;
        }
        // optString returns an empty string when cmd is missing; that matches no case, so the
        // message is dropped.
        String cmd = jsonObject.optString("cmd");
        switch (cmd) {
            case "open_ime":
                ImeResendManager resendManager = WLCGProtocolService.getService(ImeResendManager.class);
                if (null != resendManager) {
                    // The service receives the whole parsed object along with the listener; if no
                    // ImeResendManager is registered, the command is ignored.
                    resendManager.handle(jsonObject, listenerImpl);
                }
                break;
            case "ime_close":
                ImeResendManager resendManager1 = WLCGProtocolService.getService(ImeResendManager.class);
                if (null != resendManager1) {
                    resendManager1.close();
                }
                break;
            case "DropFrameStatistics":
                long currentTime = System.currentTimeMillis();
                // Only the listener callback is throttled; the statistics report below runs for
                // every message. For example, a callback at 1000 ms is skipped at 2500 (1500 ms
                // later) and sent again at 3001.
                if (currentTime - lastDropFrameStatisticsTime > 2 * 1000) {
                    listenerImpl.startGameInfo(6087, WLCGGsonUtils.toJSONString(new NetworkDescEntity(NetworkStateEnum.CONGESTION.getValue(), NetworkStateEnum.CONGESTION.getDesc())));
                    lastDropFrameStatisticsTime = currentTime;
                }
                // arg, arg1 and arg2 are copied as strings into times, dropFrames and dropIFrames,
                // and a missing field becomes an empty string.
                JSONObject extParams = new JSONObject();
                try {
                    extParams.put("times", jsonObject.optString("arg"));
                    extParams.put("dropFrames", jsonObject.optString("arg1"));
                    extParams.put("dropIFrames", jsonObject.optString("arg2"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String log = extParams.toString();
                WLCGStartService.getInstance().reportStatistics(6087, log);
                break;
            case "ResetGameResolutionWithDecoder":
                String str = jsonObject.optString("arg");
                if (!TextUtils.isEmpty(str) && str.contains("x")) {
                    // The value is expected as "<width>x<height>", so "1920x1080" gives 1920 and
                    // 1080, and any extra parts are ignored. If the width fails to parse, both
                    // dimensions stay 0; if only the height fails, the width is kept.
                    // setGameResolution is called in either case.
                    String[] wh = str.split("x", -1);
                    int width = 0;
                    int height = 0;
                    try {
                        width = Integer.parseInt(wh[0]);
                        height = Integer.parseInt(wh[1]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    WLinkConfig.setGameResolution(width, height);
                }
                break;
        }
    }
}
