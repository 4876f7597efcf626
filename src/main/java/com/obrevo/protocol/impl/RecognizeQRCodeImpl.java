/*
 * Lifecycle listener whose only action is clearing lastTime to zero at each game start; its pause,
 * resume and exit hooks do nothing, and logTag is built once per instance.
 */
package com.obrevo.protocol.impl;

import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.obrevo.utils.prototol.IGameLife;

public final class RecognizeQRCodeImpl implements IGameLife {

    public long lastTime;
    public final String logTag = WLCGTAGUtils.INSTANCE.buildLogTAG("RecognizeQRCodeImpl");

    @Override
    public final void onGameExit(boolean exitGame) {
    }

    @Override
    public final void onGamePause() {
    }

    @Override
    public final void onGameResume() {
    }

    @Override
    public final void onGameStart(GameSchemeEnum gameSchemeEnum) {
        lastTime = 0L;
    }
}
