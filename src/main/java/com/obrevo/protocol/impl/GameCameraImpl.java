/*
 * Forwards each non-empty video state string from the game side under code 6623: first to the
 * start service's listener when one is registered, then to the statistics report. The lifecycle
 * callbacks are empty, so the class keeps no state between calls.
 */
package com.obrevo.protocol.impl;

import android.text.TextUtils;

import app.game.spi.VideoStateReceiver;

import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.prototol.GameSchemeEnum;

public class GameCameraImpl implements VideoStateReceiver {

    public final static String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("GameCameraImpl");

    @Override
    public void onGameStart(GameSchemeEnum gameSchemeEnum) {

    }

    @Override
    public void onGamePause() {

    }

    @Override
    public void onGameResume() {

    }

    @Override
    public void onGameExit(boolean normalFinish) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void receiveVideoState(String videoState) {
        if (TextUtils.isEmpty(videoState)) {
            return;
        }

        // The listener is fetched again for the call after the null check, and the report below
        // still goes out when no listener is set.
        if (WLCGStartService.getInstance().getWLCGListener() != null) {
            WLCGStartService.getInstance().getWLCGListener().startGameInfo(6623, videoState);
        }
        //上报
        reportVideoState2Paas(videoState);
    }

    private void reportVideoState2Paas(String videoState) {
        WLCGStartService.getInstance().reportStatistics(6623, videoState);
    }
}
