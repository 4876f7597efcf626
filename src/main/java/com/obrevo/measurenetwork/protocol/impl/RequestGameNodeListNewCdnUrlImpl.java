/*
 * Fetches the encrypted node list for one instance and game from a ping host, falls back to a
 * backup host and then to a locally cached copy, and hands the decrypted "lines" string to
 * mRequestGameNodeListListener. doRequest builds the main URL and passes an inner listener to
 * startRequest. startRequest performs the GET and reports DNS timing; on failure it either
 * re-issues itself against PING_URL_BACKUP or, once mFailWLCGTryAgainUtils allows no further try,
 * passes the error up. Fresh and cached bodies both go through decodeResult2callback, which relies
 * on cacheKey having been set by doRequest.
 */
package com.obrevo.measurenetwork.protocol.impl;

import android.text.TextUtils;

import com.obrevo.http.ResponseSuccessFulCallback;
import com.obrevo.measurenetwork.R;
import com.obrevo.measurenetwork.entity.CDNInfoType;
import com.obrevo.measurenetwork.listener.RequestGameNodeListListener;
import com.obrevo.measurenetwork.protocol.TestSpeedMarkProtocol;
import com.obrevo.solid.entity._enum.Base64ModeEnum;
import com.obrevo.solid.entity._enum.EncryptModeEnum;
import com.obrevo.solid.entity.constant.WLCGSDKUrlConstant;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGSignUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;

import okhttp3.Call;

import org.json.JSONObject;

public class RequestGameNodeListNewCdnUrlImpl extends RequestGameNodeListAbstract {
    /**
     * Filled by String.format with the host, mInstantId and mGameId in that order; e.g. host H,
     * instance 7 and game 42 give H/gameDeployNodePing/mobile/7/42.html.
     */
    public static final String Url_GameNodeRelation = "%s/gameDeployNodePing/mobile/%s/%s.html";

    /**
     * Storage key for the last good raw response, rebuilt on each doRequest from mInstantId and
     * mGameId so each instance and game pair has its own cached entry.
     */
    public String cacheKey;

    @Override
    public void doRequest(String needTestUrl) {
        //缓存节点列表用的key
        cacheKey = "wlcg_node_game_contact_new" + mInstantId + "_" + mGameId;
        // The ts query parameter carries the current time in milliseconds, so each request URL
        // differs even when the same game is requested twice.
        String requestUrl = String.format(Url_GameNodeRelation, WLCGSDKUrlConstant.PING_URL,
                mInstantId, mGameId) + "?ts=" + System.currentTimeMillis();
        WLLog.debug_d(TAG, "----新游戏节点测速接口，使用主地址----");
        // This inner listener sees onFail only after startRequest finds that
        // mFailWLCGTryAgainUtils allows no further try.
        startRequest(requestUrl, new RequestGameNodeListListener() {
            @Override
            public void onFail(int code, String msg) {
                WLLog.e(TAG, "error code=" + code + " msg=" + msg + ",will get gameNodeList from cache");
                // The cached value is the raw encrypted body from an earlier success, so it goes
                // through the same decrypt-and-parse path, flagged as cache so that it is not
                // saved again.
                String cacheStr = mStorageProtol.getString(cacheKey);
                if (!TextUtils.isEmpty(cacheStr)) {
                    WLLog.debug_d(TAG, "----新游戏节点测速接口，主备地址都失败，使用缓存数据----");
                    //用缓存里的数据
                    decodeResult2callback(requestUrl, cacheStr, true);
                } else {
                    WLLog.debug_d(TAG, "----新游戏节点测速接口，主备地址都失败，缓存数据也是空----");
                    // With no cache either, the reported error carries the code and message of the
                    // last failed attempt.
                    mRequestGameNodeListListener.onFail(6141,
                            WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_speed_new_cdn_get_node_failed,
                            code, msg, getExtraReportInfo()));
                }
            }

            @Override
            public void onSuccess(String result) {
                decodeResult2callback(requestUrl, result, false);
            }
        });
    }

    /**
     * Turns a raw response into the listener's result in three stages: AES-decrypt with the tenant
     * key, read the required "lines" field, then report success. If decryption yields nothing, or
     * "lines" is missing or empty, the method ends in onFail 6141 with the exception text in
     * exStr. Only a network body that produced non-empty lines is written to the cache, so a body
     * that fails to decrypt or parse does not replace a stored one.
     */
    private void decodeResult2callback(String requestUrl, String result, boolean isCache) {
        String lines = null;
        String exStr = null;
        String decryptResult = null;
        try {
            decryptResult = WLCGSignUtils.decryptByAES(result,
                    mMeasureNetworkParamsEntity.getTenantKey(),
                    EncryptModeEnum.METHODKEY_AESKEY_MD5, Base64ModeEnum.DECRYPT_DATA_FROM_PAAS);
            WLLog.debug_d(TAG, "解密新cdn返回：" + decryptResult);
        } catch (Exception e) {
            e.printStackTrace();
            exStr = e.toString();
        }

        // Tags the error message so failures on cached data can be told apart from failures on
        // network data; it stays empty for network responses.
        String sourceStr = isCache ? "cache" : "";
        if (TextUtils.isEmpty(decryptResult)) {
            mRequestGameNodeListListener.onFail(6141, WLCGResUtils.INSTANCE.getString(
                    R.string.obrevo_game_speed_decrypt_get_node_result_failed,
                    sourceStr, result, exStr, mMeasureNetworkParamsEntity.getTenantKey(),
                    getExtraReportInfo()));
            return;
        }

        try {
            JSONObject object = new JSONObject(decryptResult);
            // getString throws if "lines" is missing, which leaves lines null, skips
            // reportCDNVersionInfo and puts the exception text in exStr; version and timestamp use
            // optString and default to empty, so they never fail the parse.
            lines = object.getString("lines");
            String version = object.optString("version");
            String timestamp = object.optString("timestamp");
            reportCDNVersionInfo(version, timestamp, requestUrl, CDNInfoType.NEW);
        } catch (Exception e) {
            e.printStackTrace();
            exStr = e.toString();
        }
        if (TextUtils.isEmpty(lines)) {
            mRequestGameNodeListListener.onFail(6141,
                    WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_speed_parse_get_node_result_failed,
                            sourceStr, result, exStr, mMeasureNetworkParamsEntity.getTenantKey(),
                            getExtraReportInfo()));
            return;
        }
        if (!isCache) {
            // The encrypted body is stored rather than decryptResult, which is why the cache path
            // decrypts again.
            mStorageProtol.save(cacheKey, result);
        }
        mRequestGameNodeListListener.onSuccess(lines);
    }

    /**
     * Issues one GET and reports its DNS time whether it succeeds or fails. On failure it asks
     * mFailWLCGTryAgainUtils whether another try is allowed. If so, it records the attempt, builds
     * the same path on PING_URL_BACKUP and calls itself with the same listener. Otherwise it
     * reports and forwards the code and message to listener.onFail, so failures of the backup host
     * keep recursing until canTryAgain returns false.
     */
    public void startRequest(final String requestUrl, final RequestGameNodeListListener listener) {
        WLLog.d(TAG, "startRequest " + requestUrl + " tryCount=" + mFailWLCGTryAgainUtils.getCurrentTryCount());
        getHttpRequest().get(requestUrl, new ResponseSuccessFulCallback() {
            @Override
            public void onCallbackSuccess(Call call, String result) {
                // The DNS time is looked up by request URL and sent only if a
                // TestSpeedMarkProtocol service is registered; listener.onSuccess runs afterwards
                // in both cases.
                long dnsTime = mParseIpEventListener.getParseDnsTime(requestUrl);
                JSONObject jsonObject = WLCGConfigUtils.genJOSNObj(mMeasureNetworkParamsEntity.getUuid(),
                        "RequestGameNodeListNewCdnUrlImpl",
                        mMeasureNetworkParamsEntity.getMeasureSpeedConfigEnum().name(),
                        String.valueOf(dnsTime),
                        WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_speed_get_node_dns_time_success_for_gameid),
                        mMeasureNetworkParamsEntity.isNeedOptimalNode());
                TestSpeedMarkProtocol tLogProtocol = WLCGProtocolService.getService(TestSpeedMarkProtocol.class);
                if (tLogProtocol != null) {
                    tLogProtocol.getNodeByGameDnsTime(jsonObject);
                }
                listener.onSuccess(result);
            }

            @Override
            public void onFail(int code, String msg) {
                WLLog.w(TAG, "onError: code=" + code + ", msg= " + msg);
                long dnsTime;
                if (!TextUtils.isEmpty(msg) && msg.contains("dns timeout")) {
                    //上报dns超时时间 获取不到2000ms
                    dnsTime = 2000;
                } else {
                    dnsTime = mParseIpEventListener.getParseDnsTime(requestUrl);
                }
                JSONObject jsonObject = WLCGConfigUtils.genJOSNObj(mMeasureNetworkParamsEntity.getUuid(),
                        "RequestGameNodeListNewCdnUrlImpl",
                        mMeasureNetworkParamsEntity.getMeasureSpeedConfigEnum().name(),
                        String.valueOf(dnsTime),
                        WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_speed_get_node_dns_time_failed_for_gameid),
                        mMeasureNetworkParamsEntity.isNeedOptimalNode());

                TestSpeedMarkProtocol tLogProtocol = WLCGProtocolService.getService(TestSpeedMarkProtocol.class);
                if (tLogProtocol != null) {
                    tLogProtocol.getNodeByGameDnsTime(jsonObject);
                }
                WLLog.w(TAG, "onError: code=" + code);
                // This check runs before doTryAgain. An attempt that finds no tries left is
                // reported as the backup failure (-1252); one that can still retry is reported as
                // the main-address failure (-1251).
                if (!mFailWLCGTryAgainUtils.canTryAgain()) {
                    WLLog.debug_d(TAG, "----新游戏节点测速接口，备地址失败----");
                    reportDot(-1252,
                            WLCGResUtils.INSTANCE.getString(
                                    R.string.obrevo_game_speed_new_cdn_get_node_failed_backurl),
                            requestUrl, code + "," + msg);
                    listener.onFail(code, msg);
                    return;
                }

                WLLog.debug_d(TAG, "----新游戏节点测速接口，主地址失败----");
                reportDot(-1251,
                        WLCGResUtils.INSTANCE.getString(
                                R.string.obrevo_game_speed_new_cdn_get_node_failed_mainurl),
                        requestUrl, code + "," + msg);
                mFailWLCGTryAgainUtils.doTryAgain();
                // Shadows the requestUrl parameter; the retry targets PING_URL_BACKUP with a fresh
                // ts value.
                String requestUrl = String.format(Url_GameNodeRelation, WLCGSDKUrlConstant.PING_URL_BACKUP,
                        mInstantId, mGameId) + "?ts=" + System.currentTimeMillis();
                WLLog.debug_d(TAG, "----新游戏节点测速接口，使用备地址----");
                startRequest(requestUrl, listener);
            }
        });
    }

}
