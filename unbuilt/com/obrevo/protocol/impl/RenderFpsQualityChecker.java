/*
 * Compares render and decode frame rates during a game session and reports once, with code 6200,
 * when rendering stays too slow for a configured number of consecutive samples. Checking is on
 * only when a tenant config has been parsed and the current render mode's bit is in the config's
 * target mask. setRenderMode and parseCheckConfig both recompute this through updateCheck. Game
 * start and exit reset the per-session state but keep the parsed config, so one config serves
 * later sessions.
 */
package com.obrevo.protocol.impl;

import game.protocol.GameLifeSession;

import android.text.TextUtils;

import com.obrevo.entities.CheckRenderFpsQualityEntity;
import com.obrevo.mobile.entity.GameMsg;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity._enum.RenderModeEnum;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.eldanex.bridge.listener.WLCGListener;

import org.json.JSONException;
import org.json.JSONObject;

/** 渲染 FPS 质量检测与上报 */
public final class RenderFpsQualityChecker implements GameLifeSession {
    public static final String logTag = WLCGTAGUtils.INSTANCE.buildLogTAG("CheckRenderFpsQuality");
    public CheckRenderFpsQualityEntity fpsQualityEntity = null;
    public RenderModeEnum renderMode = null;
    public boolean checkActive = false;
    public boolean lowFpsTriggered = false;
    public int lowRenderFpsCount = 0;


    public RenderFpsQualityChecker() {
    }

    @Override
    public void onGameResume() {
    }

    @Override
    public void onGamePause() {
    }


    @Override
    public void onGameStart(GameSchemeEnum gameScheme) {
        renderMode = null;
        checkActive = false;
        lowFpsTriggered = false;
        lowRenderFpsCount = 0;
    }

    @Override
    public void onGameExit(boolean closeByLogout) {
        renderMode = null;
        checkActive = false;
        lowFpsTriggered = false;
        lowRenderFpsCount = 0;
    }

    public void updateCheck() {
        if (renderMode != null && fpsQualityEntity != null) {
            // targetRenderMode is treated as a bit mask. With a mode value of 2 and a target of 3,
            // 2 & 3 = 2, so checking is on. With a target of 1 the result is 0, so checking is
            // off.
            checkActive = (renderMode.value & fpsQualityEntity.targetRenderMode) != 0;
            WLLog.d(logTag, "updateCheck:" + checkActive);
        } else {
            checkActive = false;
        }
    }

    public void setRenderMode(RenderModeEnum renderMode) {
        this.renderMode = renderMode;
        updateCheck();
    }

    public void parseCheckConfig(JSONObject tenantConfig) {
        String configStr = tenantConfig.optString("checkLowRenderFpsAndroid");
        WLLog.debug_d(logTag, "parseTenantConfig:" + configStr);
        if (!TextUtils.isEmpty(configStr)) {
            try {
                CheckRenderFpsQualityEntity data = (CheckRenderFpsQualityEntity) WLCGGsonUtils.parseObject(configStr, CheckRenderFpsQualityEntity.class);
                fpsQualityEntity = data;
                updateCheck();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // An empty config clears the entity without calling updateCheck, so checkActive keeps
            // its old value. checkRenderFps still does nothing, because it also requires a
            // non-null entity. A parse failure keeps the previous entity.
            fpsQualityEntity = null;
        }
    }

    public void checkRenderFps(GameMsg gameMsg, WLCGListener startGameListener) {
        // lowFpsTriggered limits the report to at most once per session, until onGameStart or
        // onGameExit resets it.
        if (checkActive && !lowFpsTriggered) {
            int decodeFps = gameMsg.getDecodeFps();
            int renderFps = gameMsg.getRenderFps();
            if (decodeFps > 0 && fpsQualityEntity != null) {
                // Example: 18 rendered frames over 60 decoded gives 0.3. With a threshold of 0.5
                // that counts as low, and with a duration of 5 the report fires on the fifth low
                // sample in a row, because any sample above the threshold resets the counter.
                // Samples with a decode fps of 0 are skipped and leave the count untouched.
                float f = (renderFps * 1.0f) / decodeFps;
                if (f <= fpsQualityEntity.lowRenderFpsThreshold) {
                    lowRenderFpsCount = lowRenderFpsCount + 1;
                    WLLog.d(logTag, "lowRenderFpsCount+1");
                    if (lowRenderFpsCount >= fpsQualityEntity.lowRenderFpsDuration) {
                        WLLog.d(logTag, "lowRenderFpsCount is Exceeding the threshold[" + fpsQualityEntity.lowRenderFpsDuration + "]");
                        lowFpsTriggered = true;
                        // Without a render mode nothing is reported, but the trigger stays
                        // latched.
                        if (renderMode != null) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("renderMode", renderMode.value);
                                jsonObject.put("renderModeDesc", renderMode.desc);
                                WLCGStartService.getInstance().reportPoint(6200, jsonObject.toString());
                                if (startGameListener != null) {
                                    startGameListener.startGameInfo(6200, jsonObject.toString());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    lowRenderFpsCount = 0;
                }
            }
        }
    }
}
