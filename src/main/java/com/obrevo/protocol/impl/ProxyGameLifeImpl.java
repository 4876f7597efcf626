/*
 * Forwards each game lifecycle event to every IGameLife listed by
 * WLCGProtocolService.getIGameLifeProtocols, in list order, skipping itself.
 */
package com.obrevo.protocol.impl;

import com.obrevo.utils.prototol.GameSchemeEnum;
import com.obrevo.utils.prototol.IGameLife;
import com.obrevo.utils.prototol.WLCGProtocolService;

import java.util.List;

public class ProxyGameLifeImpl implements IGameLife {

    @Override
    public void onGameExit(boolean fromStopGameScreen) {
        // Fetched per event; an empty list makes the call a no-op.
        List<IGameLife> iGameLifeProtocols = WLCGProtocolService.getIGameLifeProtocols();
        for (IGameLife g:iGameLifeProtocols){
            // The identity check stops the proxy from calling itself if it appears in the list,
            // which would recurse forever.
            if(g == this){
                continue;
            }
            g.onGameExit(fromStopGameScreen);
        }
    }

    @Override
    public void onGamePause() {
        List<IGameLife> iGameLifeProtocols = WLCGProtocolService.getIGameLifeProtocols();
        for (IGameLife g:iGameLifeProtocols){
            if(g == this){
                continue;
            }
            g.onGamePause();
        }
    }

    @Override
    public void onGameResume() {
        List<IGameLife> iGameLifeProtocols = WLCGProtocolService.getIGameLifeProtocols();
        for (IGameLife g:iGameLifeProtocols){
            if(g == this){
                continue;
            }
            g.onGameResume();
        }
    }

    @Override
    public void onGameStart(GameSchemeEnum scheme) {
        List<IGameLife> iGameLifeProtocols = WLCGProtocolService.getIGameLifeProtocols();
        for (IGameLife g:iGameLifeProtocols){
            if(g == this){
                continue;
            }
            // The scheme passes through unchanged to each listener.
            g.onGameStart(scheme);
        }
    }
}
