/*
 * Holds the app-facing static entry points of the cloud-game client, and each one forwards to the
 * WLCGStartService singleton and its current gameAdapter. Most calls first report a numbered
 * point, then act only while a gameAdapter exists, so they are silent no-ops before a session
 * starts. Optional features are looked up through WLCGProtocolService and cast to their concrete
 * types, and a missing service only skips that feature. Input events pass a device-id filter
 * through IdGroupRegistry, then go to a GamePadHandler that is created lazily on the adapter and
 * shared by the key and motion paths. Node lookup and playback checks finish through listeners and
 * callbacks rather than return values.
 */
package app.valrolin;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.obrevo.bussiness.config.service.DeviceWhiteProtocol;
import com.obrevo.check_playperformance.entity.RemoteVideoInfo;
import com.obrevo.check_playperformance.entity.VideoPlayPerformance;
import com.obrevo.entities.ImeResendEntity;
import com.obrevo.entities.SuperReslutionDownInfo;
import com.obrevo.file_downloader.FileTransferUtils;
import com.obrevo.file_downloader.download.FileDownload;
import com.obrevo.gamepad.entity.WLCGGamePadBean;
import com.obrevo.mobile.GameActivity;
import com.obrevo.mobile.entity.GameConfigParams;
import com.obrevo.protocol.impl.IdGroupRegistry;
import com.obrevo.protocol.impl.ImeResendHandler;
import com.obrevo.protocol.impl.ResendDataHandler;
import com.obrevo.protocol.impl.UltraImeImpl;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity.GenericMethodEnum;
import com.obrevo.solid.entity._enum.CMDEnum;
import com.obrevo.solid.entity._enum.CodecTypeEnum;
import com.obrevo.solid.entity._enum.SdkMethodCallType;
import com.obrevo.solid.entity.constant.WLCGSDKConstants;
import com.obrevo.storage.StorageProtol;
import com.obrevo.storage.WLStorageFactory;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGDeviceUtil;
import com.obrevo.utils.WLCGFileUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.network.NetworkFactory;
import com.obrevo.utils.prototol.AppActivityStateProtocol;
import com.obrevo.utils.prototol.GameDataChannelProtocol;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.bridge.entity.MeasureSpeedConfigEnum;
import com.eldanex.bridge.listener.CheckPlayPerformanceListener;
import com.eldanex.bridge.listener.DownloadWithPlayListener;
import com.eldanex.bridge.listener.ResultCallBackListener;

import app.game.connection.GameAdapter;
import adapter.GamePadEventListener;
import app.sensor.ConfigUtils;
import app.sensor.NetworkSpeedHolder;
import app.sensor.NetworkSpeedMonitor;
import app.game.handler.GameConfig;
import app.input.control.MouseEventRunnable;
import app.input.control.MouseEventSender;
import gamepad.GamePadHandler;
import gamepad.GamePadManager;
import helper.LogHelper;
import mouse.MouseEventProtocol;
import performance.CheckVideoDownloader;
import performance.CheckVideoListener;
import video.playback.PlayPerformanceChecker;
import performance.PlayPerformanceProtocol;
import game.protocol.GameLifeFeature;
import game.protocol.GameLifeTask;
import game.protocol.GameStateLifeAlt;
import game.protocol.GameStateLifeProtocol;
import report.ReportManager;
import app.resource.StringRes;
import app.game.session.GameCommands;
import app.game.session.GameSessionController;
import app.superresolution.SuperResolutionManager;
import tracking.TrackingProtocol;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppContext {
    /**
     * Set only by getInstance. No other member of this class reads it, because every entry point
     * is static and works on WLCGStartService instead.
     */
    public static AppContext INSTANCE;


    static {
        // Builds the log tag once at class load, before any static method of this class can run.
        WLCGTAGUtils.INSTANCE.buildLogTAG("WLCGGameConfig");
    }


    /**
     * 构建设备信息json
     *
     * @return 设备信息json
     */
    public static String buildDeviceInfoJson() {
        // Collects the device info map for the app context, adds a persistent uniqueId and the
        // current requestId, optionally adds super-resolution state, and returns the whole map
        // serialized as one JSON string that is also debug-logged.
        WLCGStartService wlcgStartService = WLCGStartService.getInstance();
        Context appContext = WLCGStartService.appContext;
        WLCGDeviceUtil wlcgDeviceUtil = WLCGDeviceUtil.INSTANCE;
        Map deviceInfosMap = wlcgDeviceUtil.getDeviceInfo(appContext, "Main-Hotfix-5.16.0-20260804_20.160.00");
        StorageProtol storageProtol = WLStorageFactory.getInstance().getStorageProtocol(appContext, "wlcg_sdk_setting");
        // The uniqueId lives in the "wlcg_sdk_setting" store. A random UUID is generated and saved
        // only when none is stored, so later calls reuse the same value for as long as the store
        // keeps it.
        String uniqueId = storageProtol.getString("uniqueId", "");
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = UUID.randomUUID().toString();
            storageProtol.save("uniqueId", uniqueId);
        }
        deviceInfosMap.put("uniqueId", uniqueId);
        // Holds whatever requestId the start service has now. getNodeByListener and the
        // empty-tenant branch of getNodeByTenantConfig replace it with a fresh UUID, so this value
        // follows the latest such lookup.
        deviceInfosMap.put("uuid", wlcgStartService.requestId);

        GameLifeFeature protocolGSBF = (GameLifeFeature) WLCGProtocolService.getService(GameLifeFeature.class);

        // Super-resolution keys are added only when the feature service is registered and srsQueue
        // has no head element. In every other case the JSON carries neither superResolutionEnable
        // nor superResolutionExtParams.
        if (protocolGSBF != null && wlcgStartService.srsQueue.peek() == null) {
            // The cast expects the registered GameLifeFeature to be a SuperResolutionManager. Any
            // other implementation would throw ClassCastException here.
            SuperResolutionManager superResolutionManager = (SuperResolutionManager) protocolGSBF;
            List<SuperReslutionDownInfo> srInfoList = Collections.unmodifiableList(superResolutionManager.srInfoList);
            List<String> superResolutionExtParamsList = new ArrayList<>();
            for (SuperReslutionDownInfo superReslutionDownInfo : srInfoList) {
                // Adds one ext-params string per downloaded entry, in list order. The list is
                // serialized below as a JSON array string nested inside the map.
                superResolutionExtParamsList.add(superReslutionDownInfo.getSuperResolutionInfo().getSuperResolutionExtParams());
            }
            // Super-resolution counts as enabled when at least one entry exists. For example, two
            // entries give "1" and an empty list gives "0".
            boolean isSrEnable = !srInfoList.isEmpty();
            if (isSrEnable) {
                AppActivityStateProtocol service = (AppActivityStateProtocol) WLCGProtocolService.getService(AppActivityStateProtocol.class);
                // When no activity-state service is registered, the device is treated as not being
                // in multi-window mode.
                boolean multiWindowMode = service != null && service.isInMultiWindowMode();
                if (multiWindowMode) {
                    // In split-window mode, error -1803 is sent through LogHelper under point 6430
                    // and the flag is forced off. The map then reports "0" even though entries
                    // exist.
                    LogHelper.sendJson(ConfigUtils.buildErrorJson(-1803, WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_sr_not_support_because_int_splitwindow), ""), WLCGStartService.getInstance(), 6430);
                    WLLog.w(SuperResolutionManager.logTag, "superResolutionEnable false 当前处于小窗模式，不能进行超分");
                    isSrEnable = false;
                }
            }
            // The flag is stored as the string "1" or "0", not as a JSON boolean.
            deviceInfosMap.put("superResolutionEnable", isSrEnable ? "1" : "0");
            deviceInfosMap.put("superResolutionExtParams", WLCGGsonUtils.toJSONString(superResolutionExtParamsList));
        }
        String json = WLCGGsonUtils.toJSONString(deviceInfosMap);
        WLLog.debug_jsonLog(WLCGStartService.tag, LogHelper.concat("bizData:", json));
        return json;
    }

    public static AppContext getInstance() {
        if (INSTANCE == null) {
            synchronized (AppContext.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AppContext();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 获取编解码器类型
     *
     * @return 编解码器类型
     */
    public static int getMediaCodecType() {
        // Falls back to H264 when no device whitelist service is registered; otherwise the
        // whitelist's codec wins. The chosen value is reported under point 6418 before it is
        // returned.
        int codecType = CodecTypeEnum.H264.value;
        DeviceWhiteProtocol deviceWhiteProtocol = (DeviceWhiteProtocol) WLCGProtocolService.getService(DeviceWhiteProtocol.class);
        if (deviceWhiteProtocol != null) {
            codecType = deviceWhiteProtocol.getCodecType().value;
        }
        String jsonData = "getMediaCodecType=" + codecType;
        WLCGStartService.reportPoint(6418, jsonData);
        return codecType;
    }

    /**
     * 获取节点
     *
     * @param tenantId        tenantId 租户id
     * @param measureType     测速类型
     * @param useOptimumNode  是否使用最优节点
     * @param connectListener 连接回调监听
     */
    public static void getNodeByTenantConfig(String tenantId, MeasureSpeedConfigEnum measureType, boolean useOptimumNode, final ResultCallBackListener connectListener) {
        // Starts a node lookup whose result arrives only through connectListener. The call type is
        // always APP_CALL here.
        WLCGStartService wlcgGameSDK = WLCGStartService.getInstance();
        SdkMethodCallType callType = SdkMethodCallType.APP_CALL;
        // A null or empty tenantId takes the measurement path. A non-empty one goes straight to
        // getNodeByTenant, with its fifth argument fixed to true.
        if (TextUtils.isEmpty(tenantId)) {
            // Each call gets a fresh requestId, and that id is put into the tracking JSON, so
            // separate lookups can be told apart in reports.
            wlcgGameSDK.requestId = UUID.randomUUID().toString();
            JSONObject object = WLCGConfigUtils.genJOSNObj(wlcgGameSDK.requestId,
                    "getNode[tenantConfig] with[" + callType.name() + "]", measureType.name(),
                    String.valueOf(System.currentTimeMillis()),
                    WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_call_get_node_count), useOptimumNode);
            // Point 6612 is reported only when a tracking service is registered. The lookup itself
            // runs either way.
            if (WLCGProtocolService.getService(TrackingProtocol.class) != null) {
                ReportManager.INSTANCE.report(6612, object.toString());
            }
            if (measureType == MeasureSpeedConfigEnum.ONLY_BANDWIDTH) {
                // The tag numbers tasks by the current list size. For example, with two tasks
                // already in measureTaskList the new one is "ONLY_BANDWIDTH-2". Bandwidth-only
                // requests are queued as tasks, while every other measure type calls measureSpeed
                // directly with a TenantNodeCallback.
                String taskTag = "ONLY_BANDWIDTH-" + wlcgGameSDK.measureTaskList.size();
                wlcgGameSDK.postMeasureTask(new TenantBandwidthTask(wlcgGameSDK, taskTag, tenantId, measureType, useOptimumNode, callType, connectListener));
            } else {
                wlcgGameSDK.measureSpeed(measureType, useOptimumNode, callType, new TenantNodeCallback(wlcgGameSDK, useOptimumNode, connectListener));
            }
        } else {
            wlcgGameSDK.getNodeByTenant(tenantId, measureType, callType, useOptimumNode, true, connectListener);
        }
    }

    /**
     * 获取节点
     *
     * @param connectListener 连接回调监听
     */
    public static void getNodeByListener(final ResultCallBackListener connectListener) {
        // Requests the node list and reports the outcome to connectListener. The tracking JSON
        // always records measure type ALL and an optimum-node flag of true.
        WLCGStartService wlcgGameSDK = WLCGStartService.getInstance();
        SdkMethodCallType callType = SdkMethodCallType.APP_CALL;
        // Without a network, the listener gets error 6114 at once. No requestId is generated and
        // nothing is reported.
        if (!NetworkFactory.getInstance().isNetworkConnected()) {
            connectListener.error(6114, WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_get_node_for_network_error));
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            wlcgGameSDK.requestId = UUID.randomUUID().toString();
            JSONObject object = WLCGConfigUtils.genJOSNObj(wlcgGameSDK.requestId,
                    "getNode[listener] with[" + callType.name() + "]", MeasureSpeedConfigEnum.ALL.name(),
                    String.valueOf(currentTimeMillis),
                    WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_call_get_node_count), true);
            if (WLCGProtocolService.getService(TrackingProtocol.class) != null) {
                ReportManager.INSTANCE.report(6612, object.toString());
            }
            // The result is relayed to connectListener through NodeListCallback.
            wlcgGameSDK.requestNodeList(true, callType, new NodeListCallback(wlcgGameSDK, connectListener));
        }
    }

    /**
     * wlcg_ark_sdk初始化
     *
     * @param codeScheme      wlcg_code_scheme
     * @param mContext        application的上下文
     * @param sdk_data_config sdk_data_config
     * @param wlcg_config     wlcg_config
     */
    public static void init(String codeScheme, Context mContext, String sdk_data_config, String wlcg_config) {
        // Logs a start banner and passes all four arguments unchanged to init2, which does the
        // actual initialization.
        WLLog.i("SDK_VERSION", "---------- WELINKSDK --------Main-Hotfix-5.16.0-20260804_20.160.00 -----------");
        WLCGStartService.getInstance().init2(codeScheme, mContext, sdk_data_config, wlcg_config);
    }

    /**
     * 触摸事件
     *
     * @param ev 事件对象
     */
    public static void handleTouchEvent(MotionEvent ev) {
        boolean result = false;
        WLCGStartService wlcgGameSDK = WLCGStartService.getInstance();
        // Drops touch events from devices registered in id group 1024. Other touch events reach
        // GameCommands only once a gameAdapter exists.
        IdGroupRegistry monitor = (IdGroupRegistry) WLCGProtocolService.getService(IdGroupRegistry.class);
        if (monitor != null && monitor.containsId(1024, ev.getDeviceId())) {
            result = true;
        }
        if (!result && wlcgGameSDK.gameAdapter != null) {
            GameCommands.dispatchTouchEvent(ev);
        }
    }

    /**
     * 设备键盘事件
     *
     * @param ev 键盘事件
     */
    public static void handleKeyEvent(KeyEvent ev) {
        boolean result = false;
        WLCGStartService wlcgGameSDK = WLCGStartService.getInstance();
        IdGroupRegistry monitor = (IdGroupRegistry) WLCGProtocolService.getService(IdGroupRegistry.class);
        // Drops key events from devices in id group 1026. Otherwise the event goes to the
        // adapter's GamePadHandler, which is built on first use from the adapter's inputListener
        // and then shared with the motion handling below.
        if (monitor != null && monitor.containsId(1026, ev.getDeviceId())) {
            result = true;
        }
        if (!result) {
            GameAdapter gameAdapter = wlcgGameSDK.gameAdapter;
            if (gameAdapter != null) {
                if (gameAdapter.gamePadHandler == null) {
                    gameAdapter.gamePadHandler = new GamePadHandler(gameAdapter.inputListener);
                }
                gameAdapter.gamePadHandler.handleKeyEvent(ev);
            }
        }
    }

    public static void setCameraEncodeConfig(String config) {
        // The config is sent as CAMERA_CMD with two empty extra arguments only when a session
        // adapter exists. It is reported under point 6622 in every case, even with no session.
        WLCGStartService wlcgGameSDK = WLCGStartService.getInstance();
        String tag = WLCGStartService.tag;
        String logInfo = "setCameraEncodeConfig: " + config;
        WLLog.i(tag, logInfo);
        String cmd = CMDEnum.CAMERA_CMD.callCmd;
        GameAdapter gameAdapter = wlcgGameSDK.gameAdapter;
        if (gameAdapter != null) {
            gameAdapter.sendCmd(cmd, config, "", "");
        }
        WLCGStartService.reportPoint(6622, config);
    }

    /**
     * 设备手柄事件
     *
     * @param event 手柄事件对象
     */
    public static void handleGenericMotionEvent(MotionEvent event) {
        // Sorts a generic motion event into joystick axes or mouse movement and scroll, then
        // converts it into pad or mouse events for the game. Events of other sources, and other
        // actions, do nothing.
        boolean result = false;
        WLCGStartService wlcgGameSDK = WLCGStartService.getInstance();
        IdGroupRegistry monitor = (IdGroupRegistry) WLCGProtocolService.getService(IdGroupRegistry.class);
        // Devices in id group 1028 are skipped entirely, before any handler is created.
        if (monitor != null && monitor.containsId(1028, event.getDeviceId())) {
            result = true;
        }
        if (result) {
            return;
        }
        GameAdapter gameAdapter = wlcgGameSDK.gameAdapter;
        if (gameAdapter == null) {
            return;
        }
        // Reuses, or lazily creates, the same GamePadHandler that the key-event methods use.
        if (gameAdapter.gamePadHandler == null) {
            gameAdapter.gamePadHandler = new GamePadHandler(gameAdapter.inputListener);
        }
        GamePadHandler gamePadHandler = gameAdapter.gamePadHandler;
        // joystick source moving its axes
        if ((event.getSource() & 0x10) != 0 && event.getAction() == 2) {
            // GamePadManager returns -1 when the device has no pad slot. That case is only logged,
            // and nothing is sent.
            int userIndex = GamePadManager.getUserIndex(event.getDevice());
            String tag = GamePadHandler.TAG;
            if (userIndex == -1) {
                WLLog.d(tag, "onGenericMotionEvent. Fail to get user_index.");
            } else {
                WLCGGamePadBean[] gamePads = GamePadManager.gamePads;
                // Only slots 0 to 3 are used, matching the four-slot size named in the log. A
                // higher index is logged as an error and its axes are ignored.
                if (userIndex > 3) {
                    WLLog.e(tag,
                            "user_index \u8fc7\u5927!!!user_index:" + userIndex + "\uff0cm_GamePads.length\uff1a4");
                } else {
                    WLLog.d(tag, "\u8fd9\u91cc\u4e0d\u662fonKey\u4e8b\u4ef6 user_index=" + userIndex);
                    WLCGGamePadBean gamePad = gamePads[userIndex];
                    // The axis ids are Android MotionEvent constants: 15/16 hat, 23 brake, 22 gas,
                    // 0/1 left stick, 12/13 RX/RY, 11/14 Z/RZ, 17/18 LT/RT and 19 throttle. Each
                    // value is centered through getCenteredAxis for this pad's input device.
                    float hatX = GamePadHandler.getCenteredAxis(event, gamePad.getInputDevice(), 15);
                    float hatY = GamePadHandler.getCenteredAxis(event, gamePad.getInputDevice(), 16);
                    float brake = GamePadHandler.getCenteredAxis(event, gamePad.getInputDevice(), 23);
                    float gas = GamePadHandler.getCenteredAxis(event, gamePad.getInputDevice(), 22);
                    float lx = GamePadHandler.getCenteredAxis(event, gamePad.getInputDevice(), 0);
                    float ly = GamePadHandler.getCenteredAxis(event, gamePad.getInputDevice(), 1);
                    float rx = GamePadHandler.getCenteredAxis(event, gamePad.getInputDevice(), 12);
                    float ry = GamePadHandler.getCenteredAxis(event, gamePad.getInputDevice(), 13);
                    float z = GamePadHandler.getCenteredAxis(event, gamePad.getInputDevice(), 11);
                    float rz = GamePadHandler.getCenteredAxis(event, gamePad.getInputDevice(), 14);
                    float lt = GamePadHandler.getCenteredAxis(event, gamePad.getInputDevice(), 17);
                    float rt = GamePadHandler.getCenteredAxis(event, gamePad.getInputDevice(), 18);
                    float throttle = GamePadHandler.getCenteredAxis(event, gamePad.getInputDevice(), 19);
                    WLLog.e("ZQ",
                            "\u624b\u67c4\u95ee\u9898 gamepad.getPadType = " + gamePad.getPadType() + "brake="
                            + brake + ", gas=" + gas + ", throttle=" + throttle + ", LX=" + lx
                            + ", LY=" + ly + ", RX=" + rx + ", RY=" + ry + ", Z=" + z
                            + ", RZ=" + rz + ", LT=" + lt + ", RT=" + rt + ", hat_x=" + hatX
                            + ", hat_y=" + hatY + ",hasRXRYRZ=" + gamePad.hasRXRYRZ() + ",hasLTRT="
                            + gamePad.hasLTRT() + ",hasDropGasBrake=" + gamePad.hasDropGasBrake() + ",hasBrakeOnLeft="
                            + gamePad.hasBrakeOnLeft());
                    // dead zone
                    if (Math.abs(lx) < 0.05F) {
                        // An lx of 0.03 becomes 0, while 0.06 is kept. Only the six stick axes get
                        // this dead zone; the hat, brake, gas, LT, RT and throttle values pass
                        // through unchanged.
                        lx = 0.0F;
                    }
                    if (Math.abs(ly) < 0.05F) {
                        ly = 0.0F;
                    }
                    if (Math.abs(rx) < 0.05F) {
                        rx = 0.0F;
                    }
                    if (Math.abs(ry) < 0.05F) {
                        ry = 0.0F;
                    }
                    if (Math.abs(z) < 0.05F) {
                        z = 0.0F;
                    }
                    if (Math.abs(rz) < 0.05F) {
                        rz = 0.0F;
                    }
                    // Sticks map to the signed 16-bit range: 1.0 gives 32767, and 0.5 gives
                    // 16383.5, which becomes 16383 when cast later. Y values are negated because
                    // Android reports down as positive. By default the right stick comes from
                    // Z/RZ, not RX/RY.
                    float thumbLx = lx * 32767.0F;
                    float thumbLy = -ly * 32767.0F;
                    float thumbRx = z * 32767.0F;
                    float thumbRy = -rz * 32767.0F;
                    // Triggers start at 0 to 255, with brake held in rightTrigger and gas in
                    // gasTrigger. The pad-type branches below decide which value ends up on L2 and
                    // which on R2.
                    float rightTrigger = brake * 255.0F;
                    float gasTrigger = gas * 255.0F;
                    int padType = gamePad.getPadType();
                    float swap;
                    float leftTrigger;
                    // Pad types 40, 30, 60 and 70 each get their own mapping, and any other type
                    // takes the shared branch. Every path assigns leftTrigger and rightTrigger
                    // before they are used below.
                    if (padType != 40) {
                        if (gamePad.getPadType() != 30) {
                            if (gamePad.getPadType() == 60) {
                                Boolean triggerOnRxRy = GamePadManager.triggerOnRxRy;
                                Boolean trueValue = Boolean.TRUE;
                                // Type 60 reads its triggers from RX/RY only when triggerOnRxRy is
                                // TRUE, or when the model contains "MI PLAY", the compat flag is
                                // TRUE and the SDK is 28 or lower. Otherwise brake goes to L2 and
                                // gas to R2.
                                if (triggerOnRxRy != trueValue && (!Build.MODEL.contains("MI PLAY")
                                        || GamePadManager.triggerOnRxRyCompat != trueValue || Build.VERSION.SDK_INT > 28)) {
                                    leftTrigger = rightTrigger;
                                    rightTrigger = gasTrigger;
                                } else {
                                    // Maps -1..1 to 0..254: rx = -1 gives 0 and rx = 1 gives 254.
                                    // After the swap, L2 carries RX and R2 carries RY.
                                    rightTrigger = (rx + 1.0F) * 127.0F;
                                    leftTrigger = (ry + 1.0F) * 127.0F;
                                    swap = rightTrigger;
                                    rightTrigger = leftTrigger;
                                    leftTrigger = swap;
                                }
                            } else if (gamePad.getPadType() != 70) {
                                // For the shared branch, thumbRx is taken from z when |z| > |rx|
                                // and from rx otherwise. thumbRy keeps its Z/RZ default.
                                thumbRx = Math.abs(z) > Math.abs(rx) ? z * 32767.0F
                                        : rx * 32767.0F;
                                // The shared branch puts brake on L2 and gas on R2.
                                leftTrigger = rightTrigger;
                                rightTrigger = gasTrigger;
                            } else {
                                Boolean triggerOnRxRy = GamePadManager.triggerOnRxRy;
                                Boolean trueValue = Boolean.TRUE;
                                // For type 70 with neither flag TRUE, SDK 30 plus triggerOnZRz
                                // moves the right stick to RX/RY and takes the triggers from Z/RZ.
                                // Any other combination keeps brake on L2 and gas on R2.
                                if (triggerOnRxRy != trueValue && GamePadManager.triggerOnRxRyCompat != trueValue) {
                                    if (GamePadManager.triggerOnZRz && Build.VERSION.SDK_INT == 30) {
                                        thumbRx = rx * 32767.0F;
                                        thumbRy = -ry * 32767.0F;
                                        leftTrigger = (z + 1.0F) * 127.0F;
                                        rightTrigger = (rz + 1.0F) * 127.0F;
                                    } else {
                                        leftTrigger = rightTrigger;
                                        rightTrigger = gasTrigger;
                                    }
                                } else {
                                    int sdkInt = Build.VERSION.SDK_INT;
                                    if (sdkInt == 31 || sdkInt == 32) {
                                        // SDK 31 and 32 turn brake and gas from 0..1 into stick
                                        // values. For example, brake 0.5 gives thumbRx 0, and gas
                                        // 1.0 gives thumbRy -32767. The triggers then come from
                                        // Z/RZ.
                                        thumbRx = (brake * 2.0F - 1.0F) * 32767.0F;
                                        thumbRy = -(gas * 2.0F - 1.0F) * 32767.0F;
                                        leftTrigger = (z + 1.0F) * 127.0F;
                                        rightTrigger = (rz + 1.0F) * 127.0F;
                                    } else if (sdkInt == 33) {
                                        leftTrigger = rightTrigger;
                                        rightTrigger = gasTrigger;
                                    } else {
                                        // SDK versions other than 31, 32 and 33 use RX/RY for the
                                        // triggers, swapped just as in the type 60 case.
                                        rightTrigger = (rx + 1.0F) * 127.0F;
                                        leftTrigger = (ry + 1.0F) * 127.0F;
                                        swap = rightTrigger;
                                        rightTrigger = leftTrigger;
                                        leftTrigger = swap;
                                    }
                                }
                            }
                        } else {
                            // For type 30, pads with dedicated LT/RT axes use those axes instead
                            // of brake and gas. Pads with RX/RY/RZ take the right stick from RX/RY
                            // and the triggers from Z/RZ, with a resting value of 0 mapped to 127.
                            if (gamePad.hasLTRT()) {
                                rightTrigger = lt * 255.0F;
                                gasTrigger = rt * 255.0F;
                            }
                            if (!gamePad.hasRXRYRZ()) {
                                leftTrigger = rightTrigger;
                                rightTrigger = gasTrigger;
                            } else {
                                thumbRx = rx * 32767.0F;
                                thumbRy = -ry * 32767.0F;
                                leftTrigger = (z + 1.0F) * 127.0F;
                                rightTrigger = (rz + 1.0F) * 127.0F;
                            }
                        }
                    } else if (gamePad.hasDropGasBrake()) {
                        // A type 40 pad flagged hasDropGasBrake uses brake on L2 and gas on R2.
                        leftTrigger = rightTrigger;
                        rightTrigger = gasTrigger;
                    } else {
                        // Otherwise the larger of gas and throttle drives L2, and brake stays on
                        // R2; hasBrakeOnLeft swaps the two. For example, gas 0.2 and throttle 0.8
                        // give L2 = 204.
                        float max = Math.max(gas, throttle);
                        boolean hasBrakeOnLeft = gamePad.hasBrakeOnLeft();
                        leftTrigger = max * 255.0F;
                        if (hasBrakeOnLeft) {
                            swap = rightTrigger;
                            rightTrigger = leftTrigger;
                            leftTrigger = swap;
                        }
                    }
                    if (thumbLx < 0.0F) {
                        // Negative stick values get one extra unit so that full deflection reaches
                        // the bottom of the 16-bit range: -1.0 becomes -32767 and then -32768. A
                        // value of -0.5 gives -16384.5, which the int cast truncates to -16384.
                        thumbLx -= 1.0F;
                    }
                    if (thumbLy < 0.0F) {
                        thumbLy -= 1.0F;
                    }
                    if (thumbRx < 0.0F) {
                        thumbRx -= 1.0F;
                    }
                    if (thumbRy < 0.0F) {
                        thumbRy -= 1.0F;
                    }
                    WLLog.debug_w(tag,
                            "\u624b\u67c4 \u9002\u914d\u540e: wbuttons1:" + gamePad.getPsWButtons1() + " L2:" + leftTrigger
                            + " R2:" + rightTrigger + " LX:" + thumbLx + " LY:" + thumbLy + " RX:" + thumbRx + " RY:" + thumbRy + " HAT_X:"
                            + hatX + " HAT_Y:" + hatY + "   getPadType\uff1a" + gamePad.getPadType());
                    // A fixedUserIndex of 0 or more overrides the slot index for every event sent
                    // by this handler. A value of -1 or less falls back to userIndex.
                    int padIndex = gamePadHandler.fixedUserIndex;
                    if (padIndex <= -1) {
                        padIndex = userIndex;
                    }
                    GamePadEventListener padEventListener = gamePadHandler.padEventListener;
                    // A hat event 8209 is sent only when X or Y differs from the stored state, and
                    // only when a listener exists; the stored state is updated first. The values
                    // are cast to int, so 1.0 is sent as 1.
                    if (padEventListener != null && (gamePad.getHatX() != hatX || gamePad.getHatY() != hatY)) {
                        gamePad.setHatX(hatX);
                        gamePad.setHatY(hatY);
                        padEventListener.onPadEvent(padIndex, 8209, (int) gamePad.getHatX(), (int) gamePad.getHatY());
                    }
                    if (padEventListener != null) {
                        int x = (int) thumbLx;
                        int y = (int) thumbLy;
                        // updateThumbLxLy reports whether the truncated pair changed, and only
                        // then is 8199 sent. The right stick follows the same rule with event
                        // 8200.
                        if (gamePad.updateThumbLxLy(x, y)) {
                            padEventListener.onPadEvent(padIndex, 8199, x, y);
                        }
                    }
                    if (padEventListener != null) {
                        int x = (int) thumbRx;
                        int y = (int) thumbRy;
                        if (gamePad.updateThumbRxRy(x, y)) {
                            padEventListener.onPadEvent(padIndex, 8200, x, y);
                        }
                    }
                    // A trigger is skipped only while its stored value is 0 and the new value
                    // truncates to exactly 127, which is what (v + 1) * 127 gives for an axis
                    // resting at 0. Otherwise a changed value is stored and sent, as 8201 with the
                    // value in the first slot for L2.
                    if (gamePad.getbLeftTrigger() != 0 || (int) leftTrigger != 127) {
                        int oldLeftTrigger = gamePad.getbLeftTrigger();
                        int newLeftTrigger = (int) leftTrigger;
                        if (oldLeftTrigger != newLeftTrigger && padEventListener != null) {
                            gamePad.setbLeftTrigger(newLeftTrigger);
                            padEventListener.onPadEvent(padIndex, 8201, gamePad.getbLeftTrigger(), 0);
                        }
                    }
                    // R2 follows the same rule but is sent as 8208 with the value in the second
                    // slot. The stored value changes only when a listener exists.
                    if (gamePad.getbRightTrigger() != 0 || (int) rightTrigger != 127) {
                        int oldRightTrigger = gamePad.getbRightTrigger();
                        int newRightTrigger = (int) rightTrigger;
                        if (oldRightTrigger != newRightTrigger && padEventListener != null) {
                            gamePad.setbRightTrigger(newRightTrigger);
                            padEventListener.onPadEvent(padIndex, 8208, 0, gamePad.getbRightTrigger());
                        }
                    }
                }
            }
        } else if (8194 == (event.getSource() & 0x2002) || 131076 == (event.getSource() & 0x20004)) {
            // mouse: move / hover move / scroll
            int action = event.getAction();
            // The masks match Android's SOURCE_MOUSE and SOURCE_MOUSE_RELATIVE. ACTION_MOVE (2)
            // and ACTION_HOVER_MOVE (7) send a move 8193, and other actions except ACTION_SCROLL
            // (8) are ignored.
            if (action != 2 && action != 7) {
                if (action == 8) {
                    // The vertical scroll axis is cast to int before the sign test. For example,
                    // 1.0 gives 8197, while 0.5 truncates to 0 and, like any negative value, gives
                    // 8198.
                    int scrollCode = (int) event.getAxisValue(9) > 0 ? 8197 : 8198;
                    gamePadHandler.recordMouseEvent(event);
                    gamePadHandler.sendMouseAction(8, scrollCode);
                }
            } else {
                gamePadHandler.recordMouseEvent(event);
                gamePadHandler.sendMouseAction(2, 8193);
            }
        }
    }

    /**
     * 保活心跳
     */
    public static void keepAlive() {
        // Records one timestamp per call, creating the list on first use.
        WLCGStartService wlcgGameSDK = WLCGStartService.getInstance();
        try {
            if (wlcgGameSDK.keepAliveList == null) {
                wlcgGameSDK.keepAliveList = new ArrayList();
            }
            wlcgGameSDK.keepAliveList.add(WLCGSDKConstants.Format.timeFormat_full.format(System.currentTimeMillis()));
            // Every 30th call reports the 30 collected timestamps as a JSON array under point 6323
            // and clears the list, so each report holds exactly 30 entries. A failure in this
            // block is only printed and does not stop the heartbeat below.
            if (wlcgGameSDK.keepAliveList.size() >= 30) {
                WLCGStartService.reportPoint(6323, "keepAliveForGame:" + WLCGGsonUtils.toJSONString(wlcgGameSDK.keepAliveList));
                wlcgGameSDK.keepAliveList.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (wlcgGameSDK.gameAdapter != null) {
            String tag = GameAdapter.TAG;
            String printString = ((((("cu_android" + "发送自定义指令，保活接口") + "--------") + "》") + "》") + "》") + "》";
            WLLog.d(tag, printString);
            // The heartbeat is sendCropRect with arguments 61, 1, 1, 1, sent only while a
            // gameAdapter exists. Timestamps are still recorded without one.
            GameCommands.sendCropRect(61, 1, 1, 1);
        }
    }

    /**
     * 设置码率档位
     *
     * @param bitrateGear bitrateGear
     */

    public static void setBitrateGear(int bitrateGear) {
        // The gear is reported under point 6405 before it is validated, so rejected values still
        // show up in reports.
        WLCGStartService wlcgGameSDK = WLCGStartService.getInstance();
        String jsonData = "setBitrateGear:" + bitrateGear;
        WLCGStartService.reportPoint(6405, jsonData);
        // Accepts -1 through 100 inclusive. For example, 100 and -1 pass, while 101 and -2 are
        // logged and dropped.
        if (bitrateGear > 100 || bitrateGear < -1) {
            String tag = WLCGStartService.tag;
            String logInfo = "when setBitrateGear found not suport bitrateGear=" + bitrateGear;
            WLLog.e(tag, logInfo);
            return;
        }
        if (wlcgGameSDK.gameAdapter != null) {
            wlcgGameSDK.gameAdapter.setBitrateGear(bitrateGear);
        }
    }

    /**
     * 设置云侧屏幕大小
     *
     * @param width  宽
     * @param height 高
     */

    public static void setScreenSize(int width, int height) {
        WLCGStartService wlcgGameSDK = WLCGStartService.getInstance();
        SdkMethodCallType callType = SdkMethodCallType.APP_CALL;
        // Records width, height and call type. A JSONException is only printed, and the partial
        // object is still reported.
        JSONObject object = new JSONObject();
        try {
            object.put("width", width);
            object.put("height", height);
            object.put("type", callType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonData = object.toString();
        WLCGStartService.reportPoint(6426, jsonData);
        if (wlcgGameSDK.gameAdapter != null) {
            // When the resend service is present and its cache is enabled, the size JSON is stored
            // under key 1 before the new size is sent.
            GameStateLifeAlt protocolGSBIMW = (GameStateLifeAlt) WLCGProtocolService.getService(GameStateLifeAlt.class);
            if (protocolGSBIMW != null) {
                // The cast expects the GameStateLifeAlt implementation to be a ResendDataHandler.
                ResendDataHandler resendDataHandler = (ResendDataHandler) protocolGSBIMW;
                String logInfo = resendDataHandler.cacheEnabled + " cache: 1 " + jsonData;
                WLLog.d(ResendDataHandler.TAG, logInfo);
                if (resendDataHandler.cacheEnabled) {
                    resendDataHandler.cacheMap.put(1, jsonData);
                }
            }
            GameCommands.setScreenSize(width, height);
        }
    }

    /**
     * 统一设置SDK相关配置的方法
     *
     * @param genericMethodEnum 设置项
     * @param value             设置项对应的值
     */
    public static void callGenericMethod(GenericMethodEnum genericMethodEnum, String value) {
        try {
            // Each case parses value in its own format. A NumberFormatException or JSONException
            // from any case lands in the outer catch and is only printed.
            switch (genericMethodEnum) {
                case openEnhance:
                    JSONObject jsonObject = new JSONObject(value);
                    // optInt yields 0 for a missing key, so {"enhance":1} opens enhance with
                    // colorEnhanceLevel 0.
                    int enhanceDefault = jsonObject.optInt("enhance");
                    int colorEnhanceLevelDefault = jsonObject.optInt("colorEnhanceLevel");
                    WLCGStartService.getInstance().openEnhance(enhanceDefault, colorEnhanceLevelDefault);
                    break;
                case initSR:
                    WLCGStartService.getInstance().initSuperResolution(value);
                    break;
                case sendActionId2CloudIme:
                    WLCGStartService.getInstance().sendActionId(Integer.parseInt(value));
                    break;
                case setCloudImeHeightRatio:
                    WLCGStartService.getInstance().setImeHeightRatio(Float.parseFloat(value));
                    break;
                case sdkListenIme:
                    // "true" in any letter case sets listenLocalIme, and every other string clears
                    // it. The whole case is skipped when no IME service is registered.
                    GameLifeTask protocolIME = (GameLifeTask) WLCGProtocolService.getService(GameLifeTask.class);
                    if (protocolIME != null) {
                        boolean isLocalIme = Boolean.parseBoolean(value);
                        UltraImeImpl ultraIme = (UltraImeImpl) protocolIME;
                        WLCGStartService.reportPoint(6250, WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_sdk_handle_listen_localime, String.valueOf(isLocalIme)));
                        ultraIme.listenLocalIme = isLocalIme;
                    }
                    break;
                case closeCloudIme:
                    // Closes the cloud IME by setting a height ratio of -1.0f.
                    WLCGStartService.getInstance().setImeHeightRatio(-1.0f);
                    break;
                case setGPSData:
                    WLCGStartService wlcgGameSDK = WLCGStartService.getInstance();
                    // The value goes out unchanged as the third argument of the DeviceStatus
                    // command, under the "gps" sub-key.
                    wlcgGameSDK.sendCmd(CMDEnum.DeviceStatus.callCmd, "gps", value, "");
                    break;
                case reportSdkInfo:
                    try {
                        JSONObject info = new JSONObject(value);
                        // Expects {"code":..,"msg":..}. A missing code falls back to 6998, a
                        // missing msg gives an empty string, and invalid JSON is handled by the
                        // inner catch.
                        int cmdCode = info.optInt("code", 6998);
                        String cmd = info.optString("msg");
                        WLCGStartService.reportPoint(cmdCode, cmd);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    // Every other setting is passed to genericSet with the raw string.
                    WLCGStartService.getInstance().genericSet(genericMethodEnum, value);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置文件下载监听
     */
    public static void setDownloadListener(DownloadWithPlayListener downloadListener) {
        WLCGStartService wlcgGameSDK = WLCGStartService.getInstance();
        // The network speed monitor is a shared singleton, so this call starts or stops it for the
        // whole process.
        NetworkSpeedMonitor speedMonitor = NetworkSpeedHolder.INSTANCE;
        if (null == downloadListener) {
            // A null listener stops the monitor: it resets it and removes the sample, speed and
            // report runnables from its handler.
            speedMonitor.reset();
            Handler handler = speedMonitor.handler;
            handler.removeCallbacks(speedMonitor.sampleRunnable);
            handler.removeCallbacks(speedMonitor.speedRunnable);
            handler.removeCallbacks(speedMonitor.reportRunnable);
        } else {
            // A listener records the start time and the total received bytes from TrafficStats as
            // a baseline, then resets and posts the sample and speed runnables. The report
            // runnable is not posted here. The listener is attached only when an adapter exists,
            // but the monitor starts regardless.
            speedMonitor.startTime = System.currentTimeMillis();
            speedMonitor.startRxBytes = TrafficStats.getTotalRxBytes();
            speedMonitor.reset();
            Handler handler = speedMonitor.handler;
            handler.post(speedMonitor.sampleRunnable);
            handler.post(speedMonitor.speedRunnable);
        }
        if (wlcgGameSDK.gameAdapter != null) {
            wlcgGameSDK.gameAdapter.downloadListener = downloadListener;
        }
    }

    /**
     * 发送消息到游戏
     *
     * @param msg 消息内容
     */
    public static void sendMsgToGame(String msg) {
        WLCGStartService wlcgGameSDK = WLCGStartService.getInstance();
        // Point 6320 is reported on every call, even with no session.
        WLCGStartService.reportPoint(6320, "sendMSGToGame");
        if (wlcgGameSDK.gameAdapter != null) {
            GameActivity gameActivity = GameConfig.getInstance().gameActivity;
            // Expects GameConfig to hold a gameActivity whenever a gameAdapter is set.
            gameActivity.InputString(msg);
            GameStateLifeProtocol protocolICM = (GameStateLifeProtocol) WLCGProtocolService.getService(GameStateLifeProtocol.class);
            if (protocolICM != null) {
                // The message is cached for resend as type 8. Key events in sendKeyEvent use type
                // 1.
                ImeResendEntity imeResendEntity = new ImeResendEntity();
                imeResendEntity.setSendMsg(msg);
                imeResendEntity.setImeResendType(8);
                ((ImeResendHandler) protocolICM).cacheEntity(imeResendEntity);
            }
        }
    }

    /**
     * 设备键盘事件
     *
     * @param ev 键盘事件
     */
    public static void dispatchKeyEvent(KeyEvent ev) {
        // Same as handleKeyEvent: drops devices in id group 1026 and routes everything else to the
        // lazily created GamePadHandler.
        boolean result = false;
        WLCGStartService wlcgGameSDK = WLCGStartService.getInstance();
        IdGroupRegistry monitor = (IdGroupRegistry) WLCGProtocolService.getService(IdGroupRegistry.class);
        if (monitor != null && monitor.containsId(1026, ev.getDeviceId())) {
            result = true;
        }
        if (!result) {
            GameAdapter gameAdapter = wlcgGameSDK.gameAdapter;
            if (gameAdapter != null) {
                if (gameAdapter.gamePadHandler == null) {
                    gameAdapter.gamePadHandler = new GamePadHandler(gameAdapter.inputListener);
                }
                gameAdapter.gamePadHandler.handleKeyEvent(ev);
            }
        }
    }

    /**
     * 传递鼠标数据到游戏
     *
     * @param inputType 输入事件类型
     * @param action    鼠标事件有效值
     * @param actualX   窗口vs渲染缩放后的x值
     * @param actualY   窗口vs渲染缩放后的y值
     */
    public static void handleMouseEvent(final int inputType, final int action, final int actualX, final int actualY) {
        // Does nothing without an adapter or a mouse event service. It also does nothing until the
        // stream has started, unless this client is a control client.
        if (WLCGStartService.getInstance().gameAdapter != null) {
            GameConfig gameConfig = GameConfig.getInstance();
            MouseEventProtocol mouseEventProtocol = (MouseEventProtocol) WLCGProtocolService.getService(MouseEventProtocol.class);
            if (mouseEventProtocol != null) {
                MouseEventSender mouseEventGroup = (MouseEventSender) mouseEventProtocol;
                GameActivity wlcgGameActivity = gameConfig.gameActivity;
                if (wlcgGameActivity.streamStarted || wlcgGameActivity.gameConfigParams.isControlClient) {
                    // Converts window coordinates into stream coordinates. A result of -1 in
                    // either axis sends a release 8211 at -1,-1 instead.
                    PointF mappedCoordinate = wlcgGameActivity.mapScreenPoint(actualX, actualY);
                    final float mouseActualX = mappedCoordinate.x;
                    final float mouseActualY = mappedCoordinate.y;
                    if (mouseActualX != -1 && mouseActualY != -1) {
                        // 8210 and ACTION_DOWN both move and press, 8213 and ACTION_MOVE only
                        // move, and 8211 and ACTION_UP only release. A move resets touch state and
                        // sends the truncated point as both coordinate pairs.
                        if (action == 8210
                                || action == 8213
                                || action == MotionEvent.ACTION_DOWN
                                || action == MotionEvent.ACTION_MOVE) {
                            wlcgGameActivity.resetTouchState();
                            int doubleX = (int) mouseActualX;
                            int doubleY = (int) mouseActualY;
                            wlcgGameActivity.onSurfaceConfigured(doubleX, doubleY, doubleX, doubleY, 1, 5, 0);
                        }
                        if (action == 8210
                                || action == 8211
                                || action == MotionEvent.ACTION_DOWN
                                || action == MotionEvent.ACTION_UP) {
                            // Releases are posted through MouseEventRunnable after 40 ms with
                            // float coordinates. Presses are sent at once with int coordinates.
                            if ((action == 8211 ||
                                    action == MotionEvent.ACTION_UP)) {
                                // release events are sent with a short delay
                                WLCGConfigUtils.postDelay(new MouseEventRunnable(mouseEventGroup, wlcgGameActivity, inputType, action, mouseActualX, mouseActualY), 40L);
                            } else {
                                int doubleX = (int) mouseActualX;
                                int doubleY = (int) mouseActualY;
                                MouseEventSender.sendMouseEvent(wlcgGameActivity, inputType, action, doubleX, doubleY, doubleX, doubleY);
                            }

                        }
                    } else {
                        MouseEventSender.sendMouseEvent(wlcgGameActivity, inputType, 8211, -1, -1, -1, -1);
                    }
                }
            }
        }
    }

    /**
     * 传递键盘数据到游戏
     *
     * @param scanCode          键盘扫码按键值
     * @param androidKeyBoardId 键盘事件ID
     */
    public static void sendKeyEvent(int scanCode, int androidKeyBoardId) {
        // The key goes to the adapter first. When the resend service exists, it is then cached as
        // type 1 with the scan code and action.
        GameAdapter wlcgGameAdapter = WLCGStartService.getInstance().gameAdapter;
        if (wlcgGameAdapter != null) {
            wlcgGameAdapter.sendKeyEvent(scanCode, androidKeyBoardId);
            GameStateLifeProtocol protocolICM = (GameStateLifeProtocol) WLCGProtocolService.getService(GameStateLifeProtocol.class);
            if (protocolICM != null) {
                ImeResendEntity imeResendEntity = new ImeResendEntity();
                imeResendEntity.setKeyAction(androidKeyBoardId);
                imeResendEntity.setKeyCode(scanCode);
                imeResendEntity.setImeResendType(1);
                ((ImeResendHandler) protocolICM).cacheEntity(imeResendEntity);
            }
        }
    }

    /**
     * 重启游戏，非arm游戏可能不支持
     */
    public static void restartGame() {
        WLCGStartService wlcgGameSDK = WLCGStartService.getInstance();
        WLCGStartService.reportPoint(6319, "app call reStartGame");
        // A non-ARM game only gets a log line; the restart is still attempted.
        if (wlcgGameSDK.gameScheme != GameSchemeEnum.ARM_GAME) {
            WLLog.d(WLCGStartService.tag, "reStartGame:当前不是arm游戏，可能不支持这个指令");
        }
        if (wlcgGameSDK.gameAdapter != null) {
            GameActivity gameActivity = GameConfig.getInstance().gameActivity;
            // Without a cloud connection the call is logged as an error and nothing is sent.
            if (gameActivity.connected) {
                long currentTimeMillis = System.currentTimeMillis();
                GameConfigParams gameConfigParams = gameActivity.gameConfigParams;
                // two restarts must be more than 3s apart
                if (currentTimeMillis - gameConfigParams.lastReStartGameTime <= 3000L) {
                    // Calls 3000 ms or less apart are dropped. For example, with starts at 0 and
                    // 2500 ms the second is dropped, and one at 3001 ms is accepted. Only accepted
                    // calls move lastReStartGameTime, so dropped calls do not extend the window.
                    WLLog.w(GameSessionController.TAG,
                            "\u76f8\u8fd1\u7684[reStartGame]\u4e24\u6b21\u8c03\u7528\u5fc5\u987b\u5927\u4e8e3s!!!");
                } else {
                    gameConfigParams.lastReStartGameTime = currentTimeMillis;
                    gameActivity.AndroidCmd(CMDEnum.RESTART_GAME.callCmd, "", "", "");
                    // Sends RESTART_GAME and schedules message 21617 on the activity handler 3000
                    // ms later.
                    gameActivity.handler.sendEmptyMessageDelayed(21617, 3000L);
                }
            } else {
                WLLog.e(GameSessionController.TAG,
                        "client has not connected to cloud game, do not excute [reStartGame]!!!!");
            }
        }
    }

    /**
     * H265播放性能检测
     *
     * @param activity                     activity
     * @param needSuperResolution          needSuperResolution
     * @param checkPlayPerformanceListener 结果回调监听
     */
    public static void checkPlayPerformance(Activity activity, boolean needSuperResolution, CheckPlayPerformanceListener checkPlayPerformanceListener) {
        // Reports through the listener whether H265 playback is usable. It returns a valid cached
        // result if one exists; otherwise it finds or downloads a sample video, and
        // CheckVideoListener carries the check on from there.
        WLCGStartService wlcgGameSDK = WLCGStartService.getInstance();
        String tag = WLCGStartService.tag;
        // With no listener the call returns silently, because there would be nowhere to send a
        // result.
        if (checkPlayPerformanceListener == null) {
            WLLog.e(tag, "checkHevcPlayPerformance: checkPlayPerformanceListener is null");
            return;
        }
        // A null context or activity is only logged here. Both fail further down through
        // onCheckFail, after the callback is installed, so the listener still hears about it.
        if (WLCGStartService.appContext == null) {
            WLLog.e(tag, "checkHevcPlayPerformance: application is null");
        }
        if (activity == null) {
            WLLog.e(tag, "checkHevcPlayPerformance: activity is null");
        }
        PlayPerformanceProtocol playPerformanceProtocol = (PlayPerformanceProtocol) WLCGProtocolService.getService(PlayPerformanceProtocol.class);
        // Without the playback service the call returns and the listener is never called.
        if (playPerformanceProtocol == null) {
            return;
        }
        Context appContext = WLCGStartService.appContext;
        PlayPerformanceCallback resultCallback = new PlayPerformanceCallback(wlcgGameSDK, checkPlayPerformanceListener);
        PlayPerformanceChecker checker = (PlayPerformanceChecker) playPerformanceProtocol;
        // The callback is installed before any failure path, so every onCheckFail or result from
        // this run reaches this listener. It replaces the callback of any earlier run.
        checker.resultCallback = resultCallback;
        if (appContext == null) {
            checker.onCheckFail("context is null!");
            return;
        }
        if (activity == null) {
            checker.onCheckFail("activity is null!");
            return;
        }
        // The content root view is handed to CheckVideoListener for the playback test.
        ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
        if (rootView == null) {
            checker.onCheckFail("get activity rootview fail!");
            return;
        }
        // Devices that cannot use an H265 codec fail at once, before any storage or download.
        if (!WLCGDeviceUtil.INSTANCE.isCanUseH265Codec()) {
            checker.onCheckFail("not support H265 decode retun the default config");
            return;
        }
        FileTransferUtils.init(appContext);
        checker.storage = WLStorageFactory.getInstance().getStorageProtocol(appContext, "check_play_ability");
        // A stored result under "check_play_result_805" that parses and passes isValid is returned
        // with false as the last flag and stops here. An invalid or unparsable entry falls through
        // to a new check.
        String cacheResult = checker.storage.getString("check_play_result_805", "");
        String checkerTag = PlayPerformanceChecker.TAG;
        if (!TextUtils.isEmpty(cacheResult)) {
            WLLog.d(checkerTag, "cacheCheckPlayResult=" + cacheResult);
            try {
                VideoPlayPerformance performance = (VideoPlayPerformance) WLCGGsonUtils.parseObject(cacheResult,
                        VideoPlayPerformance.class);
                if (performance.isValid()) {
                    WLLog.d(checkerTag, "will return the cacheCheckPlayResult");
                    checker.onCheckResult(performance, cacheResult, false);
                    return;
                }
                WLLog.d(checkerTag, "cacheCheckPlayResult is not valid!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            WLLog.d(checkerTag, "cacheCheckPlayResult is empty");
        }
        // Describes the sample H265 clip, with the MD5 check turned on against the digest set
        // below.
        RemoteVideoInfo remoteVideoInfo = new RemoteVideoInfo();
        remoteVideoInfo.setMimeType(CodecTypeEnum.H265.mimeType);
        remoteVideoInfo.setCheckMD5(true);
        remoteVideoInfo.setName("sample.H265");
        WLLog.w(checkerTag, "remoteVideoInfo url is empty,use the default url");
        remoteVideoInfo.setAddress("https://media.example/sample_1080p.H265");
        remoteVideoInfo.setMd5("2f6f0a8af194d68cf84adcde00f81373");
        // One downloader is kept on the checker and reused. Its context, video info and listener
        // are overwritten on each run.
        if (checker.downloader == null) {
            checker.downloader = new CheckVideoDownloader();
        }
        CheckVideoDownloader downloader = checker.downloader;
        CheckVideoListener videoListener = new CheckVideoListener(checker, appContext, needSuperResolution, rootView);
        downloader.context = appContext;
        downloader.videoInfo = remoteVideoInfo;
        downloader.listener = videoListener;
        String videoInfoLog = "" + downloader.videoInfo.toString();
        String downloaderTag = CheckVideoDownloader.TAG;
        WLLog.d(downloaderTag, videoInfoLog);
        // The file name comes from the mime type with each "/" replaced by "_". For example, "a/b"
        // gives "checkPlay_a_b.dat".
        downloader.fileName = "checkPlay_" + downloader.videoInfo.getMimeType().replaceAll("/", "_") + ".dat";
        WLLog.d(downloaderTag, "downloadFileName = " + downloader.fileName);
        File cacheDir = new File(downloader.context.getCacheDir(), "checkPlay_cache");
        if (!WLCGFileUtils.createDir(cacheDir)) {
            WLLog.w(downloaderTag, "create remotePluginCacheDir fail!!" + cacheDir.getAbsolutePath());
            // Failure to create the cache directory ends the run with error -1011.
            downloader.listener.onError(-1011, "create playH265 cache dir failed:" + cacheDir.getAbsolutePath());
            return;
        }
        File cacheFile = new File(cacheDir, downloader.fileName);
        // A readable cached file is reused when the MD5 check is off, or when its digest matches.
        // Otherwise the file is downloaded again.
        if (WLCGFileUtils.isAccessableFile(cacheFile)) {
            WLLog.d(downloaderTag, "cache file is accessable");
            if (!downloader.videoInfo.isCheckMD5()) {
                downloader.listener.onFileReady(cacheFile, downloader.videoInfo);
                return;
            }
            if (WLCGFileUtils.checkMd5(cacheFile, downloader.videoInfo.getMd5())) {
                downloader.listener.onFileReady(cacheFile, downloader.videoInfo);
                return;
            }
            WLLog.d(downloaderTag, "cache file check fail,will download new file ");
        } else {
            WLLog.d(downloaderTag, "cache file is not accessable,will download new file ");
        }
        // at least 100MB free space is required
        if (104857600L > WLCGFileUtils.getAvailableSpace(cacheDir.getAbsolutePath())) {
            // Ends the run with error -1012 when the cache directory has less free space than
            // that.
            downloader.listener.onError(-1012, "cache H265 video space not enough!");
        } else {
            // Downloads into the cache directory, with both originUrl and downloadUrl set to the
            // clip address.
            FileDownload.getInstance().setFolder(cacheDir.getAbsolutePath());
            downloader.originUrl = downloader.downloadUrl = downloader.videoInfo.getAddress();
            downloader.startDownload(true);
        }
    }

    /**
     * 发送数据到游戏
     */
    public static void sendDataToGame(String key, byte[] data, int length) {
        // The call type is fixed to APP_CALL here.
        WLCGStartService wlcgGameSDK = WLCGStartService.getInstance();
        SdkMethodCallType callType = SdkMethodCallType.APP_CALL;
        GameAdapter gameAdapter = wlcgGameSDK.gameAdapter;
        if (gameAdapter != null) {
            // The length must be strictly below maxSendDataLength. A length equal to the limit is
            // already rejected with error 6121.
            if (length < WLCGStartService.maxSendDataLength) {
                GameActivity gameActivity = GameConfig.getInstance().gameActivity;
                // Holds sendLock across prepareSendData and the send, so another thread using the
                // same lock cannot interleave between them. The key is prepared even when the
                // activity is not connected, in which case nothing is sent.
                gameActivity.sendLock.lock();
                try {
                    int dataKey = gameActivity.prepareSendData(key, data, length, callType);
                    if (gameActivity.connected) {
                        gameActivity.SendDataToGameWithKey(dataKey, key, data, length);
                    }
                } finally {
                    gameActivity.sendLock.unlock();
                }
            } else {
                gameAdapter.reportError(6121, WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_senddata_is_too_large));
            }
        }
        // The data channel gets the data whether or not an adapter exists and whatever its size.
        // Since the call type is APP_CALL, its last argument is false.
        GameDataChannelProtocol protocolGDTG = (GameDataChannelProtocol) WLCGProtocolService.getService(GameDataChannelProtocol.class);
        if (protocolGDTG != null) {
            protocolGDTG.sendDataToGameWithKey(key, data, length, callType == SdkMethodCallType.SDK_INNER_CALL);
        }
    }

    /**
     * 发送数据到剪贴板
     */
    public static void sendStrToClipboard(String text) {
        WLCGStartService wlcgGameSDK = WLCGStartService.getInstance();
        // On ARM games, notification 6165 goes out before the empty-text check, so it is sent even
        // when the text is empty and nothing else follows.
        if (wlcgGameSDK.gameScheme == GameSchemeEnum.ARM_GAME) {
            if (wlcgGameSDK.gameAdapter != null) {
                wlcgGameSDK.gameAdapter.notifyGameInfo(6165, WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_send_to_clipboard_arm));
            }
            if (TextUtils.isEmpty(text)) {
                WLLog.w(WLCGStartService.tag, "when sendStrToArmClipboad found data is empty");
                return;
            }
            // The text is encoded as UTF-8, wrapped under the "copy_clipboard" key and sent as an
            // SDK_INNER_CALL.
            byte[] data = text.getBytes(StandardCharsets.UTF_8);
            byte[] buildData = ConfigUtils.buildGameData("copy_clipboard", data, data.length);
            wlcgGameSDK.sendDataToGame(buildData, buildData.length, SdkMethodCallType.SDK_INNER_CALL);
        } else {
            // 发送到x86
            if (wlcgGameSDK.gameAdapter != null) {
                GameActivity mGameActivity = GameConfig.getInstance().gameActivity;
                // On other game types the CLIPBOARD command is sent only after the stream has
                // started. Notification 6133 is sent either way.
                if (mGameActivity.streamStarted) {
                    WLLog.d(GameSessionController.TAG_SEND_DATA, LogHelper.concat("sendStrToClipboard:", text));
                    mGameActivity.AndroidCmd(CMDEnum.CLIPBOARD.callCmd, text, "", "");
                }
                wlcgGameSDK.gameAdapter.notifyGameInfo(6133, WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_send_to_clipboard_x86));
            }
        }
    }

    /**
     * 设置帧率
     *
     * @param fps 帧率
     */
    public static void setFps(int fps) {
        WLCGStartService wlcgGameSDK = WLCGStartService.getInstance();
        String jsonData = "setFps:" + fps;
        // The fps is reported under point 6407 before any check.
        WLCGStartService.reportPoint(6407, jsonData);
        GameAdapter gameAdapter = wlcgGameSDK.gameAdapter;
        if (gameAdapter != null) {
            Activity activity = gameAdapter.activity;
            // Only rates above 60 are compared with the display. For example, with a 60 Hz screen,
            // 66 is rejected because it exceeds 65.0 and 65 passes; with 120 Hz, 90 passes.
            if (activity != null && fps > 60) {
                float refreshRate = WLCGDeviceUtil.INSTANCE.getRefreshRate(activity);
                // fps clearly above the screen refresh rate is rejected
                if (fps > 5.0F + refreshRate) {
                    try {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("msg",
                                WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_setfps_error_message));
                        map.put("setFps", fps);
                        map.put("reFreshRate", refreshRate);
                        // A rejected rate is announced as 6152 both to gameListener and through
                        // notifyGameInfo and is not applied. An exception here also returns
                        // without applying the rate.
                        gameAdapter.gameListener.startGameInfo(6152, WLCGGsonUtils.toJSONString(map));
                        gameAdapter.notifyGameInfo(6152, WLCGGsonUtils.toJSONString(map));
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
            }
            gameAdapter.setFps(fps);
        }
    }

    /**
     * 设置动态码率带宽范围
     *
     * @param minBitrate 最小码率
     * @param maxBitrate 最大码率
     */
    public static void setBitrateRange(int minBitrate, int maxBitrate) {
        WLCGStartService wlcgGameSDK = WLCGStartService.getInstance();
        // Throws when min exceeds max; equal values are allowed.
        if (minBitrate > maxBitrate) {
            throw new IllegalArgumentException("please check your input arguments, min must be lower than max");
        }
        // switchLine holds the min from the previous call. If the new max is above it, the max is
        // set first, otherwise the min. For example, with 2000 stored, (1000, 5000) sets 5000 and
        // then 1000, and a later (500, 800) adjusts to 500 before setting 800.
        if (maxBitrate > wlcgGameSDK.switchLine) {
            wlcgGameSDK.setBitrate(maxBitrate);
            wlcgGameSDK.autoBitrateAdjust(minBitrate);
        } else {
            wlcgGameSDK.autoBitrateAdjust(minBitrate);
            wlcgGameSDK.setBitrate(maxBitrate);
        }
        // The new min becomes the comparison value for the next call.
        wlcgGameSDK.switchLine = minBitrate;
    }

}
