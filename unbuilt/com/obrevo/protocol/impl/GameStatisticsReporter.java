/*
 * Copies each playback statistic from a GameMsg into a JSON object under fixed keys. It adds the
 * codec type as decodeType when a GameParamProvider service is registered. The resulting string
 * goes to the listener's showGameStatisticsData.
 */
package com.obrevo.protocol.impl;

import com.obrevo.mobile.entity.GameMsg;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.bridge.listener.WLCGListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组装游戏统计数据并回调给 WLCGListener
 */
public final class GameStatisticsReporter {
    /**
     * gameMsg must be non-null, because its getters are called without a check. The JSON is built
     * even when the listener is null and is then dropped.
     */
    public static void reportGameStatistics(GameMsg gameMsg, WLCGListener wlcgListener) {
        JSONObject jsonObject = new JSONObject();
        // All puts share one try block. A JSONException skips the remaining keys, but the partial
        // object is still sent.
        try {
            // Key names, spelling included, are the output format the listener parses, so renaming
            // one changes what it receives.
            jsonObject.put("nowTime", gameMsg.getNowTime());
            jsonObject.put("bitrate", gameMsg.getBitrate());
            jsonObject.put("bandWidth", gameMsg.getBandWidth());
            jsonObject.put("currentFlow", gameMsg.getCurrentFlow());
            jsonObject.put("totalFlow", gameMsg.getTotalFlow());
            jsonObject.put("serverFps", gameMsg.getServerFps());
            jsonObject.put("fps", gameMsg.getFps());
            jsonObject.put("decodeFps", gameMsg.getDecodeFps());
            jsonObject.put("renderFps", gameMsg.getRenderFps());
            jsonObject.put("decodecTime", gameMsg.getDecodecTime());
            jsonObject.put("jank", gameMsg.getJank());
            jsonObject.put("bigJank", gameMsg.getBigJank());
            jsonObject.put("latency", gameMsg.getLatency());
            jsonObject.put("netWorkDelay", gameMsg.getNetWorkDelay());
            jsonObject.put("netWorkDelayUDP", gameMsg.getNetWorkDelayUDP());
            jsonObject.put("packetLoss", gameMsg.getPacketLoss());
            jsonObject.put("packetLossCont", gameMsg.getPacketLossCont());
            jsonObject.put("packetLossRate", gameMsg.getPacketLossRate());
            jsonObject.put("packetLossTime", gameMsg.getPacketLossTime());
            jsonObject.put("packetTime", gameMsg.getPacketTime());
            jsonObject.put("packetTotal", gameMsg.getPacketTotal());
            jsonObject.put("receiveAudioNum", gameMsg.getReceiveAudioNum());
            jsonObject.put("playAudioNum", gameMsg.getPlayAudioNum());

            // The provider is cast to GameParamProviderImpl to read the value of its codec type
            // enum. Without a registered provider, decodeType is left out.
            ProtocolContracts.GameParamProvider gameParamP = (ProtocolContracts.GameParamProvider) WLCGProtocolService.getService(ProtocolContracts.GameParamProvider.class);

            if (gameParamP != null) {
                jsonObject.put("decodeType", ((GameParamProviderImpl) gameParamP).gameParam.getCodecTypeEnum().value);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        if (wlcgListener == null) {
            return;
        }
        wlcgListener.showGameStatisticsData(jsonObject.toString());
    }

}
