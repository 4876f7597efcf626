/*
 * Relays incoming game data and outgoing data to every service in WLCGProtocolService's proxy
 * platform data list. It skips itself so it never recurses into its own methods. Each method logs,
 * fetches the list again and passes its arguments through unchanged. The same byte array reference
 * therefore reaches every receiver, and a receiver that changes it affects those after it.
 */
package com.obrevo.protocol.impl;

import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameDataChannelProtocol;
import com.obrevo.utils.prototol.WLCGProtocolService;

import java.util.List;

/**
 * GameDataChannelProtocol代理实现
 */
public final class ProxyDataChannel implements GameDataChannelProtocol {

    public static final String logTag = WLCGTAGUtils.INSTANCE.buildLogTAG("ProxyPlatformData");

    @Override
    public void onGameData(byte[] bytes, boolean b) {
        WLLog.d(logTag, "onGameData----");
        List<GameDataChannelProtocol> rawServices = (List<GameDataChannelProtocol>) (List) WLCGProtocolService.getProxyGamePlatformDataServices();
        for (GameDataChannelProtocol service : rawServices) {
            if (service != this) {
                service.onGameData(bytes, b);
            }
        }
    }

    @Override
    public void onGameDataWithKey(String s, byte[] bytes, boolean b) {
        // The key is logged in full before relaying.
        String log = "onGameData----key=" + s;
        WLLog.d(logTag, log);
        List<GameDataChannelProtocol> rawServices = (List<GameDataChannelProtocol>) (List) WLCGProtocolService.getProxyGamePlatformDataServices();
        for (GameDataChannelProtocol service : rawServices) {
            if (service != this) {
                service.onGameDataWithKey(s, bytes, b);
            }
        }
    }

    @Override
    public void sendDataToGame(byte[] bytes, int i, boolean b) {
        // Only the length argument is logged. i is passed on as given and is not checked against
        // bytes.length.
        String log = "sendDataToGame length=" + i;
        WLLog.d(logTag, log);
        List<GameDataChannelProtocol> rawServices = (List<GameDataChannelProtocol>) (List) WLCGProtocolService.getProxyGamePlatformDataServices();
        for (GameDataChannelProtocol service : rawServices) {
            if (service != this) {
                service.sendDataToGame(bytes, i, b);
            }
        }
    }

    @Override
    public void sendDataToGameWithKey(String s, byte[] bytes, int i, boolean b) {
        // Both the key and the declared length go to the log; neither is validated.
        String log = "sendDataToGameWithKey key=" + s + " length=" + i;
        WLLog.d(logTag, log);
        List<GameDataChannelProtocol> rawServices = (List<GameDataChannelProtocol>) (List) WLCGProtocolService.getProxyGamePlatformDataServices();
        for (GameDataChannelProtocol service : rawServices) {
            if (service != this) {
                service.sendDataToGameWithKey(s, bytes, i, b);
            }
        }
    }
}
