/*
 * Counts game-data traffic that happens outside the game and reports a summary of those counts as
 * one text line. Only calls with inTheGame false are counted. onGameStart and onGameExit both
 * clear the counters, the last reported line and the loopStarted flag. onStartGameScreen queues
 * one delayed message on loopHandler, and a repeat call queues nothing until the next reset.
 * onGameExit cancels that message and sends a final report before resetting. reportStatisData
 * skips the send when its line matches the one reported last.
 */
package com.obrevo.protocol.impl;

import game.protocol.GameDataLifeProtocol;

import android.os.Looper;
import android.text.TextUtils;

import com.obrevo.entities.PipeDotEntity;
import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;

public final class StatisDataReporter implements GameDataLifeProtocol {
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("ReportStatisData");
    /**
     * 20000 ms, so the queued message fires 20 seconds after onStartGameScreen.
     */
    private static final int DEFAULT_DELAY_TIME = 20000; //ms
    private static final int MSG_STATIS_DATA = 8736;
    /**
     * Set by onStartGameScreen and cleared on start or exit, so each session queues at most one
     * message.
     */
    public boolean loopStarted = false;
    public final PipeDotEntity pipeDotEntity = new PipeDotEntity();
    /**
     * Null after a reset, so the first report of a session never counts as a repeat.
     */
    public String lastReportedData = null;
    public final Dispatchers.MessageDispatchHandler loopHandler = new Dispatchers.MessageDispatchHandler(this,
            Looper.getMainLooper(), 6);

    @Override
    public void onGameData(final byte[] bytes, boolean inTheGame) {
        // Calls made while in the game leave the counters unchanged.
        if (!inTheGame) {
            pipeDotEntity.addOnGameDataCount();
        }
    }

    @Override
    public void onGameDataWithKey(String s, final byte[] bytes, boolean inTheGame) {
        if (!inTheGame) {
            pipeDotEntity.addOnGameDataWithKeyCount();
        }
    }

    @Override
    public void sendDataToGame(byte[] bytes, int type, boolean inTheGame) {
        if (!inTheGame) {
            pipeDotEntity.addSendDataToGameCount();
        }
    }

    @Override
    public void sendDataToGameWithKey(String key, byte[] data, int type, boolean inTheGame) {
        if (!inTheGame) {
            pipeDotEntity.addSendDataToGameWithKeyCount();
        }
    }

    @Override
    public void connectSuccess(boolean inTheGame) {

    }

    @Override
    public void disConnect() {

    }

    @Override
    public void onGameStart(GameSchemeEnum gameSchemeEnum) {
        pipeDotEntity.resetData();
        lastReportedData = null;
        loopStarted = false;
    }

    @Override
    public void onGameExit(boolean isAbnormalExit) {
        // Cancelling first means no queued message can fire after the session ends.
        loopHandler.removeMessages(MSG_STATIS_DATA);
        // This runs before resetData so the session's final counts are sent.
        reportStatisData();
        pipeDotEntity.resetData();
        lastReportedData = null;
        loopStarted = false;
    }

    @Override
    public void onGameResume() {

    }

    @Override
    public void onGamePause() {

    }

    @Override
    public void onStartGameScreen() {
        if (loopStarted) {
            WLLog.e(TAG, "already start LoopSendData");
            return;
        }
        WLLog.d(TAG, " start LoopSendData");
        loopStarted = true;
        loopHandler.sendEmptyMessageDelayed(MSG_STATIS_DATA, DEFAULT_DELAY_TIME);
    }

    public void reportStatisData() {
        // Example: counts 3, 0, 2, 5 and 1 give "sdtg:3,sdtgKey:0,sdtgs:2,ogd:5,ogdKey:1".
        String data = "sdtg:" + pipeDotEntity.getSendDataToGameCount()
                + ",sdtgKey:" + pipeDotEntity.getSendDataToGameWithKeyCount()
                + ",sdtgs:" + pipeDotEntity.getSendDataToGameSuccessCount()
                + ",ogd:" + pipeDotEntity.getOnGameDataCount()
                + ",ogdKey:" + pipeDotEntity.getOnGameDataWithKeyCount();
        // The line is never null, so a null lastReportedData always lets the report through.
        if (TextUtils.equals(data, lastReportedData)) {
            WLLog.d(TAG, "report count is same ,do not report");
            return;
        }
        WLLog.debug_d(TAG, "will report [" + data + "]");
        lastReportedData = data;
        Reports.ReportFactory.reportCodeAlias(WLCGStartService.appContext, 6125, data);
    }
}
