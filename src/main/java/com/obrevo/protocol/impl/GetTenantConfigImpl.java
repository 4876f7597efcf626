/*
 * Fetches an encrypted per-tenant configuration from a ping URL, and fetches operator data and
 * bitrate options from the host server, reporting outcomes through ReportFactory. getTenantConfig
 * builds mPingurl, then a lazily created HTTP client fetches it through a shared
 * ParseIpEventListener. reportGetTenantConfig reads that same listener for the connected IP and
 * the DNS time, and it is only reached from callbacks of a request made through getHttpRequest,
 * which creates the listener. getBitrate overwrites the bettors, mDisplayArray and defBettorLevel
 * fields from the server reply, and the private getBitrate() serializes whatever values are
 * current at that moment.
 */
package com.obrevo.protocol.impl;

import android.text.TextUtils;

import app.base.util.log.LogMessageBuilder;
import obrevo.report.ReportFactory;
import app.game.spi.GameSdkController;
import app.game.spi.TenantConfigService;

import com.obrevo.entities.GetTenantConfigTypeEnum;
import com.obrevo.entities.WLCGSDKGameParam;
import com.obrevo.http.CustomizeHttpRequestImpl;
import com.obrevo.http.HttpRequestFactory;
import com.obrevo.http.HttpRequestProtocol;
import com.obrevo.http.ParseIpEventListener;
import com.obrevo.http.ResponseSuccessFulCallback;
import com.obrevo.measurenetwork.entity.CDNInfoEntity;
import com.obrevo.measurenetwork.entity.CDNInfoType;
import com.obrevo.measurenetwork.protocol.TestSpeedMarkProtocol;
import com.obrevo.mobile.entity.DefineBitrateEnum;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity._enum.Base64ModeEnum;
import com.obrevo.solid.entity._enum.EncryptModeEnum;
import com.obrevo.solid.entity.constant.WLCGSDKUrlConstant;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGSignUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.obrevo.wlcgsdk.R;
import com.eldanex.bridge.entity.SdkPlatformEnum;
import com.eldanex.bridge.listener.ResultCallBackListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTenantConfigImpl implements TenantConfigService {
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("GetTenantConfig");
    public String mPingurl;
    public ParseIpEventListener mParseIpEventListener;
    public CustomizeHttpRequestImpl mCustomizeHttpRequest;
    /**
     * Default bitrates, paired by index with mDisplayArray: entry i of each array becomes one
     * label-to-bitrate pair in getBitrate(). Both setBettors and a successful getBitrate reply
     * replace this array.
     */
    public Integer[] bettors = new Integer[]{DefineBitrateEnum.标清.bitrate, DefineBitrateEnum.高清.bitrate};
    /**
     * Labels matched by position to bettors; getBitrate() loops up to bettors.length, so this
     * array needs at least as many entries as bettors.
     */
    public String[] mDisplayArray = new String[]{"SD", "HD"};
    /**
     * Reported as defaultRate; the server's codeRateDefault replaces it only when that key maps to
     * a String label.
     */
    public String defBettorLevel = "HD";

    /**
     * Creates the listener and the client once and reuses them on later calls;
     * reportGetTenantConfig queries the same listener for per-URL IP and DNS timing.
     */
    private HttpRequestProtocol getHttpRequest() {
        if (mParseIpEventListener == null) {
            mParseIpEventListener = new ParseIpEventListener();
        }
        if (mCustomizeHttpRequest == null) {
            mCustomizeHttpRequest = new CustomizeHttpRequestImpl.Builder().setListener(mParseIpEventListener).create();
        }
        return mCustomizeHttpRequest;
    }

    @Override
    public void getTenantConfig(final String tenantKey, final GetTenantConfigTypeEnum getTenantConfigTypeEnum, final ResultCallBackListener listener) {
        WLLog.d(TAG, "start getTenantConfig");
        String url;
        // Only the one named case differs, using the "/ping15" prefix and its own primary and
        // backup hosts; every other value takes the "/ping/" prefix and the generic hosts.
        switch (SdkPlatformEnum.create("ARM")) {
            case CLOUD_GENSHIN:
                // Path is prefix + md5(tenantKey + "Android") + ".html", with
                // WLCGStartService.nodeTag inserted before ".html" unless the default node list is
                // in use; e.g. tenant "abc" with nodeTag "_x" gives "/ping15" + md5("abcAndroid")
                // + "_x.html".
                String pingPath = WLCGStartService.useDefaultNodeList ?
                        LogMessageBuilder.create("/ping15").append(WLCGSignUtils.md5FromContent(tenantKey + "Android")).append(".html").toString()
                        : LogMessageBuilder.create("/ping15").append(WLCGSignUtils.md5FromContent(tenantKey + "Android")).append(WLCGStartService.nodeTag).append(".html").toString();
                // While the node list is still loading the backup host is used; otherwise the
                // primary one.
                if (WLCGStartService.nodeListLoading) {
                    WLLog.debug_d(TAG, "----获取M租户配置，使用备地址----");
                    url = WLCGSDKUrlConstant.PING_URL_MIHOYO_BACKUP;
                } else {
                    WLLog.debug_d(TAG, "----获取M租户配置，使用主地址----");
                    url = WLCGSDKUrlConstant.PING_URL_MIHOYO;
                }
                // The ts parameter is the current time in milliseconds. mPingurl is a field, so
                // the callbacks and reportGetTenantConfig read whatever URL the latest call
                // stored.
                mPingurl = url + pingPath + "?ts=" + System.currentTimeMillis();
                WLLog.debug_d(TAG, LogMessageBuilder.create("pingUrl: ").append(mPingurl).toString());
                break;
            default:
                String s = WLCGStartService.useDefaultNodeList ?
                        LogMessageBuilder.create("/ping/").append(WLCGSignUtils.md5FromContent(tenantKey + "Android")).append(".html").toString()
                        : LogMessageBuilder.create("/ping/").append(WLCGSignUtils.md5FromContent(tenantKey + "Android")).append(WLCGStartService.nodeTag).append(".html").toString();
                if (WLCGStartService.nodeListLoading) {
                    WLLog.debug_d(TAG, "----获取租户配置，使用备地址----");
                    url = WLCGSDKUrlConstant.PING_URL_BACKUP;
                } else {
                    WLLog.debug_d(TAG, "----获取租户配置，使用主地址----");
                    url = WLCGSDKUrlConstant.PING_URL;
                }
                mPingurl = url + s + "?ts=" + System.currentTimeMillis();
                WLLog.debug_d(TAG, LogMessageBuilder.create("pingUrl: ").append(mPingurl).toString());
        }
        getHttpRequest().get(mPingurl, new ResponseSuccessFulCallback() {
            @Override
            public void onCallbackSuccess(Call call, String result) {
                WLLog.d(TAG, "getTenantConfig success");
                WLLog.debug_d(TAG, LogMessageBuilder.create("租户[").append(tenantKey).append("]配置为: ").append(result).toString());
                // Success is reported and the raw, still encrypted body is handed to the listener
                // before any decryption; a decrypt or parse failure below only skips the CDN-info
                // report.
                reportGetTenantConfig(6139, true, mPingurl, getTenantConfigTypeEnum, null);
                listener.success(result);
                if (!TextUtils.isEmpty(result)) {
                    String decrypt = null;
                    try {
                        // Decrypts with tenantKey as key material; version and timestamp from the
                        // plain JSON go into a PING-type CDNInfoEntity reported under event 6625,
                        // and optString yields "" for a missing key.
                        decrypt = WLCGSignUtils.decryptByAES(result, tenantKey, EncryptModeEnum.METHODKEY_AESKEY_MD5, Base64ModeEnum.DECRYPT_DATA_FROM_PAAS);
                        JSONObject res = new JSONObject(decrypt);
                        CDNInfoEntity entity = new CDNInfoEntity(res.optString("version"), res.optString("timestamp"), mPingurl, CDNInfoType.PING.getType());
                        ReportFactory.getInstance().reportSdkInfo(WLCGStartService.application, 6625, WLCGGsonUtils.toJSONString(entity));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                WLLog.e(TAG, "getTenantConfig failed: " + code);
                // Names the backup or primary host from nodeListLoading as it is when the failure
                // arrives.
                WLLog.debug_d(TAG, LogMessageBuilder.create("----获取租户配置，").append(WLCGStartService.nodeListLoading ? "备" : "主").append("地址失败----").toString());
                // failInfo is "code,msg"; e.g. code 404 with "Not Found" gives "404,Not Found".
                reportGetTenantConfig(6138, false, mPingurl, getTenantConfigTypeEnum, code + "," + msg);
                listener.error(code, msg);
            }
        });
    }

    @Override
    public void getOperators(final ResultCallBackListener listener) {
        // The tenant key, secret and host URL come from a registered GameSdkController; without
        // one the listener gets -1 and no request is sent.
        GameSdkController gameSdkController = WLCGProtocolService.getService(GameSdkController.class);
        if (gameSdkController == null) {
            listener.error(-1, "getNodeListForServer：not registed StartGameParamProtocol");
            return;
        }
        WLCGSDKGameParam sdkGameParam = gameSdkController.getSDKGameParam();
        Map<String, String> params = new HashMap<>();
        params.put("tenantKey", sdkGameParam.getTenantKey());
        params.put("signMethod", "md5");
        // requestId is the uuid followed directly by the current milliseconds.
        params.put("requestId", sdkGameParam.getUuId() + System.currentTimeMillis());
        try {
            String requestTime = "" + System.currentTimeMillis();
            // firstSign is requestTime encrypted under the tenant key. sign is computed over
            // params after requestTime and firstSign are added, so a param put after signRequest
            // would not be covered. If encryption or signing throws, the request still goes out
            // with the params added before the exception.
            String firstSign = WLCGSignUtils.encryptByAES(requestTime, sdkGameParam.getTenantKey(), EncryptModeEnum.AESKEY_METHODKEY, Base64ModeEnum.SEND_PARAMS_TO_PAAS);
            params.put("requestTime", requestTime);
            params.put("firstSign", firstSign);
            String sign = WLCGSignUtils.signRequest(params, sdkGameParam.getSecret(), "md5");
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpRequestFactory.INSTANCE.get1SecTimeoutHttpRequest().postParams(sdkGameParam.getHostUrl() + WLCGSDKUrlConstant.GET_ISP, params, new ResponseSuccessFulCallback() {
            @Override
            public void onCallbackSuccess(Call call, String result) {
                try {
                    // Only code 200 yields success with the data field as a string; any other code
                    // passes code and msg to error, and malformed JSON or a missing key reaches
                    // error as -1 with the stack text.
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    if (code == 200) {
                        String data = json.getString("data");
                        listener.success(data);
                    } else {
                        listener.error(code, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    WLLog.e(TAG, "getOperators：解析失败", e);
                    listener.error(-1, LogMessageBuilder.create("getOperators：parse failed:").append(WLCGCommonUtils.getStackFromException(e)).toString());
                }
            }

            @Override
            public void onFail(int code, String msg) {
                listener.error(code, msg);
            }
        });
    }

    @Override
    public void getBitrate(final ResultCallBackListener listener) {
        GameSdkController gameSdkController = WLCGProtocolService.getService(GameSdkController.class);
        if (gameSdkController == null) {
                listener.error(-1, "getNodeListForServer：not registed StartGameParamProtocol");
            return;
        }
        WLCGSDKGameParam sdkGameParam = gameSdkController.getSDKGameParam();

        // Unlike getOperators, there is no firstSign, requestId comes from WLCGConfigUtils, and
        // version is fixed to "ext".
        Map<String, String> params = new HashMap<>();
        params.put("tenantKey", sdkGameParam.getTenantKey());
        params.put("version", "ext");
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        params.put("signMethod", "md5");
        params.put("requestId", WLCGConfigUtils.getRequestId());
        //签名
        try {
            // sign covers all five params above; if signing throws, the request is still sent
            // without a sign.
            String sign = WLCGSignUtils.signRequest(params, sdkGameParam.getSecret(), "md5");
            params.put("sign", sign);
        } catch (IOException e) {
            e.printStackTrace();
        }
        HttpRequestFactory.INSTANCE.getDefaultTimeoutHttpRequest().postParams(sdkGameParam.getHostUrl() + WLCGSDKUrlConstant.GET_CONFIG_FOR_SERVER, params, new ResponseSuccessFulCallback() {
            @Override
            public void onCallbackSuccess(Call call, String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // optInt gives 0 when code is absent, so the fields keep their current values.
                    int code = json.optInt("code");
                    if (code == 200) {
                        JSONObject data = json.getJSONObject("data");
                        String codeRate = data.optString("codeRate");
                        // codeRate is itself a JSON string whose keys are bitrate numbers as text
                        // and whose values are labels; e.g. {"2000":"SD","4000":"HD"} gives
                        // bettors [2000, 4000] and mDisplayArray ["SD", "HD"].
                        Map<String, Object> tmpBitRate = WLCGGsonUtils.parseObject(codeRate, Map.class);
                        String codeRateDefault = data.optString("codeRateDefault");

                        if (tmpBitRate != null) {
                            List<String> displayArrayList = new ArrayList<>();
                            List<Integer> bettorArrayList = new ArrayList<>();
                            // Both lists are appended in the same loop and skip the same
                            // non-String values, so index i of each comes from the same entry.
                            for (Map.Entry<String,Object> entry : tmpBitRate.entrySet()){
                                String s = entry.getKey();
                                Object bitrate = entry.getValue();
                                if (bitrate instanceof String){
                                    displayArrayList.add((String) bitrate);
                                }
                                if (bitrate instanceof String){
                                    bettorArrayList.add(Integer.parseInt(s));
                                }
                            }
                            bettors = bettorArrayList.toArray(new Integer[0]);
                            mDisplayArray = displayArrayList.toArray(new String[0]);

                            // codeRateDefault is looked up as a key, i.e. a bitrate number; its
                            // label becomes defBettorLevel, e.g. "4000" gives "HD".
                            Object defBitRate = tmpBitRate.get(codeRateDefault);
                            if (defBitRate instanceof String){
                                defBettorLevel = (String) defBitRate;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // After a non-200 code or a JSONException the listener still gets success,
                // carrying the values currently held in the fields.
                listener.success(WLCGGsonUtils.toJSONString(getBitrate()));
            }

            @Override
            public void onFail(int code, String msg) {
                // A network failure also ends in success with the current or default values, so
                // this request reports no error to its caller.
                listener.success(WLCGGsonUtils.toJSONString(getBitrate()));
            }
        });
    }

    @Override
    public void setBettors(Integer[] bettors) {
        // Replaces only bettors; mDisplayArray keeps its labels, and getBitrate() pairs them by
        // index.
        this.bettors = bettors;
    }

    /**
     * Builds {"defaultRate": label, "bitRate": {label: bitrate}}; with the defaults that is
     * defaultRate "HD" and the two SD and HD bitrates. Duplicate labels collapse to the last
     * bitrate put.
     */
    private Map<String, Object> getBitrate() {
        Map<String, Object> map = new HashMap<>();
        map.put("defaultRate", defBettorLevel);
        Map<String, Object> bitRateArrayMap = new HashMap<>();
        for (int i = 0; i < bettors.length; i++) {
            bitRateArrayMap.put(mDisplayArray[i], bettors[i]);
        }
        map.put("bitRate", bitRateArrayMap);
        return map;
    }

    /**
     * Reports url, the connected IP from the shared listener and, when non-empty, failInfo under
     * eventId. For any type other than loopGet it also hands the URL's DNS resolve time to
     * TestSpeedMarkProtocol when one is registered, labelled with a success or failure string.
     */
    private void reportGetTenantConfig(int eventId, boolean isSuccess, String url, GetTenantConfigTypeEnum type, String failInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", url);
            jsonObject.put("ip", mParseIpEventListener.getConnectIP(url));
            if (!TextUtils.isEmpty(failInfo)) {
                jsonObject.put("failInfo", failInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (type != GetTenantConfigTypeEnum.loopGet) {
            // 非循环获取
            JSONObject dnsInfo = WLCGConfigUtils.genJOSNObj(
                    "",
                    "",
                    null,
                    String.valueOf(mParseIpEventListener.getParseDnsTime(url)),
                    WLCGResUtils.INSTANCE.getString(isSuccess ? R.string.obrevo_game_get_node_dns_time_for_tenant : R.string.obrevo_game_get_node_dns_time_for_tenant_failed),
                    null);
            TestSpeedMarkProtocol testSpeedMarkProtocol = WLCGProtocolService.getService(TestSpeedMarkProtocol.class);
            if (testSpeedMarkProtocol != null){
                testSpeedMarkProtocol.getNodeByTenantDnsTime(dnsInfo);
            }
        }
        ReportFactory.getInstance().reportSdkInfo(WLCGStartService.application, eventId, jsonObject.toString());
    }
}
