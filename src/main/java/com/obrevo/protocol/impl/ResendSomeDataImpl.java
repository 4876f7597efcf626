/*
 * Keeps the latest string for each ResendDataEnum type and replays it when the game screen starts
 * after a disconnect. disConnect only raises a flag; onStartGameScreen does the replay through the
 * game adapter. It then clears both the flag and the cache, so data must be cached again before
 * the next reconnect. onGameExit drops everything.
 */
package com.obrevo.protocol.impl;

import android.text.TextUtils;

import app.adapter.ZennoRioAdapter;
import app.game.spi.ResendCache;

import com.obrevo.entities.ResendDataEnum;
import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 重传某些数据的实现
 * 通常为一些自定义的数据，重连后需要重传
 */
public class ResendSomeDataImpl implements ResendCache {
    public static final String TAG= WLCGTAGUtils.INSTANCE.buildWLCGLogTAG("ResendSomeData");

    /**
     * Holds one value per type; caching the same type again replaces the earlier data.
     */
    public Map<ResendDataEnum, String> mResendDataMap = new HashMap<>();
    public boolean needResendData = false;

    //缓存需要重连后重新发送的一些数据
    @Override
    public void cache(ResendDataEnum type,String data){
        WLLog.d(TAG, "cache: "+type.name()+" "+data);
        mResendDataMap.put(type, data);
    }

    @Override
    public void disConnect() {
        needResendData = true;
    }

    @Override
    public void connectSuccess(boolean reconnect) {

    }

    @Override
    public void onStartGameScreen() {
        ZennoRioAdapter version = WLCGStartService.getInstance().getGameAdapter();
        // Without an adapter nothing is replayed, and the flag and cache stay so a later call can
        // still replay them.
        if (version == null) {
            return;
        }

        if (needResendData) {
            for (Map.Entry<ResendDataEnum, String> item : mResendDataMap.entrySet()) {
                ResendDataEnum type = item.getKey();
                String content = item.getValue();
                if (type == null || TextUtils.isEmpty(content)) {
                    continue;
                }
                //第一个类型为分辨率数据
                if (type.ordinal() == 0) {
                    try {
                        JSONObject object = new JSONObject(content);
                        // optInt gives 0 for a missing key, so a payload without width or height
                        // resends 0 for it.
                        int width = object.optInt("width");
                        int height = object.optInt("height");
                        //上报重连后重设分辨率的统计消息
                        WLCGStartService.getInstance().reportStatistics(6426,
                            "resend:"+width+ "x" +height
                        );
                        version.setGameResolution(width, height);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            needResendData = false;
            mResendDataMap.clear();
        }
    }

    @Override
    public void onGameStart(GameSchemeEnum gameSchemeEnum) {

    }

    @Override
    public void onGamePause() {

    }

    @Override
    public void onGameResume() {

    }

    @Override
    public void onGameExit(boolean fromNotify) {
        resetData();
    }

    public void resetData() {
        needResendData = false;
        mResendDataMap.clear();
    }
}
