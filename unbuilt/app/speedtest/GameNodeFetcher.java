/*
 * Holds the state of one get-game-node request: ids, context, measurement parameters, the speed
 * tester doing the request and the listener for its node list. Its static helper records how long
 * getting nodes by game id took, as a JSON record handed to the test speed logger.
 */
package app.speedtest;

import android.content.Context;

import com.obrevo.measurenetwork.entity.MeasureNetworkParamsEntity;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;

import org.json.JSONObject;

import app.input.contracts.GetGameNodeProtocol;
import app.input.contracts.TestSpeedServiceProtocol;
import measure.net.NodeListCallback;
import measure.net.SpeedErrorCodes;

public final class GameNodeFetcher implements GetGameNodeProtocol {
    public static final String logTag = WLCGTAGUtils.INSTANCE.buildLogTAG("GetGameNodeImpl");
    public String requestId;
    public String gameId;
    public Context context;
    public MeasureNetworkParamsEntity measureParams;
    public BaseSpeedTester nodeRequest;
    public NodeListCallback resultListener;

    /**
     * Hands the time spent getting nodes by game id to the test speed service.
     */
    public static void updateGameTimeParams(GameNodeFetcher gameNodeFetcher, boolean success) {
        // The label reads getNode[gameId] or getNodeList[gameId] by needOptimalNode, the elapsed
        // value is now minus the params' start time, and success picks between two message
        // strings.
        boolean isNeedOptimalNode = gameNodeFetcher.measureParams.isNeedOptimalNode();
        JSONObject gameTimeJson = WLCGConfigUtils.genJOSNObj(gameNodeFetcher.measureParams.getUuid(),
                isNeedOptimalNode ? "getNode[gameId]" : "getNodeList[gameId]",
                gameNodeFetcher.measureParams.getMeasureSpeedConfigEnum().name(),
                String.valueOf(System.currentTimeMillis() - gameNodeFetcher.measureParams.getStartTime()),
                WLCGResUtils.INSTANCE.getString(success ? SpeedErrorCodes.obrevo_game_speed_get_node_time_for_gameid : SpeedErrorCodes.obrevo_game_speed_get_node_time_for_gameid_failed),
                isNeedOptimalNode
        );
        TestSpeedServiceProtocol testSpeedServiceProtocol = (TestSpeedServiceProtocol) WLCGProtocolService.getService(TestSpeedServiceProtocol.class);
        if (testSpeedServiceProtocol != null) {
            TestSpeedLogger testSpeedLogger = (TestSpeedLogger) testSpeedServiceProtocol;
            WLLog.debug_d(TestSpeedLogger.LOG_TAG, "getNodeByGameTime:" + gameTimeJson);
            // The record is stored on the logger rather than sent, replacing any earlier one; when
            // no test speed service is registered it is dropped.
            testSpeedLogger.gameNodeTimes = gameTimeJson;
        }
    }
}
