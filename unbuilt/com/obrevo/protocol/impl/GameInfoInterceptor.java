/*
 * Intercepts protocol codes during a game. handleProtocolCode returns true for codes it handles
 * fully and false otherwise. A fixed set of codes is only reported. Code 6089 is reported, and a
 * repeated state 0 returns true. Code 6631 is reported, its sensor list replaces
 * SensorServiceImpl's disabled sensors, and gamepads already connected are announced again.
 * previousState is the only state kept, and it is reset to false at game start and exit.
 */
package com.obrevo.protocol.impl;

import android.hardware.input.InputManager;
import android.text.TextUtils;
import android.view.InputDevice;

import com.obrevo.gamepad.entity.WLCGGamePadBean;
import com.obrevo.mobile.entity.GsSDPEntity;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.callback.IUpdateGamePadConnectState;
import com.obrevo.utils.WLCGAsyncTask;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.obrevo.utils.prototol.WLCGProtocolService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class GameInfoInterceptor implements ProtocolContracts.GameEventInterceptor {
    public static final String logTag = WLCGTAGUtils.INSTANCE.buildLogTAG("InterceptSTGameInfo");
    /**
     * True when the last 6089 message that was parsed had state 0.
     */
    public boolean previousState = false;
    
    @Override
    public void onGameStart(GameSchemeEnum gse) {
        previousState = false;
    }

    @Override
    public void onGameExit(boolean recivedGameExitMessage) {
        previousState = false;
    }
    @Override
    public void onGamePause() {

    }
    @Override
    public void onGameResume() {

    }
    
    @Override
    public boolean handleProtocolCode(int code, String log) {
        WLLog.d(logTag,"code="+code);
        // Every code in this group is reported and returns true; none of them changes any state
        // here.
        switch (code) {
            case 6173:
            case 6170:
            case 6171:
            case 6172:
            case 6174:
            case 6175:
            case 6176:
            case 6177:
            case 6168:
            case 6429:
            case 6088:
            case 6630:
            case 6998:
            case 6260:
            case 6261:
            case 6262:
            case 6263:
            case 6264:
            case 6265:
            case 6270:
                ProtocolLogger.ProtocolEventLogger.$protocol_handler$buildInterruptionReport(WLCGStartService.mContext,code,log);
                return true;

            case 6089:
                ProtocolLogger.ProtocolEventLogger.$protocol_handler$buildInterruptionReport(WLCGStartService.mContext,code,log);
                try {
                    JSONObject jsonObject = new JSONObject(log);
                    // optInt gives 0 when "state" is missing, so a missing state counts as 0.
                    // States 0,0,1,0 trace as: first 0 stores true and returns false; second 0
                    // returns true; 1 stores false and returns false; the last 0 stores true and
                    // returns false.
                    boolean curState = jsonObject.optInt("state") == 0;
                    // 连续两次state为0时忽略本次状态更新
                    if(previousState && curState){
                        return true;
                    }else{
                        previousState = curState;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
        }

        if (code == 6631) {
            ProtocolLogger.ProtocolEventLogger.$protocol_handler$buildInterruptionReport(WLCGStartService.mContext,code,log);

            ProtocolContracts.SensorService svc = WLCGProtocolService.getService(ProtocolContracts.SensorService.class);
            if (svc != null) {
                // The registered SensorService is used as SensorServiceImpl so its disabledSensors
                // list can be written directly.
                SensorServiceImpl sensorService = (SensorServiceImpl) svc;
                WLLog.debug_d(SensorServiceImpl.logTag, "gsSdp:" + log);
                try {
                    String sensorJson = new JSONObject(log).optString("sensor");
                    // A missing or empty "sensor" leaves the previous list alone. Otherwise the
                    // list is replaced, not merged. If parsing then fails, the list stays empty.
                    if (!TextUtils.isEmpty(sensorJson)) {
                        sensorService.disabledSensors = new ArrayList<>();
                        GsSDPEntity.Sensor sensor = WLCGGsonUtils.parseObject(sensorJson, GsSDPEntity.Sensor.class);
                        for (int disabled : sensor.getDisable()) {
                            sensorService.disabledSensors.add(disabled);
                        }
                    }
                } catch (Exception e) {
                    WLLog.e(SensorServiceImpl.logTag, "parse GSSdp json fail:", e);
                    SensorServiceImpl.reportError(-1414, "GSSdp sensor Json[" + log + "]parse fail", e);
                }
            }

            // 下发时同步检查已连接的手柄
            GamepadDeviceManager.InputDeviceRegistry registry = GamepadDeviceManager.InputDeviceRegistry.instance;
            InputManager inputManager = registry.inputManager;
            String registryTag = GamepadDeviceManager.InputDeviceRegistry.logTag;
            // With no InputManager the gamepad check is skipped, but code 6631 still returns true.
            if (inputManager == null) {
                WLLog.d(registryTag, "mabye not Registered");
            } else {
                int[] inputDeviceIds = inputManager.getInputDeviceIds();
                // All device ids go to RegistryTask to run asynchronously, while the same ids are
                // also checked right here.
                WLCGAsyncTask.run(new GamepadDeviceManager.RegistryTask(registry, inputDeviceIds, 0), 101);
                WLLog.d(registryTag, "inputDevice length:" + inputDeviceIds.length);
                for (int deviceId : inputDeviceIds) {
                    InputDevice device = InputDevice.getDevice(deviceId);
                    WLLog.d(registryTag, device.getName() + "-------------------inputDevice isGamePadDevice check");
                    if (GamepadDeviceManager.InputDeviceRegistry.isGamePadDevice(device)) {
                        int index = GamepadDeviceManager.InputDeviceRegistry.getGamePadIndex("sendConnectGamePadInfo", device);
                        IUpdateGamePadConnectState callback = registry.connectStateCallback;
                        // Only slots 0 to 3 are announced, matching the bounds checked before
                        // indexing gamePads. Nothing is sent when no callback is set or the slot
                        // has no bean.
                        if (callback != null && index >= 0 && index < 4) {
                            WLCGGamePadBean bean = GamepadDeviceManager.GamePadBeanStore.gamePads[index];
                            if (bean != null) {
                                callback.UpdateGamePadConnectState(index, true, bean.getPadType());
                            }
                        }
                    }
                }
            }
            return true;
        }
        // Any code not listed above returns false.
        return false;
    }
}
