/*
 * Keeps the ignore-report settings read from start parameters, plus a vibrate-report tracker that
 * is reset at every game start and exit. parseReports reads the ignore6250Report and
 * ignore6998Report keys as JSON strings; pause and resume do nothing.
 */
package com.obrevo.protocol.impl;

import android.text.TextUtils;

import com.obrevo.entities.Ignore6250Report;
import com.obrevo.entities.Ignore6998Report;
import com.obrevo.entities.IgnoreVibrateReport;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;

import org.json.JSONObject;

/**
 * 上报忽略管理。解析启动参数中的忽略上报配置。
 * 在游戏开始与退出时重置 {@link IgnoreVibrateReport}
 */
public final class IgnoreReportHandler implements ProtocolContracts.GameLifecycleListener {

    public static final String TAG = WLCGTAGUtils.INSTANCE.buildGameSdkLogTAG("IgnoreReport");

    public final IgnoreVibrateReport ignoreVibrateReport = new IgnoreVibrateReport();
    /**
     * Replaced only when parseReports finds non-empty content that parses. Otherwise the previous
     * object, at first a default one, is kept, and neither lifecycle method resets it.
     */
    public Ignore6250Report ignore6250Report = new Ignore6250Report();
    public Ignore6998Report ignore6998Report = new Ignore6998Report();

    /**
     * Each key is handled in its own try, so a bad ignore6250Report does not stop ignore6998Report
     * from being read. A parse failure is logged with the raw text and leaves the old object in
     * place.
     */
    public final void parseReports(JSONObject startGameParams) {
        final String T = TAG;
        final String ignore6250ReportContent = startGameParams.optString("ignore6250Report");
        try {
            if (!TextUtils.isEmpty(ignore6250ReportContent)) {
                ignore6250Report = (Ignore6250Report) WLCGGsonUtils.parseObject(ignore6250ReportContent, Ignore6250Report.class);
                WLLog.debug_d(T,"ignore6250Report："+WLCGGsonUtils.toJSONString(ignore6250Report));
            }else {
                WLLog.debug_d(T,"ignore6250Report is empty");
            }
        }catch (Exception e) {
            WLLog.e(T,"parse ignore6250Report["+ignore6250ReportContent+"] fail",e);
        }
        final String ignore6998ReportContent = startGameParams.optString("ignore6998Report");
        try {
            if (!TextUtils.isEmpty(ignore6998ReportContent)) {
                ignore6998Report = (Ignore6998Report) WLCGGsonUtils.parseObject(ignore6998ReportContent, Ignore6998Report.class);
                WLLog.debug_d(T,"ignore6998Report："+WLCGGsonUtils.toJSONString(ignore6998Report));
            }else {
                WLLog.debug_d(T,"ignore6998Report is empty");
            }
        }catch (Exception e) {
            WLLog.e(T,"parse ignore6998Report["+ignore6998ReportContent+"] fail",e);
        }
    }

    @Override
    public final void onGameStart(GameSchemeEnum startGameScheme) {
        // Clearing on both start and exit keeps vibrate report state from carrying over between
        // sessions.
        ignoreVibrateReport.reset();
    }

    @Override
    public final void onGameExit(boolean isScheduleOut) {
        ignoreVibrateReport.reset();
    }

    @Override
    public final void onGameResume() {
    }

    @Override
    public final void onGamePause() {
    }
}
