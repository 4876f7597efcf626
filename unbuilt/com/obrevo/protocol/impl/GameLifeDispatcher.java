/*
 * Fans each game lifecycle event out to the IGameLife instances registered with
 * WLCGProtocolService. It skips itself, because it is an IGameLife too and may sit in that list.
 * Only exit sorts the listeners first, with GameLifeSorter.GameLifeComparator, so exit callbacks
 * run in that comparator's order. Pause, resume and start follow the registry's list order.
 */
package com.obrevo.protocol.impl;

import com.obrevo.utils.prototol.GameSchemeEnum;
import com.obrevo.utils.prototol.IGameLife;
import com.obrevo.utils.prototol.WLCGProtocolService;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class GameLifeDispatcher implements IGameLife {
    @Override // com.obrevo.utils.prototol.IGameLife
    public final void onGameExit(boolean exitFlag) {
        List<IGameLife> iGameLifeProtocols = WLCGProtocolService.getIGameLifeProtocols();
        // Collections.sort reorders the returned list in place, so that list must support set; an
        // unmodifiable one would throw UnsupportedOperationException.
        Collections.sort(iGameLifeProtocols, new GameLifeSorter.GameLifeComparator(3, this));
        for (IGameLife iGameLife : iGameLifeProtocols) {
            // The identity check stops the dispatcher from calling its own method and recursing
            // without end.
            if (iGameLife != this) {
                iGameLife.onGameExit(exitFlag);
            }
        }
    }

    @Override // com.obrevo.utils.prototol.IGameLife
    public final void onGamePause() {
        Iterator<IGameLife> it = WLCGProtocolService.getIGameLifeProtocols().iterator();
        while (it.hasNext()) {
            IGameLife next = it.next();
            if (next != this) {
                next.onGamePause();
            }
        }
    }

    @Override // com.obrevo.utils.prototol.IGameLife
    public final void onGameResume() {
        Iterator<IGameLife> it = WLCGProtocolService.getIGameLifeProtocols().iterator();
        while (it.hasNext()) {
            IGameLife next = it.next();
            if (next != this) {
                next.onGameResume();
            }
        }
    }

    @Override // com.obrevo.utils.prototol.IGameLife
    public final void onGameStart(GameSchemeEnum gameSchemeEnum) {
        Iterator<IGameLife> it = WLCGProtocolService.getIGameLifeProtocols().iterator();
        while (it.hasNext()) {
            IGameLife next = it.next();
            if (next != this) {
                next.onGameStart(gameSchemeEnum);
            }
        }
    }
}
