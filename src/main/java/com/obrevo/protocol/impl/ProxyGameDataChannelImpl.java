/*
 * Fans each game-data call out to every GameDataChannelProtocol returned by
 * WLCGProtocolService.getProxyGamePlatformDataServices, skipping itself. Incoming data (onGameData
 * variants) and outgoing data (sendDataToGame variants) are relayed the same way, in list order,
 * with the arguments unchanged.
 */
package com.obrevo.protocol.impl;

import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameDataChannelProtocol;
import com.obrevo.utils.prototol.WLCGProtocolService;

import java.util.List;

public class ProxyGameDataChannelImpl implements GameDataChannelProtocol {
    public final static String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("ProxyPlatformData");

    @Override
    public void onGameData(byte[] data) {
        WLLog.d(TAG,"onGameData----");
        // The list is fetched again on every call rather than cached in this class; an empty list
        // makes the call a no-op.
        List<GameDataChannelProtocol> proxyGamePlatformDataServices = WLCGProtocolService.getProxyGamePlatformDataServices();
        for (GameDataChannelProtocol d:proxyGamePlatformDataServices){
            // If the proxy is itself in the list, skipping it keeps the call from re-entering this
            // loop without end.
            if(d == this){
                continue;
            }
            d.onGameData(data);
        }
    }

    @Override
    public void onGameDataWithKey(String key, byte[] data) {
        WLLog.d(TAG,"onGameData----key="+key);
        // The key is passed through as given, with no check.
        List<GameDataChannelProtocol> proxyGamePlatformDataServices = WLCGProtocolService.getProxyGamePlatformDataServices();
        for (GameDataChannelProtocol d:proxyGamePlatformDataServices){
            if(d == this){
                continue;
            }
            d.onGameDataWithKey(key,data);
        }
    }

    @Override
    public void sendDataToGame(byte[] data, int length) {
        WLLog.d(TAG,"sendDataToGame length="+length);
        // length is forwarded as received; it is not compared with data.length here.
        List<GameDataChannelProtocol> proxyGamePlatformDataServices = WLCGProtocolService.getProxyGamePlatformDataServices();
        for (GameDataChannelProtocol d:proxyGamePlatformDataServices){
            if(d == this){
                continue;
            }
            d.sendDataToGame(data,length);
        }
    }

    @Override
    public void sendDataToGameWithKey(String key, byte[] data, int length) {
        WLLog.d(TAG,"sendDataToGameWithKey key="+key+" length=" +length);
        List<GameDataChannelProtocol> proxyGamePlatformDataServices = WLCGProtocolService.getProxyGamePlatformDataServices();
        for (GameDataChannelProtocol d:proxyGamePlatformDataServices){
            if(d == this){
                // Same self-skip as the other three forwarding loops.
                continue;
            }
            d.sendDataToGameWithKey(key,data,length);
        }
    }
}
