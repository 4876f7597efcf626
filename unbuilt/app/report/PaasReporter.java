/*
 * Builds event reports and sends them to a server. reportSdkInfo merges an event code and message
 * with three parameter maps: game session details from the GameParamProtocol service, ISP details
 * from ispEntity, and host and device details. It picks a severity from the code and posts the
 * result as a one-element JSON array with headers from WLCGSignUtils. When no network is
 * connected, the map is flagged with rsd=1 and queued through ReportWorkManager instead. The maps
 * are cached in fields and reused across calls, and onGameExit drops the ISP entity so later
 * reports carry no ISP fields.
 */
package app.report;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.obrevo.entities.ISPEntity;
import com.obrevo.entities.WLCGSDKGameParam;
import com.obrevo.http.HttpRequestFactory;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity.SocInfo;
import com.obrevo.solid.entity.constant.WLCGSDKConstants;
import com.obrevo.solid.entity.constant.WLCGSDKUrlConstant;
import com.obrevo.storage.WLStorageFactory;
import com.obrevo.storage.entity.HostAppInfo;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGProcessUtils;
import com.obrevo.utils.WLCGSignUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.network.NetworkFactory;
import com.obrevo.utils.prototol.AppActivityStateProtocol;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.obrevo.utils.prototol.WLCGProtocolService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import game.control.ReportWorkManager;
import game.control.ServiceHolder;
import game.protocol.GameParamProtocol;
import game.protocol.GameStateListener;
import game.protocol.HardwareInfoProvider;

public final class PaasReporter implements GameStateListener {
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("ReportToPaasImpl");

    /**
     * Fallback for the reported hardware name when HardwareService offers no SoC info.
     */
    public static String hardwareModel = "";
    public static final String hotfixVersion;

    /**
     * The parameter maps are cached and reused, so each builder overwrites or clears entries
     * instead of allocating a new map per report.
     */
    public HashMap ispMap;
    public HashMap gameParamMap;
    public ISPEntity ispEntity;
    /**
     * Set as a side effect of buildGameParams and used in retry marks and log lines.
     */
    public String recordId;
    public HashMap hostInfoMap;
    public String hardwareName;
    /**
     * Set by buildGameParams and sent as the tenant key on direct posts and queued retries.
     */
    public String tenantKey;

    static {
        WLCGStartService.getInstance();
        hotfixVersion = "Sample-Hotfix-5.8.5-20260415_20.80.50";
        // Build.SOC_MODEL exists only from API 31, so older releases fall back to Build.HARDWARE.
        if (Build.VERSION.SDK_INT >= 31) {
            hardwareModel = android.os.Build.SOC_MODEL;
        } else {
            hardwareModel = android.os.Build.HARDWARE;
        }
    }

    /**
     * The message is first adjusted for code 6180, then combined with the game, ISP and host
     * parameters, and either posted now or queued for retry depending on connectivity.
     */
    public final void reportSdkInfo(Context context, int eventCode, String logData) {
        JSONObject jsonObject;
        // For 6180 the multi-window flag is added to the message. If logData parses as a JSON
        // object, the flag is added to it. Otherwise it is wrapped, so "abc" becomes
        // {"msg":"abc","inMultiWindowMode":false}. If the service is absent, logData is sent
        // unchanged.
        if (eventCode == 6180) {
            AppActivityStateProtocol service = (AppActivityStateProtocol) WLCGProtocolService.getService(AppActivityStateProtocol.class);
            if (service != null) {
                boolean isInMultiWindowMode = service.isInMultiWindowMode();
                jsonObject = null;
                try {
                    jsonObject = new JSONObject(logData);
                    jsonObject.put("inMultiWindowMode", isInMultiWindowMode);
                } catch (JSONException e) {
                    e.printStackTrace();
                    try {
                        jsonObject = new JSONObject();
                        jsonObject.put("msg", logData);
                        jsonObject.put("inMultiWindowMode", isInMultiWindowMode);
                    } catch (JSONException e2) {
                        e.printStackTrace();
                    }
                }
                logData = jsonObject.toString();
            }
        }

        List<Object> arrayList = new ArrayList<>();
        HashMap paramHashMap = new HashMap();
        paramHashMap.put("e", String.valueOf(eventCode));
        // The key sets of the three maps and "e" don't overlap, so the putAll order doesn't change
        // the merged result.
        paramHashMap.putAll(buildGameParams());
        paramHashMap.putAll(buildIspParams());
        paramHashMap.putAll(buildHostParams(context));

        // Code 6038 always reports as INFO with the fixed text "startgametime" and puts the
        // message under "st". Other codes put the message under "ms". Their severity is checked as
        // error, then warn, then info, and an unmatched code also becomes INFO.
        if (eventCode == 6038) {
            paramHashMap.put("mt", "INFO");
            paramHashMap.put("ms", "startgametime");
            paramHashMap.put("st", logData);
        } else {
            if (WLCGSDKConstants.isErrorReportCode(eventCode)) {
                paramHashMap.put("mt", "ERROR");
            } else if (WLCGSDKConstants.isWarnReportCode(eventCode)) {
                paramHashMap.put("mt", "WARN");
            } else if (WLCGSDKConstants.isInfoReportCode(eventCode)) {
                paramHashMap.put("mt", "INFO");
            } else {
                paramHashMap.put("mt", "INFO");
            }
            paramHashMap.put("ms", logData);
        }
        // The server payload is a JSON array, so the single map is wrapped in a list.
        arrayList.add(paramHashMap);
        String baseUrl = WLCGStartService.serverBaseUrl + WLCGSDKUrlConstant.SEND_DATA_TO_SERVER;
        // Read after buildGameParams has run for this call. If the game param service was absent,
        // it still holds the value from an earlier call, or null.
        String tenantKeyForRetry = tenantKey;
        if (NetworkFactory.getInstance().isNetworkConnected()) {
            String paramStr = WLCGGsonUtils.toJSONString(arrayList);
            Map requestHeader = WLCGSignUtils.getRequestHeader(tenantKeyForRetry);
            // The post is asynchronous. The callback receives the same map, URL and tenant key.
            HttpRequestFactory.INSTANCE.getDefaultTimeoutHttpRequest()
                    .postJsonWithHeaders(baseUrl, paramStr, requestHeader,
                            new ReportCallback(this, eventCode, paramHashMap, baseUrl, tenantKeyForRetry));
        } else {
            String retryMark = "来自sdkInfo " + eventCode + " " + recordId;
            WLLog.e(TAG, retryMark + " reportSdkInfo: network is not Avaiable:"
                    + NetworkFactory.getInstance().getActivityNetworkType());
            // Sets the same rsd=1 flag that ReportResponseCallback adds before queuing a failed
            // send.
            paramHashMap.put("rsd", "1");
            List<Object> retryList = new ArrayList<>();
            retryList.add(paramHashMap);
            ReportWorkManager reportWorkManager = ServiceHolder.INSTANCE;
            // The queued bundle carries the URL, tenant key and one-element JSON array that a
            // direct post would have used, tagged "sdkInfo" with the retry mark.
            reportWorkManager.dispatchBundle(ReportWorkManager.buildBundle(
                    272,
                    "sdkInfo",
                    baseUrl,
                    tenantKeyForRetry,
                    WLCGGsonUtils.toJSONString(retryList),
                    retryMark,
                    0L));
        }
    }

    /**
     * Returns an empty map when no GameParamProtocol is registered. Otherwise the registered
     * service must be a GameParamService, because the cast below would fail for any other
     * implementation.
     */
    public final Map buildGameParams() {
        GameParamProtocol protocol = (GameParamProtocol) WLCGProtocolService.getService(GameParamProtocol.class);
        if (protocol == null) {
            return Collections.emptyMap();
        }
        WLCGSDKGameParam gameParam = ((GameParamService) protocol).gameParam;
        String uuId = gameParam.getUuId();
        String tenantKey = gameParam.getTenantKey();
        String instanceId = gameParam.getInstanceId();
        String gameId = gameParam.getGameId();
        String nodeId = gameParam.getNodeId();
        String userId = gameParam.getUserId();
        String recordId = gameParam.getRecordId();
        String codecType;
        // Codec 18 is reported as "H264"; every other value, including an unset 0, is reported as
        // "H265".
        if (gameParam.getCodecType() == 18) {
            codecType = "H264";
        } else {
            codecType = "H265";
        }
        String connectType;
        // Connect type 0 is reported as "TCP", and any other value as "UDP".
        if (gameParam.getConnectType() == 0) {
            connectType = "TCP";
        } else {
            connectType = "UDP";
        }
        String extInfo = gameParam.getExtInfo();
        String gsdId = gameParam.getGsId();
        String mr = gameParam.getServerLocation();
        // A null or empty server location is sent as "-".
        if (TextUtils.isEmpty(mr)) {
            mr = "-";
        }
        // Every key is rewritten on each call, so the reused map always reflects the current game
        // parameters.
        if (gameParamMap == null) {
            gameParamMap = new HashMap<>();
        }
        gameParamMap.put("h", gameParam.getHostSendUrl());
        gameParamMap.put("d", uuId);
        gameParamMap.put("t", tenantKey);
        gameParamMap.put("i", instanceId);
        gameParamMap.put("g", gameId);
        gameParamMap.put("n", nodeId);
        gameParamMap.put("u", userId);
        gameParamMap.put("r", recordId);
        gameParamMap.put("cot", codecType);
        gameParamMap.put("cnt", connectType);
        gameParamMap.put("ext", extInfo);
        gameParamMap.put("gsd", gsdId);
        gameParamMap.put("ra", "0x0");
        gameParamMap.put("mr", mr);
        // Records these for the retry marks and tenant key used later in reportSdkInfo.
        this.recordId = recordId;
        this.tenantKey = tenantKey;
        return gameParamMap;
    }

    /**
     * With no ISP entity, the cached map is cleared so stale values from an earlier game aren't
     * sent. The "ge" entry joins type and other with an underscore, so "a" and "b" give "a_b".
     */
    public final HashMap buildIspParams() {
        if (ispMap == null) {
            ispMap = new HashMap();
        }
        if (ispEntity != null) {
            ispMap.put("ct", ispEntity.getCity());
            ispMap.put("rg", ispEntity.getRegion());
            ispMap.put("is", ispEntity.getSelectType());
            ispMap.put("ge", ispEntity.getType() + "_" + ispEntity.getOther());
        } else {
            ispMap.clear();
        }
        return ispMap;
    }

    /**
     * The fixed host, build and hardware fields are filled only on the first call. Device id,
     * timestamp and network type, below the if block, are refreshed on every call.
     */
    public final HashMap buildHostParams(Context context) {
        if (hostInfoMap == null) {
            hostInfoMap = new HashMap();
            HostAppInfo hostAppInfo = WLStorageFactory.getInstance().getStorageHostAppInfo(context);
            hostInfoMap.put("v", hotfixVersion);
            hostInfoMap.put("c", String.valueOf(hostAppInfo.getVersionCode()));
            hostInfoMap.put("o", hostAppInfo.getProviderName());
            hostInfoMap.put("apkv", hostAppInfo.getVersionName());
            hostInfoMap.put("apkn", hostAppInfo.getPackageName());
            hostInfoMap.put("b", android.os.Build.BRAND);
            hostInfoMap.put("m", android.os.Build.MODEL);
            hostInfoMap.put("av", android.os.Build.VERSION.RELEASE);
            // Prefers the SoC name from the registered HardwareService, which the cast requires,
            // and falls back to hardwareModel when the service or its socInfo is absent.
            if (TextUtils.isEmpty(hardwareName)) {
                HardwareInfoProvider hardwareInfoProvider = (HardwareInfoProvider) WLCGProtocolService.getService(HardwareInfoProvider.class);
                if (hardwareInfoProvider != null) {
                    SocInfo socInfo = ((HardwareService) hardwareInfoProvider).socInfo;
                    if (socInfo != null) {
                        hardwareName = socInfo.getName();
                    } else {
                        hardwareName = hardwareModel;
                    }
                } else {
                    hardwareName = hardwareModel;
                }
            }
            hostInfoMap.put("hw", hardwareName);
            hostInfoMap.put("os", "Android");
            hostInfoMap.put("s", "xxx");
            hostInfoMap.put("pid", String.valueOf(WLCGProcessUtils.getCurrentProcessId()));
        }
        WLCGStartService startService = WLCGStartService.getInstance();
        String deviceId = "";
        // Without an application context, "did" is sent as an empty string.
        if (WLCGStartService.appContext != null) {
            // prefer the stored unique id, fall back to the hotfix device id
            if (TextUtils.isEmpty(startService.uniqueId)) {
                // Loaded from storage only while empty and kept on the start service singleton, so
                // later calls skip the storage read.
                startService.uniqueId = WLStorageFactory.getInstance()
                        .getStorageProtocol(WLCGStartService.appContext, "obrevo_storage").getString("uniqueId");
            }
            if (!TextUtils.isEmpty(startService.uniqueId)) {
                deviceId = startService.uniqueId;
            } else {
                if (TextUtils.isEmpty(startService.appDeviceId)) {
                    startService.appDeviceId = WLStorageFactory.getInstance()
                            .getStorageProtocol(WLCGStartService.appContext, "wl_hotfix_sdk").getString("app_device_id", "");
                }
                deviceId = startService.appDeviceId;
            }
        }
        hostInfoMap.put("did", deviceId);
        // Refreshed for each report, unlike the cached host fields above.
        hostInfoMap.put("ts", String.valueOf(System.currentTimeMillis()));
        hostInfoMap.put("nc", String.valueOf(NetworkFactory.getInstance().getActivityNetworkType().reportValue));
        return hostInfoMap;
    }

    /**
     * Start, pause and resume need no action here.
     */
    @Override
    public final void onGameStart(GameSchemeEnum gameSchemeEnum) {
    }

    @Override
    public final void onGamePause() {
    }

    @Override
    public final void onGameResume() {
    }

    @Override
    public final void onGameExit(boolean isManualExit) {
        // Makes the next buildIspParams call clear the ISP map, so reports after exit carry no ISP
        // fields.
        ispEntity = null;
    }
}
