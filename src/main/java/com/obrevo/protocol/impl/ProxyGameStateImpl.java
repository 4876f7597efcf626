/*
 * Relays connect, disconnect and game-screen-start events to each GameStateProtocol from
 * WLCGProtocolService.getGameStateProtocols, skipping itself.
 */
package com.obrevo.protocol.impl;

import com.obrevo.utils.prototol.GameStateProtocol;
import com.obrevo.utils.prototol.WLCGProtocolService;

import java.util.List;

public class ProxyGameStateImpl implements GameStateProtocol {
    @Override
    public void connectSuccess(boolean isReconnect) {

        List<GameStateProtocol> gameStateProtocols =WLCGProtocolService.getGameStateProtocols();
        for (GameStateProtocol s:gameStateProtocols){
            // Same self-skip as the other proxies, which avoids endless recursion if this object
            // is registered too.
            if(s == this){
                continue;
            }
            // isReconnect passes through unchanged, so receivers can tell a first connect from a
            // reconnect.
            s.connectSuccess(isReconnect);
        }
    }

    @Override
    public void disConnect() {
        List<GameStateProtocol> gameStateProtocols =WLCGProtocolService.getGameStateProtocols();
        for (GameStateProtocol s:gameStateProtocols){
            if(s == this){
                continue;
            }
            s.disConnect();
        }
    }

    @Override
    public void onStartGameScreen() {
        List<GameStateProtocol> gameStateProtocols =WLCGProtocolService.getGameStateProtocols();
        for (GameStateProtocol s:gameStateProtocols){
            if(s==this){
                continue;
            }
            s.onStartGameScreen();
        }

    }
}
