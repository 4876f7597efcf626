/*
 * Listens to the game lifecycle and filters game-info codes before they reach outer callbacks.
 * interceptGameInfo returns true to swallow a code. A fixed set of codes is only reported through
 * ReportFactory, and code 6631 also updates the SensorConfigHandler's disabled-sensor list. Code
 * 6089 is reported and forwarded, except that repeats of the idle state are swallowed. The one
 * piece of state, lastStateIdle, is cleared on game start and game exit, so each session forwards
 * its first idle state.
 */
package app.zennorio.control;

import android.text.TextUtils;

import com.obrevo.mobile.entity.GsSDPEntity;
import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.obrevo.utils.prototol.WLCGProtocolService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.zennorio.event.CloudEventSender;
import app.zennorio.listener.GameStateListener2;
import app.zennorio.listener.GameStateListener3;
import report.ReportFactory;

public final class GameInfoInterceptor implements GameStateListener3 {
    public static final String logTag;
    /**
     * True when the last 6089 message that parsed had state 0. Pause and resume leave it
     * unchanged.
     */
    public boolean lastStateIdle;

    static {
        WLCGTAGUtils wlcgTagUtils = WLCGTAGUtils.INSTANCE;
        logTag = wlcgTagUtils.buildLogTAG("InterceptSTGameInfo");
    }

    public GameInfoInterceptor() {
        this.lastStateIdle = false;
    }

    @Override
    public void onGameStart(GameSchemeEnum scheme) {
        this.lastStateIdle = false;
    }

    @Override
    public void onGamePause() {
    }

    @Override
    public void onGameResume() {
    }

    @Override
    public void onGameExit(boolean clean) {
        this.lastStateIdle = false;
    }

    @Override
    public boolean interceptGameInfo(int code, String message) {
        // Codes outside the listed set and 6089 are neither reported nor swallowed here.
        WLLog.d(logTag, "code=" + code);
        // 这些游戏信息只上报,不再向外回调
        if ((code == 6173)
                || (code == 6170)
                || (code == 6171)
                || (code == 6172)
                || (code == 6174)
                || (code == 6175)
                || (code == 6176)
                || (code == 6177)
                || (code == 6168)
                || (code == 6429)
                || (code == 6088)
                || (code == 6630)
                || (code == 6631)
                || (code == 6998)
                || (code == 6260)
                || (code == 6261)
                || (code == 6262)
                || (code == 6263)
                || (code == 6264)
                || (code == 6265)
                || (code == 6270)
        ) {
            ReportFactory.reportSdkInfo(WLCGStartService.appContext, code, message);
            if (code == 6631) {
                /*
                    解析GSSdp
                 */
                GameStateListener2 gameStateListener2 = (GameStateListener2) WLCGProtocolService.getService(GameStateListener2.class);
                if (gameStateListener2 != null) {
                    SensorConfigHandler sensorHandler = (SensorConfigHandler) gameStateListener2;
                    String sdpTag = SensorConfigHandler.TAG;
                    WLLog.debug_d(sdpTag, CloudEventSender.concat("gsSdp:", message));
                    try {
                        String sensor = new JSONObject(message).optString("sensor");
                        if (!TextUtils.isEmpty(sensor)) {
                            sensorHandler.disabledSensors = new ArrayList<>();
                            int[] disable = ((GsSDPEntity.Sensor) WLCGGsonUtils.parseObject(sensor, GsSDPEntity.Sensor.class))
                                    .getDisable();
                            for (int sensorId : disable) {
                                sensorHandler.disabledSensors.add(Integer.valueOf(sensorId));
                            }
                        }
                    } catch (Exception e) {
                        WLLog.e(sdpTag, "parse GSSdp json fail:", e);
                        SensorConfigHandler.reportError(-1414, "GSSdp sensor Json[" + message + "]parse fail", e);
                    }
                }
            }
            return true;
        }
        if (code == 6089) {
            ReportFactory.reportSdkInfo(WLCGStartService.appContext, code, message);
            // 连续的空闲状态(state=0)只回调一次
            try {
                // For example, states 0, 0, 1, 0 return false, true, false, false. A missing
                // "state" counts as idle. Malformed JSON is forwarded and leaves the flag
                // unchanged.
                JSONObject body = new JSONObject(message);
                boolean isIdle = (body.optInt("state") == 0);
                if (lastStateIdle && isIdle) {
                    return true;
                }
                lastStateIdle = isIdle;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
