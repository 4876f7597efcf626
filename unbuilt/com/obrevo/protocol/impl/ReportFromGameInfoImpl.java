/*
 * Watches game info codes and forwards selected ones to ProtocolLogger.reportCodeAlias with the
 * app context: six fixed codes always, and 6066 only when its JSON payload has active set to true.
 */
package com.obrevo.protocol.impl;

import android.content.Context;

import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import com.obrevo.protocol.impl.ProtocolLogger;
import game.protocol.GameObserverTagF;
import report.ReportUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReportFromGameInfoImpl implements GameObserverTagF {
    public static final String logTag = WLCGTAGUtils.INSTANCE.buildLogTAG("ReportFromGameInfo");

    @Override
    public final void onGameInfo(int i, String str) {
        if (i == 6077 || i == 6079 || i == 6319 || i == 6105 || i == 6067 || i == 6090) {
            WLLog.d(logTag, "code=" + i);
            // Code 6319 gets the prefix "reStartGame " on its message; the other codes are sent as
            // received.
            String reportMsg = i == 6319 ? ReportUtils.stringPlus("reStartGame ", str) : str;
            ProtocolLogger.reportCodeAlias(WLCGStartService.appContext, i, reportMsg);
        }
        try {
            // 6066 is not among the six codes above, so each call reports it at most once.
            if (i == 6066) {
                JSONObject jsonObject = new JSONObject(str);
                boolean isActive = jsonObject.optBoolean("active");
                if (isActive) {
                    Context context = WLCGStartService.appContext;
                    ProtocolLogger.reportCodeAlias(context, i, str);
                }
            }
        } catch (JSONException e) {
            // a malformed payload is not reported
        }
    }
}
