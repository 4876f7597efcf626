/*
 * Receives game data pushed from the remote side and turns it into local actions: chunked file and
 * image transfers written into a per-session cache folder, and typed JSON messages that drive
 * audio recording, vibration, phone, SMS and mail requests, sensors and version notices. Chunk
 * writes go through checkCacheSpace and createPartFile. Every progress, completion or error state
 * is sent to the WLCGListener as TransDataEntity JSON under type 6078, and final and fatal states
 * are also passed to reportPoint. The instance keeps two pieces of state across calls, the
 * failed-file keys and the learned chunk size, and onGameStart and onGameExit reset both. The
 * static JSON handlers keep no state of their own and reach shared services through
 * WLCGProtocolService lookups.
 */
package com.obrevo.protocol.impl;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;

import com.obrevo.bussiness.config.service.WLCGSettingProtocol;
import com.obrevo.entities.ConfigConstants;
import com.obrevo.entities.OpenSensorEntity;
import com.obrevo.entities.RemoteServerOpenAudioRecordEntity;
import com.obrevo.entities.TransDataEntity;
import com.obrevo.entities.VibrateOneShotEntity;
import com.obrevo.entities.VibratePrebakedEntity;
import com.obrevo.entities.VibrateWaveEntity;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity.constant.WLCGSensorConstant;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGConvertUtils;
import com.obrevo.utils.WLCGFileUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.bridge.entity.CallSystemActionEntity;
import com.eldanex.bridge.entity.CallSystemActionEnum;
import com.eldanex.bridge.listener.WLCGListener;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 处理与GameData相关的事件
 */
public final class GameDataProtocol implements ProtocolContracts.GameEventListener {

    /**
     * Tag for the log lines of the file-transfer, vibration and audio paths; the sensor path logs
     * under SensorServiceImpl.TAG instead.
     */
    public static final String LOG_TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("ArmGameData");


    /**
     * Keys of files whose transfer has failed, in the filePath-fileName-fileIndex-size form; once
     * a key is here, later chunks of that file are dropped. Duplicates may be added, lookup is a
     * linear scan, and the list is emptied on game start and exit.
     */
    public final ArrayList<String> failedFileKeys = new ArrayList<>();
    /**
     * Chunk length learned from the first non-final chunk body and used to place each chunk at
     * (current - 1) * partSize; -1 means not yet known, and chunks are then appended. It is one
     * value for all files, so the first learned length applies to later files until onGameStart or
     * onGameExit resets it.
     */
    public int partSize = -1;

    /**
     * 处理文件传输的 protobuffer数据
     *
     * @param data
     */
    public final void handleTransFileProtobuf(JSONObject data, byte[] dataBody, WLCGListener listener) {
        // Every listener message and report from this method uses 6078, the same type
        // checkCacheSpace uses for its failures, so the app receives all transfer states on one
        // channel.
        int type = 6078; // transfersFile
        try {
            String fileName = data.optString("name");
            long size = data.optLong("size");
            long createTime = data.optLong("createTime");
            long modifyTime = data.optLong("modifyTime");
            // currentPart counts from 1: the write offset below is (current - 1) * partSize, and
            // the completeness check runs when current equals total.
            int current = data.optInt("currentPart");
            int total = data.optInt("totalPart");
            int transType = data.optInt("type");
            int fileIndex = data.optInt("index");
            String filePath = data.optString("filepath");

            String logStr = "handleTransFileProtobuf-->type:" + transType + ",name=" + fileName
                    + ",size=" + size + ",createTime=" + createTime + ",modifyTime=" + modifyTime +
                    ",current=" + current
                    + ",total=" + total + ",fileIndex=" + fileIndex + ",filePath=" + filePath;

            WLLog.d(LOG_TAG, logStr);

            // hash 规则：filePath-fileName-fileIndex-size
            long currentSizeTemp = 0L;
            // Example: filePath "/sd", fileName "a.sav", fileIndex 2 and size 4096 give
            // "/sd-a.sav-2-4096". recordFailedFile must build the same string, or failed files
            // would never be skipped.
            String hash = filePath + "-" + fileName + "-" + fileIndex + "-" + size;

            // After one chunk of a file has failed, its remaining chunks are ignored with no
            // listener message, because the failure was reported when it was recorded.
            if (failedFileKeys.contains(hash)) {
                // 发现异常立即停止传输
                WLLog.w(LOG_TAG, "handleTransFileProtobuf found this file[" + fileName + "] write " +
                        "error");
                return;
            }

            // The cache folder is cacheDir/wl_arm_trans/<session id>. With no session the name is
            // noSession, and all such transfers share that folder.
            String subPath = "wl_arm_trans" + File.separator + getSessionId();
            File cacheDir = new File(WLCGStartService.appContext.getCacheDir(), subPath);
            // The whole declared file size, not only this chunk, must be free on every chunk. On
            // failure checkCacheSpace has already told the listener, so the file is only marked
            // failed here.
            if (checkCacheSpace(cacheDir, size, filePath, fileName, size, createTime, modifyTime,
                    listener)) {
                File file;
                try {
                    // Each file index gets its own part file, e.g. "a.sav" with index 2 becomes
                    // "a_2.sav"; the same file is reopened for every chunk of that index.
                    file = createPartFile(cacheDir, fileName, fileIndex);
                } catch (IOException e) {
                    // A part file that cannot be created, or whose name resolves outside cacheDir,
                    // is reported with -1011 to both the listener and reportPoint, then marked
                    // failed.
                    TransDataEntity entity = new TransDataEntity();
                    entity.errorCode = -1011;
                    entity.errorMsg = WLCGCommonUtils.getStackFromException(e);
                    entity.filePath = filePath;
                    entity.fileName = fileName;
                    entity.fileSize = size;
                    entity.fileCTime = createTime;
                    entity.fileMTime = modifyTime;
                    String dataStr = WLCGGsonUtils.toJSONString(entity);
                    listener.startGameInfo(type, dataStr);
                    //上传车机点位
                    WLCGStartService.getInstance().reportPoint(type, dataStr);
                    recordFailedFile(filePath, fileName, fileIndex, size);
                    return;
                }
                // Only a non-final chunk may set the size, because the last chunk is usually
                // shorter. If the first chunk seen is also the last (total 1), partSize stays -1
                // and the chunk is appended.
                if (current < total && partSize <= 0) {
                    partSize = dataBody.length;
                }

                TransDataEntity entity = new TransDataEntity();
                entity.filePath = filePath;
                entity.fileName = fileName;
                entity.fileCTime = createTime;
                entity.fileMTime = modifyTime;
                entity.fileSize = size;

                // Length before writing; 0 means nothing has been written to this part file yet.
                currentSizeTemp = file.length();
                entity.currentSize = currentSizeTemp;
                entity.cachePath = file.getAbsolutePath();

                // An initial -1000 progress message with currentSize 0 lets the app see the
                // transfer start before any bytes land.
                if (currentSizeTemp == 0L) {
                    entity.errorCode = -1000;
                    // 首次开始写入文件之前，发送进度通知给 app
                    listener.startGameInfo(type, WLCGGsonUtils.toJSONString(entity));
                }

                RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");

                // Example: partSize 65536 and current 3 give offset 131072, so a repeated chunk
                // overwrites its own slot instead of being appended a second time.
                long writePosition = 0L;
                if (this.partSize <= 0) { // 保底处理，追加到文件末尾
                    writePosition = file.length();
                } else { // 按分片序号计算写入位置
                    writePosition = (current - 1) * this.partSize;
                }
                randomAccessFile.seek(writePosition);
                randomAccessFile.write(dataBody);
                randomAccessFile.close();

                // The length is read again after the write, so the progress value and the final
                // check both include this chunk.
                currentSizeTemp = file.length();
                entity.currentSize = currentSizeTemp;
                // Completion is decided by the chunk number alone, then confirmed by comparing the
                // file length with the declared size.
                if (current == total) {
                    //检测文件完整性
                    if (file.length() != size) {
                        // On a mismatch cachePath is cleared so the app is not pointed at an
                        // incomplete file; errorCode 0 with cachePath set means the cached file is
                        // complete.
                        entity.cachePath = null;
                        entity.errorCode = -3500;
                        entity.errorMsg = "[" + file.getAbsolutePath() + "]" +
                                " length[" + file.length() + "] not match [" + size + "],current:" +
                                current + ",total:" + total;
                    } else {
                        entity.errorCode = 0;
                    }
                    // The final state goes to both the app and reportPoint, while intermediate
                    // progress goes only to the app.
                    final String _encodeData = WLCGGsonUtils.toJSONString(entity);
                    WLLog.d(LOG_TAG, "trans data end," + _encodeData);
                    //app 下载完成通知
                    listener.startGameInfo(type, _encodeData);
                    //上传车机点位
                    WLCGStartService.getInstance().reportPoint(type, _encodeData);
                } else {
                    // -1000：当前状态是传输中，配合 currentSize 传递进度
                    entity.errorCode = -1000;
                    listener.startGameInfo(type, WLCGGsonUtils.toJSONString(entity));
                }
            } else {
                // The space check failed; recording the key stops all later chunks of this file.
                recordFailedFile(filePath, fileName, fileIndex, size);
            }
        } catch (Throwable e) {
            // Any exception, such as an IOException from the file writes, leaves as the original
            // throwable rather than a wrapper, and nothing is sent to the listener for it here.
            throw sneakyThrow(e);
        }
    }

    /**
     * 处理透传的 json 数据
     *
     * @param data
     */
    public static void handleTransJsonProtobuf(TransportChannel.TransportSender sendCallback, JSONObject data,
            WLCGListener
                    listener) {
        // The payload is a JSON object with type, data and size; data is itself a JSON string
        // handed unchanged to the handler for its type.
        long trans_data_size = data.optLong("size");
        int trans_data_type = data.optInt("type");
        String trans_data = data.optString("data");
        String infoStr = "handleTransJsonProtobuf: type=" + trans_data_type + " data=" +
                trans_data + " size=" + trans_data_size;
        WLLog.d(LOG_TAG, infoStr);

        //type 1：开启音频录音
        //type 2: Vibrator HAL(震动)
        //type 3: 拨打电话
        //type 4: 发短信
        //type 5: 普通发邮件
        //type 6: 读取File 发附件邮件
        //type 7: 打开/关闭传感器
        //type 8: app 拦截日志
        switch (trans_data_type) {
            // Recording and vibration requests are first echoed to the remote side through
            // sendCallback, as 6085 and 6086, before being handled locally.
            case 1://开启音频录音
                sendCallback.sendMessage(6085, trans_data);
                handleOpenAudioRecord(listener, trans_data);
                break;
            case 2://振动
                openVibrate(sendCallback, trans_data);
                break;
            case 3://拨打电话
                // Types 3 to 6 differ only in the enum attached; the payload is forwarded to the
                // app without being parsed here.
                callSystemAction(listener, trans_data, CallSystemActionEnum.dial_phone);
                break;
            case 4://发短信
                callSystemAction(listener, trans_data, CallSystemActionEnum.send_sms);
                break;
            case 5://普通发邮件
                callSystemAction(listener, trans_data, CallSystemActionEnum.send_email);
                break;
            case 6://  读取文件发邮件
                callSystemAction(listener, trans_data, CallSystemActionEnum.send_email2);
                break;
            case 7:
                // 传感器处理
                operateOpenSensor(trans_data);
                break;
            // Type 8 produces a 6250 report only when interceptVer is present and non-empty, and a
            // malformed payload is only printed. This case has no break and continues into
            // default, which does nothing.
            case 8:// app 侧 拦截到的版本
                try {
                    JSONObject array = new JSONObject(trans_data);
                    String interceptVer = array.optString("interceptVer");
                    if (!TextUtils.isEmpty(interceptVer)) {
                        String tips =
                                WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_intercept_app_version,
                                        interceptVer);

                        //上传车机点位
                        WLCGStartService.getInstance()
                                .reportPoint(6250, tips);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            // Unknown types are ignored with no reply.
            default:
                break;
        }
    }

    /**
     * 调用系统功能（电话、短信、邮件）
     *
     * @param trans_data_json
     */
    public static void callSystemAction(WLCGListener listener,
            String trans_data_json,
            CallSystemActionEnum callSystemAction) {
        // The raw JSON string is wrapped with the requested action so the app performs the call,
        // SMS or mail itself; the same serialized entity goes to the listener and to reportPoint
        // under 6427.
        CallSystemActionEntity entity = new CallSystemActionEntity();
        entity.setCallSystemActionEnum(callSystemAction);
        entity.setInfo(trans_data_json);
        String info = WLCGGsonUtils.toJSONString(entity);
        listener.startGameInfo(6427, info);
        //上传车机点位
        WLCGStartService.getInstance()
                .reportPoint(6427, info);
    }

    /**
     * Opens or closes one device sensor, or all of them, as an OpenSensorEntity JSON asks. It
     * casts the registered SensorService to SensorServiceImpl and uses its sensorManager,
     * disabledSensors, registeredSensors and sensorListener, so those must be set up before this
     * runs. A request is acted on only after the checks below set canOperate.
     */
    public static void operateOpenSensor(String transExtraData) {

        ProtocolContracts.SensorService registerOperateSensor = (ProtocolContracts.SensorService) WLCGProtocolService.getService(ProtocolContracts.SensorService.class);

        // With no sensor service registered the request is dropped silently.
        if (null == registerOperateSensor) {
            return;
        }

        SensorServiceImpl sensorService = (SensorServiceImpl) registerOperateSensor;
        String tag = SensorServiceImpl.TAG;
        WLLog.debug_d(tag, "operateOpenSensor:" + transExtraData);
        OpenSensorEntity entity;
        try {
            // A payload that cannot be parsed is reported with -1413 and leaves entity null, which
            // keeps canOperate false.
            entity = (OpenSensorEntity) WLCGGsonUtils.parseObject(transExtraData, OpenSensorEntity.class);
        } catch (Exception e) {
            WLLog.e(tag, "parse json fail:", e);
            SensorServiceImpl.reportSensorException(-1413, "OpenSensor Json[" + transExtraData + "]parse fail", e);
            entity = null;
        }

        // 校验传感器是否允许开关
        boolean canOperate = false;
        // Decision table: a disable request with type -1024 closes everything; any other negative
        // type is rejected with a -1218 report; a type in disabledSensors is skipped with only a
        // log; a type outside DEFAULT_SUPPORT_SENSOR is reported with -1217 but still handled when
        // openExtraSensor is true. An enable request with type -1024 falls into the negative-type
        // branch and is rejected.
        if (sensorService.sensorManager != null && entity != null) {
            if (sensorService.disabledSensors != null) {
                int convertSensorType = entity.getConvertSensorType();
                if (!entity.enable && convertSensorType == -1024) {
                    WLLog.d(tag, "will unregister all sensor");
                    canOperate = true;
                } else if (convertSensorType <= -1) {
                    WLLog.e(tag, "unexcepted sensor[" + entity.type + "]");
                    JSONObject object = new JSONObject();
                    try {
                        object.put("code", -1218);
                        object.put("msg",
                                WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_device_receive_not_support_sensor));
                        object.put("sensor", WLCGGsonUtils.toJSONString(entity));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    GameEventReporter.Holder.INSTANCE.report(WLCGStartService.appContext, 6164, object.toString());
                } else if (sensorService.disabledSensors.contains(convertSensorType)) {
                    WLLog.d(tag, "sensor[" + convertSensorType + "] is disable");
                } else {
                    boolean contains = WLCGSensorConstant.DEFAULT_SUPPORT_SENSOR.contains(convertSensorType);
                    if (!contains) {
                        WLLog.d(tag, "sensor[" + convertSensorType + "] not int DEFAULT_SUPPORT_SENSOR!!");
                        JSONObject object = new JSONObject();
                        try {
                            object.put("code", -1217);
                            object.put("msg",
                                    WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_device_receive_senor_not_in_support_sensor));
                            object.put("sensor", WLCGGsonUtils.toJSONString(entity));
                            object.put("defaultSupport",
                                    WLCGGsonUtils.toJSONString(WLCGSensorConstant.DEFAULT_SUPPORT_SENSOR));
                            object.put("openExtraSensor", sensorService.openExtraSensor);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        GameEventReporter.Holder.INSTANCE.report(WLCGStartService.appContext, 6164, object.toString());
                    }
                    canOperate = contains || sensorService.openExtraSensor;
                }
            } else {
                // A null disabledSensors list blocks every request, including close-all.
                WLLog.e(tag, "gs配置sdp的sensor发生错误！！！！");
            }
        }

        if (canOperate) {
            boolean enable = entity.enable;
            // registeredSensors maps a sensor type to the Sensor registered for it, and one
            // sensorListener serves them all, which lets unregisterListener(listener) close every
            // sensor at once.
            ConcurrentHashMap registeredSensors = sensorService.registeredSensors;
            SensorEventListener sensorListener = sensorService.sensorListener;
            if (enable) {
                WLLog.d(tag, "openSensor");
                int convertSensorType = entity.getConvertSensorType();
                // A second enable for a type already registered is refused with -1220 instead of
                // adding another registration.
                if (registeredSensors.containsKey(convertSensorType)) {
                    WLLog.w(tag, "alreay register sensor:" + convertSensorType);
                    SensorServiceImpl.reportSensorError(-1220,
                            WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_device_receive_duplicate_sensor_registed,
                                    convertSensorType));
                } else {
                    try {
                        // getDefaultSensor returns null when the device has no sensor of that
                        // type; this is reported with -1215 and the device model.
                        Sensor defaultSensor = sensorService.sensorManager.getDefaultSensor(convertSensorType);
                        if (defaultSensor == null) {
                            SensorServiceImpl.reportSensorError(-1215,
                                    WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_device_register_sensor_fail,
                                            Build.MODEL, convertSensorType));
                        } else {
                            sensorService.sensorManager.registerListener(sensorListener, defaultSensor,
                                    SensorManager.SENSOR_DELAY_GAME);
                            // The sensor is recorded only after registerListener returns, so the
                            // map lists the sensors registered through this path.
                            registeredSensors.put(convertSensorType, defaultSensor);
                            WLLog.d(tag, "register sensor[" + convertSensorType + "] success");
                        }
                    } catch (Exception e) {
                        WLLog.e(tag, "register sensor[" + convertSensorType + "] happen error", e);
                        SensorServiceImpl.reportSensorException(-1216,
                                "register sensor[" + convertSensorType + "] happen error", e);
                    }
                }
            } else {
                WLLog.d(tag, "closeSensor");
                int convertSensorType = entity.getConvertSensorType();
                // Type -1024 removes the shared listener from every sensor and clears the map; the
                // map is cleared even when sensorManager is null or unregistering throws.
                if (convertSensorType == -1024) {
                    WLLog.d(tag, "unregister all sensor");
                    SensorManager sensorManager = sensorService.sensorManager;
                    if (sensorManager != null) {
                        try {
                            sensorManager.unregisterListener(sensorListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    registeredSensors.clear();
                } else {
                    // remove both looks the sensor up and forgets it; a type that was never
                    // registered is only logged.
                    Sensor sensor = (Sensor) registeredSensors.remove(convertSensorType);
                    if (sensor == null) {
                        WLLog.e(tag, "closeSensor:[" + convertSensorType + "] is unexpected!");
                    } else {
                        try {
                            sensorService.sensorManager.unregisterListener(sensorListener, sensor);
                            WLLog.d(tag, "unregister sensor[" + convertSensorType + "] success");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles a vibration request. The payload is always echoed to the remote side as 6086, then
     * nothing more happens if the app's setting turns vibration off; with no setting service,
     * vibration counts as on. Problems are collected into error and errorType and sent back as a
     * second 6086 message shaped {"type":..., "msg":...}. A missing vibrator only reports, while a
     * bad request also plays the default vibration.
     */
    public static void openVibrate(TransportChannel.TransportSender sendCallback, String jsonArray) {

        String infoStr = "openVibrate: " + jsonArray;
        WLLog.d(LOG_TAG, infoStr);
        sendCallback.sendMessage(6086, jsonArray);

        boolean openVibration = true;
        WLCGSettingProtocol service =
                (WLCGSettingProtocol) WLCGProtocolService.getService(WLCGSettingProtocol.class);

        if (null != service) {
            openVibration = service.getWLCGSetting().getOpenVibration();
        }

        if (!openVibration) {
            WLLog.e(LOG_TAG, "app关闭了sdk震动处理");
            return;
        }

        Context context = WLCGStartService.appContext;
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        String error = null;
        String errorType = "";
        if (vibrator == null) {
            error = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_device_vibrator_is_null);
            errorType = "getVibratorFail";
        } else if (!vibrator.hasVibrator()) {
            error =
                    WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_device_donot_has_vibrator);
            errorType = "notHasVibrator";
        } else {
            try {
                JSONObject object = new JSONObject(jsonArray);
                String vibrateType = object.optString("vibrateType");
                // A payload without vibrateType still plays the default vibration but is also
                // reported as parseVibrateJsonFail.
                if (TextUtils.isEmpty(vibrateType)) {
                    error =
                            WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_parse_vibrator_type_failed,
                                    jsonArray);
                    errorType = "parseVibrateJsonFail";
                    vibrateDefault(vibrator);
                } else {
                    // effect holds the type-specific JSON passed on to vibrateByType.
                    String vibrateInfo = object.optString("effect");
                    String vibrateAttr = object.optString("attrs");
                    vibrateByType(vibrator, vibrateType, vibrateInfo);
                }
            } catch (Exception e) {
                // Any exception from parsing or vibrating falls back to the default vibration and
                // sends the stack trace as the message.
                e.printStackTrace();
                error = WLCGCommonUtils.getStackFromException(e);
                errorType = "doVibratorHasException";
                vibrateDefault(vibrator);
            }
        }

        // error stays null on success, so no second message is sent then.
        if (!TextUtils.isEmpty(error)) {
            WLLog.e(LOG_TAG, "openVibrate: " + error);
            // 通知前端异常
            JSONObject object = new JSONObject();
            try {
                object.put("type", errorType);
                object.put("msg", error);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendCallback.sendMessage(6086, object.toString());
        }
    }

    /**
     * Fallback vibration for missing, malformed or unsupported requests: 200 ms before Android
     * 8.0, otherwise the effect built by VibrationEffectFactory.
     */
    public static void vibrateDefault(Vibrator vibrator) {
        // 兜底震动处理
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //兼容Android8.0以下版本
            vibrator.vibrate(200);
        } else {
            vibrator.vibrate(VibrationEffectFactory.createDefaultVibration());
        }
    }

    /**
     * Parses vibrateInfo into the entity class that matches vibrateType and plays it. Exceptions
     * from parsing or from the Vibrator are not caught here and reach openVibrate's catch. Unknown
     * type names fall back to vibrateDefault.
     */
    public static void vibrateByType(Vibrator vibrator, String vibrateType, String vibrateInfo) {
        switch (vibrateType) {
            case "OneShot": //时长、强度
                VibrateOneShotEntity oneShotEntity =
                        (VibrateOneShotEntity) WLCGGsonUtils.parseObject(vibrateInfo,
                                VibrateOneShotEntity.class);
                long duration = oneShotEntity.getDuration();
                int amplitude = oneShotEntity.getAmplitude();
                // Before Android 8.0 amplitude cannot be set, so only the duration is used.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    //兼容Android8.0以下版本
                    vibrator.vibrate(duration);
                } else {
                    vibrator.vibrate(VibrationEffect.createOneShot(duration, amplitude));
                }
                break;
            case "Waveform": //一堆强度、一堆时长
                VibrateWaveEntity waveEntity = (VibrateWaveEntity) WLCGGsonUtils.parseObject(vibrateInfo,
                        VibrateWaveEntity.class);
                long[] timings = waveEntity.getTimings();
                int repeat1 = waveEntity.getRepeat();
                // Before Android 8.0 the amplitudes are dropped and the timings play once, since
                // repeat index -1 means no repetition.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    //兼容Android8.0以下版本
                    vibrator.vibrate(timings, -1);
                } else {
                    vibrator.vibrate(VibrationEffectFactory.createWaveformEffect(timings, waveEntity.getAmplitudes()));
                }
                break;
            case "Prebaked": //预设
                VibratePrebakedEntity prebakedEntity =
                        (VibratePrebakedEntity) WLCGGsonUtils.parseObject(vibrateInfo,
                                VibratePrebakedEntity.class);
                // 判断手机版本
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    int effectId = prebakedEntity.getEffectId();
                    //如果effectId 不属于这四个值的任何一个，就用0作为默认值
                    if (effectId != 0 && effectId != 1 && effectId != 2 && effectId != 5) {
                        effectId = 0;
                    }
                    vibrator.vibrate(VibrationEffect.createPredefined(effectId));
                } else {
                    WLLog.w(LOG_TAG,
                            "当前手机版本低于Android10(29)，不支持Prebaked震动,启动默认震动");
                    vibrateDefault(vibrator);
                }
                break;
            default:
                // 全线兜底
                vibrateDefault(vibrator);
                break;
        }
    }

    /**
     * Parses the open-recording request, corrects its channel count and forwards it to the app
     * under 6085, unless the package filter rejects it or audio is paused. A parse failure only
     * prints a trace and logs that the entity is null.
     */
    public static void handleOpenAudioRecord(WLCGListener listener, String jsonArray) {
        RemoteServerOpenAudioRecordEntity openAudioRecordEntity = null;
        try {
            openAudioRecordEntity =
                    (RemoteServerOpenAudioRecordEntity) WLCGGsonUtils.parseObject(jsonArray,
                            RemoteServerOpenAudioRecordEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null != openAudioRecordEntity) {
            // The corrected channel count replaces the requested one before the entity is stored
            // or forwarded.
            int channelCount = WLCGConfigUtils.correctAudioChannel(openAudioRecordEntity.getChannel());
            openAudioRecordEntity.setChannel(channelCount);

            // Requests that fail the package filter check are dropped with only a log.
            if (openAudioRecordEntity.isPkgFilterArmGameApp()) {
                boolean sendToApp = true;
                ProtocolContracts.AudioService audioService =
                        (ProtocolContracts.AudioService) WLCGProtocolService.getService(ProtocolContracts.AudioService.class);
                // With no audio service the request is forwarded anyway. With one, it is forwarded
                // and saved on the handler only when not paused, so a paused state neither
                // notifies the app nor replaces the stored entity.
                if (audioService != null) {
                    AudioVideoStateHandler audioStateHandler = (AudioVideoStateHandler) audioService;
                    WLLog.d(AudioVideoStateHandler.TAG,
                            "receiveOpenAudioJson... stateOnPause=" + audioStateHandler.stateOnPause);
                    if (audioStateHandler.stateOnPause) {
                        // 暂停状态下不通知 app
                        sendToApp = false;
                    } else {
                        audioStateHandler.openAudioRecordEntity = openAudioRecordEntity;
                    }
                }
                if (sendToApp) {
                    listener.startGameInfo(6085,
                            WLCGGsonUtils.toJSONString(openAudioRecordEntity));
                } else {
                    WLLog.w(LOG_TAG, "do not send 2 app");
                }
            } else {
                WLLog.w(LOG_TAG, "OpenAudioRecord skip pkg[" + openAudioRecordEntity.getPkg() + "]");
            }
        } else {
            WLLog.e(LOG_TAG, "OpenAudioRecordEntity is null");
        }
    }

    /**
     * Returns the current user's record id, or "noSession" when no GameParamProvider is registered
     * or the record id is empty. The value becomes a cache folder name, so both transfer handlers
     * write into one folder per session.
     */
    public static String getSessionId() {
        ProtocolContracts.GameParamProvider updateGameParam = (ProtocolContracts.GameParamProvider) WLCGProtocolService.getService(ProtocolContracts.GameParamProvider.class);
        String sessionId = "noSession";
        if (null == updateGameParam) {
            WLLog.e(LOG_TAG, "getSessionId: myUser is null");
        } else {
            String recordId = ((GameParamImpl) updateGameParam).myUser.getRecordId();

            if (TextUtils.isEmpty(recordId)) {
                WLLog.e(LOG_TAG, "getSessionId: myUser.getRecordId() is empty");
            } else {
                sessionId = recordId;
            }
        }

        return sessionId;
    }

    /**
     * Returns true when cacheDir exists or can be created and more than needSpaceSize bytes are
     * free there. Otherwise it sends one TransDataEntity with -1011 (folder) or -1012 (space) to
     * the listener under 6078 and returns false, without calling reportPoint. Example: 4096 bytes
     * free against 4096 needed fails, since equal space counts as too little.
     */
    public static boolean checkCacheSpace(File cacheDir, long needSpaceSize, String filePath,
            String fileName,
            long fileSize, long fileCTime, long fileMTime, WLCGListener listener) {
        int errorCode = 0;
        String errorMsg = null;
        if (!WLCGFileUtils.createOrExistsDir(cacheDir)) { // 创建文件夹失败
            errorCode = -1011;
            errorMsg = String.format("create cacheDir[%s] fail!!!", cacheDir.getAbsolutePath());
        } else {
            long availableSpaceSize =
                    WLCGFileUtils.getAvailableSpace(cacheDir.getAbsolutePath());
            if (availableSpaceSize <= needSpaceSize) { // 缓存空间不足
                errorCode = -1012;
                errorMsg = String.format("current availableSpace[%d] is less than [%d]!!!", availableSpaceSize, needSpaceSize);
            }
        }

        // Both failure branches set a non-empty message, so this block runs whenever errorCode is
        // set.
        if (errorCode != 0 && !TextUtils.isEmpty(errorMsg)) {
            TransDataEntity entity = new TransDataEntity();
            entity.errorCode = errorCode;
            entity.errorMsg = errorMsg;
            entity.filePath = filePath;
            entity.fileName = fileName;
            entity.fileSize = fileSize;
            entity.fileCTime = fileCTime;
            entity.fileMTime = fileMTime;
            String transStr = WLCGGsonUtils.toJSONString(entity);

            String logStr = "check fail," + transStr;
            WLLog.e(LOG_TAG, logStr);
            listener.startGameInfo(6078, transStr);
            return false;
        }

        return true;
    }

    /**
     * Puts _partIndex before the last extension: "save.dat" with 3 gives "save_3.dat", "log" gives
     * "log_3", and "a.b.c" gives "a.b_3.c". The canonical path must lie inside cacheDir, so a name
     * such as "../x" throws IOException before anything is created. An existing file is returned
     * as it is, which keeps earlier chunks.
     */
    public static File createPartFile(File cacheDir, String fileName, int partIndex) throws IOException {
        String leftPart = fileName;
        String rightPart = "";
        if (fileName.contains(".")) {
            int lastIndexOfDot = fileName.lastIndexOf(".");
            leftPart = fileName.substring(0, lastIndexOfDot);
            rightPart = fileName.substring(lastIndexOfDot);
        }
        String partFileName = leftPart + "_" + partIndex + rightPart;
        File file = new File(cacheDir, partFileName);
        String basePath = cacheDir.getCanonicalPath();
        String targetPath = file.getCanonicalPath();
        // Adding the separator stops a sibling folder whose name merely starts with cacheDir's
        // name from passing as a prefix match.
        if (!targetPath.startsWith(basePath + File.separator)) {
            throw new IOException("file[" + file + "] is not inside [" + cacheDir + "]");
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                throw new IOException("create file[" + file + "] failed", e);
            }
        }

        return file;
    }

    /**
     * 处理图片数据
     * <p><br> data数据：时间+进度+内容
     * <p><br> time：8byte，文件传送时间
     * <p><br> progress：11byte，形如 current_total
     */
    public static void handleImageData(int length, byte[] data, WLCGListener listener) {
        // Layout: 8 bytes of time, 11 bytes of text progress "current_total", then the image
        // bytes; for example, length 119 leaves contentLen 100. All chunks of one image carry the
        // same time, which names the file, and they are appended in arrival order. Every non-final
        // chunk is taken to be 1024000 bytes.
        int type = 6078; // transfersFile
        // 时间(8byte) + 进度(11byte)
        final int imagePrefixLength = 19;
        //表示数据content部分的长度
        int contentLen = length - imagePrefixLength;
        try {
            if (length >= imagePrefixLength) {
                byte[] timeByte = new byte[8];
                byte[] fileNameInfo = new byte[11];
                System.arraycopy(data, 0, timeByte, 0, 8);
                System.arraycopy(data, 8, fileNameInfo, 0, 11);

                // 文件传送时间
                long time =
                        WLCGConvertUtils.bytesToLong(timeByte, true);
                //文件名+文件序号+文件总序号
                String progress = new String(fileNameInfo);
                // The file name is the formatted transfer time plus ".jpg", so chunks with the
                // same time go to the same file.
                String fileName = ConfigConstants.DataFormat.ALL_TIME.format(time) + ".jpg";
                String infoStr = "onGameData  trans_data time=" + time + " fileName=" + fileName +
                        " progress=" + progress;
                WLLog.d(LOG_TAG, infoStr);
                // Example: "00003_00005" splits into 3 and 5. Text that does not split into
                // exactly two parts is reported with -3501, and non-numeric parts throw
                // NumberFormatException, which is rethrown below.
                String imgProgress[] = progress.split("_");
                if (imgProgress.length == 2) {
                    //文件序号
                    int currentPartNum = Integer.parseInt(imgProgress[0]);
                    // 总序号
                    int partTotalNum = Integer.parseInt(imgProgress[1]);

                    String subPath = "wl_arm_trans" + File.separator + getSessionId();
                    File cacheDir = new File(WLCGStartService.appContext.getCacheDir(), subPath);
                    // Asks for partTotalNum * 1024000 bytes, so 5 parts need more than 5120000
                    // free. There is no file path or declared size here, so null and -1 are
                    // passed.
                    if (checkCacheSpace(cacheDir, partTotalNum * 1024000, null, fileName, -1, time
                            , time,
                            listener)) {
                        //截取图片内容
                        byte[] imgContent = new byte[contentLen];
                        System.arraycopy(data, imagePrefixLength, imgContent, 0, contentLen);
                        // 开始写入数据
                        String _cachePath = null;
                        // Unlike handleTransFileProtobuf, the image goes straight to <time>.jpg,
                        // with no part suffix, no failed-file key and no canonical-path check.
                        File file = new File(cacheDir, fileName);
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        //每次回传
                        TransDataEntity entity = new TransDataEntity();
                        _cachePath = file.getAbsolutePath();
                        entity.fileName = file.getName();
                        entity.fileCTime = time;
                        entity.fileMTime = time;
                        entity.currentSize = file.length();
                        // fileSize holds the length before this chunk, because the final size is
                        // not known in advance.
                        entity.fileSize = file.length();
                        entity.cachePath = _cachePath;

                        long currentSize = 0;
                        currentSize = file.length();
                        entity.currentSize = currentSize;

                        if (currentSize == 0) {
                            entity.errorCode = -1000;
                            listener.startGameInfo(type, WLCGGsonUtils.toJSONString(entity));
                        }
                        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
                        // Always appends at the end whatever the chunk number, so the result is
                        // right only when each chunk arrives once and in order.
                        randomAccessFile.seek(file.length());
                        // 从文件末尾写入数据
                        randomAccessFile.write(imgContent);
                        randomAccessFile.close();

                        currentSize = file.length();
                        entity.currentSize = currentSize;
                        if (currentPartNum == partTotalNum) {
                            // Example: 5 parts with a 300-byte last chunk must total 4 * 1024000 +
                            // 300 = 4096300 bytes; otherwise -3500 is sent and cachePath is
                            // cleared.
                            int contentLength =
                                    (partTotalNum - 1) * 1024000 + imgContent.length;

                            //检测文件完整性
                            if (file.length() != contentLength) {
                                entity.cachePath = null;
                                entity.errorCode = -3500;
                                entity.errorMsg = "[" + file.getAbsolutePath() + "]" +
                                        " length[" + file.length() + "] not match [" + contentLength
                                        + "],current:" +
                                        currentPartNum + ",total:" + partTotalNum;
                            } else {
                                entity.errorCode = 0;
                            }
                            String _encodeData = WLCGGsonUtils.toJSONString(entity);
                            WLLog.d(LOG_TAG, "trans data end," + _encodeData);
                            listener.startGameInfo(type,
                                    _encodeData);
                            //上传车机点位
                            WLCGStartService.getInstance()
                                    .reportPoint(type,
                                            _encodeData);
                        } else {
                            entity.errorCode = -1000;
                            listener.startGameInfo(type,
                                    WLCGGsonUtils.toJSONString(entity));
                        }
                    }
                } else {
                    // A progress field that is not current_total is reported with -3501 to both
                    // the listener and reportPoint, and the image bytes are not written.
                    TransDataEntity entity = new TransDataEntity();
                    entity.errorCode = -3501;
                    entity.errorMsg = "get transport progress error, progress=" + progress;
                    entity.fileName = fileName;
                    entity.fileSize = -1L;
                    entity.fileCTime = time;
                    entity.fileMTime = time;
                    String transStr = WLCGGsonUtils.toJSONString(entity);
                    WLLog.e(LOG_TAG, transStr);
                    listener.startGameInfo(type, transStr);
                    //上传车机点位
                    WLCGStartService.getInstance().reportPoint(type, transStr);
                }
            } else {
                // Data shorter than the 19-byte prefix is only logged; the listener is not told.
                WLLog.w(LOG_TAG, "传输数据的长度不对,remainLength=" + length + "小于 imagePrefixLength=" +
                        imagePrefixLength);
            }
        } catch (Throwable e) {
            // As in handleTransFileProtobuf, an IOException or NumberFormatException leaves as the
            // original throwable.
            throw sneakyThrow(e);
        }
    }

    /**
     * Pause and resume keep the transfer state; only start and exit reset it.
     */
    @Override
    public final void onGameResume() {

    }

    @Override
    public final void onGamePause() {

    }

    @Override
    public final void onGameStart(GameSchemeEnum gameScheme) {
        // Clearing the failed keys and forgetting the chunk size lets a new session retry files
        // that failed before and learn partSize from its own first chunk.
        failedFileKeys.clear();
        partSize = -1;
    }

    @Override
    public final void onGameExit(boolean isIntentionally) {
        failedFileKeys.clear();
        partSize = -1;
    }

    /**
     * Appends the failure key without checking for duplicates; the format must match the key built
     * in handleTransFileProtobuf exactly.
     */
    public final void recordFailedFile(String filePath, String fileName, int fileIndex, long sizeT) {
        // hash 规则：filePath-fileName-fileIndex-size
        String hash = filePath + "-" + fileName + "-" + fileIndex + "-" + sizeT;
        failedFileKeys.add(hash);
    }

    // 不声明地继续抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure makes this cast a no-op, so the throwable is rethrown unchanged, checked
        // or not. The method never returns; its RuntimeException return type only lets callers
        // write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
