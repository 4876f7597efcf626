/*
 * Filters error reports: only five listed codes are passed to ReportFactory as SDK info, and every
 * other code is dropped without a log.
 */
package com.obrevo.protocol.impl;

import obrevo.report.ReportFactory;
import app.game.spi.ErrorReporter;
import app.base.util.log.LogMessageBuilder;

import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

public class ReportSdkInfoFromStartGameInfoImpl implements ErrorReporter {

    public final static String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("ReportFromGameInfo");

    @Override
    public void report(int code, String msg) {
        if (code == 6077 || code == 6079 || code == 6319 || code == 6105 || code == 6067) {
            WLLog.d(TAG, "code=" + code);
            // Only code 6319 has its message wrapped by LogMessageBuilder with a "reStartGame "
            // prefix before forwarding.
            if (code == 6319) {
                msg = LogMessageBuilder.create("reStartGame ", msg);
            }
            ReportFactory.getInstance().reportSdkInfo(WLCGStartService.application, code, msg);
        }
    }
}
