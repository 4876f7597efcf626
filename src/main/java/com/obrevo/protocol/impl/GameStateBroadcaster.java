/*
 * Passes each connect, disconnect and game-screen event on to every game-state protocol registered
 * with WLCGProtocolService. It skips itself, because it may be in that list and calling its own
 * method would recurse without end.
 */
package com.obrevo.protocol.impl;

import com.obrevo.utils.prototol.GameStateProtocol;
import com.obrevo.utils.prototol.WLCGProtocolService;

import java.util.List;

public final class GameStateBroadcaster implements GameStateProtocol {

    @Override
    public void connectSuccess(boolean b) {
        // The double cast only retypes the returned list. The list is queried again on every call,
        // so the loop reaches whatever services are registered at that moment.
        List<GameStateProtocol> rawServices = (List<GameStateProtocol>) (List) WLCGProtocolService.getGameStateProtocols();
        for (GameStateProtocol service : rawServices) {
            if (service != this) {
                service.connectSuccess(b);
            }
        }
    }

    @Override
    public void disConnect() {
        List<GameStateProtocol> rawServices = (List<GameStateProtocol>) (List) WLCGProtocolService.getGameStateProtocols();
        for (GameStateProtocol service : rawServices) {
            if (service != this) {
                service.disConnect();
            }
        }
    }

    @Override
    public void onStartGameScreen() {
        List<GameStateProtocol> rawServices = (List<GameStateProtocol>) (List) WLCGProtocolService.getGameStateProtocols();
        for (GameStateProtocol service : rawServices) {
            if (service != this) {
                service.onStartGameScreen();
            }
        }
    }
}
