/*
 * Holds tenant blacklist settings parsed from a JSON object: the enhance blacklist string, the
 * list of game ids that SendMsg2CloudImpl checks for game-pad connect, and the useDoFrame flag for
 * this device. Parsing also posts useDoFrame to WellLinkLiveData and loads default vibration
 * strengths into the vibration handler found through WLCGProtocolService. changeTenant clears the
 * two strings so a new tenant does not inherit the old lists, but it leaves useDoFrame unchanged.
 */
package com.obrevo.protocol.impl;

import game.protocol.GameLifeBase;

import android.os.Build;
import android.text.TextUtils;

import com.obrevo.solid.entity.VibrationDurationEntity;
import com.obrevo.solid.livedata.WellLinkLiveData;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.ChangeInitTenantProtocol;
import com.obrevo.utils.prototol.WLCGProtocolService;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/** 租户黑名单相关 */
public final class TenantBlackListImpl implements ChangeInitTenantProtocol {

    public static final String logTag = WLCGTAGUtils.INSTANCE.buildLogTAG("TenantBlackList");


    public String enhanceBlackList = null;
    public String gamePadConnectConfig = null;
    public boolean useDoFrame = false;

    public TenantBlackListImpl() {
    }

    @Override
    public void changeTenant() {
        WLLog.d(logTag,"changeTenant");
        enhanceBlackList  = null;
        gamePadConnectConfig = null;
    }

    public void parseBlackListConfig(JSONObject blackListJson) {
        // optString returns an empty string, not null, for a missing key, so after parsing these
        // fields hold empty strings rather than null.
        enhanceBlackList = blackListJson.optString("enhanceBlack");
        gamePadConnectConfig = blackListJson.optString("sendGamePadConnect");
        String doFrameBlackList = blackListJson.optString("doFrameBlackList");
        try {

            String name = Build.BRAND;
            name = name + "/" + Build.MODEL;
            String name2 = Build.BRAND;
            name2 = name2 + "/" + "**";
            List<String> nameList = WLCGGsonUtils.parseArray(doFrameBlackList, String.class);
            boolean target = false;
            for (String targetName : nameList) {
                if (TextUtils.equals(targetName, name)) {
                    WLLog.d(logTag, "doFrameBlackList target1");
                    target = true;
                    break;
                } else if (TextUtils.equals(targetName, name2)) {
                    WLLog.d(logTag, "doFrameBlackList target2");
                    target = true;
                    break;
                }
            }


            // useDoFrame is true only when neither key matched and the device runs API level 31
            // (VERSION_CODES.S) or newer. If parsing the list throws, both the flag and the posted
            // value keep their previous state.
            useDoFrame = !target && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
            WellLinkLiveData.mUseDoFrameLiveData.postValue(useDoFrame);
        }catch (Exception e){
            e.printStackTrace();
        }

        GameLifeBase gameLifeOnlyService = (GameLifeBase) WLCGProtocolService.getService(GameLifeBase.class);
        if(gameLifeOnlyService != null) {
            GamePadVibrationHandler gamePadVibrationService = (GamePadVibrationHandler) gameLifeOnlyService;
            String defaultVibration2Durationperty = blackListJson.optString("defaultVibrationStrength");
            WLLog.debug_d(GamePadVibrationHandler.LOG_TAG, "parseDefaultVibrationStrength:" + defaultVibration2Durationperty);
            if (!TextUtils.isEmpty(defaultVibration2Durationperty)) {
                try {
                    // The parsed durations are sorted into the entity's natural order. A parse
                    // failure leaves the previous list in place.
                    gamePadVibrationService.vibrationDurations = WLCGGsonUtils.parseArray(defaultVibration2Durationperty, VibrationDurationEntity.class);
                    Collections.sort(gamePadVibrationService.vibrationDurations);
                } catch (Exception e) {
                    WLLog.e(GamePadVibrationHandler.LOG_TAG, "parseDefaultVibrationStrength fail ", e);
                    e.printStackTrace();
                }
            }
        }
    }
}
