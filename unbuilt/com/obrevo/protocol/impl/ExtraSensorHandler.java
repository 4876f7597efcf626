/*
 * Keeps the sensor listener registered with the system SensorManager in step with the game
 * lifecycle. On pause the listener is unregistered once. On resume it is registered again at game
 * rate for each sensor in registeredSensors, and the paused flag keeps either step from running
 * twice. Game start and exit clear the sensor list and map, and exit also unregisters.
 * initSensorManager caches the manager and reports an error dot when the system returns none.
 */
package com.obrevo.protocol.impl;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity.WLCGBaseDot;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * OpenSensor 消息处理
 */
public final class ExtraSensorHandler implements ProtocolContracts.SensorService {
    public static final String logTag = WLCGTAGUtils.INSTANCE.buildLogTAG("ZennoRioOpenSensor");
    public boolean openExtraSensor = false;
    public SensorManager sensorManager;
    public ArrayList sensorList = null;
    /**
     * Values are Sensor objects. onGameResume registers each value, and the keys are not used
     * there.
     */
    public final ConcurrentHashMap registeredSensors = new ConcurrentHashMap();
    /**
     * True only between a successful unregister in onGamePause and the next onGameResume.
     */
    public boolean paused = false;
    public final ProtocolSupport.SensorEventHandler sensorListener = new ProtocolSupport.SensorEventHandler(1,this);

    @Override
    public void onGameStart(GameSchemeEnum gameStartType) {
        paused = false;
        sensorList = null;
        // Start clears leftovers from a previous game but does not unregister the listener; exit
        // does.
        registeredSensors.clear();
    }

    @Override
    public void onGameExit(boolean isCancelAllDot) {
        WLLog.d(logTag, "unregister all sensor by onGameExit");
        paused = false;
        sensorList = null;
        registeredSensors.clear();
        if (sensorManager != null) {
            try {
                sensorManager.unregisterListener(sensorListener);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onGamePause() {
        if (!paused && sensorManager != null) {
            try {
                sensorManager.unregisterListener(sensorListener);
                // Set only after unregister returns. A failed unregister leaves paused false, so
                // resume skips re-registering.
                paused = true;
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onGameResume() {
        if (paused) {
            Set<Map.Entry> set = registeredSensors.entrySet();
            for (Map.Entry entry : set) {
                try {
                    // Every sensor uses SENSOR_DELAY_GAME. A failure for one sensor is printed and
                    // the loop continues with the rest.
                    sensorManager.registerListener(sensorListener, (Sensor) entry.getValue(), SensorManager.SENSOR_DELAY_GAME);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            paused = false;
        }
    }

    public void parseConfig(JSONObject configObject) {
        // A missing key gives false.
        openExtraSensor = configObject.optBoolean("openExtraSensor", false);
    }

    /**
     * 缓存 SensorManager
     */
    public void initSensorManager() {
        // Fetched once from the app context and cached; a null result is tried again on the next
        // call.
        if (sensorManager == null) {
            sensorManager = (SensorManager) WLCGStartService.appContext.getSystemService(Context.SENSOR_SERVICE);
        }
        if (sensorManager == null) {
            WLLog.e(logTag, "SensorManager is null---------");
            // Reports error -1210 with a resource string formatted with the device model.
            reportDot(-1210, WLCGResUtils.INSTANCE.getString(ResourceKeys.GameEnhanceStrings.obrevo_game_device_sensormanager_is_null, new Object[]{Build.MODEL}));
        }
    }

    /**
     * Wraps the code and message in a WLCGBaseDot and reports its JSON under alias 6164.
     */
    public static void reportDot(int errorCode, String errorMsg) {
        WLCGBaseDot data = new WLCGBaseDot();
        data.setCode(errorCode);
        data.setMsg(errorMsg);
        ProtocolLogger.LoggerHolder.instance.reportCodeAlias(WLCGStartService.appContext, 6164, WLCGGsonUtils.toJSONString(data));
    }

    /**
     * Sends the code, the message and the exception's stack trace to sendJson under 6999.
     */
    public static void reportError(int responseCode, String msg, Exception e) {
        LogHelper.ServiceUtils.sendJson(ProtocolSupport.ErrorResponseUtils.buildErrorJson(responseCode, msg, WLCGCommonUtils.getStackFromException(e)),
                WLCGStartService.getInstance(), 6999);
    }
}
