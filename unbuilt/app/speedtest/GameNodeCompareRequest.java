/*
 * Fetches the game's deployed node id list from a ping URL and narrows the locally stored server
 * lines to those whose node id appears in it. runTest builds the request URL and sends it through
 * sendRequest with a DecryptingCallback, while compareNodeList takes a response body, reports its
 * version and timestamp under code 6625, then filters the lines stored under wlcg_node_list. Most
 * outcomes end in one callback call, onError with 6018 or 6142 or onSuccess with the filtered
 * lines as JSON. On a first pass with an empty store, a delayed task is posted instead.
 */
package app.speedtest;

import android.text.TextUtils;

import com.obrevo.http.HttpRequestProtocol;
import com.obrevo.measurenetwork.entity.CDNInfoEntity;
import com.obrevo.measurenetwork.entity.GameNodeContactEntity;
import com.obrevo.measurenetwork.entity.ServerLineEntity;
import com.obrevo.solid.entity.constant.WLCGSDKUrlConstant;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.log.WLLog;

import java.util.Iterator;
import java.util.List;

import callback.InitCallback;
import gamepad.input.CapabilityTask;
import measure.net.GlobalHolder;
import measure.net.MeasureNetController;
import measure.net.SpeedErrorCodes;
import video.playback.DecryptingCallback;

/**
 * Requests the game's node id list and keeps only those cached server lines whose node id is in it.
 */
public final class GameNodeCompareRequest extends BaseSpeedTester {
    public int retryCount = 0;
    public final String baseUrl;
    public final String backupUrl;
    /**
     * Used as the third field of the CDN info report.
     */
    public String gameId2;
    public String cacheKey;

    public GameNodeCompareRequest() {
        // The first entry returned by randomUrl becomes baseUrl and the second backupUrl, so the
        // list must hold at least two entries.
        List<String> randomUrl = WLCGConfigUtils.randomUrl(new String[]{WLCGSDKUrlConstant.PING_URL, WLCGSDKUrlConstant.PING_URL_BACKUP});
        baseUrl = randomUrl.get(0);
        backupUrl = randomUrl.get(1);
    }

    /**
     * Logs the URL with the retry helper's try count, then issues a GET whose HttpResultCallback
     * carries the URL and the given callback with type 1.
     */
    public final void sendRequest(final String currentUrl, InitCallback nodeListCallback) {
        WLLog.d(tag, "startRequest " + currentUrl + " tryCount=" + retryUtils.getCurrentTryCount());
        ((HttpRequestProtocol) getHttpRequest()).get(currentUrl, new HttpResultCallback(this, currentUrl, nodeListCallback, 1));
    }

    public final void compareNodeList(boolean isRetry, String response) {
        GameNodeContactEntity gameNodeContactEntity;
        // A parse exception is handled like a null result: one 6018 error carrying the raw
        // response and the id string.
        try {
            gameNodeContactEntity = (GameNodeContactEntity) WLCGGsonUtils.parseObject(response, GameNodeContactEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            gameNodeContactEntity = null;
        }
        WLLog.d(tag, "compareNodeList------");
        if (gameNodeContactEntity == null) {
            callback.onError(6018, WLCGResUtils.INSTANCE.getString(SpeedErrorCodes.obrevo_game_speed_old_cdn_testspeed6018_1, new Object[]{response, buildIdsString()}));
            return;
        }
        List<String> nodeList = gameNodeContactEntity.getNodeList();
        // A parsed response with an empty node list is its own 6018 case, checked before any
        // stored line is read.
        if (WLCGCommonUtils.isEmpty(nodeList)) {
            callback.onError(6018, WLCGResUtils.INSTANCE.getString(SpeedErrorCodes.obrevo_game_speed_old_cdn_testspeed6018_2, new Object[]{response, buildIdsString()}));
            return;
        }

        CDNInfoEntity cdnInfoData = new CDNInfoEntity(gameNodeContactEntity.getVersion(), gameNodeContactEntity.getTimestamp(), gameId2, "gameDeployNode");
        String controllerTag = MeasureNetController.LOG_TAG;
        GlobalHolder.reporter.report(6625, WLCGGsonUtils.toJSONString(cdnInfoData));

        // A parse failure here leaves serverLines null, which counts as empty below.
        String nodeListJson = storage.getString("wlcg_node_list");
        List<ServerLineEntity> serverLines = null;
        try {
            serverLines = (List<ServerLineEntity>) WLCGGsonUtils.parseArray(nodeListJson, ServerLineEntity.class);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        boolean isEmpty = TextUtils.isEmpty(nodeListJson) || WLCGCommonUtils.isEmpty(serverLines);
        if (isEmpty) {
            WLLog.w(tag, "compareNodeList:allNodeList is Empty!!!");
            // On a retry pass an empty store fails with 6142, and on a first pass a CapabilityTask
            // holding the same response is posted 1000 ms later with no callback fired now.
            if (isRetry) {
                callback.onError(6142, WLCGResUtils.INSTANCE.getString(SpeedErrorCodes.obrevo_game_speed_old_cdn_testspeed6142, new Object[]{buildIdsString()}));
                return;
            }
            WLLog.d(tag, "will compareNodeList after 1000ms");
            WLCGConfigUtils.postDelay(new CapabilityTask(this, response, 3), 1000L);
            return;
        }
        WLLog.d(tag, "start Compare---");
        Iterator<ServerLineEntity> iterator = serverLines.iterator();
        // Removes in place through the iterator, dropping null entries and any line whose node id
        // is absent from nodeList; stored ids A, B, C against nodeList [B, D] leave only B.
        while (iterator.hasNext()) {
            ServerLineEntity line = iterator.next();
            if (line == null) {
                WLLog.w(tag, "serverLineEntity is null----");
                iterator.remove();
            } else if (!nodeList.contains(line.getNodeId())) {
                iterator.remove();
            }
        }
        // An empty result after filtering is a 6018 error that also carries the stored list JSON.
        if (serverLines.isEmpty()) {
            callback.onError(6018, WLCGResUtils.INSTANCE.getString(SpeedErrorCodes.obrevo_game_speed_old_cdn_testspeed6018_3, new Object[]{nodeListJson, response, buildIdsString()}));
        } else {
            callback.onSuccess(WLCGGsonUtils.toJSONString(serverLines));
        }
    }

    @Override
    public final void runTest() {
        cacheKey = "wlcg_node_game_contact" + instanceId + "_" + gameId;
        // Builds base/gameDeployNode/instanceId/gameId.html with a ts query of the current
        // milliseconds, so each request URL differs.
        final String currentUrl = String.format("%s/gameDeployNode/%s/%s.html", baseUrl, instanceId, gameId) + "?ts=" + System.currentTimeMillis();
        WLLog.debug_d(tag, "----旧游戏节点测速接口，使用主地址----");
        sendRequest(currentUrl, new DecryptingCallback(2, this));
    }
}
