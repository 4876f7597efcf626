/*
 * Filters SDK messages by code: a fixed set of codes is reported through ReportFactory and
 * consumed with true, and code 6089 is reported and used to track a restart flag. The game start
 * and exit callbacks clear that flag; intercept returns false for every other code.
 */
package com.obrevo.protocol.impl;

import obrevo.report.ReportFactory;
import app.game.spi.MessageInterceptor;

import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;

import org.json.JSONException;
import org.json.JSONObject;

public class InterceptStartGameInfoImpl implements MessageInterceptor {
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("InterceptSTGameInfo");
    /**
     * True after a 6089 message with state 0, until a 6089 with another state, a game start or a
     * game exit.
     */
    public boolean isX86GameReStartIng = false;


    @Override
    public boolean intercept(int what, String msg) {
        WLLog.d(TAG, "code=" + what);
        // Each of these codes is reported with msg unchanged and returns true.
        if (what == 6173 ||
                what == 6170 ||
                what == 6171 ||
                what == 6172 ||
                what == 6174 ||
                what == 6175 ||
                what == 6176 ||
                what == 6177 ||
                what == 6168 ||
                what == 6429 ||
                what == 6088 ||
                what == 6630 ||
                what == 6631) {
            ReportFactory.getInstance().reportSdkInfo(WLCGStartService.application, what, msg);
            return true;
        }
        if (what == 6089) {
            ReportFactory.getInstance().reportSdkInfo(WLCGStartService.application, what, msg);
            try {
                // A missing state reads as 0 and counts as a restart start. A second state-0
                // message while already restarting returns true; otherwise the flag is updated and
                // false is returned. An unparseable msg leaves the flag unchanged.
                int state = new JSONObject(msg).optInt("state");
                boolean isRestartStart = state == 0;
                if (this.isX86GameReStartIng && isRestartStart) {
                    //已在重启中，拦截重复的重启状态
                    return true;
                }
                this.isX86GameReStartIng = isRestartStart;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void onGameStart(GameSchemeEnum gameScheme) {
        // Clearing here lets the first state-0 message of a new session pass through.
        this.isX86GameReStartIng = false;
    }

    @Override
    public void onGamePause() {

    }

    @Override
    public void onGameResume() {

    }

    @Override
    public void onGameExit(boolean b) {
        this.isX86GameReStartIng = false;
    }
}
