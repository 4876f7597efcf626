/*
 * Turns a rumble request with left and right motor speeds into one vibration duration. It plays
 * that duration on the gamepad's own vibrator, or on the phone's vibrator when no pad is
 * registered at that index or the pad has no input device. Game lifecycle callbacks gate it:
 * requests are dropped until onGameResume and again after onGamePause, while game start and exit
 * re-arm the one-time statistic reports. A strength-to-duration table is parsed and sorted at
 * construction and again on changeTenant, and a non-empty custom table takes its place. When
 * vibration is switched off in settings, the raw request goes to the host listener instead.
 */
package com.obrevo.protocol.impl;

import android.os.VibrationEffect;
import com.obrevo.gamepad.WLCGGamePadUtility;
import com.obrevo.gamepad.entity.WLCGGamePadInfo;

import game.protocol.GameLifeBase;

import android.content.Context;
import android.os.Build;
import android.os.Vibrator;
import android.view.InputDevice;

import com.obrevo.bussiness.config.service.WLCGSettingProtocol;
import com.obrevo.gamepad.entity.WLCGGamePadBean;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity.VibrationDurationEntity;
import com.obrevo.storage.StorageProtol;
import com.obrevo.storage.WLStorageFactory;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.ChangeInitTenantProtocol;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.bridge.listener.WLCGListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class GamePadVibrationHandler implements GameLifeBase, ChangeInitTenantProtocol {
    public static final String LOG_TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("DefineVibrationImpl");
    /**
     * Keeps the vibration error statistic to at most one report per game; onGameStart and
     * onGameExit clear it.
     */
    public boolean errorReported;
    /**
     * Settings storage, created on the first request that passes the resume check.
     */
    public StorageProtol storage;
    /**
     * One-shot flag like errorReported, but for the first-request statistic.
     */
    public boolean startReported;
    /**
     * Built-in table, replaced on each tenant change.
     */
    public List<VibrationDurationEntity> vibrationDurations;
    /**
     * Starts empty; while it stays empty, the built-in table is used.
     */
    public List<VibrationDurationEntity> customVibrationDurations;
    /**
     * False until onGameResume; vibrateGamePad returns early while it is false.
     */
    public boolean gameResumed;

    public GamePadVibrationHandler() {
        this.errorReported = false;
        this.startReported = false;
        this.vibrationDurations = new ArrayList();
        this.customVibrationDurations = new ArrayList();
        this.gameResumed = false;

        // Half-open strength ranges [strengthMin, strengthMax) mapped to milliseconds; a strength
        // of 0 maps to 0 ms.
        vibrationDurations = WLCGGsonUtils.parseArray("[\n  {\n    \"strengthMin\": 0,\n    \"strengthMax\": 1,\n    \"duration\": 0\n  },\n  {\n    \"strengthMin\": 1,\n    \"strengthMax\": 20000,\n    \"duration\": 100\n  },\n  {\n    \"strengthMin\": 20000,\n    \"strengthMax\": 40000,\n    \"duration\": 200\n  },\n  {\n    \"strengthMin\": 40000,\n    \"strengthMax\": 65536,\n    \"duration\": 300\n  }\n]",
                VibrationDurationEntity.class);
        List<VibrationDurationEntity> list = vibrationDurations;
        // Sorts by VibrationDurationEntity's natural ordering, so the first-match loop in
        // vibrateGamePad scans the ranges in that order.
        Collections.sort(list);
    }

    public final void vibrateGamePad(int userInx, int leftMotorInt, int rightMotorInt) {
        WLLog.d(LOG_TAG, "onGamePadVibration userIndex:" + userInx + "--leftMotorSpeed:" + leftMotorInt + "--rightMotorSpeed:" + rightMotorInt);
        // Requests that arrive before the first resume or after a pause are dropped, not queued.
        if (!this.gameResumed) {
            WLLog.d(LOG_TAG, "current is not OnGameResume");
            return;
        }
        // Storage is created lazily on the first vibration, which needs
        // WLCGStartService.application to be set by then.
        if (this.storage == null) {
            WLStorageFactory instance = WLStorageFactory.getInstance();
            Context context = WLCGStartService.application;
            this.storage = instance.getStorageProtocol(context, "wlcg_sdk_setting");
        }
        // Statistic 6998 is sent once per game session, on the first request that gets this far.
        if (!this.startReported) {
            this.startReported = true;
            JSONObject object = new JSONObject();
            try {
                object.put("type", "gamePadVibrator");
                object.put("class", GamePadVibrationHandler.class.getName());
                object.put("methodName", "OnGamePadVibration");
                object.put("msg", "receive GamePadVibration");
            } catch (JSONException e) {
            }
            WLCGStartService.getInstance().reportStatistics(6998, object.toString());
        }
        // Vibration stays on when no settings service is registered.
        boolean openVibration = true;
        WLCGSettingProtocol service = (WLCGSettingProtocol) WLCGProtocolService.getService(WLCGSettingProtocol.class);
        if (service != null) {
            openVibration = service.getWLCGSetting().getOpenVibration();
        }
        if (openVibration) {
            // average of both motor speeds
            int middleStrength = (leftMotorInt + rightMotorInt) >> 1;
            try {
                // Stays 0 when no range matches; the phone fallback skips durations of 0 or less.
                int vibrationTime = 0;
                // Example with the built-in table: left 30000 and right 10000 average to 20000,
                // which falls in [20000, 40000) and gives 200 ms. An average of 65536 or more
                // matches nothing and leaves 0.
                List<VibrationDurationEntity> list = !WLCGCommonUtils.isEmpty(this.customVibrationDurations) ? this.customVibrationDurations : this.vibrationDurations;
                Iterator<VibrationDurationEntity> iterator = list.iterator();
                while (iterator.hasNext()) {
                    VibrationDurationEntity entity = iterator.next();
                    if (middleStrength >= entity.strengthMin && middleStrength < entity.strengthMax) {
                        vibrationTime = entity.duration;
                        break;
                    }
                }
                int vibrationDuration = vibrationTime;
                WLLog.d(LOG_TAG, "vibrationTime:" + vibrationDuration);
                // userInx indexes the pad array directly; an out-of-range value throws and is
                // handled by the catch below as a vibration error.
                WLCGGamePadInfo gamePadView = WLCGGamePadUtility.m_GamePads[userInx];
                if (gamePadView != null) {
                    InputDevice device = gamePadView.getInputDevice();
                    if (device != null) {
                        InputDevice inputDevice = device;
                        Vibrator vibrator = device.getVibrator();
                        // A pad whose device has no vibrator gets no vibration at all; only the
                        // cases with no pad or no input device fall back to the phone.
                        if (vibrator == null || !vibrator.hasVibrator()) {
                            WLLog.d(LOG_TAG, new StringBuilder().append(inputDevice).append(" vibrator is null:")
                                    .append(vibrator == null).append(" and hasVibrator:")
                                    .append(vibrator == null ? false : vibrator.hasVibrator()).toString());
                            return;
                        }
                        // Unlike the phone fallback, this call uses the duration-only overload on
                        // every API level.
                        vibrator.vibrate(vibrationDuration);
                        return;
                    }
                    vibrate(vibrationDuration);
                    return;
                }
                vibrate(vibrationDuration);
            } catch (Exception e) {
                e.printStackTrace();
                if (!this.errorReported) {
                    this.errorReported = true;
                    JSONObject object = new JSONObject();
                    try {
                        object.put("type", "gamePadVibrator");
                        object.put("class", GamePadVibrationHandler.class.getName());
                        object.put("methodName", "OnGamePadVibration");
                        object.put("errorCode", -3840);
                        object.put("errorMsg", "vibratorError");
                        object.put("exception", WLCGCommonUtils.getStackFromException(e));
                    } catch (JSONException jsonException) {
                    }
                    WLCGStartService.getInstance().reportStatistics(6998, object.toString());
                }
            }
        } else {
                        // With vibration off in settings, the unchanged motor speeds go to the
                        // host listener, if one is set.
                        WLCGListener iWLCGListener = WLCGStartService.getInstance().getWLCGListener();
            if (iWLCGListener != null) {
                iWLCGListener.OnGamePadVibration(userInx, leftMotorInt, rightMotorInt);
            }
        }
    }

    // Falls back to the phone's own vibrator when the gamepad has none.
    public static void vibrate(int time) {
        // Zero-length durations, which the table yields for strength 0 or when no range matches,
        // skip the system call.
        if (time <= 0) {
            return;
        }
        Context context = WLCGStartService.application;
        // Needs WLCGStartService.application to be set before this runs.
        Vibrator vibrator = (Vibrator) context.getSystemService("vibrator");
        if (vibrator != null) {
            // VibrationEffect exists only from API 26, so older devices use the plain millisecond
            // overload; newer ones get a one-shot effect at the default amplitude.
            if (Build.VERSION.SDK_INT < 26) {
                vibrator.vibrate(time);
            } else {
                vibrator.vibrate(VibrationEffect.createOneShot(time, VibrationEffect.DEFAULT_AMPLITUDE));
            }
        } else {
            WLLog.d(LOG_TAG, "vibrator is null");
        }
    }

    @Override
    public final void changeTenant() {
        WLLog.d(LOG_TAG, "changeTenant");
        // Restores the built-in table on a tenant change; customVibrationDurations is left as it
        // is, so a non-empty custom table still wins.
        vibrationDurations = WLCGGsonUtils.parseArray("[\n  {\n    \"strengthMin\": 0,\n    \"strengthMax\": 1,\n    \"duration\": 0\n  },\n  {\n    \"strengthMin\": 1,\n    \"strengthMax\": 20000,\n    \"duration\": 100\n  },\n  {\n    \"strengthMin\": 20000,\n    \"strengthMax\": 40000,\n    \"duration\": 200\n  },\n  {\n    \"strengthMin\": 40000,\n    \"strengthMax\": 65536,\n    \"duration\": 300\n  }\n]",
                VibrationDurationEntity.class);
        List<VibrationDurationEntity> list = vibrationDurations;
        Collections.sort(list);
    }

    @Override
    public final void onGameStart(GameSchemeEnum gameSchemeEnum) {
        // A new game re-arms both one-time reports; gameResumed is left unchanged.
        this.errorReported = false;
        this.startReported = false;
    }

    @Override
    public final void onGamePause() {
        // Later requests are dropped until the next resume.
        this.gameResumed = false;
    }

    @Override
    public final void onGameResume() {
        this.gameResumed = true;
    }

    @Override
    public final void onGameExit(boolean isExitImmediate) {
        // Same re-arming as onGameStart, so the next game reports afresh.
        this.errorReported = false;
        this.startReported = false;
    }
}
