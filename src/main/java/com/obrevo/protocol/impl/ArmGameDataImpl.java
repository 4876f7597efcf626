/*
 * Handles data pushed from the remote game side: onGameData splits each message into a 14-byte
 * text prefix, which selects a SdkReceiveDataEnum case, and a payload, which it routes to a
 * handler. Chunked file transfers, in either the raw TRANS_IMAGE layout or as protobuf FileData,
 * are appended part by part to a per-session folder in the app cache once check confirms the
 * folder and free space, and the result is reported as JSON under 6078. Call, SMS and email
 * requests become 6427 reports, audio-open requests become filtered 6085 reports, and vibrate
 * requests drive the device Vibrator unless a stored setting turns this off.
 */
package com.obrevo.protocol.impl;

import android.app.Service;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;

import app.base.util.log.LogMessageBuilder;

import app.adapter.ZennoRioAdapter;
import app.game.spi.AudioVideoStateReceiver;
import app.game.spi.GameDataListener;
import app.game.spi.GameSdkController;
import app.monitor.TransDataOuterClass;

import com.obrevo.entities.ConfigConstants;
import com.obrevo.entities.OpenVibrateEnum;
import com.obrevo.entities.RemoteServerOpenAudioRecordEntity;
import com.obrevo.entities.SdkReceiveDataEnum;
import com.obrevo.entities.TransDataEntity;
import com.obrevo.entities.VibrateOneShotEntity;
import com.obrevo.entities.VibratePrebakedEntity;
import com.obrevo.entities.VibrateWaveEntity;
import com.obrevo.service.WLCGStartService;
import com.obrevo.storage.StorageProtol;
import com.obrevo.storage.WLStorageFactory;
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
import com.obrevo.wlcgsdk.R;
import com.eldanex.bridge.entity.CallSystemActionEntity;
import com.eldanex.bridge.entity.CallSystemActionEnum;
import com.eldanex.bridge.listener.WLCGListener;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.json.JSONObject;

public class ArmGameDataImpl implements GameDataListener {
    /**
     * Log tag shared by every log call in this class.
     */
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("ArmGameData");
    /**
     * Byte widths of the message layouts: a 14-byte type prefix on every message, then for
     * TRANS_IMAGE an 8-byte time and an 11-byte progress text before the file bytes.
     */
    public static final int LENGTH_INTERCEPT = 14;
    public static final int LENGTH_TRANS_FILE_TIME = 8;
    public static final int LENGTH_TRANS_FILE_PROGRESS = 11;
    /**
     * Settings store, created on first use by getStorageProtol and then reused; read only by
     * openVibrate.
     */
    public StorageProtol mStorageProtol;

    /**
     * The lifecycle callbacks do nothing; this listener reacts only to onGameData.
     */
    @Override
    public void onGameStart(GameSchemeEnum schemeEnum) {

    }

    @Override
    public void onGamePause() {

    }

    @Override
    public void onGameResume() {

    }

    @Override
    public void onGameExit(boolean isNormalExit) {

    }

    @Override
    public boolean onGameData(ZennoRioAdapter adapter, byte[] data, WLCGListener listener) {
        // Returns true when the prefix maps to a handled case, even if that handler later fails,
        // and false for short input or an unrecognised prefix.
        WLLog.d(TAG, "start handle onGameData");
        // A message of exactly 14 bytes passes this check with remaining 0, so the handler gets an
        // empty payload.
        int remaining = data.length - LENGTH_INTERCEPT;
        if (remaining < 0) {
            return false;
        }
        byte[] prefixDataFlag = new byte[LENGTH_INTERCEPT];
        byte[] normalData = new byte[remaining];
        System.arraycopy(data, 0, prefixDataFlag, 0, LENGTH_INTERCEPT);
        // The prefix bytes are decoded with the platform default charset and matched against the
        // enum's text values.
        SdkReceiveDataEnum receiveDataEnum = SdkReceiveDataEnum.create(new String(prefixDataFlag));
        WLLog.d(TAG, "onGameData prefix=:" + receiveDataEnum.toString());
        System.arraycopy(data, LENGTH_INTERCEPT, normalData, 0, remaining);
        switch (receiveDataEnum) {
            // The URL payload goes to the listener under 6079, and the adapter gets a separate
            // 6165 notice with a fixed label.
            case URL:
                listener.startGameInfo(6079, new String(normalData));
                adapter.notifyError(6165, "arm url");
                return true;
            case OPEN_AUDIO:
                String audioJson = new String(normalData);
                WLLog.debug_d(TAG, audioJson);
                // The adapter receives the raw JSON before reportOpenAudio parses and filters it,
                // so it sees requests that the listener may never get.
                adapter.notifyError(6085, audioJson);
                reportOpenAudio(audioJson, listener);
                return true;
            case TRANS_IMAGE:
                // Parse failures, including a malformed progress number, surface here and are only
                // logged, and the message still counts as handled.
                try {
                    handleTransImage(remaining, normalData, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                    WLLog.e(TAG, "传输数据 error:" + e.getMessage());
                }
                return true;
            case DIAL_PHONE:
                reportCallSystemIntent(listener, new String(normalData), CallSystemActionEnum.dial_phone);
                return true;
            case SEND_SMS:
                reportCallSystemIntent(listener, new String(normalData), CallSystemActionEnum.send_sms);
                return true;
            case SEND_EMAIL:
                reportCallSystemIntent(listener, new String(normalData), CallSystemActionEnum.send_email);
                return true;
            case SEND_EMAIL2:
                reportCallSystemIntent(listener, new String(normalData), CallSystemActionEnum.send_email2);
                return true;
            // Clipboard text goes to the listener under 6084, and the adapter gets a localized
            // notice under 6165.
            case ARM_CLIPBOARD_DATA:
                listener.startGameInfo(6084, new String(normalData));
                adapter.notifyError(6165, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_receive_clipboard_arm));
                return true;
            case OPEN_VIBRATE:
                openVibrate(adapter, new String(normalData));
                return true;
            case TRANS_PROTOBUF:
                // Protobuf parse errors are swallowed here, and true is still returned.
                try {
                    parseProtobufData(normalData, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            default:
                return false;
        }
    }

    // 传输文件除了文件对应的数据之外，还加了文件的时间（8byte）  和进度（11）
    private void handleTransImage(int length, byte[] valueData, WLCGListener listener) throws IOException {
        // 8 + 11 = 19 bytes of header must come before any file bytes.
        int imagePrefixLength = LENGTH_TRANS_FILE_TIME + LENGTH_TRANS_FILE_PROGRESS;

        if (length < imagePrefixLength) {
            WLLog.w(TAG, "传输数据的长度不对,remainLength=" + length + "小于 imagePrefixLength=" + imagePrefixLength);
            return;
        }
        byte[] timeValue = new byte[LENGTH_TRANS_FILE_TIME];
        byte[] progressValue = new byte[LENGTH_TRANS_FILE_PROGRESS];
        System.arraycopy(valueData, 0, timeValue, 0, LENGTH_TRANS_FILE_TIME);
        System.arraycopy(valueData, LENGTH_TRANS_FILE_TIME, progressValue, 0, LENGTH_TRANS_FILE_PROGRESS);
        // The time value is the key for this transfer: it names the cache file, so all chunks with
        // the same time append to one file.
        long time = WLCGConvertUtils.bytesToLong(timeValue, true);
        String progress = new String(progressValue);
        WLLog.d(TAG, "onGameData  trans_data time=" + time + " progress=" + progress);
        // The progress text must split on "_" into exactly two parts; for example "00003_00010"
        // gives current 3 and total 10. Any other shape is reported as error -3501 under 6078.
        String[] progressArray = progress.split("_");
        if (progressArray.length != 2) {
            TransDataEntity imageDataEntity = new TransDataEntity();
            imageDataEntity.errorCode = -3501;
            imageDataEntity.errorMsg = LogMessageBuilder.concat("get transport progress error, progress=", progress);
            String errorMsg = WLCGGsonUtils.toJSONString(imageDataEntity);
            WLLog.e(TAG, errorMsg);
            listener.startGameInfo(6078, errorMsg);
            WLCGStartService.getInstance().reportStatistics(6078, errorMsg);
            return;
        }
        int currentProgress = Integer.parseInt(progressArray[0]);
        int totalProgress = Integer.parseInt(progressArray[1]);
        // Files go under cacheDir/wl_arm_trans/<record id or "noSession">, so transfers from one
        // session share a folder.
        String secondDir = LogMessageBuilder.begin("wl_arm_trans")
                .append(File.separator).append(getTransFileSecondDir()).toString();
        File cacheDir = new File(WLCGStartService.application.getCacheDir(), secondDir);
        String errorMsg;
        // Space needed is estimated as totalProgress × 1,024,000 bytes, which is the fixed size
        // this layout assumes for each chunk; for total 10 that is 10,240,000 bytes.
        if (!check(6078, cacheDir, totalProgress * 1024 * 1000, listener)) {
            return;
        }
        int valueLength = length - imagePrefixLength;
        byte[] imageValue = new byte[valueLength];
        System.arraycopy(valueData, imagePrefixLength, imageValue, 0, imageValue.length);
        File tempFile = new File(cacheDir, ConfigConstants.DataFormat.ALL_TIME.format(time) + ".jpg");
        // Each chunk is appended at the current end of the file, and nothing truncates it first,
        // so bytes already in a file with the same name stay in place and count toward the final
        // length check.
        if (!tempFile.exists()) {
            tempFile.createNewFile();
        }
        RandomAccessFile randomAccessFile = new RandomAccessFile(tempFile, "rw");
        randomAccessFile.seek(tempFile.length());
        randomAccessFile.write(imageValue);
        randomAccessFile.close();
        // Only the final chunk triggers a report; earlier chunks are written without any notice to
        // the listener.
        if (currentProgress == totalProgress) {

            TransDataEntity imageDataEntity = new TransDataEntity();
            long fileLength = tempFile.length();
            // Every chunk except the last is expected to be exactly 1,024,000 bytes; for example,
            // with total 3 and a 500-byte last chunk the file must be 2 × 1,024,000 + 500 =
            // 2,048,500 bytes, otherwise error -3500 is sent.
            if (fileLength == (totalProgress - 1) * 1024 * 1000 + imageValue.length) {
                imageDataEntity.cachePath = tempFile.getAbsolutePath();
                imageDataEntity.setFileName(tempFile.getName());
                imageDataEntity.setFileSize(tempFile.length());
                // This layout carries a single time, so it serves as both the creation and the
                // modification time.
                imageDataEntity.setFileCTime(time);
                imageDataEntity.setFileMTime(time);
            } else {
                imageDataEntity.errorCode = -3500;
                imageDataEntity.errorMsg = LogMessageBuilder.begin("[").append(tempFile.getAbsolutePath()).append("] length is not match!!!").toString();
            }
            errorMsg = WLCGGsonUtils.toJSONString(imageDataEntity);
            WLLog.d(TAG, "trans data end," + errorMsg);
            listener.startGameInfo(6078, errorMsg);
            WLCGStartService.getInstance().reportStatistics(6078, errorMsg);
        }
    }

    private void parseProtobufData(byte[] data, WLCGListener listener) throws Exception {
        TransDataOuterClass.PipeTransData transData = TransDataOuterClass.PipeTransData.PARSER.parseFrom(data);
        TransDataOuterClass.PipeTransData.TransType transType = transData.getTransType();
        WLLog.d(TAG, "parseProtobufData: " + transType);
        // Only the File and Json types are handled; any other type is parsed and then ignored.
        switch (transType) {
            case File:
                TransDataOuterClass.FileData fileData = transData.getFileData();
                if (fileData == null) {
                    WLLog.e(TAG, "parseProtobufData: 传输文件出错fileData为空");
                    return;
                }
                handleTransFileProtobuf(fileData, listener);
                break;
            case Json:
                TransDataOuterClass.JsonData jsonData = transData.getJsonData();
                if (jsonData == null) {
                    WLLog.e(TAG, "parseProtobufData: 传输文件出错jsonData为空");
                    return;
                }
                handleTransJsonProtobuf(jsonData, listener);
                break;

        }
    }

    //处理通过protobuf协议传输的文件
    private void handleTransFileProtobuf(TransDataOuterClass.FileData fileData, WLCGListener listener) throws IOException {
        String name = fileData.getName();
        long size = fileData.getSize();
        long createTime = fileData.getCreateTime();
        long modifyTime = fileData.getModifyTime();
        int current = fileData.getCurrentPart();
        int total = fileData.getTotalPart();
        WLLog.d(TAG, "handleTransFileProtobuf: name=" + name + ",size=" + size + ",createTime=" + createTime + ",modifyTime=" + modifyTime +
                ",current=" + current + ",total=" + total);
        // Uses the same per-session folder as handleTransImage.
        String secondDir = "wl_arm_trans" + File.separator + getTransFileSecondDir();
        File cacheDir = new File(WLCGStartService.application.getCacheDir(), secondDir);

        String errorMsg;
        // Unlike the raw layout, the space check uses the exact declared file size.
        if (!check(6078, cacheDir, size, listener)) {
            return;
        }
        byte[] imageValue = fileData.getData().toByteArray();
        // keep only the last path segment so the file stays inside the cache dir
        File tempFile = new File(cacheDir, new File(name).getName());
        if (!tempFile.exists()) {
            tempFile.createNewFile();
        }
        RandomAccessFile randomAccessFile = new RandomAccessFile(tempFile, "rw");
        // the first part starts the file anew, so an earlier file of the same name is replaced
        if (current == 1) {
            randomAccessFile.setLength(0);
        }
        randomAccessFile.seek(tempFile.length());
        randomAccessFile.write(imageValue);
        randomAccessFile.close();
        // The result is judged against the declared size rather than a per-chunk formula, so
        // chunks may have any length; a mismatch is reported as error -3500 under 6078.
        if (current == total) {

            TransDataEntity imageDataEntity = new TransDataEntity();
            long fileLength = tempFile.length();
            if (fileLength == size) {
                imageDataEntity.cachePath = tempFile.getAbsolutePath();
                imageDataEntity.setFileName(tempFile.getName());
                imageDataEntity.setFileSize(tempFile.length());
                imageDataEntity.setFileCTime(createTime);
                imageDataEntity.setFileMTime(modifyTime);
            } else {
                imageDataEntity.errorCode = -3500;
                imageDataEntity.errorMsg = LogMessageBuilder.begin("[").append(tempFile.getAbsolutePath()).append("] length is not match!!!").toString();
            }
            errorMsg = WLCGGsonUtils.toJSONString(imageDataEntity);
            WLLog.d(TAG, "trans data end," + errorMsg);
            listener.startGameInfo(6078, errorMsg);
            WLCGStartService.getInstance().reportStatistics(6078, errorMsg);
        }
    }


    //处理通过protobuf协议传输的JSON
    private void handleTransJsonProtobuf(TransDataOuterClass.JsonData jsonData, WLCGListener listener) {
        String jsonDataString = jsonData.getData();
        long size = jsonData.getSize();
        TransDataOuterClass.JsonData.Type type = jsonData.getType();
        WLLog.d(TAG, "handleTransJsonProtobuf: type=" + type + " data=" + jsonDataString+" size="+size);
        // Json types map one-to-one onto the same call-system actions as the raw DIAL_PHONE,
        // SEND_SMS and SEND_EMAIL prefixes; any other type is only logged.
        switch (type) {
            case DialPhone:
                reportCallSystemIntent(listener, jsonDataString, CallSystemActionEnum.dial_phone);
                break;
            case SendSMS:
                reportCallSystemIntent(listener, jsonDataString, CallSystemActionEnum.send_sms);
                break;
            case SendEmail:
                reportCallSystemIntent(listener, jsonDataString, CallSystemActionEnum.send_email);
                break;
            case SendEmail2:
                reportCallSystemIntent(listener, jsonDataString, CallSystemActionEnum.send_email2);
                break;
        }
    }

    /**
     * Wraps the payload text and the action in one entity, then sends the same JSON to the
     * listener and to the statistics report under 6427.
     */
    private void reportCallSystemIntent(WLCGListener listener, String value, CallSystemActionEnum action) {
        CallSystemActionEntity systemActionEntity = new CallSystemActionEntity();
        systemActionEntity.setCallSystemActionEnum(action);
        systemActionEntity.setInfo(value);
        String systemActionStr = WLCGGsonUtils.toJSONString(systemActionEntity);
        listener.startGameInfo(6427, systemActionStr);
        WLCGStartService.getInstance().reportStatistics(6427, systemActionStr);
    }

    private void reportOpenAudio(String audioJson, WLCGListener listener) {

        RemoteServerOpenAudioRecordEntity openAudioRecordEntity = null;
        // A parse failure leaves the entity null, which falls through to the error log below
        // instead of throwing.
        try {
            openAudioRecordEntity = WLCGGsonUtils.parseObject(audioJson, RemoteServerOpenAudioRecordEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (openAudioRecordEntity != null) {
            // The channel is normalized before any filtering, so the JSON forwarded to the app
            // carries the corrected value.
            openAudioRecordEntity.setChannel(WLCGConfigUtils.correctAudioChannel(openAudioRecordEntity.getChannel()));
            if (!openAudioRecordEntity.isPkgFilterArmGameApp()) {
                WLLog.w(TAG, LogMessageBuilder.begin("OpenAudioRecord skip pkg[").append(openAudioRecordEntity.getPkg()).append("]").toString());
                return;
            }
            // If no AudioVideoStateReceiver is registered, isSend stays true and every request
            // that passes the package filter is forwarded; a registered receiver can veto it.
            AudioVideoStateReceiver audioVideoStateReceiver = (AudioVideoStateReceiver) WLCGProtocolService.getService(AudioVideoStateReceiver.class);
            boolean isSend = true;
            if (audioVideoStateReceiver != null) {
                isSend = audioVideoStateReceiver.canSendOpenAudioJson2App(openAudioRecordEntity);
            }
            if (isSend) {
                listener.startGameInfo(6085, WLCGGsonUtils.toJSONString(openAudioRecordEntity));
            } else {
                WLLog.w(TAG, "do not send 2 app");
            }
        } else {
            WLLog.e(TAG, "OpenAudioRecordEntity is null");
        }
    }

    private void openVibrate(ZennoRioAdapter adapter, String jsonStr) {
        WLLog.d(TAG, "openVibrate: " + jsonStr);
        // The adapter gets the raw request under 6086 before the setting check, so it is notified
        // even when vibration is disabled.
        adapter.notifyError(6086, jsonStr);
        // The stored flag defaults to true, so vibration runs unless the app has saved false under
        // this key.
        boolean openVibrationValue = getStorageProtol().getBoolean("wlcg_OpenVibration", true);
        if (!openVibrationValue) {
            WLLog.e(TAG, "app关闭了sdk震动处理");
            return;
        }
        Vibrator vibrator = (Vibrator) WLCGStartService.application.getSystemService(Service.VIBRATOR_SERVICE);
        String error = null;
        if (vibrator == null) {
            error = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_device_vibrator_is_null);
        } else {
            if (!vibrator.hasVibrator()) {
                error = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_device_donot_has_vibrator);
            } else {
                // Any failure in parsing or in doVibrate, such as a null entity from bad effect
                // JSON, lands in the catch, which records the stack trace as the error and falls
                // back to the default vibration.
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    OpenVibrateEnum vibrateEnum = OpenVibrateEnum.create(jsonObj.optString("vibrateType"));
                    // An unknown vibrateType still vibrates using the default pattern, but is also
                    // reported as an error.
                    if (vibrateEnum == OpenVibrateEnum.NULL) {
                        error = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_parse_vibrator_type_failed);
                        doDefaultVibrate(vibrator);
                    } else {
                        doVibrate(vibrator, vibrateEnum, jsonObj.optString("effect"), jsonObj.optString("attrs"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    error = WLCGCommonUtils.getStackFromException(e);
                    doDefaultVibrate(vibrator);
                }
            }
        }
        // Collected errors go to the adapter under 6165; a successful vibration sends nothing
        // further.
        if (!TextUtils.isEmpty(error)) {
            WLLog.e(TAG, "openVibrate: " + error);
            adapter.notifyError(6165, error);
        }
    }

    private void doDefaultVibrate(Vibrator vibrator) {
        // Below Android O only the duration-only API exists; from O onward the same 200 ms pulse
        // is built as a one-shot effect with the default amplitude.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            vibrator.vibrate(200);
        } else {
            vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }

    private void doVibrate(Vibrator vibrator, OpenVibrateEnum vibrateEnum,
                           String effectJson, String attrJson) {
        int sdk = Build.VERSION.SDK_INT;
        switch (vibrateEnum) {
            case PRE_BAKED:
                VibratePrebakedEntity prebakedEntity = WLCGGsonUtils.parseObject(effectJson, VibratePrebakedEntity.class);
                // Predefined effects need Android Q (API 29); older devices get the default 200 ms
                // pulse.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    int effectId = prebakedEntity.getEffectId();
                    // Only the four listed effect ids pass through unchanged; any other id is
                    // replaced by EFFECT_CLICK.
                    switch (effectId) {
                        case VibrationEffect.EFFECT_CLICK:
                        case VibrationEffect.EFFECT_DOUBLE_CLICK:
                        case VibrationEffect.EFFECT_HEAVY_CLICK:
                        case VibrationEffect.EFFECT_TICK:
                            break;
                        default:
                            effectId = VibrationEffect.EFFECT_CLICK;
                            break;
                    }

                    vibrator.vibrate(VibrationEffect.createPredefined(effectId));
                } else {
                    WLLog.w(TAG, "当前手机版本低于Android10(29)，不支持Prebaked震动,启动默认震动");
                    doDefaultVibrate(vibrator);
                }
                break;
            case ONE_SHOT:
                VibrateOneShotEntity oneShotEntity = WLCGGsonUtils.parseObject(effectJson, VibrateOneShotEntity.class);
                long milliseconds = oneShotEntity.getDuration();
                int amplitude = oneShotEntity.getAmplitude();
                // Before Android O the amplitude is dropped and only the duration is used.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    vibrator.vibrate(milliseconds);
                } else {
                    vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, amplitude));
                }
                break;
            case WAVE:
                VibrateWaveEntity vibrateWaveEntity = WLCGGsonUtils.parseObject(effectJson, VibrateWaveEntity.class);
                long[] timings = vibrateWaveEntity.getTimings();
                vibrateWaveEntity.getRepeat();
                // Repeat index -1 plays the waveform once; before Android O the amplitudes are
                // dropped and only the timings are used.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    vibrator.vibrate(timings, -1);
                } else {
                    int[] amplitudes = vibrateWaveEntity.getAmplitudes();
                    vibrator.vibrate(VibrationEffect.createWaveform(timings, amplitudes, -1));
                }
                break;
        }
    }

    private StorageProtol getStorageProtol() {
        // Created lazily, on the first vibrate request, from the "wlcg_sdk_setting" store.
        if (mStorageProtol == null) {
            mStorageProtol = WLStorageFactory.getInstance().getStorageProtocol(WLCGStartService.application, "wlcg_sdk_setting");
        }
        return mStorageProtol;
    }

    private String getTransFileSecondDir() {
        // Falls back to "noSession" both when no GameSdkController is registered and when its
        // record id is empty, so such transfers share one folder.
        GameSdkController gameSdkController = (GameSdkController) WLCGProtocolService.getService(GameSdkController.class);
        String sessionId = null;
        if (gameSdkController == null) {
            WLLog.e(TAG, "getSessionId: myUser is null");
            sessionId = "noSession";
        } else {
            sessionId = gameSdkController.getSDKGameParam().getRecordId();
            if (TextUtils.isEmpty(sessionId)) {
                WLLog.e(TAG, "getSessionId: myUser.getRecordId() is empty");
                sessionId = "noSession";
            }
        }
        return sessionId;
    }

    /**
     * Returns true only if the folder exists or can be created and its free space is strictly
     * greater than needSize. On failure it sends error -1011 or -1012 as TransDataEntity JSON to
     * the listener under the given type code; unlike the transfer results, this is not sent to the
     * statistics report.
     */
    private boolean check(int type, File cacheDir, long needSize, WLCGListener listener) {
        String errorMsg = null;
        int errorCode = 0;

        // Each failed step breaks out of this labeled block, so later checks are skipped once one
        // fails, and only the first failure is reported.
        ok:
        {
            if (!WLCGFileUtils.createOrExistsDir(cacheDir)) {
                errorMsg = String.format("create cacheDir[%s] fail!!!", cacheDir.getAbsolutePath());
                errorCode = -1011;
                break ok;
            }

            long availableSpace = WLCGFileUtils.getAvailableSpace(cacheDir.getAbsolutePath());
            if (availableSpace <= needSize) {
                errorCode = -1012;
                errorMsg = String.format("current availableSpace[%d] is less than [%d]!!!", availableSpace, needSize);
                break ok;
            }
        }
        if (errorCode != 0 && !TextUtils.isEmpty(errorMsg)) {
            TransDataEntity imageDataEntity = new TransDataEntity();
            imageDataEntity.errorCode = errorCode;
            imageDataEntity.errorMsg = errorMsg;
            errorMsg = WLCGGsonUtils.toJSONString(imageDataEntity);
            WLLog.e(TAG, "check fail," + errorMsg);
            listener.startGameInfo(type, errorMsg);
            return false;
        }
        return true;
    }
}
