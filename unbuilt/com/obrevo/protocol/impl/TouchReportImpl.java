/*
 * Keeps touch counters that only onGameExit changes, clearing lastTouchTime, downCount and
 * pointerCount to zero and setting phase back to its starting value of 1; the other lifecycle
 * hooks do nothing.
 */
package com.obrevo.protocol.impl;

import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.prototol.GameSchemeEnum;

public final class TouchReportImpl implements ProtocolServices.TouchReportService {

    public int downCount = 0;
    public int phase = 1;
    public int pointerCount = 0;
    public long lastTouchTime = 0L;

    // Builds the log tag; the result is not kept.
    static {
        WLCGTAGUtils.INSTANCE.buildLogTAG("ReportTouchFibona");
    }

    @Override
    public final void onGameExit(boolean exitGame) {
        lastTouchTime = 0L;
        downCount = 0;
        phase = 1;
        pointerCount = 0;
    }

    @Override
    public final void onGamePause() {
    }

    @Override
    public final void onGameResume() {
    }

    @Override
    public final void onGameStart(GameSchemeEnum gameSchemeEnum) {
    }
}
