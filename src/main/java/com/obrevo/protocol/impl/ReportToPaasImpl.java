/*
 * Builds flat key-value report payloads and posts them as JSON to the reporting service. There are
 * three kinds of report: coded SDK events, ping and bandwidth results, and batches of in-game
 * statistics. Each report merges the session map from createGameParams, the ISP map and the device
 * and app map from createDefaultParams, then posts asynchronously with headers built from the
 * tenant key. createGameParams must run before the token is read, because it refreshes the shared
 * mRecordId and mTenantkey fields used by headers, log prefixes and worker names. On a failed post
 * the same payload, tagged rsd=1, is handed to WorkerDispatcher for a later retry.
 */
package com.obrevo.protocol.impl;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import app.game.spi.CpuModelProvider;
import app.game.spi.GameSdkController;
import app.game.spi.SdkReporter;
import app.game.facade.WorkerDispatcher;

import com.obrevo.entities.GameData;
import com.obrevo.entities.ISPEntity;
import com.obrevo.entities.PassUrlEnum;
import com.obrevo.entities.WLCGSDKGameParam;
import com.obrevo.http.HttpRequestFactory;
import com.obrevo.http.ResponseSuccessFulCallback;
import com.obrevo.measurenetwork.entity.BandWidthEntity;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity._enum.SRCpuEnum;
import com.obrevo.solid.entity.constant.WLCGSDKConstants;
import com.obrevo.solid.entity.constant.WLCGSDKUrlConstant;
import com.obrevo.storage.WLStorageFactory;
import com.obrevo.storage.entity.HostAppInfo;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGSignUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.network.NetworkFactory;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.obrevo.utils.prototol.WLCGProtocolService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * pass上报基础参数：
 * h 　　 上报URL
 * d 　　 用户身份标示(用户ID)
 * m 　　 手机型号
 * t 　　 App标示
 * i 　　 sdk实例ID(appinstanceId)
 * g 　　 游戏ID
 * n 　　 服务器编号
 * u 　　 用户ID
 * v 　　 SDK版本
 * os 　　 终端标识 安卓 IOS
 * r 　　 sdk提交请求返回的recordId
 * c 　　 客户端版本code
 * cot 　　 编解码类型
 * mr 　　 服务地区
 * is 　　 运营商类型（移动）
 * nc 　　 网络类型（WIFI 5G))
 * b 　　 设备品牌
 * av 　　 Android版本  7.0
 * o 　　 厂商
 * hw 　　 硬件类型
 * apkv 　　 App版本
 * apkn 　　 App包名
 * ts 　　 当前时间戳
 * did 　　 设备唯一标志
 */
public class ReportToPaasImpl implements SdkReporter {
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("ReportToPaasImpl");

    /**
     * Computed once when the class loads, so WLCGStartService must already be able to supply the
     * SDK version then. The result has the form ARM-Main-Hotfix-<sdk version>-soVer:5.0.0 and is
     * sent as "v" in every default map.
     */
    public static String reportSdkVer = new StringBuffer().
            append("ARM").
            append("-Main").
            append("-Hotfix").
            append("-" + WLCGStartService.getInstance().getSdkVersion()).
            append("-soVer:5.0.0").
            toString();

    /**
     * Refreshed by every createGameParams call and read in failure log prefixes and in the worker
     * name that reportSdkDetailInfo cancels.
     */
    public String mRecordId;//上次提交云络请求返回的recordId
    /**
     * Also refreshed by createGameParams; each report reads it right after building its params, to
     * build request headers and the retry bundle.
     */
    public String mTenantkey;//下发游戏token
    /**
     * Lazily filled cache for getReportHardWare; once non-empty it is never recomputed.
     */
    public String reportHardWare;//上报的硬件
    /**
     * Consulted only in debug SDK builds by getReportUrl; the NULL default keeps the normal report
     * domain unless it carries a URL.
     */
    public PassUrlEnum mPassUrlEnum = PassUrlEnum.NULL;

    @Override
    public Map<String, String> createGameParams(Context context) {
        // Without a registered controller an empty map is returned, and mRecordId and mTenantkey
        // keep the values stored by the previous call.
        GameSdkController gameSdkController = (GameSdkController) WLCGProtocolService.getService(GameSdkController.class);
        if (gameSdkController == null) {
            return Collections.emptyMap();
        }
        WLCGSDKGameParam param = gameSdkController.getSDKGameParam();

        String uuId = param.getUuId();
        String tenantKey = param.getTenantKey();
        String appInstanceId = param.getInstanceId();
        String gameID = param.getGameId();
        String serverId = param.getNodeId();
        String userId = param.getUserId();
        String recordId = param.getRecordId();
        // Codec type 18 maps to H264; any other value, including 0, is reported as H265.
        String cot = (param.getCodecType() == 18) ? "H264" : "H265";
        // Only connect type 0 is TCP; every other value is reported as UDP.
        String cnt = (param.getConnectType() == 0) ? "TCP" : "UDP";
        String extInfo = param.getExtInfo();
        String hostSend = param.getHostSendUrl();
        String gsdId = param.getGsId();
        String mserver = param.getServerLocation();
        // An empty or null server location is sent as "-" so "mr" always has a non-empty value.
        if (TextUtils.isEmpty(mserver)) {
            mserver = "-";
        }

        HashMap<String, String> mapParam = new HashMap<>();
        mapParam.put("h", hostSend);
        mapParam.put("d", uuId);
        mapParam.put("t", tenantKey);
        mapParam.put("i", appInstanceId);
        mapParam.put("g", gameID);
        mapParam.put("n", serverId);
        mapParam.put("u", userId);
        mapParam.put("r", recordId);
        mapParam.put("cot", cot);
        mapParam.put("cnt", cnt);
        mapParam.put("ext", extInfo);
        mapParam.put("gsd", gsdId);

        // The rectangle field is always the fixed string 0x0.
        mapParam.put("ra", "0x0");//rect info
        mapParam.put("mr", mserver);
        // These side effects are why every report calls createGameParams before it reads
        // mTenantkey.
        mRecordId = recordId;
        mTenantkey = tenantKey;
        return mapParam;
    }

    private long getCurrentTimes() {
        return System.currentTimeMillis();
    }

    //调试包可切换到指定的上报地址
    private String getReportUrl() {
        // Only a debug SDK build whose mPassUrlEnum has a non-empty url and is one of the four
        // values listed in the switch uses that url. A release build with such a value selected,
        // or a debug build with any other value, falls back to WLCGStartService.reportDomain. The
        // caller appends the endpoint path.
        if (WLCGConfigUtils.isDebugSdk()) {
            if (this.mPassUrlEnum != null && !TextUtils.isEmpty(this.mPassUrlEnum.url)) {
                boolean match = false;
                switch (this.mPassUrlEnum) {
                    case DEV:
                    case OBREVO_DEV:
                    case MIHOYO_ONLINE:
                    case JIN_SHAN_ONLINE:
                        match = true;
                        break;
                    default:
                        break;
                }
                return match ? this.mPassUrlEnum.url : WLCGStartService.reportDomain;
            }
            return WLCGStartService.reportDomain;
        } else {
            return WLCGStartService.reportDomain;
        }
    }

    @Override
    public void onGameStart(GameSchemeEnum gameSchemeEnum) {
    }

    @Override
    public void onGamePause() {

    }

    @Override
    public void onGameResume() {
    }

    @Override
    public void onGameExit(boolean fromNotify) {
    }

    /**
     * Posts one coded SDK event as a JSON array holding one object. The object holds the code as
     * "e", then the game, ISP and default maps, whose keys do not overlap, then the level and
     * message fields.
     */
    @Override
    public void reportSdkInfo(Context context, final int code, final String errorMsg) {
        List<Map<String, String>> list = new ArrayList<>();
        final Map<String, String> params = new HashMap<>();
        params.put("e", String.valueOf(code));
        params.putAll(createGameParams(context));//game param
        params.putAll(createIspEntityParams());//isp
        params.putAll(createDefaultParams(context));
        // Code 6038 is the one case where errorMsg is not a message. It carries the start time,
        // sent as "st" with a fixed "startgametime" message and INFO level.
        if (code == 6038) {
            params.put("mt", "INFO");//mt
            params.put("ms", "startgametime");//msg
            params.put("st", errorMsg);//time start
        } else {
            // The level comes from the first matching classification, checked as error, then warn,
            // then info; a code in none of them still reports INFO.
            if (WLCGSDKConstants.isErrorReportCode(code)) {
                params.put("mt", "ERROR");//mt
            } else if (WLCGSDKConstants.isWarnReportCode(code)) {
                params.put("mt", "WARN");//mt
            } else if (WLCGSDKConstants.isInfoReportCode(code)) {
                params.put("mt", "INFO");//mt
            } else {
                params.put("mt", "INFO");//mt
            }
            params.put("ms", errorMsg);//msg
        }
        list.add(params);
        final String report = getReportUrl() + WLCGSDKUrlConstant.SEND_DATA_TO_SERVER;
        // Read after createGameParams has refreshed it, and captured so the retry uses the same
        // token as the first attempt even if a later report changes the field.
        final String token = mTenantkey;
        String jsonArray = WLCGGsonUtils.toJSONString(list);
        Map<String, String> headerMap = WLCGSignUtils.getRequestHeader(token);
        // The post is asynchronous and a success response is ignored; only onFail does anything.
        HttpRequestFactory.INSTANCE.getDefaultTimeoutHttpRequest().postJsonWithHeaders(report, jsonArray, headerMap,
                new ResponseSuccessFulCallback<String>() {
                    @Override
                    public void onCallbackSuccess(Call call, String s) {
                    }

                    @Override
                    public void onFail(int i, String s) {
                        // mRecordId is read when the failure arrives, so by then it may hold the
                        // value set by a later report.
                        String pre = "来自sdkInfo " + code + " " + mRecordId;
                        WLLog.e(TAG, pre + "------- work sendStartGameErrorToServer error ------- " + i);
                        //失败后交给worker重试
                        params.put("rsd", "1");
                        // The retry reuses the same params map, now marked rsd=1, wrapped again in
                        // a one-element list so it keeps the shape of the original array.
                        List<Map<String, String>> paramList = new ArrayList<>();
                        paramList.add(params);
                        // The worker receives the URL, token and serialized payload, so it can
                        // repost without this object.
                        Bundle buildBundle = WorkerDispatcher.getInstance().
                                buildBundle(272,
                                        "sdkInfo", report, token,
                                        WLCGGsonUtils.toJSONString(paramList), pre, 0L);
                        WorkerDispatcher.getInstance().dispatchBundle(buildBundle);
                    }
                });
    }

    /**
     * Computes the hardware string once and caches it. When Build.HARDWARE starts with qcom, it is
     * replaced by the CpuModelProvider's cpuType if that provider exists and reports something
     * other than SRCpuEnum.other. Otherwise Build.HARDWARE is reported as it is.
     */
    public String getReportHardWare() {
        if (TextUtils.isEmpty(reportHardWare)) {
            String buildHars = Build.HARDWARE;
            if (!TextUtils.isEmpty(buildHars)) {
                if (buildHars.startsWith("qcom")) {
                    CpuModelProvider cpuProvider = (CpuModelProvider) WLCGProtocolService.
                            getService(CpuModelProvider.class);
                    if (cpuProvider != null) {
                        SRCpuEnum cpuEnum = cpuProvider.getCpuModel();
                        if (cpuEnum != SRCpuEnum.other) {
                            buildHars = cpuEnum.cpuType;
                        }
                    }
                }
            } else {
                // The fallback text is non-empty, so this case is cached too and never re-read.
                buildHars = "can get cpu info(Build.HARDWARE is null)";
            }
            reportHardWare = buildHars;
        }
        return reportHardWare;
    }

    @Override
    public void reportPingResult(Context context, final String uuid, final BandWidthEntity bandWidthEntity, List pingList) {
        final Map<String, Object> params = new HashMap<>();
        params.put("ts", System.currentTimeMillis());//当前时间戳	long
        params.put("uuid", uuid);//测速uuid	str
        // With no bandwidth entity, bw and cts are absent from the payload.
        if (bandWidthEntity != null) {
            params.put("bw", bandWidthEntity.getBandWidth());//带宽上下行	double
            params.put("cts", bandWidthEntity.getConsumeTime());//带宽消耗时间	double
        }
        params.put("dt", pingList);//地址以及测速结果详情	list
        // f is always sent empty.
        params.put("f", "");//额外字段 key-value 形式 自定义key，根据拓展要求扩展

        params.putAll(createGameParams(context));
        params.putAll(createIspEntityParams());//isp
        params.putAll(createDefaultParams(context));
        final String url = getReportUrl() + WLCGSDKUrlConstant.SEND_PING_RESUT_TO_SERVER;
        final String token = mTenantkey;
        String jsonString = WLCGGsonUtils.toJSONString(params);
        Map<String, String> headerMap = WLCGSignUtils.getRequestHeader(token);
        HttpRequestFactory.INSTANCE.getDefaultTimeoutHttpRequest().postJsonWithHeaders(url,
                jsonString, headerMap, new ResponseSuccessFulCallback<String>() {
                    @Override
                    public void onCallbackSuccess(Call call, String s) {

                    }

                    @Override
                    public void onFail(int i, String s) {
                        WLLog.e(TAG, "------- sendPingResultToServer error ------- " + i);
                        //失败后交给worker重试
                        params.put("rsd", "1");
                        // The retry sends the object itself with rsd=1 added, matching the
                        // single-object shape of the first post.
                        Bundle buildBundle = WorkerDispatcher.getInstance().
                                buildBundle(272,
                                        "pingResultWorker", url, token,
                                        WLCGGsonUtils.toJSONString(params), "测速上报失败时的重试", 0L);
                        WorkerDispatcher.getInstance().dispatchBundle(buildBundle);
                    }
                });
    }

    /**
     * 上报游戏运行中的详细数据
     */
    @Override
    public void reportSdkDetailInfo(Context context, List<GameData> gameDataList) {
        // When there is no data, nothing is posted and no worker is cancelled.
        if ((gameDataList == null) || gameDataList.isEmpty()) {
            WLLog.e(TAG, "reportSdkDetailInfo gameDataList is null or empty!!!");
            return;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        final Map<String, Object> params = new HashMap<>();
        // Detail reports always use event code 1001.
        params.put("e", String.valueOf(1001));
        params.putAll(createGameParams(context));//game param
        params.putAll(createIspEntityParams());//isp
        params.putAll(createDefaultParams(context));

        // Cancels the pending worker named after the record ID that createGameParams has just
        // refreshed. This call must stay after that merge so the name matches the current session.
        WorkerDispatcher.getInstance().cancelWorker(mRecordId + "-holdSdkDetailInfo");

        try {
            params.put("mt", "INFO");//mt
            params.put("ms", "info");//msg

            List<HashMap<String, Object>> mapList = new ArrayList<>();
            // Each GameData becomes one short-keyed map. The first group is concatenated with ""
            // so it is sent as strings, with a null becoming "null"; the later fields keep their
            // own types.
            for (GameData gameData : gameDataList) {
                final HashMap<String, Object> map = new HashMap<>();
                map.put("w", "" + gameData.getBandWidth());
                map.put("f", "" + gameData.getFps());
                map.put("n", "" + gameData.getNetWorkDelay());
                map.put("c", "" + gameData.getCartonTime());
                map.put("d", "" + gameData.getDropFrames());
                map.put("t", "" + gameData.getNowTime());
                map.put("b", "" + gameData.getBitrate());
                map.put("e", "" + gameData.getErrorMsg());
                map.put("sf", "" + gameData.getServerFps());
                map.put("act", "" + gameData.getAudioCatonTime());
                map.put("dt", "" + gameData.getDecodecTime());
                map.put("plr", "" + gameData.getPacketLossRate());

                map.put("plc", "" + gameData.getPacketLossCont());
                map.put("plt", "" + gameData.getPacketLossTime());
                map.put("df", "" + gameData.getDecodeFps());
                map.put("rf", "" + gameData.getRenderFps());

                map.put("nudp", "" + gameData.getNetWorkDelayUDP());
                map.put("aul", "" + gameData.getAudioLost());
                map.put("actl", gameData.getAudioCartonList());

                map.put("vctl", gameData.getCartonTimeList());
                map.put("pln", gameData.getPacketLoss());
                map.put("pt", gameData.getPacketTime());
                map.put("ptl", gameData.getPacketTotal());
                map.put("ran", gameData.getReceiveAudioNum()); //int
                map.put("pan", gameData.getPlayAudioNum()); //int
                map.put("csb", gameData.getCurrentSetBitrate()); //int
                map.put("csf", gameData.getCurrentSetFps()); //int
                map.put("j", gameData.getJank());
                map.put("bj", gameData.getBigJank());
                map.put("cf", gameData.getCurrentFlow()); //int
                map.put("tf", gameData.getTotalFlow()); //int
                map.put("dl", gameData.getDownloadLimitInfo()); //int

                map.put("abs", gameData.getAudioBps());
                map.put("vbs", gameData.getVideoAllBps());
                map.put("vfbs", gameData.getVideoFecBps());
                map.put("vfps", gameData.getVideoFecPacketes());
                map.put("vps", gameData.getVideoPacketes());
                map.put("vpl", gameData.getVideoPacketesLost());
                map.put("vrb", gameData.getVideoRtxBps());
                map.put("vrp", gameData.getVideoRtxPacketes());
                map.put("vsb", gameData.getVideoSrcBps());
                map.put("jt", gameData.getJitter());
                map.put("tj", gameData.getTimeJitter());
                map.put("lpr", gameData.getLastPacketReceived());
                mapList.add(map);
            }
            // dt carries the list already serialized, so the receiver gets a JSON string inside
            // the object, not a nested array.
            params.put("dt", WLCGGsonUtils.toJSONString(mapList));
        } catch (Exception e) {//解析异常！
            e.printStackTrace();
            params.put("mt", "WARN");//mt
            params.put("ms", WLCGGsonUtils.toJSONString(gameDataList));//msg
        }
        // Wrapped as a one-element array, the same shape as reportSdkInfo, and posted to the same
        // endpoint.
        list.add(params);
        final String url = getReportUrl() + WLCGSDKUrlConstant.SEND_DATA_TO_SERVER;
        final String token = mTenantkey;
        String jsonString = WLCGGsonUtils.toJSONString(list);
        Map<String, String> headerMap = WLCGSignUtils.getRequestHeader(token);
        HttpRequestFactory.INSTANCE.getDefaultTimeoutHttpRequest().postJsonWithHeaders(url,
                jsonString, headerMap, new ResponseSuccessFulCallback<String>() {
                    @Override
                    public void onCallbackSuccess(Call call, String s) {
                    }

                    @Override
                    public void onFail(int i, String s) {
                        String pre = "来自sdkDetailInfo" + mRecordId;
                        WLLog.e(TAG, pre + "------- sendStartGameErrorToServer error ------- ");
                        //失败后交给worker重试
                        params.put("rsd", "1");
                        // The retry mirrors reportSdkInfo: rsd=1 on the same map, a one-element
                        // list, and worker name sdkDetailInfo.
                        List<Map<String, Object>> paramList = new ArrayList<>();
                        paramList.add(params);
                        Bundle buildBundle = WorkerDispatcher.getInstance().
                                buildBundle(272,
                                        "sdkDetailInfo", url, token,
                                        WLCGGsonUtils.toJSONString(paramList), pre, 0L);
                        WorkerDispatcher.getInstance().dispatchBundle(buildBundle);
                    }
                });
    }

    /**
     * Device and host-app fields shared by all reports. Host app info comes from storage, ts is
     * taken fresh on each call, and hw comes from the cached getReportHardWare.
     */
    @Override
    public HashMap<String, String> createDefaultParams(Context context) {
        HostAppInfo appInfoParams = WLStorageFactory.getInstance().getStorageHostAppInfo(context);
        final HashMap<String, String> mParams = new HashMap<>();
        final String version = reportSdkVer;
        mParams.put("v", version);//SDK版本号
        mParams.put("c", String.valueOf(appInfoParams.getVersionCode()));
        mParams.put("o", appInfoParams.getProviderName());

        // nc sends the active network type's reportValue as a string.
        mParams.put("nc", String.valueOf(NetworkFactory.getInstance().getActivityNetworkType().reportValue));
        mParams.put("apkv", appInfoParams.getVersionName());
        mParams.put("apkn", appInfoParams.getPackageName());

        mParams.put("b", Build.BRAND);
        mParams.put("m", Build.MODEL);
        mParams.put("av", Build.VERSION.RELEASE);
        mParams.put("hw", getReportHardWare());
        mParams.put("os", "ANDROID");
        mParams.put("did", WLCGStartService.getInstance().getUniqueId());
        mParams.put("s", "xxx");//预留暂时无用
        mParams.put("ts", String.valueOf(System.currentTimeMillis()));
        return mParams;
    }

    /**
     * Returns an empty map until WLCGStartService.ispEntity is set. Otherwise it holds city,
     * region, operator select type, and ge as type_other; for example, type 3 and other 2 give
     * 3_2.
     */
    @Override
    public HashMap<String, String> createIspEntityParams() {
        HashMap ispEntityMap = new HashMap<>();
        ISPEntity speed = WLCGStartService.ispEntity;
        if (speed != null) {
            ispEntityMap.put("ct", speed.getCity());//	城市	str
            ispEntityMap.put("rg", WLCGStartService.ispEntity.getRegion());//	区域	str
            ispEntityMap.put("is", WLCGStartService.ispEntity.getSelectType());//	运营商类型	16进制
            ispEntityMap.put("ge", WLCGStartService.ispEntity.getType() + "_" + WLCGStartService.ispEntity.getOther());//	地区编号_运营商
        }
        return ispEntityMap;
    }

}
