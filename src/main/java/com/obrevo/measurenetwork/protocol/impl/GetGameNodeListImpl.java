/*
 * Looks up the game nodes for a combined instance/game id, measures latency to them, and reports
 * the outcome to a GameNodeRelationListener. request stores its arguments in fields, then
 * validates and splits the id through check, and picks one of two node-list request
 * implementations. On success it records the lookup time, hands the node list to a
 * speed-measurement service or to WLCGPingUtils, and PingResultCallBackListener posts the result
 * to the main thread, optionally reduced to the lowest-ping node. Each request overwrites the
 * shared fields that check and the asynchronous callbacks read later.
 */
package com.obrevo.measurenetwork.protocol.impl;

import android.content.Context;
import android.text.TextUtils;

import com.obrevo.measurenetwork.MeasureNetworkFactory;
import com.obrevo.measurenetwork.R;
import com.obrevo.measurenetwork.WLCGPingUtils;
import com.obrevo.measurenetwork.entity.MeasureNetworkParamsEntity;
import com.obrevo.measurenetwork.entity.NodesResult;
import com.obrevo.measurenetwork.entity.ServerLineResult;
import com.obrevo.measurenetwork.listener.GameNodeRelationListener;
import com.obrevo.measurenetwork.listener.RequestGameNodeListListener;
import com.obrevo.measurenetwork.protocol.GetGameNodeListProtocol;
import com.obrevo.measurenetwork.protocol.MeasureNetworkSpeedProtocol;
import com.obrevo.measurenetwork.protocol.TestSpeedMarkProtocol;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.bridge.listener.ResultCallBackListener;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GetGameNodeListImpl implements GetGameNodeListProtocol {
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("GetGameNodeImpl");

    /**
     * Set by request and read afterwards by check, the timing report and both inner callback
     * classes, so request must run before any of them.
     */
    public MeasureNetworkParamsEntity mMeasureNetworkParamsEntity;
    public Context mContext;
    /**
     * Both ids are filled only by generateInstanceIdGameId, from the id held in the params entity.
     */
    public String mInstantId;
    public String mGameId;
    public GameNodeRelationListener mGameNodeRelationListener;

    /**
     * Holds whichever implementation the latest request chose, based on isUseNewSpeedApi.
     */
    public RequestGameNodeListAbstract mRequestGameNodeList;

    public GetGameNodeListImpl() {

    }

    /**
     * Each failed rule is reported to the listener with code -1 and makes request stop early. The
     * listener is called directly, so request must have stored it first.
     */
    private boolean check(String instanceGameId) {
        if (null == mContext) {
            mGameNodeRelationListener.onFail(mMeasureNetworkParamsEntity, -1, "context is null");
            return false;
        }
        // Requires more than six characters, so the instance part keeps at least one character
        // after the six-character game part is cut off.
        if (instanceGameId.length() <= 6) {
            mGameNodeRelationListener.onFail(mMeasureNetworkParamsEntity, -1, "gameId length is less than 6!!!");
            return false;
        }
        generateInstanceIdGameId(instanceGameId);
        // The game id can still end up empty: "abc000000" passes the length rule but is reduced to
        // an empty game id and fails below.
        if (TextUtils.isEmpty(mInstantId)) {
            mGameNodeRelationListener.onFail(mMeasureNetworkParamsEntity, -1, "instansId is null");
            return false;
        }
        if (TextUtils.isEmpty(mGameId)) {
            mGameNodeRelationListener.onFail(mMeasureNetworkParamsEntity, -1, "gameId is null");
            return false;
        }
        return true;
    }

    private void generateInstanceIdGameId(String instanceGameId) {
        WLLog.d(TAG, "----[" + instanceGameId + "]----");
        // the last six characters are the game id, the rest is the instance id
        int gameIdLength = 6;
        // The last six characters become the game id. For example, "room7000123" has 11
        // characters, so the instance id is "room7" and the raw game id is "000123", which the
        // loop reduces to "123".
        mInstantId = instanceGameId.substring(0, instanceGameId.length() - gameIdLength);
        mGameId = instanceGameId.substring(instanceGameId.length() - gameIdLength);
        // Strips leading zeros one at a time and stops once the string is empty, so an all-zero
        // suffix becomes "".
        while (null != mGameId && mGameId.length() >= 1 && mGameId.startsWith("0")) {
            mGameId = mGameId.substring(1);
        }
        WLLog.d(TAG, "instantId="+mInstantId+" gameId="+mGameId+" " + mMeasureNetworkParamsEntity.isNeedOptimalNode());
    }

    /**
     * Reports how long the node lookup took, in milliseconds since the entity's start time. The
     * report is labelled by whether a single optimal node or the full list was asked for. Nothing
     * is sent if no TestSpeedMarkProtocol service is registered.
     */
    private void sendNodeGameidInfo(boolean isSuccess) {
        boolean isNeedOptimalNode = mMeasureNetworkParamsEntity.isNeedOptimalNode();
        String nodeType = isNeedOptimalNode ? "getNode[gameId]" : "getNodeList[gameId]";
        String time = String.valueOf((System.currentTimeMillis() - mMeasureNetworkParamsEntity.getStartTime()));
        String desInfo;
        if (isSuccess) {
            desInfo = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_speed_get_node_time_for_gameid);
        } else {
            desInfo = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_speed_get_node_time_for_gameid_failed);
        }
        JSONObject jsonObject = WLCGConfigUtils.genJOSNObj(mMeasureNetworkParamsEntity.getUuid(), nodeType, mMeasureNetworkParamsEntity.getMeasureSpeedConfigEnum().name(), time, desInfo, isNeedOptimalNode);
        TestSpeedMarkProtocol testSpeedMarkProtocol = WLCGProtocolService.getService(TestSpeedMarkProtocol.class);
        if (null != testSpeedMarkProtocol) {
            testSpeedMarkProtocol.getNodeByGameTime(jsonObject);
        }
    }

    @Override
    public void request(Context context, MeasureNetworkParamsEntity entity, GameNodeRelationListener
            gameNodeRelationListener) {
        mContext = context;
        mGameNodeRelationListener = gameNodeRelationListener;
        mMeasureNetworkParamsEntity = entity;
        String instanceGameId = entity.getInstanceGameId();
        boolean isCheck = check(instanceGameId);
        if (!isCheck) {
            return;
        }
        // Choosing the implementation here means a new request object is made on every call.
        if (mMeasureNetworkParamsEntity.isUseNewSpeedApi()) {
            mRequestGameNodeList = new RequestGameNodeListNewCdnUrlImpl();
        } else {
            mRequestGameNodeList = new RequestGameNodeListOriginImpl();
        }
        mRequestGameNodeList.request(mContext, mInstantId, mGameId, entity, new RequestGameNodeListListener() {
            @Override
            public void onSuccess(String gameNodeList) {
                WLLog.d(TAG, "gameid 测速 : gameNodeList = " + gameNodeList);
                // The lookup time is recorded before measurement starts, so it covers only the
                // node-list request.
                sendNodeGameidInfo(true);
                ResultCallBackListener listener = new PingResultCallBackListener();
                MeasureNetworkSpeedProtocol protocol = WLCGProtocolService.getService(MeasureNetworkSpeedProtocol.class);
                // The measurement service is used only when the factory flag is on and the service
                // is registered; otherwise the same node list goes to WLCGPingUtils with the same
                // callback.
                if (MeasureNetworkFactory.getInstance().isUseNewTestSpeedPlan() && null != protocol) {
                    protocol.measure(gameNodeList, mMeasureNetworkParamsEntity.getUuid(), mMeasureNetworkParamsEntity.getMeasureSpeedConfigEnum(), listener);
                } else {
                    WLCGPingUtils.getInstance().startPing(gameNodeList, mMeasureNetworkParamsEntity.getUuid(), mMeasureNetworkParamsEntity.getMeasureSpeedConfigEnum(), listener);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // The listener is notified through the main thread, while the failure timing
                // report is sent from the current thread.
                WLCGConfigUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mGameNodeRelationListener.onFail(mMeasureNetworkParamsEntity, code, msg);
                    }
                });
                sendNodeGameidInfo(false);
            }
        });
    }

    /**
     * Turns measurement results into listener calls, always posting through the main thread so
     * listeners run there.
     */
    private class PingResultCallBackListener implements ResultCallBackListener {

        @Override
        public void success(final String msg) {
            WLCGConfigUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // When no optimal node is wanted, the measurement JSON is passed through
                    // unchanged.
                    if (!mMeasureNetworkParamsEntity.isNeedOptimalNode()) {
                        mGameNodeRelationListener.onSuccess(mMeasureNetworkParamsEntity, msg);
                    } else {
                        // pick the node with the lowest ping as the optimal one
                        NodesResult nodesResult = null;
                        // A parse exception is only printed, which leaves nodesResult null and
                        // leads to the 6018 failure below, the same as an empty node list.
                        try {
                            nodesResult = WLCGGsonUtils.parseObject(msg, NodesResult.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (null != nodesResult && !WLCGCommonUtils.isEmpty(nodesResult.getNodeResult())) {
                            List<ServerLineResult> nodeResult = nodesResult.getNodeResult();
                            // Sorts the parsed list in place in ascending ping order, so the first
                            // entry is the fastest. For example, pings 80, 35 and 120 select the
                            // 35 node.
                            Collections.sort(nodeResult, new PingResultCompare());
                            ServerLineResult serverLineResult = nodeResult.get(0);
                            Map<String, Object> map = new HashMap<>();
                            map.put("bandwidth", nodesResult.getBandwidth());
                            // The output always carries bandwidth. The chosen node is wrapped in a
                            // one-element list or placed bare under "nodeResult", depending on
                            // isNeedOptimalNodeAsList.
                            if (mMeasureNetworkParamsEntity.isNeedOptimalNodeAsList()) {
                                map.put("nodeResult", Collections.singletonList(serverLineResult));
                            } else {
                                map.put("nodeResult", serverLineResult);
                            }
                            mGameNodeRelationListener.onSuccess(mMeasureNetworkParamsEntity, WLCGGsonUtils.toJSONString(map));
                        } else {
                            // The raw measurement message is inserted into the failure text so the
                            // unparsed input can be seen.
                            mGameNodeRelationListener.onFail(mMeasureNetworkParamsEntity, 6018, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_speed_parse_testspeed_result_failed, msg));
                        }
                    }
                }
            });
        }

        @Override
        public void error(final int errCode, final String errMsg) {
            WLCGConfigUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    mGameNodeRelationListener.onFail(mMeasureNetworkParamsEntity, errCode, errMsg);
                }
            });
        }
    }

    /**
     * Orders by getPingResult through subtraction, so a smaller ping sorts first. For example, 35
     * compared with 80 gives -45.
     */
    private class PingResultCompare implements Comparator<ServerLineResult> {

        @Override
        public int compare(ServerLineResult shipEntity1, ServerLineResult shipEntity2) {
            if (null == shipEntity1 || null == shipEntity2) {
                return -1;
            } else {
                return (shipEntity1.getPingResult() - shipEntity2.getPingResult());
            }
        }

    }

}
