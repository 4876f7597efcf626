/*
 * Builds the parameter maps attached to reports. Session values come from the game parameter
 * service, location values from ispEntity, and device values from host app info, Build fields and
 * the current network state. Each map is created on first use, kept in a field and refilled on
 * each call, so callers receive the same ConcurrentHashMap instance every time. getSdkParams also
 * stores recordId and tenantKey; QualityEnhancementCallback reads recordId for its retry tag. The
 * game life callbacks do nothing.
 */
package com.obrevo.protocol.impl;

import game.protocol.GameLifeSetting;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.obrevo.entities.ISPEntity;
import com.obrevo.entities.WLCGSDKGameParam;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity.SocInfo;
import com.obrevo.storage.WLStorageFactory;
import com.obrevo.storage.entity.HostAppInfo;
import com.obrevo.utils.WLCGProcessUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.network.NetworkFactory;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.obrevo.utils.prototol.WLCGProtocolService;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PaasReportImpl implements GameLifeSetting {

    public static final String version;
    public static final String logTag = WLCGTAGUtils.INSTANCE.buildLogTAG("ReportToPaasImpl");
    public ConcurrentHashMap sdkParams;
    public ConcurrentHashMap locationParams;
    public ConcurrentHashMap deviceParams;
    public ISPEntity ispEntity;
    public String recordId;
    public String tenantKey;
    /**
     * Set in the static block: SOC_MODEL from API 31 (S) on, HARDWARE below. It is the fallback
     * when no SocInfo name is available.
     */
    public static String socModel = "";
    public String hardwareName;

    static {
        WLCGStartService.getInstance();
        version = "Main-Hotfix-5.16.0-20260804_20.160.00";

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            socModel = Build.SOC_MODEL;
        } else {
            socModel = Build.HARDWARE;
        }
    }

    @Override
    public void onGamePause() {

    }

    @Override
    public void onGameResume() {

    }

    @Override
    public void onGameExit(boolean isStop) {

    }


    @Override
    public void onGameStart(GameSchemeEnum gameSchemeEnum) {

    }

    /**
     * Returns an immutable empty map when no GameParamProvider is registered, leaving sdkParams
     * and the stored ids unchanged.
     */
    public Map getSdkParams() {
        ProtocolContracts.GameParamProvider manager = (ProtocolContracts.GameParamProvider) WLCGProtocolService.getService(ProtocolContracts.GameParamProvider.class);
        if (manager == null) {
            return Collections.emptyMap();
        }
        // The provider is cast to GameParamManager, so any other implementation throws
        // ClassCastException.
        WLCGSDKGameParam sdkGameParam = ((GameParamManager) manager).gameParam;
        String uuid = sdkGameParam.getUuId();
        String tenantKey = sdkGameParam.getTenantKey();
        String instanceId = sdkGameParam.getInstanceId();
        String gameId = sdkGameParam.getGameId();
        String nodeId = sdkGameParam.getNodeId();
        String userId = sdkGameParam.getUserId();
        String recordId = sdkGameParam.getRecordId();
        // A null codec or connect type enum makes name() throw NullPointerException.
        String codecTypeName = sdkGameParam.getCodecTypeEnum().name();
        String connectTypeName = sdkGameParam.getConnectTypeEnum().name();
        String extInfo = sdkGameParam.getExtInfo();
        String gsId = sdkGameParam.getGsId();
        String serverLocation = sdkGameParam.getServerLocation();
        // TextUtils.isEmpty treats null as empty, so both null and "" are sent as "-".
        if (TextUtils.isEmpty(serverLocation)) {
            serverLocation = "-";
        }
        // players in role 1 are reported by their player id instead of the user id
        if (sdkGameParam.getPlayerRole() == 1) {
            userId = sdkGameParam.getPlayerId();
        }
        if (sdkParams == null) {
            sdkParams = new ConcurrentHashMap();
        }
        // ConcurrentHashMap rejects null values, so a null from any getter here throws
        // NullPointerException, and recordId and tenantKey are then left unchanged.
        sdkParams.put("h", sdkGameParam.getHostSendUrl());
        sdkParams.put("d", uuid);
        sdkParams.put("t", tenantKey);
        sdkParams.put("i", instanceId);
        sdkParams.put("g", gameId);
        sdkParams.put("n", nodeId);
        sdkParams.put("u", userId);
        sdkParams.put("r", recordId);
        sdkParams.put("cot", codecTypeName);
        sdkParams.put("cnt", connectTypeName);
        sdkParams.put("ext", extInfo);
        sdkParams.put("gsd", gsId);
        sdkParams.put("ra", "0x0");
        sdkParams.put("mr", serverLocation);
        this.recordId = recordId;
        this.tenantKey = tenantKey;
        return sdkParams;
    }

    public Map getLocationParams() {
        if (locationParams == null) {
            locationParams = new ConcurrentHashMap();
        }
        if (ispEntity != null) {
            // As in sdkParams, a null value from any of these getters makes put throw.
            locationParams.put("ct", ispEntity.getCity());
            locationParams.put("rg", ispEntity.getRegion());
            locationParams.put("is", ispEntity.getSelectType());
            locationParams.put("ge", ispEntity.getType() + "_" + ispEntity.getOther());
        } else {
            // Without an ISP entity the map is emptied, so values from an earlier entity are not
            // returned.
            locationParams.clear();
        }
        return locationParams;
    }

    public Map getDeviceParams(Context context) {
        // static device values are collected once, the rest is refreshed on every call
        if (deviceParams == null) {
            deviceParams = new ConcurrentHashMap();
            // Host app info is read only on this first call; later calls use context for nothing.
            HostAppInfo hostAppInfo = WLStorageFactory.getInstance().getStorageHostAppInfo(context);

            deviceParams.put("v", version);
            deviceParams.put("c", String.valueOf(hostAppInfo.getVersionCode()));
            deviceParams.put("o", hostAppInfo.getProviderName());
            deviceParams.put("apkv", hostAppInfo.getVersionName());
            deviceParams.put("apkn", hostAppInfo.getPackageName());
            deviceParams.put("b", Build.BRAND);
            deviceParams.put("m", Build.MODEL);
            deviceParams.put("av", Build.VERSION.RELEASE);
            deviceParams.put("hw", getHardwareName());
            deviceParams.put("os", "Android");
            deviceParams.put("s", "xxx");
            deviceParams.put("pid", String.valueOf(WLCGProcessUtils.getCurrentProcessId()));
        }

        // ts is System.currentTimeMillis as a string, and nc is the reportValue of the active
        // network type.
        deviceParams.put("did", WLCGStartService.getInstance().getDeviceId());
        deviceParams.put("ts", String.valueOf(System.currentTimeMillis()));
        deviceParams.put("nc", String.valueOf(NetworkFactory.getInstance().getActivityNetworkType().reportValue));
        return deviceParams;
    }

    /**
     * Caches the resolved name. An empty or null result is looked up again on the next call.
     */
    private String getHardwareName() {
        if (TextUtils.isEmpty(this.hardwareName)) {
            ProtocolContracts.SocInfoProvider provider = (ProtocolContracts.SocInfoProvider) WLCGProtocolService.getService(ProtocolContracts.SocInfoProvider.class);
            if (provider != null) {
                String name = socModel;
                // The provider is cast to CpuModelDetector, and a null socInfo falls back to
                // socModel.
                SocInfo socInfo = ((CpuModelDetector) provider).socInfo;
                if (socInfo != null) {
                    name = socInfo.getName();
                }
                this.hardwareName = name;
            } else {
                this.hardwareName = socModel;
            }
        }
        return this.hardwareName;
    }

}
