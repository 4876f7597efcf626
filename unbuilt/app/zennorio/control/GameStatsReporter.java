/*
 * Flattens one GameMsg statistics snapshot into a JSON object with one key per metric. It adds the
 * codec type when a game-param provider is registered, then passes the JSON text to the listener
 * for display. With a null listener the object is built and discarded.
 */
package app.zennorio.control;

import com.obrevo.mobile.entity.GameMsg;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.bridge.listener.WLCGListener;

import org.json.JSONException;
import org.json.JSONObject;

import callbacks.GameCallbacks.GameParamProvider;

/**
 * A stateless holder with a single static method.
 */
public final class GameStatsReporter {


    public static void reportGameStats(GameMsg gameMsg, WLCGListener wlcgListener) {
        JSONObject gameStatisticsData = new JSONObject();
        try {
            // The key strings form the output format, so renaming one, even odd spellings such as
            // decodecTime, changes what the listener receives.
            gameStatisticsData.put("nowTime", gameMsg.getNowTime());
            gameStatisticsData.put("bitrate", gameMsg.getBitrate());
            gameStatisticsData.put("bandWidth", gameMsg.getBandWidth());
            gameStatisticsData.put("currentFlow", gameMsg.getCurrentFlow());
            gameStatisticsData.put("totalFlow", gameMsg.getTotalFlow());
            gameStatisticsData.put("serverFps", gameMsg.getServerFps());
            gameStatisticsData.put("fps", gameMsg.getFps());
            gameStatisticsData.put("decodeFps", gameMsg.getDecodeFps());
            gameStatisticsData.put("renderFps", gameMsg.getRenderFps());
            gameStatisticsData.put("decodecTime", gameMsg.getDecodecTime());
            gameStatisticsData.put("jank", gameMsg.getJank());
            gameStatisticsData.put("bigJank", gameMsg.getBigJank());
            gameStatisticsData.put("latency", gameMsg.getLatency());
            gameStatisticsData.put("netWorkDelay", gameMsg.getNetWorkDelay());
            gameStatisticsData.put("netWorkDelayUDP", gameMsg.getNetWorkDelayUDP());
            gameStatisticsData.put("packetLoss", gameMsg.getPacketLoss());
            gameStatisticsData.put("packetLossCont", gameMsg.getPacketLossCont());
            gameStatisticsData.put("packetLossRate", gameMsg.getPacketLossRate());
            gameStatisticsData.put("packetLossTime", gameMsg.getPacketLossTime());
            gameStatisticsData.put("packetTime", gameMsg.getPacketTime());
            gameStatisticsData.put("packetTotal", gameMsg.getPacketTotal());
            gameStatisticsData.put("receiveAudioNum", gameMsg.getReceiveAudioNum());
            gameStatisticsData.put("playAudioNum", gameMsg.getPlayAudioNum());

            // The provider is looked up by interface. The cast below requires the registered
            // instance to be a GameParamService, or it throws ClassCastException.
            GameParamProvider gameParamProvider = (GameParamProvider) WLCGProtocolService.getService(GameParamProvider.class);
            if (gameParamProvider != null) {
                gameStatisticsData.put("decodeType", ((GameParamService) gameParamProvider).gameParam.getCodecType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A null listener means nothing is shown.
        if (wlcgListener != null) {
            wlcgListener.showGameStatisticsData(gameStatisticsData.toString());
        }
    }
}
