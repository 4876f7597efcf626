/*
 * Exposes the SDK's public calls as static methods that act on the running session held by the
 * WLCGStartService singleton. Most methods follow one pattern: report an info code through
 * WLCGStartService.reportSdkInfo, then forward to the current GameAdapter only if one is set.
 * Calls made before an adapter exists are reported but not applied, unless the method also saves
 * the value in the singleton's storage. Optional features are looked up by interface through
 * WLCGProtocolService.getService and cast to their concrete classes to reach their fields. Input
 * methods first ask a registered InputFilterProtocol whether to drop the event.
 */
package game.control;

import android.app.Activity;
import android.content.Context;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.obrevo.check_playperformance.entity.RemoteVideoInfo;
import com.obrevo.check_playperformance.entity.VideoPlayPerformance;
import com.obrevo.entities.GameAdapterParamEntity;
import com.obrevo.entities.ImeResendEntity;
import com.obrevo.entities.SuperReslutionDownInfo;
import com.obrevo.entities.WLCGSDKGameParam;
import com.obrevo.file_downloader.FileTransferUtils;
import com.obrevo.file_downloader.download.FileDownload;
import com.obrevo.http.HttpRequestFactory;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity.DeviceModeEntity;
import com.obrevo.solid.entity._enum.CMDEnum;
import com.obrevo.solid.entity._enum.CodecTypeEnum;
import com.obrevo.solid.entity._enum.SdkMethodCallType;
import com.obrevo.solid.entity.constant.WLCGSDKConstants;
import com.obrevo.solid.entity.constant.WLCGSDKUrlConstant;
import com.obrevo.storage.StorageProtol;
import com.obrevo.storage.WLStorageFactory;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGDeviceUtil;
import com.obrevo.utils.WLCGFileUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGMediacodecUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGSignUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.network.NetworkFactory;
import com.obrevo.utils.prototol.AppActivityStateProtocol;
import com.obrevo.utils.prototol.GameDataChannelProtocol;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.bridge.entity.AudioChannelTypeEnum;
import com.eldanex.bridge.entity.GenericMethodEnum;
import com.eldanex.bridge.entity.MeasureSpeedConfigEnum;
import com.eldanex.bridge.listener.CheckPlayPerformanceListener;
import com.eldanex.bridge.listener.DownloadWithPlayListener;
import com.eldanex.bridge.listener.ResultCallBackListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.GameAdapter;
import app.checkplay.CheckPlayProtocol;
import app.checkplay.CheckPlayService;
import app.checkplay.VideoDownloadListener;
import app.checkplay.VideoDownloader;
import app.common.DownloadSpeedTracker;
import app.common.ErrorFactory;
import app.common.TrackerHolder;
import app.event.EventReporter;
import app.log.LogHelper;
import app.protocol.ConfigProtocol;
import app.protocol.GameParamProtocol;
import app.protocol.ImeListenProtocol;
import app.protocol.ImeResendProtocol;
import app.protocol.ResolutionCacheProtocol;
import app.protocol.SuperResProtocol;
import app.report.ConfigService;
import app.report.GameParamService;
import app.report.HttpConfigCallback;
import app.report.ImeListenService;
import app.report.ImeResendService;
import app.report.InputFilterProtocol;
import app.report.ResolutionCacheService;
import app.res.ResStrings;
import app.speed.SpeedTestService;
import app.superres.SuperResolution;

/**
 * 游戏 SDK 对外的静态调用入口，多数方法先上报事件，再转发给当前的游戏适配器。
 */
public final class GameSdkFacade {

    /**
     * Filled lazily by getInstance. Every method in the class is static, so the instance carries
     * no state of its own.
     */
    public static GameSdkFacade sharedInstance;

    /**
     * Log tag built once at class load; in this class only getMediaCodecType uses it.
     */
    public static final String logTag = WLCGTAGUtils.INSTANCE.buildLogTAG("WLCGGameConfig");

    /**
     * 设置码率档位，取值范围 -1 ~ 100
     */
    public static void setBitrateGear(int gear) {
        // The report below runs before the range check, so rejected values still show up in the
        // reported info.
        WLCGStartService instance = WLCGStartService.getInstance();
        WLCGStartService.reportSdkInfo(6405, "setBitrateGear:" + gear);
        // Both bounds are inclusive: -1 and 100 are forwarded, while 101 or -2 are only logged as
        // errors and never reach the adapter.
        if (gear <= 100 && gear >= -1) {
            GameAdapter gameAdapter = instance.gameAdapter;
            if (gameAdapter != null) {
                gameAdapter.setBitrateGear(gear);
            }
        } else {
            String msg = "when setBitrateGear found not suport bitrateGear=" + gear;
            WLLog.e(WLCGStartService.TAG, msg);
        }
    }

    /**
     * Forwards the size unchanged; the report happens even when no adapter exists yet.
     */
    public static void setVideoSize(int size) {
        WLCGStartService instance = WLCGStartService.getInstance();
        WLCGStartService.reportSdkInfo(6401, "setVideoSize:" + size);
        GameAdapter gameAdapter = instance.gameAdapter;
        if (gameAdapter != null) {
            gameAdapter.setVideoSize(size);
        }
    }

    /**
     * Reports the choice, then forwards it to the adapter if present; without an adapter the flag
     * is not kept anywhere.
     */
    public static void setUseV2InputMethod(boolean use) {
        WLCGStartService instance = WLCGStartService.getInstance();
        WLCGStartService.reportSdkInfo(6409, "setUseV2InputMethod:" + use);
        GameAdapter gameAdapter = instance.gameAdapter;
        if (gameAdapter != null) {
            gameAdapter.setUseV2InputMethod(use);
        }
    }

    /**
     * All three audio values go into one report string, e.g.
     * "switchAudioChannel=true,sampleRate=48000,channel=2", before the adapter call.
     */
    public static void switchAudioChannel(boolean open, int sampleRate, int channel) {
        WLCGStartService instance = WLCGStartService.getInstance();
        WLCGStartService.reportSdkInfo(6412, "switchAudioChannel=" + open + ",sampleRate=" + sampleRate + ",channel=" + channel);
        GameAdapter gameAdapter = instance.gameAdapter;
        if (gameAdapter != null) {
            gameAdapter.switchAudioChannel(open, sampleRate, channel);
        }
    }

    /**
     * 处理通用方法调用，未在此处理的交给 {@link WLCGStartService}。
     */
    public static void handleGenericMethod(GenericMethodEnum method, String args) {
        // The outer catch means a bad args string, such as "abc" for setCloudImeHeightRatio or
        // sendActionId2CloudIme, is printed and swallowed instead of reaching the caller.
        try {
            switch (method) {
                case setGPSData: {
                    // GPS data is passed through as the raw args string inside a DeviceStatus
                    // command; it is not parsed here.
                    WLCGStartService.getInstance().sendCmdToGame(CMDEnum.DeviceStatus.callCmd, "gps", args);
                    break;
                }
                case closeCloudIme:
                    // Closing reuses the height-ratio setter with the value -1.0, so closeCloudIme
                    // and setCloudImeHeightRatio share one path in the start service.
                    WLCGStartService.getInstance().setCloudImeHeightRatio(-1.0F);
                    break;
                case sdkListenIme: {
                    ImeListenProtocol imeListenService = (ImeListenProtocol) WLCGProtocolService.getService(ImeListenProtocol.class);
                    if (imeListenService != null) {
                        // Boolean.parseBoolean yields true only for "true" in any letter case;
                        // null or any other text turns local IME listening off.
                        boolean listen = Boolean.parseBoolean(args);
                        // The cast is needed because listenLocalIme is a field of the concrete
                        // ImeListenService, not part of the protocol interface.
                        ImeListenService listenService = (ImeListenService) imeListenService;
                        String msg = WLCGResUtils.INSTANCE.getString(ResStrings.obrevo_game_sdk_handle_listen_localime,
                                new Object[]{String.valueOf(listen)});
                        WLCGStartService.reportSdkInfo(6250, msg);
                        listenService.listenLocalIme = listen;
                    }
                    break;
                }
                case setCloudImeHeightRatio:
                    WLCGStartService.getInstance().setCloudImeHeightRatio(Float.parseFloat(args));
                    break;
                case sendActionId2CloudIme:
                    WLCGStartService.getInstance().sendActionIdToCloudIme(Integer.parseInt(args));
                    break;
                case initSR:
                    WLCGStartService.getInstance().initSuperResolution(args);
                    break;
                case openSR:
                    // Same parsing rule as sdkListenIme: anything but "true" closes super
                    // resolution.
                    WLCGStartService.getInstance().openSuperResolution(Boolean.parseBoolean(args));
                    break;
                case reportSdkInfo:
                    try {
                        // Expects JSON such as {"code":6301,"msg":"x"}; a missing code falls back
                        // to 6998 and a missing msg to an empty string, so {"msg":"hi"} is
                        // reported as code 6998 with "hi". Malformed JSON is caught here and
                        // nothing is reported.
                        JSONObject payload = new JSONObject(args);
                        int code = payload.optInt("code", 6998);
                        String msg = payload.optString("msg");
                        WLCGStartService.reportSdkInfo(code, msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    // Every method not matched above goes to the start service with the args
                    // string untouched.
                    WLCGStartService.getInstance().handleGenericMethod(method, args);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拉取服务端配置
     */
    public static void fetchServerConfig(ResultCallBackListener listener) {
        // If no ConfigProtocol is registered, the method returns without ever calling the
        // listener.
        ConfigProtocol configService = (ConfigProtocol) WLCGProtocolService.getService(ConfigProtocol.class);
        if (configService != null) {
            ConfigService config = (ConfigService) configService;
            GameParamProtocol startGameParamService = (GameParamProtocol) WLCGProtocolService.getService(GameParamProtocol.class);
            if (startGameParamService == null) {
                // The listener learns about the missing parameter service only through this -1
                // error; no request is sent.
                listener.error(-1, "getNodeListForServer\uff1anot registed StartGameParamProtocol");
            } else {
                WLCGSDKGameParam gameParam = ((GameParamService) startGameParamService).gameParam;
                // The sign is computed over the five entries put before it, so any new request
                // field must be added before the sign line to be covered by the signature.
                HashMap<String, String> params = new HashMap<>();
                params.put("tenantKey", gameParam.getTenantKey());
                params.put("version", "ext");
                params.put("requestTime", String.valueOf(System.currentTimeMillis()));
                params.put("signMethod", "md5");
                params.put("requestId", WLCGConfigUtils.getRequestId());
                try {
                    // If signing throws, the exception is printed and the request is still posted,
                    // just without a sign entry.
                    params.put("sign", WLCGSignUtils.signRequest(params, gameParam.getSecret(), "md5"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The POST goes to the tenant's host URL plus the config path; the response is
                // handled by HttpConfigCallback, which holds both the config service and the
                // caller's listener.
                HttpRequestFactory.INSTANCE.getDefaultTimeoutHttpRequest()
                        .postParams(gameParam.getHostUrl() + WLCGSDKUrlConstant.GET_CONFIG_FOR_SERVER, params,
                                new HttpConfigCallback(config, listener, 0));
            }
        }
    }

    /**
     * 设置渲染尺寸
     */
    public static void setRenderSize(short x, short y, short width, short height) {
        // The four shorts are reported as one string and forwarded as setVideoArea.
        WLCGStartService instance = WLCGStartService.getInstance();
        WLCGStartService.reportSdkInfo(6406, "x=" + x + ",y=" + y + ",width=" + width + ",height=" + height);
        GameAdapter gameAdapter = instance.gameAdapter;
        if (gameAdapter != null) {
            gameAdapter.setVideoArea(x, y, width, height);
        }
    }

    /**
     * 获取设备相关信息
     */
    public static String getDeviceInfo() {
        // Builds the device JSON: the platform device map, a persistent uniqueId, the session uuid
        // and, when available, super-resolution fields.
        WLCGStartService instance = WLCGStartService.getInstance();
        Context application = WLCGStartService.application;
        WLCGDeviceUtil util = WLCGDeviceUtil.INSTANCE;
        // The raw Map gets extra keys below, so the map returned by getDeviceInfo must be mutable.
        Map deviceInfo = util.getDeviceInfo(application, "Client-Hotfix-5.8.5-20260415_20.80.50");
        StorageProtol storageProtocol = WLStorageFactory.getInstance().getStorageProtocol(application, "wlcg_sdk_setting");
        String uniqueId = storageProtocol.getString("uniqueId", "");
        // The id is created once with a random UUID and saved in the wlcg_sdk_setting store, so
        // later calls return the same value until that storage is cleared.
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = UUID.randomUUID().toString();
            storageProtocol.save("uniqueId", uniqueId);
        }
        deviceInfo.put("uniqueId", uniqueId);
        deviceInfo.put("uuid", instance.uuid);
        SuperResProtocol superResService = (SuperResProtocol) WLCGProtocolService.getService(SuperResProtocol.class);
        // The super-resolution keys are added only when the service is registered and pendingQueue
        // is empty; otherwise the JSON lacks both keys instead of holding "0".
        if (superResService != null && instance.pendingQueue.peek() == null) {
            SuperResolution superResolution = (SuperResolution) superResService;
            // One ext-param entry is collected for each download info, in list order, and
            // serialized below as a JSON array.
            List<SuperReslutionDownInfo> downInfos = Collections.unmodifiableList(superResolution.downInfoList);
            List<Object> extParams = new ArrayList<>();
            for (SuperReslutionDownInfo info : downInfos) {
                extParams.add(info.getSuperResolutionInfo().getSuperResolutionExtParams());
            }
            // Enabled means at least one download info exists; an empty list gives "0" with an
            // empty array.
            boolean superResolutionEnable = !superResolution.downInfoList.isEmpty();
            if (superResolutionEnable) {
                AppActivityStateProtocol activityStateService = (AppActivityStateProtocol) WLCGProtocolService.getService(AppActivityStateProtocol.class);
                // 分屏模式下不支持超分
                if (activityStateService != null && activityStateService.isInMultiWindowMode()) {
                    LogHelper.reportError(ErrorFactory.create(-1803,
                            WLCGResUtils.INSTANCE.getString(ResStrings.obrevo_game_sr_not_support_because_int_splitwindow),
                            ""), WLCGStartService.getInstance(), 6430);
                    WLLog.w(SuperResolution.TAG,
                            "superResolutionEnable false \u5f53\u524d\u5904\u4e8e\u5c0f\u7a97\u6a21\u5f0f\uff0c\u4e0d\u80fd\u8fdb\u884c\u8d85\u5206");
                    superResolutionEnable = false;
                }
            }
            deviceInfo.put("superResolutionEnable", superResolutionEnable ? "1" : "0");
            deviceInfo.put("superResolutionExtParams", WLCGGsonUtils.toJSONString(extParams));
        }
        String result = WLCGGsonUtils.toJSONString(deviceInfo);
        String logMsg = LogHelper.concat("bizData:", result);
        WLLog.debug_jsonLog(WLCGStartService.TAG, logMsg);
        return result;
    }

    /**
     * 获取解码类型：白名单机型使用 H264，否则按设备能力选择 H265 或 H264
     */
    public static int getMediaCodecType() {
        // Chooses the codec: a model on the H264 whitelist gets H264; otherwise H265 if the device
        // can decode it, else H264.
        WLCGStartService instance = WLCGStartService.getInstance();
        // -1 marks "no whitelist match yet"; it is always replaced before the method returns.
        int value = -1;
        if (instance.deviceWhiteEntity != null) {
            String model = Build.MODEL.toLowerCase();
            if (instance.deviceWhiteEntity.getH264() != null
                    && instance.deviceWhiteEntity.getH264().size() > 0) {
                Iterator iterator = instance.deviceWhiteEntity.getH264().iterator();
                while (iterator.hasNext()) {
                    // Matching ignores letter case: a whitelist entry "abc-1" matches a
                    // Build.MODEL of "ABC-1" and forces H264 even on an H265-capable device.
                    if (((DeviceModeEntity) iterator.next()).getM().toLowerCase().equals(model)) {
                        value = CodecTypeEnum.H264.value;
                        break;
                    }
                }
            }
        } else {
            WLLog.w(logTag,
                    "getMediaCodecType: DeviceWhiteEntity is null,\u8fd9\u4e2a\u7c7b\u76ee\u524d\u7531\u58f3\u4f20\u8fc7\u6765\u5b57\u7b26\u4e32\u89e3\u6790----");
        }
        // Reached when there is no whitelist, the whitelist is empty, or no entry matched the
        // model.
        if (value == -1) {
            if (WLCGDeviceUtil.INSTANCE.isCanUseH265Codec()) {
                value = CodecTypeEnum.H265.value;
            } else {
                value = CodecTypeEnum.H264.value;
            }
        }
        String msg = "getMediaCodecType=" + value;
        WLCGStartService.reportSdkInfo(6418, msg);
        return value;
    }

    /**
     * 设置回调，监听下载进度和播放时长
     */
    public static void setDownloadListener(DownloadWithPlayListener downloadWithPlayListener) {
        // A null listener stops tracking by removing the tracker's speed, play-time and report
        // tasks from its handler; a non-null one restarts tracking.
        WLCGStartService instance = WLCGStartService.getInstance();
        DownloadSpeedTracker tracker = TrackerHolder.INSTANCE;
        if (downloadWithPlayListener == null) {
            tracker.reset();
            Handler handler = tracker.handler;
            handler.removeCallbacks(tracker.speedTask);
            handler.removeCallbacks(tracker.playTimeTask);
            handler.removeCallbacks(tracker.reportTask);
        } else {
            // The start time and the device-wide received-byte count are taken as baselines before
            // the tracker is reset and its tasks are posted. Only the speed and play-time tasks
            // are posted here, not the report task.
            tracker.startTime = System.currentTimeMillis();
            tracker.startRxBytes = TrafficStats.getTotalRxBytes();
            tracker.reset();
            Handler handler = tracker.handler;
            handler.post(tracker.speedTask);
            handler.post(tracker.playTimeTask);
        }
        // The listener, null included, is passed on, so a null call also clears the adapter's
        // listener.
        GameAdapter gameAdapter = instance.gameAdapter;
        if (gameAdapter != null) {
            gameAdapter.setDownloadWithPlay(downloadWithPlayListener);
        }
    }

    /**
     * Creates the instance on first use under the class lock, checking again inside the lock so
     * two racing callers do not both construct one.
     */
    public static GameSdkFacade getInstance() {
        if (sharedInstance == null) {
            synchronized (GameSdkFacade.class) {
                if (sharedInstance == null) {
                    sharedInstance = new GameSdkFacade();
                }
            }
        }
        return sharedInstance;
    }

    /**
     * 获取节点
     */
    public static void getNode(ResultCallBackListener callBackListener) {
        // Node lookup: fails fast with code 6114 when offline, then requires the SDK to be
        // initialised before asking the start service for nodes.
        WLCGStartService instance = WLCGStartService.getInstance();
        SdkMethodCallType type = SdkMethodCallType.APP_CALL;
        if (!NetworkFactory.getInstance().isNetworkConnected()) {
            callBackListener.error(6114,
                    WLCGResUtils.INSTANCE.getString(ResStrings.obrevo_game_get_node_for_network_error));
        } else if (instance.checkInitWithListener(callBackListener)) {
            // Each call gets a fresh random request id and timestamp in the event JSON, so
            // repeated calls can be told apart in reports.
            String requestId = UUID.randomUUID().toString();
            long currentTimeMillis = System.currentTimeMillis();
            JSONObject object = WLCGConfigUtils.genJOSNObj(requestId, "getNode[listener] with[" + type.name() + "]",
                    MeasureSpeedConfigEnum.ALL.name(), String.valueOf(currentTimeMillis),
                    WLCGResUtils.INSTANCE.getString(ResStrings.obrevo_game_call_get_node_count), Boolean.TRUE);
            // The 6612 event is sent only when a SpeedTestService is registered; the node request
            // itself runs either way.
            if ((SpeedTestService) WLCGProtocolService.getService(SpeedTestService.class) != null) {
                EventReporter.INSTANCE.report(6612, object.toString());
            }
            // Results return through NodeResultCallback, which wraps the caller's listener
            // together with the start service.
            instance.getNodeList(true, type, new NodeResultCallback(instance, callBackListener, 0));
        }
    }

    /**
     * 设置游戏码率范围
     */
    public static void setGameBitrateRange(int min, int max) {
        // min > max throws IllegalArgumentException; min == max is accepted.
        WLCGStartService instance = WLCGStartService.getInstance();
        if (min > max) {
            throw new IllegalArgumentException("please check your input arguments, min must be lower than max");
        }
        // The order of the two setters depends on how the new max compares with the previously
        // stored min. Example: stored min 3000 and new range 1000..2000 gives max 2000, which is
        // not above 3000, so min is set first and max second.
        if (max > instance.minBitrate) {
            instance.setMaxBitrate(max);
            instance.setMinBitrate(min);
        } else {
            instance.setMinBitrate(min);
            instance.setMaxBitrate(max);
        }
        // Only min is stored here, and it becomes the value the next call compares against.
        instance.minBitrate = min;
    }

    /**
     * 触摸事件到达游戏端
     */
    public static void onTouchEvent(MotionEvent event) {
        // When no filter is registered every touch is forwarded; when one is, it decides by event
        // type 1024 and the event's device id.
        WLCGStartService instance = WLCGStartService.getInstance();
        InputFilterProtocol inputFilter = (InputFilterProtocol) WLCGProtocolService.getService(InputFilterProtocol.class);
        if (!(inputFilter != null && inputFilter.shouldIntercept(1024, event.getDeviceId()))) {
            GameAdapter gameAdapter = instance.gameAdapter;
            if (gameAdapter != null) {
                gameAdapter.onCustomTouchEvent(event);
            }
        }
    }

    /**
     * Key down and key up both ask the filter with 1026, so both halves of a key press are dropped
     * or forwarded alike.
     */
    public static void onKeyDown(int keyCode, KeyEvent event) {
        WLCGStartService instance = WLCGStartService.getInstance();
        InputFilterProtocol inputFilter = (InputFilterProtocol) WLCGProtocolService.getService(InputFilterProtocol.class);
        if (!(inputFilter != null && inputFilter.shouldIntercept(1026, event.getDeviceId()))) {
            GameAdapter gameAdapter = instance.gameAdapter;
            if (gameAdapter != null) {
                gameAdapter.defaultOnKeyDown(keyCode, event);
            }
        }
    }

    /**
     * Reports the mode and forwards it unchanged if an adapter exists.
     */
    public static void setCursorMode(int mode) {
        WLCGStartService instance = WLCGStartService.getInstance();
        WLCGStartService.reportSdkInfo(6410, "setCursorMode:" + mode);
        GameAdapter gameAdapter = instance.gameAdapter;
        if (gameAdapter != null) {
            gameAdapter.setCursorMode(mode);
        }
    }

    /**
     * 设置是否接收服务器下发时间数据
     */
    public static void setReceiveDateTime(int receiveDateTime) {
        // Only saves the value under wlcg_ReceiveDateTime; nothing is sent to the adapter, and
        // with null storage the value is dropped.
        WLCGStartService instance = WLCGStartService.getInstance();
        WLCGStartService.reportSdkInfo(6415, "setReceiveDateTime:" + receiveDateTime);
        StorageProtol storage = instance.storage;
        if (storage != null) {
            storage.save("wlcg_ReceiveDateTime", receiveDateTime);
        }
    }

    /**
     * 重启游戏指令
     */
    public static void reStartGame() {
        // A non-ARM scheme is only logged; the restart is still forwarded to the adapter.
        WLCGStartService instance = WLCGStartService.getInstance();
        WLCGStartService.reportSdkInfo(6319, "app call reStartGame");
        if (instance.gameScheme != GameSchemeEnum.ARM_GAME) {
            WLLog.d(WLCGStartService.TAG,
                    "reStartGame:\u5f53\u524d\u4e0d\u662farm\u6e38\u620f\uff0c\u53ef\u80fd\u4e0d\u652f\u6301\u8fd9\u4e2a\u6307\u4ee4");
        }
        GameAdapter gameAdapter = instance.gameAdapter;
        if (gameAdapter != null) {
            gameAdapter.reStartGame();
        }
    }

    /**
     * 和游戏内部约定好的api
     */
    public static void customOperatorForType(String type) {
        // The type string is reported and forwarded unchanged.
        WLCGStartService instance = WLCGStartService.getInstance();
        WLCGStartService.reportSdkInfo(6324, "customOperatorForType:" + type);
        GameAdapter gameAdapter = instance.gameAdapter;
        if (gameAdapter != null) {
            gameAdapter.customOperatorForType(type);
        }
    }

    /**
     * 初始化服务
     */
    public static void init(String appId, Context context, String secret, String channel) {
        // Logs the SDK banner, then delegates all setup to the start service singleton.
        WLLog.i("SDK_VERSION", "---------- WELINKSDK --------Client-Hotfix-5.8.5-20260415_20.80.50 -----------");
        WLCGStartService.getInstance().init(appId, context, secret, channel);
    }

    /**
     * Builds JSON such as {"width":1280,"height":720,"type":"appCall"} and reports it whether or
     * not an adapter exists.
     */
    public static void setGameResolution(int width, int height) {
        WLCGStartService instance = WLCGStartService.getInstance();
        JSONObject object = new JSONObject();
        try {
            object.put("width", width);
            object.put("height", height);
            object.put("type", "appCall");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String resolution = object.toString();
        WLCGStartService.reportSdkInfo(6426, resolution);
        if (instance.gameAdapter != null) {
            ResolutionCacheProtocol resolutionCacheService = (ResolutionCacheProtocol) WLCGProtocolService.getService(ResolutionCacheProtocol.class);
            if (resolutionCacheService != null) {
                ResolutionCacheService cacheService = (ResolutionCacheService) resolutionCacheService;
                String msg = cacheService.cacheEnabled + " cache: 1 " + resolution;
                WLLog.d(ResolutionCacheService.TAG, msg);
                // The resolution is cached under key 1 only when caching is enabled and an adapter
                // exists; with no adapter neither the cache nor the game is updated.
                if (cacheService.cacheEnabled) {
                    cacheService.cache.put(1, resolution);
                }
            }
            instance.gameAdapter.setGameResolution(width, height);
        }
    }

    /**
     * The flag is saved only before the game starts; after gameStarted the call is reported but
     * has no effect.
     */
    public static void openVerification(boolean open) {
        WLCGStartService instance = WLCGStartService.getInstance();
        WLCGStartService.reportSdkInfo(6414, "openVerification:" + open);
        if (!instance.gameStarted) {
            StorageProtol storage = instance.storage;
            if (storage != null) {
                storage.save("verificationForlastgamedatamd5", open);
            }
        }
    }

    /**
     * 向云端剪贴板发送文本，x86 与 arm 游戏走不同通道
     */
    public static void sendStrToClipboard(String text) {
        // X86 games get the text straight through the adapter. ARM games get it packed as a keyed
        // binary message, and other schemes get nothing.
        WLCGStartService instance = WLCGStartService.getInstance();
        switch (instance.gameScheme) {
            case X86_GAME: {
                GameAdapter gameAdapter = instance.gameAdapter;
                if (gameAdapter != null) {
                    gameAdapter.sendStrToClipboard(text);
                    instance.gameAdapter.reportEvent(6133,
                            WLCGResUtils.INSTANCE.getString(ResStrings.obrevo_game_send_to_clipboard_x86));
                }
                break;
            }
            case ARM_GAME: {
                GameAdapter gameAdapter = instance.gameAdapter;
                if (gameAdapter != null) {
                    gameAdapter.reportEvent(6165,
                            WLCGResUtils.INSTANCE.getString(ResStrings.obrevo_game_send_to_clipboard_arm));
                }
                // Empty or null text is logged and skipped for ARM, after the event has already
                // been reported.
                if (TextUtils.isEmpty(text)) {
                    WLLog.w(WLCGStartService.TAG, "when sendStrToArmClipboad found data is empty");
                    break;
                }
                // Length is counted in UTF-8 bytes, not characters: "héllo" is 6 bytes because "é"
                // takes two.
                byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
                // The bytes are wrapped with the "copy_clipboard" key into one buffer; its full
                // length is what both senders receive.
                byte[] data = ErrorFactory.packData("copy_clipboard", bytes, bytes.length);
                int length = data.length;
                SdkMethodCallType type = SdkMethodCallType.SDK_INNER_CALL;
                GameAdapter adapter = instance.gameAdapter;
                if (adapter != null) {
                    // The same packed data goes to the adapter and to the data-channel service if
                    // one is registered. Because the type is SDK_INNER_CALL, the channel's flag is
                    // always true here.
                    adapter.sendDataToGame(data, length, type);
                }
                GameDataChannelProtocol dataChannel = (GameDataChannelProtocol) WLCGProtocolService.getService(GameDataChannelProtocol.class);
                if (dataChannel != null) {
                    dataChannel.sendDataToGame(data, length, type == SdkMethodCallType.SDK_INNER_CALL);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Reports and forwards the frame rate without range checks.
     */
    public static void setFps(int fps) {
        WLCGStartService instance = WLCGStartService.getInstance();
        WLCGStartService.reportSdkInfo(6407, "setFps:" + fps);
        GameAdapter gameAdapter = instance.gameAdapter;
        if (gameAdapter != null) {
            gameAdapter.setFps(fps);
        }
    }

    public static void onKeyUp(int keyCode, KeyEvent event) {
        WLCGStartService instance = WLCGStartService.getInstance();
        InputFilterProtocol inputFilter = (InputFilterProtocol) WLCGProtocolService.getService(InputFilterProtocol.class);
        if (!(inputFilter != null && inputFilter.shouldIntercept(1026, event.getDeviceId()))) {
            GameAdapter gameAdapter = instance.gameAdapter;
            if (gameAdapter != null) {
                gameAdapter.defaultOnKeyUp(keyCode, event);
            }
        }
    }

    /**
     * Sends the keyed data through the adapter and the data-channel service. The type is APP_CALL,
     * so the channel's flag is always false here. Nothing is reported.
     */
    public static void sendDataToGameWithKey(String key, byte[] data, int length) {
        WLCGStartService instance = WLCGStartService.getInstance();
        SdkMethodCallType type = SdkMethodCallType.APP_CALL;
        GameAdapter gameAdapter = instance.gameAdapter;
        if (gameAdapter != null) {
            gameAdapter.sendDataToGameWithKey(key, data, length, type);
        }
        GameDataChannelProtocol dataChannel = (GameDataChannelProtocol) WLCGProtocolService.getService(GameDataChannelProtocol.class);
        if (dataChannel != null) {
            dataChannel.sendDataToGameWithKey(key, data, length, type == SdkMethodCallType.SDK_INNER_CALL);
        }
    }

    /**
     * Unlike the storage-only switches, this both saves the flag and forwards it to a live
     * adapter.
     */
    public static void openSensor(boolean open) {
        WLCGStartService instance = WLCGStartService.getInstance();
        WLCGStartService.reportSdkInfo(6322, "openSensor:" + open);
        StorageProtol storage = instance.storage;
        if (storage != null) {
            storage.save("wlcg_open_sensor", open);
        }
        GameAdapter gameAdapter = instance.gameAdapter;
        if (gameAdapter != null) {
            gameAdapter.openSensor(open);
        }
    }

    /**
     * Generic motion events are filtered with their own type 1028 before reaching the adapter.
     */
    public static void onGenericMotionEvent(MotionEvent event) {
        WLCGStartService instance = WLCGStartService.getInstance();
        InputFilterProtocol inputFilter = (InputFilterProtocol) WLCGProtocolService.getService(InputFilterProtocol.class);
        if (!(inputFilter != null && inputFilter.shouldIntercept(1028, event.getDeviceId()))) {
            GameAdapter gameAdapter = instance.gameAdapter;
            if (gameAdapter != null) {
                gameAdapter.defaultOnGenericMotionEvent(event);
            }
        }
    }

    /**
     * 保活api，累计到一定次数后批量上报保活时间
     */
    public static void keepAliveForGame() {
        // Keep-alive timestamps build up on the start service. The call that brings the list to
        // KEEP_ALIVE_MAX_COUNT reports all of them, its own included, as one JSON array and clears
        // the list.
        WLCGStartService instance = WLCGStartService.getInstance();
        try {
            if (instance.keepAliveTimes == null) {
                instance.keepAliveTimes = new ArrayList<>();
            }
            instance.keepAliveTimes.add(WLCGSDKConstants.Format.timeFormat_full.format(Long.valueOf(System.currentTimeMillis())));
            if (instance.keepAliveTimes.size() >= WLCGSDKConstants.Count.KEEP_ALIVE_MAX_COUNT) {
                WLCGStartService.reportSdkInfo(6323, "keepAliveForGame:" + WLCGGsonUtils.toJSONString(instance.keepAliveTimes));
                instance.keepAliveTimes.clear();
            }
        } catch (Exception e) {
            // A failure while recording is printed and ignored, so the adapter's keep-alive below
            // still runs.
            e.printStackTrace();
        }
        GameAdapter gameAdapter = instance.gameAdapter;
        if (gameAdapter != null) {
            gameAdapter.keepAliveForGame();
        }
    }

    /**
     * 发送键盘事件，并加入重发队列
     */
    public static void onKeyBoardEvent(int keyCode, int keyAction) {
        // Nothing is sent or queued without an adapter. With one, the key event is sent first and
        // then queued for resend as type 1.
        GameAdapter gameAdapter = WLCGStartService.getInstance().gameAdapter;
        if (gameAdapter != null) {
            gameAdapter.onKeyBoardEvent(keyCode, keyAction);
            ImeResendProtocol imeResendService = (ImeResendProtocol) WLCGProtocolService.getService(ImeResendProtocol.class);
            if (imeResendService != null) {
                ImeResendEntity entity = new ImeResendEntity();
                entity.setKeyAction(keyAction);
                entity.setKeyCode(keyCode);
                entity.setImeResendType(1);
                ((ImeResendService) imeResendService).enqueue(entity);
            }
        }
    }

    /**
     * audioChannelType must be non-null, because toString is called on it for the report before
     * the adapter check.
     */
    public static void setAudioChannelType(AudioChannelTypeEnum audioChannelType) {
        WLCGStartService instance = WLCGStartService.getInstance();
        WLCGStartService.reportSdkInfo(6420, "audioChannelType=" + audioChannelType.toString());
        GameAdapter gameAdapter = instance.gameAdapter;
        if (gameAdapter != null) {
            gameAdapter.setAudioChannelType(audioChannelType);
        }
    }

    /**
     * Returns the adapter's answer, or an empty string when no adapter exists.
     */
    public static String setBitrateByLevel(int level) {
        WLCGStartService instance = WLCGStartService.getInstance();
        WLCGStartService.reportSdkInfo(6400, "setBitrateByLevel:" + level);
        GameAdapter gameAdapter = instance.gameAdapter;
        return gameAdapter != null ? gameAdapter.setBitrateByLevel(level) : "";
    }

    /**
     * The settings are always written into the shared adapter-parameter object. They are reported
     * and pushed to the adapter only when one exists.
     */
    public static void setAutoReconnect(boolean open, int maxCount, int timeout) {
        WLCGStartService instance = WLCGStartService.getInstance();
        GameAdapterParamEntity adapterParam = instance.gameAdapterParam;
        adapterParam.setOpenAutoReConnect(open);
        adapterParam.setAutoReconnectMaxCount(maxCount);
        adapterParam.setAutoReconnectTimeout(timeout);
        if (instance.gameAdapter != null) {
            WLCGStartService.reportSdkInfo(6413, WLCGGsonUtils.toJSONString(adapterParam));
            instance.gameAdapter.updateGameAdapterParam(adapterParam);
        }
    }

    /**
     * 检测 H265 播放性能：优先使用缓存结果，否则下载测试视频进行检测
     */
    public static void checkHevcPlayPerformance(Activity activity, boolean forceCheck, CheckPlayPerformanceListener callback) {
        // Reports H265 playback ability. It first uses a valid cached result, then a cached test
        // video that passes its MD5 check, and downloads the video only when neither is available.
        WLCGStartService instance = WLCGStartService.getInstance();
        String tag = WLCGStartService.TAG;
        // Without a callback there is nobody to tell, so the method only logs and stops.
        if (callback == null) {
            WLLog.e(tag, "checkHevcPlayPerformance: checkPlayPerformanceListener is null");
            return;
        }
        // These null checks only log. Failure is reported through onFail further down, once the
        // check service is known.
        if (WLCGStartService.application == null) {
            WLLog.e(tag, "checkHevcPlayPerformance: application is null");
        }
        if (activity == null) {
            WLLog.e(tag, "checkHevcPlayPerformance: activity is null");
        }
        CheckPlayProtocol checkPlayProtocol = (CheckPlayProtocol) WLCGProtocolService.getService(CheckPlayProtocol.class);
        // If no CheckPlayProtocol is registered, the method returns and the callback is never
        // called.
        if (checkPlayProtocol == null) {
            return;
        }
        Context context = WLCGStartService.application;
        CheckPlayCallback checkPlayCallback = new CheckPlayCallback(instance, callback);
        CheckPlayService checkPlayService = (CheckPlayService) checkPlayProtocol;
        // The callback must be attached before any onFail or onResult call below, since those
        // report through it.
        checkPlayService.callback = checkPlayCallback;
        if (context == null) {
            checkPlayService.onFail("context is null!");
            return;
        }
        if (activity == null) {
            checkPlayService.onFail("activity is null!");
            return;
        }
        ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
        if (rootView == null) {
            checkPlayService.onFail("get activity rootview fail!");
            return;
        }
        // Devices that cannot decode H265 fail at once instead of downloading the test video.
        if (!WLCGDeviceUtil.INSTANCE.isCanUseH265Codec()) {
            checkPlayService.onFail("not support H265 decode retun the default config");
            return;
        }
        FileTransferUtils.init(context);
        checkPlayService.storage = WLStorageFactory.getInstance().getStorageProtocol(context, "check_play_ability");
        // A cached result is used only if it parses and isValid(); an invalid or unparseable entry
        // falls through to the download path, with parse errors only printed.
        String cacheResult = checkPlayService.storage.getString("check_play_result_805", "");
        String checkPlayTag = CheckPlayService.TAG;
        if (!TextUtils.isEmpty(cacheResult)) {
            WLLog.d(checkPlayTag, "cacheCheckPlayResult=" + cacheResult);
            try {
                VideoPlayPerformance performance = (VideoPlayPerformance) WLCGGsonUtils.parseObject(cacheResult,
                        VideoPlayPerformance.class);
                if (performance.isValid()) {
                    WLLog.d(checkPlayTag, "will return the cacheCheckPlayResult");
                    // The false argument marks the result as coming from the cache rather than
                    // from a new check.
                    checkPlayService.onResult(performance, cacheResult, false);
                    return;
                }
                WLLog.d(checkPlayTag, "cacheCheckPlayResult is not valid!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            WLLog.d(checkPlayTag, "cacheCheckPlayResult is empty");
        }
        // Describes the test video to fetch. checkMD5 is set to true, so a cached file below is
        // used only when its MD5 matches.
        RemoteVideoInfo info = new RemoteVideoInfo();
        info.setMimeType(WLCGMediacodecUtils.getHevcMimeType());
        info.setCheckMD5(true);
        info.setName("xiaomi.H265");
        WLLog.w(checkPlayTag, "remoteVideoInfo url is empty,use the default url");
        info.setAddress("https://cdn.video.example/xiaomi_1080p.H265");
        info.setMd5("2f6f0a8af194d68cf84adcde00f81373");
        // The downloader is kept on the check service and reused by later calls; its fields are
        // overwritten on each call.
        if (checkPlayService.downloader == null) {
            checkPlayService.downloader = new VideoDownloader();
        }
        VideoDownloader downloader = checkPlayService.downloader;
        VideoDownloadListener downloadListener = new VideoDownloadListener(checkPlayService, context, forceCheck, rootView);
        downloader.context = context;
        downloader.videoInfo = info;
        downloader.listener = downloadListener;
        String videoInfoMsg = "" + downloader.videoInfo.toString();
        String downloaderTag = VideoDownloader.TAG;
        WLLog.d(downloaderTag, videoInfoMsg);
        // The file name comes from the MIME type with "/" replaced by "_": a MIME type of
        // video/hevc would give checkPlay_video_hevc.dat.
        downloader.fileName = "checkPlay_" + downloader.videoInfo.getMimeType().replaceAll("/", "_") + ".dat";
        WLLog.d(downloaderTag, "downloadFileName = " + downloader.fileName);
        File cacheDir = new File(downloader.context.getCacheDir(), "checkPlay_cache");
        // If the cache folder cannot be created, the listener gets -1011 and nothing is
        // downloaded.
        if (!WLCGFileUtils.createDir(cacheDir)) {
            WLLog.w(downloaderTag, "create remotePluginCacheDir fail!!" + cacheDir.getAbsolutePath());
            downloader.listener.onError(-1011, "create playH265 cache dir failed:" + cacheDir.getAbsolutePath());
            return;
        }
        File cacheFile = new File(cacheDir, downloader.fileName);
        if (WLCGFileUtils.isAccessableFile(cacheFile)) {
            WLLog.d(downloaderTag, "cache file is accessable");
            if (!downloader.videoInfo.isCheckMD5()) {
                downloader.listener.onReady(cacheFile, downloader.videoInfo);
                return;
            }
            // A readable cached file whose MD5 matches goes straight to onReady; a mismatch falls
            // through to a new download.
            if (WLCGFileUtils.checkMd5(cacheFile, downloader.videoInfo.getMd5())) {
                downloader.listener.onReady(cacheFile, downloader.videoInfo);
                return;
            }
            WLLog.d(downloaderTag, "cache file check fail,will download new file ");
        } else {
            WLLog.d(downloaderTag, "cache file is not accessable,will download new file ");
        }
        // 下载测试视频至少需要 100MB 可用空间
        if (104857600L > WLCGFileUtils.getAvailableSpace(cacheDir.getAbsolutePath())) {
            // 104857600 is 100 × 1024 × 1024 bytes. With less free space the listener gets -1012
            // and no download starts.
            downloader.listener.onError(-1012, "cache H265 video space not enough!");
        } else {
            // The download folder is set to the cache folder, so the finished file lands where the
            // next call looks for it.
            FileDownload.getInstance().setFolder(cacheDir.getAbsolutePath());
            downloader.originUrl = downloader.videoInfo.getAddress();
            downloader.downloadUrl = downloader.originUrl;
            downloader.startDownload(true);
        }
    }

    /**
     * sdk日志开关
     */
    public static void openDebug(boolean open, int logLevel) {
        // Applies the log switch and level at once, records the flag on the start service and
        // saves it in storage if present.
        WLCGStartService instance = WLCGStartService.getInstance();
        WLLog.openLog(open, logLevel);
        WLCGStartService.reportSdkInfo(6417, "openDebug:" + open + ",logLevel:" + logLevel);
        instance.debugEnabled = open;
        StorageProtol storage = instance.storage;
        if (storage != null) {
            storage.save("wlcg_open_debug", open);
        }
    }

    /**
     * Both thresholds are saved as one string joined by "_", e.g. 200 and 300 become "200_300",
     * then forwarded to the adapter.
     */
    public static void setAVLagThreshold(int videoTime, int audioTime) {
        WLCGStartService instance = WLCGStartService.getInstance();
        WLCGStartService.reportSdkInfo(6403, "setAVLagThreshold:videoTime=" + videoTime + ",audioTime=" + audioTime);
        StorageProtol storage = instance.storage;
        if (storage != null) {
            storage.save("wlcg_AVLagThreshold", videoTime + "_" + audioTime);
        }
        GameAdapter gameAdapter = instance.gameAdapter;
        if (gameAdapter != null) {
            gameAdapter.setAVLagThreshold(videoTime, audioTime);
        }
    }

    /**
     * Only saves the flag under wlcg_open_touch; no adapter call is made.
     */
    public static void openTouchForSurfaceView(boolean open) {
        WLCGStartService instance = WLCGStartService.getInstance();
        WLCGStartService.reportSdkInfo(6416, "openTouchForSurfaceView:" + open);
        StorageProtol storage = instance.storage;
        if (storage != null) {
            storage.save("wlcg_open_touch", open);
        }
    }

    /**
     * 向游戏发消息，并加入重发队列
     */
    public static void sendMSGToGame(String msg) {
        // The report records only that a message was sent, not its text.
        WLCGStartService instance = WLCGStartService.getInstance();
        WLCGStartService.reportSdkInfo(6320, "sendMSGToGame");
        GameAdapter gameAdapter = instance.gameAdapter;
        if (gameAdapter != null) {
            // Without an adapter the message is neither sent nor queued. With one it is sent and
            // then queued for resend as type 8.
            gameAdapter.sendMSGToGame(msg);
            ImeResendProtocol imeResendService = (ImeResendProtocol) WLCGProtocolService.getService(ImeResendProtocol.class);
            if (imeResendService != null) {
                ImeResendEntity entity = new ImeResendEntity();
                entity.setSendMsg(msg);
                entity.setImeResendType(8);
                ((ImeResendService) imeResendService).enqueue(entity);
            }
        }
    }

    /**
     * Sends the config as a camera command, then reports the raw config string; the report runs
     * even without an adapter.
     */
    public static void setCameraEncodeConfig(String config) {
        WLCGStartService instance = WLCGStartService.getInstance();
        String logMsg = "setCameraEncodeConfig: " + config;
        WLLog.i(WLCGStartService.TAG, logMsg);
        String callCmd = CMDEnum.CAMERA_CMD.callCmd;
        GameAdapter gameAdapter = instance.gameAdapter;
        if (gameAdapter != null) {
            gameAdapter.sendCmd(callCmd, config);
        }
        WLCGStartService.reportSdkInfo(6622, config);
    }

    /**
     * Only saves the flag under wlcg_OpenVibration; nothing is forwarded to the adapter.
     */
    public static void openVibration(boolean open) {
        WLCGStartService instance = WLCGStartService.getInstance();
        WLCGStartService.reportSdkInfo(6421, "openVibration=" + open);
        StorageProtol storage = instance.storage;
        if (storage != null) {
            storage.save("wlcg_OpenVibration", open);
        }
    }
}
