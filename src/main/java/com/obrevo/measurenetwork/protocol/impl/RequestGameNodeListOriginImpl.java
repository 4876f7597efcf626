/*
 * Fetches the game-to-node relation for one instance and game, filters the locally stored full
 * node list down to the nodes that relation names, and hands the result as JSON to
 * mRequestGameNodeListListener. doRequest builds the URL and passes an inner listener to
 * startRequest. startRequest performs the GET, reports DNS time and retries while
 * mFailWLCGTryAgainUtils allows; when it gives up, the inner listener falls back to the cached
 * relation. compareNodeList parses and filters, and it waits and checks again if nothing is yet
 * stored under "wlcg_node_list". successUrl, cacheKey and num_compare are instance state shared
 * across these callbacks.
 */
package com.obrevo.measurenetwork.protocol.impl;

import android.text.TextUtils;

import com.obrevo.http.ResponseSuccessFulCallback;
import com.obrevo.measurenetwork.R;
import com.obrevo.measurenetwork.entity.CDNInfoType;
import com.obrevo.measurenetwork.entity.GameNodeContactEntity;
import com.obrevo.measurenetwork.entity.ServerLineEntity;
import com.obrevo.measurenetwork.listener.RequestGameNodeListListener;
import com.obrevo.measurenetwork.protocol.TestSpeedMarkProtocol;
import com.obrevo.solid.entity.constant.WLCGSDKConstants;
import com.obrevo.solid.entity.constant.WLCGSDKUrlConstant;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;

import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class RequestGameNodeListOriginImpl extends RequestGameNodeListAbstract {
    /**
     * Filled with host, mInstantId and mGameId; e.g. host H, instance 7 and game 42 give
     * H/gameDeployNode/7/42.html.
     */
    public static final String Url_GameNodeRelation = "%s/gameDeployNode/%s/%s.html";
    /**
     * Counts delayed re-comparisons across calls on this instance; it is only reset to 0 after it
     * passes 3.
     */
    public int num_compare = 0;
    /**
     * Holds the URL that answered, or "from cache"; it is read by compareNodeList for
     * reportCDNVersionInfo and reportDot, so it must be set before compareNodeList runs.
     */
    public String successUrl;
    /**
     * Per instance and game storage key for the raw relation body, rebuilt on each doRequest.
     */
    public String cacheKey;


    @Override
    public void doRequest(String needTestUrl) {
        //缓存节点关系用的key
        cacheKey = "wlcg_node_game_contact" + mInstantId + "_" + mGameId;
        String requestUrl = String.format(Url_GameNodeRelation, WLCGSDKUrlConstant.PING_URL,
                mInstantId, mGameId) + "?ts=" + System.currentTimeMillis();
        WLLog.debug_d(TAG, "----旧游戏节点测速接口，使用主地址----");

        // This onFail runs only once startRequest has stopped retrying.
        startRequest(requestUrl, new RequestGameNodeListListener() {
            @Override
            public void onFail(int code, String msg) {
                WLLog.e(TAG, "error code=" + code + " msg=" + msg + ",will get GameNodeContact from cache");
                String cacheStr = mStorageProtol.getString(cacheKey);
                if (TextUtils.isEmpty(cacheStr)) {
                    WLLog.debug_d(TAG, "----旧游戏节点测速接口，主备地址都失败，缓存数据也是空----");
                    WLLog.e(TAG, "cache gameNodeContact is empty!!!!");
                    mRequestGameNodeListListener.onFail(6141,
                            WLCGResUtils.INSTANCE.getString(
                                    R.string.obrevo_game_speed_old_cdn_get_node_failed, code, msg,
                            getExtraReportInfo()));
                } else {
                    WLLog.debug_d(TAG, "----旧游戏节点测速接口，主备地址都失败，使用缓存数据----");
                    // successUrl is overwritten so that the version report from compareNodeList
                    // shows that the data came from storage rather than a host.
                    successUrl = "from cache";
                    compareNodeList(cacheStr, false);
                }
            }

            @Override
            public void onSuccess(String result) {
                // The body is saved before any parsing, so whatever the server returned becomes
                // the cached copy for this instance and game.
                mStorageProtol.save(cacheKey, result);
                compareNodeList(result, false);
            }
        });
    }

    /**
     * Issues one GET. On success it stores requestUrl in successUrl before calling the listener,
     * so compareNodeList reports the URL that answered, and the DNS report runs after the
     * callback. On failure it reports the DNS time and, while mFailWLCGTryAgainUtils allows,
     * records the attempt and calls itself again with a newly formatted URL.
     */
    public void startRequest(final String requestUrl, final RequestGameNodeListListener listener) {
        WLLog.d(TAG, "startRequest " + requestUrl + " tryCount=" + mFailWLCGTryAgainUtils.getCurrentTryCount());
        getHttpRequest().get(requestUrl, new ResponseSuccessFulCallback() {
            @Override
            public void onCallbackSuccess(Call call, String result) {
                successUrl = requestUrl;
                listener.onSuccess(result);
                long dnsTime = mParseIpEventListener.getParseDnsTime(requestUrl);
                JSONObject jsonObject = WLCGConfigUtils.genJOSNObj(mMeasureNetworkParamsEntity.getUuid(),
                        "RequestGameNodeListOriginImpl",
                        mMeasureNetworkParamsEntity.getMeasureSpeedConfigEnum().name(),
                        String.valueOf(dnsTime),
                        WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_speed_get_node_dns_time_success_for_gameid),
                        mMeasureNetworkParamsEntity.isNeedOptimalNode());
                TestSpeedMarkProtocol tLogProtocol = WLCGProtocolService.getService(TestSpeedMarkProtocol.class);
                if (tLogProtocol != null) {
                    tLogProtocol.getNodeByGameDnsTime(jsonObject);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                WLLog.w(TAG, "onError: code=" + code + ", msg= " + msg);
                long dnsTime;
                if (!TextUtils.isEmpty(msg) && msg.contains("dns timeout")) {
                    //上报dns超时时间 获取不到2000ms
                    dnsTime = 2000;
                } else {
                    // Without a dns timeout, the DNS time is looked up by the request URL.
                    dnsTime = mParseIpEventListener.getParseDnsTime(requestUrl);
                }
                JSONObject jsonObject = WLCGConfigUtils.genJOSNObj(mMeasureNetworkParamsEntity.getUuid(),
                        "RequestGameNodeListOriginImpl",
                        mMeasureNetworkParamsEntity.getMeasureSpeedConfigEnum().name(),
                        String.valueOf(dnsTime),
                        WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_speed_get_node_dns_time_failed_for_gameid),
                        mMeasureNetworkParamsEntity.isNeedOptimalNode());
                TestSpeedMarkProtocol tLogProtocol = WLCGProtocolService.getService(TestSpeedMarkProtocol.class);
                if (tLogProtocol != null) {
                    tLogProtocol.getNodeByGameDnsTime(jsonObject);
                }

                // This check runs before doTryAgain. An attempt with no tries left is reported as
                // -1242 and ends in listener.onFail; otherwise the failure is reported as -1241
                // and the request is issued again.
                if (!mFailWLCGTryAgainUtils.canTryAgain()) {
                    WLLog.debug_d(TAG, "----旧游戏节点测速接口，备地址失败----");
                    reportDot(-1242,
                            WLCGResUtils.INSTANCE.getString(
                                    R.string.obrevo_game_speed_old_cdn_get_node_failed_backurl),
                            requestUrl, code + "," + msg);
                    listener.onFail(code, msg);
                    return;
                }

                WLLog.debug_d(TAG, "----旧游戏节点测速接口，主地址失败----");
                reportDot(-1241,
                        WLCGResUtils.INSTANCE.getString(
                                R.string.obrevo_game_speed_old_cdn_get_node_failed_mainurl),
                        requestUrl, code + "," + msg);
                mFailWLCGTryAgainUtils.doTryAgain();
                // The retry URL is formatted from PING_URL with a new ts value, and it shadows the
                // requestUrl parameter.
                String requestUrl = String.format(Url_GameNodeRelation, WLCGSDKUrlConstant.PING_URL,
                        mInstantId, mGameId) + "?ts=" + System.currentTimeMillis();
                WLLog.debug_d(TAG, "----旧游戏节点测速接口，使用备地址----");
                System.currentTimeMillis();
                startRequest(requestUrl, listener);
            }
        });
    }

    /**
     * Parses remoteMsg as a GameNodeContactEntity and fails with 6018 if the parse fails or the
     * entity lists no nodes. Otherwise it reports version info and loads the full node list stored
     * under "wlcg_node_list". It drops null entries and entries whose nodeId the relation does not
     * list, then passes the remaining entries as JSON to onSuccess. isStart marks a call made from
     * the delayed re-check; such a call fails with 6142 instead of waiting again when the stored
     * list is still empty.
     */
    public void compareNodeList(String remoteMsg, boolean isStart) {
        GameNodeContactEntity gameNodeContactEntity = null;
        try {
            // Parse errors are swallowed and leave the entity null, which the next check turns
            // into 6018.
            gameNodeContactEntity = WLCGGsonUtils.parseObject(remoteMsg, GameNodeContactEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WLLog.d(TAG, "compareNodeList------");
        if (gameNodeContactEntity == null) {
            mRequestGameNodeListListener.onFail(6018,
                    WLCGResUtils.INSTANCE.getString(
                            R.string.obrevo_game_speed_old_cdn_testspeed6018_1, remoteMsg,
                            getExtraReportInfo()));
            return;
        }
        List<String> gameNodeList = gameNodeContactEntity.getNodeList();
        if (WLCGCommonUtils.isEmpty(gameNodeList)) {
            mRequestGameNodeListListener.onFail(6018,
                    WLCGResUtils.INSTANCE.getString(
                            R.string.obrevo_game_speed_old_cdn_testspeed6018_2,
                    remoteMsg, getExtraReportInfo()));
            return;
        }
        String version = gameNodeContactEntity.getVersion();
        String timestamp = gameNodeContactEntity.getTimestamp();
        reportCDNVersionInfo(version, timestamp, successUrl, CDNInfoType.OLD);
        String allNodeJson = mStorageProtol.getString("wlcg_node_list");
        List<ServerLineEntity> allNodeList = null;
        try {
            // A parse failure leaves allNodeList null, which the same empty check handles as if
            // nothing were stored.
            allNodeList = WLCGGsonUtils.parseArray(allNodeJson, ServerLineEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(allNodeJson) || WLCGCommonUtils.isEmpty(allNodeList)) {
            WLLog.w(TAG, "compareNodeList:allNodeList is Empty!!!");
            if (isStart) {
                //isStart 为 true 时是延迟后的再次比较，直接上报 6142
                mRequestGameNodeListListener.onFail(6142,
                        WLCGResUtils.INSTANCE.getString(
                                R.string.obrevo_game_speed_old_cdn_testspeed6142, getExtraReportInfo()));
                return;
            }
            WLLog.d(TAG, "will compareNodeList after 1000ms");
            // Trace: on the first delayed run num_compare becomes 1, the comparison is retried
            // with isStart true, and a still-empty list ends in 6142. The counter is not reset on
            // that path, so the fourth delayed run on this instance pushes it past 3. That run
            // reports -1243, calls compareNodeList with isStart false, which may schedule another
            // wait, and then sets the counter back to 0.
            WLCGConfigUtils.postDelay(new Runnable() {
                @Override
                public void run() {
                    num_compare++;
                    if (num_compare > 3) {
                        reportDot(-1243, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_speed_old_cdn_allnode_is_empty),
                                successUrl, "");
                        compareNodeList(remoteMsg, false);
                        num_compare = 0;
                    } else {
                        compareNodeList(remoteMsg, true);
                    }
                }
            }, WLCGSDKConstants.Time.WAIT_ALL_NODE_LIST);
        } else {
            WLLog.d(TAG, "start Compare---");
            // The iterator's remove drops entries while walking the list; gameNodeList.contains
            // matches each nodeId with equals.
            for (Iterator<ServerLineEntity> it = allNodeList.iterator(); it.hasNext(); ) {
                ServerLineEntity next = it.next();
                if (next == null) {
                    WLLog.w(TAG, "serverLineEntity is null----");
                    it.remove();
                    continue;
                }
                //把nodeId不存在的节点去掉
                if (!gameNodeList.contains(next.getNodeId())) {
                    it.remove();
                }
            }
            // Every stored node was dropped because the relation names none that exist locally;
            // this is reported as 6018 with both JSON bodies.
            if (allNodeList.isEmpty()) {
                mRequestGameNodeListListener.onFail(6018,
                        WLCGResUtils.INSTANCE.getString(
                                R.string.obrevo_game_speed_old_cdn_testspeed6018_3,
                        allNodeJson, remoteMsg, getExtraReportInfo()));
            } else {
                // The remaining entries keep the order they had in the stored list.
                String resultJson = WLCGGsonUtils.toJSONString(allNodeList);
                mRequestGameNodeListListener.onSuccess(resultJson);
            }
        }
    }
}
