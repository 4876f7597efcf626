/*
 * Counts game-data traffic and reports the counters every 20 seconds while a game screen is up.
 * The data callbacks bump counters in a PipeDotEntity. onStartGameScreen arms a main-thread
 * Handler that reports and re-arms itself, and onGameExit stops it, sends a final report and
 * resets. A report identical to the previous one is skipped.
 */
package com.obrevo.protocol.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import obrevo.report.ReportFactory;
import app.game.spi.GameInfoStarter;

import com.obrevo.entities.PipeDotEntity;
import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;

public class ReportStatisticsDataImpl  implements GameInfoStarter {
    public final static String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("ReportStatisData");
    public final static int REPORT_SENDDATA = 8736;
    /**
     * Guards against arming the timer twice; resetData clears it so the next game screen can start
     * the loop again.
     */
    public boolean isStartTimer = false;
    /**
     * Report interval in milliseconds.
     */
    public final static int DELAY_TIME = 20*1000;
    public PipeDotEntity mPipeDot = new PipeDotEntity();
    /**
     * Last report sent; it is null after a reset, so the first report of a game is always sent.
     */
    public String lastSendMsg = null;
    public Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Each REPORT_SENDDATA message reports and then schedules the next one, forming the
            // loop until onGameExit removes the messages.
            if (msg.what == REPORT_SENDDATA){
                reportStatisticsData();
                mHandler.sendEmptyMessageDelayed(REPORT_SENDDATA,DELAY_TIME);
            }
        }
    };


    @Override
    public void connectSuccess(boolean isReconnect) {

    }

    @Override
    public void disConnect() {

    }

    @Override
    public void onGameData(byte[] data) {
        mPipeDot.addOnGameDataCount();
    }

    @Override
    public void onGameDataWithKey(String key, byte[] data) {
        mPipeDot.addOnGameDataWithKeyCount();
    }

    @Override
    public void onGameExit(boolean fromStopGameScreen) {
        // Cancels the loop first, so no timed report lands after the final one.
        mHandler.removeMessages(REPORT_SENDDATA);
        reportStatisticsData();
        resetData();
    }

    @Override
    public void onGamePause() {

    }

    @Override
    public void onGameResume() {

    }

    @Override
    public void onGameStart(GameSchemeEnum scheme) {
        resetData();
    }

    @Override
    public void onStartGameScreen() {
        startLoopSendData();
    }

    @Override
    public void sendDataToGame(byte[] data, int len) {
        mPipeDot.addSendDataToGameCount();
    }

    @Override
    public void sendDataToGameWithKey(String key, byte[] data, int len) {
        mPipeDot.addSendDataToGameWithKeyCount();
    }

    @Override
    public boolean startGameInfo(int code, String data) {
        // Code 6125 carries a count as text, which is stored plus one, so "41" becomes 42.
        // Non-numeric text keeps the old value, and the call still returns true.
        if (code == 6125){
            try {
                mPipeDot.setSendDataToGameSuccessCount(Integer.parseInt(data)+1);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return true;
        }
        // Any other code is left unhandled by this class.
        return false;
    }





    private void reportStatisticsData(){
        StringBuilder sb = new StringBuilder();
        // Builds a line such as "sdtg:3,sdtgKey:0,sdtgs:2,ogd:5,ogdKey:1" from the five counters.
        sb.append("sdtg:").append(mPipeDot.getSendDataToGameCount())
        .append(",sdtgKey:").append(mPipeDot.getSendDataToGameWithKeyCount())
        .append(",sdtgs:").append(mPipeDot.getSendDataToGameSuccessCount())
        .append(",ogd:").append(mPipeDot.getOnGameDataCount())
        .append(",ogdKey:").append(mPipeDot.getOnGameDataWithKeyCount());
        String msg = sb.toString();
        // If the counters are unchanged since the last report, nothing is sent.
        if (TextUtils.equals(msg,lastSendMsg)){
            //两次一样，就不上报了
            WLLog.d(TAG,"report count is same ,do not report");
            return;
        }
        WLLog.debug_d(TAG,"will report [" +msg+"]");
        lastSendMsg = msg;
        // Sent under the same code 6125 that startGameInfo handles.
        ReportFactory.getInstance().reportSdkInfo(WLCGStartService.application,6125, msg);
    }
    private void resetData() {
        mPipeDot.resetData();
        lastSendMsg = null;
        isStartTimer = false;
    }

    private void startLoopSendData() {
        // A second call while the loop is running is logged and ignored.
        if (isStartTimer){
            WLLog.e(TAG,"already start LoopSendData");
            return;
        }
        WLLog.d(TAG," start LoopSendData");
        isStartTimer = true;
        mHandler.sendEmptyMessageDelayed(REPORT_SENDDATA,DELAY_TIME);
    }
}
