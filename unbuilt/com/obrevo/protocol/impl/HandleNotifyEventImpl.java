/*
 * Turns notification payloads into reports. A Steam account switch result is mapped to a state
 * name, and a QR-code message is checked for emptiness and repeats. Both paths report through
 * reportSwitchResult. It first passes a type and info object to the start service's game listener
 * under code 6254, then adds the raw payload and any stack trace and sends the whole object as a
 * report event. The only state kept is the last accepted QR code, which onGameStart clears.
 */
package com.obrevo.protocol.impl;

import android.text.TextUtils;

import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity.constant.WLCGConstant;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.obrevo.utils.prototol.IGameLife;
import com.obrevo.utils.prototol.WLCGProtocolService;

import common.NullChecks;
import listeners.GameInfoListener;
import report.ReportUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class HandleNotifyEventImpl implements IGameLife {
    public final String logTag;
    /**
     * Last non-empty code reported as accepted; an identical code is dropped until a new game
     * starts.
     */
    public String lastQrCode;

    public HandleNotifyEventImpl() {
        this.logTag = WLCGTAGUtils.INSTANCE.buildLogTAG("HandleNotifyEventImpl");
    }

    /**
     * Expects JSON with error_code, state and error_msg; a missing error_code reads as 0 and is
     * treated as success.
     */
    public static void handleSwitchSteamAccount(String data) {
        try {
            JSONObject jSONObject = new JSONObject(data);
            int errorCode = jSONObject.optInt("error_code");
            if (errorCode == 0) {
                // Locale.ROOT keeps the upper-casing independent of the device locale.
                String state = jSONObject.optString("state").toUpperCase(Locale.ROOT);
                String msg = jSONObject.optString("error_msg");
                reportSwitchResult("switchSteamAccount", state, msg, null, data);
            } else {
                String state;
                // Known failure codes map to fixed state names, with 1002 and 1003 sharing one;
                // any other nonzero code, such as 1009, becomes OTHER_FAILED.
                switch (errorCode) {
                    case 1001:
                        state = WLCGConstant.SwitchSteamAccountState.STEAM_NO_EXIST.name();
                        break;
                    case 1002:
                    case 1003:
                        state = WLCGConstant.SwitchSteamAccountState.STEAM_NO_RUNNING.name();
                        break;
                    case 1004:
                        state = WLCGConstant.SwitchSteamAccountState.STOP_STEAM_FAILED.name();
                        break;
                    case 1005:
                        state = WLCGConstant.SwitchSteamAccountState.CLEAR_SESSION_FAILED.name();
                        break;
                    case 1006:
                        state = WLCGConstant.SwitchSteamAccountState.STEAM_RESTART_FAILED.name();
                        break;
                    case 1007:
                        state = WLCGConstant.SwitchSteamAccountState.WAITING_LOGIN_TIMEOUT.name();
                        break;
                    case 1008:
                        state = WLCGConstant.SwitchSteamAccountState.TASK_ALREADY_RUNNING.name();
                        break;
                    default:
                        state = WLCGConstant.SwitchSteamAccountState.OTHER_FAILED.name();
                        break;
                }
                String msg = jSONObject.optString("error_msg");
                reportSwitchResult("switchSteamAccount", state, msg, null, data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Unparseable input is still reported, with the message "has error" and the
            // exception's stack attached.
            reportSwitchResult("switchSteamAccount", WLCGConstant.SwitchSteamAccountState.OTHER_FAILED, "has error", e, data);
        }
    }

    /**
     * state is an Object because callers pass a String, an enum constant or a Boolean, and it is
     * put into the JSON as given.
     */
    public static void reportSwitchResult(String type, Object state, String msg, JSONException jsonException, String origData) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("type", type);
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put("state", state);
            jSONObject2.put("msg", msg);
            jSONObject.put("info", jSONObject2);
            // The listener sees only type and info, because originData and exception are added
            // after this call; without a listener, only the report event is sent.
            GameInfoListener gameListener = WLCGStartService.getInstance().gameListener;
            if (gameListener != null) {
                gameListener.startGameInfo(6254, jSONObject.toString());
            }
            jSONObject.put("originData", origData);
            if (jsonException != null) {
                jSONObject.put("exception", WLCGCommonUtils.getStackFromException(jsonException));
            }
            ReportUtils.reportEvent(jSONObject, WLCGStartService.getInstance(), 6254);
        } catch (Throwable th) {
            // A JSONException from put leaves unchanged through sneakyThrow.
            throw sneakyThrow(th);
        }
    }

    public final void handleQrCode(String str) {
        // The recognizer's lastTime is reset to 0 first, even when this payload is later rejected.
        RecognizeQRCodeImpl tempCode = (RecognizeQRCodeImpl) WLCGProtocolService.getService(RecognizeQRCodeImpl.class);
        if (tempCode != null) {
            tempCode.lastTime = 0L;
        }
        JSONObject jSONObject;
        String qrCode;
        try {
            String boolMessage = "data is empty";
            // An empty payload or an empty qrcode field is reported as FALSE with a reason; str
            // must not be null, since length() is called on it.
            boolean isEmpty = str.length() == 0;
            if (!isEmpty) {
                jSONObject = new JSONObject(str);
                qrCode = jSONObject.optString("qrcode");
                NullChecks.checkNotNullExpressionValue(qrCode, "qrCode");
                isEmpty = qrCode.length() == 0;
                if (isEmpty) {

                    reportSwitchResult("qrCode", Boolean.FALSE, "qrCode is empty", null, str);
                    return;
                }
                // A code equal to the last accepted one is logged and dropped without any report.
                if (TextUtils.equals(qrCode, this.lastQrCode)) {
                    WLLog.d(this.logTag, "the same qr code receive again " + qrCode + ",ignore it");
                    return;
                }

            } else {
                reportSwitchResult("qrCode", Boolean.FALSE, boolMessage, null, str);
                return;
            }


            // The code is remembered before reporting, and TRUE is sent with the code itself as
            // the message.
            this.lastQrCode = qrCode;
            reportSwitchResult("qrCode", Boolean.TRUE, qrCode, null, str);
        } catch (JSONException e) {
            e.printStackTrace();
            reportSwitchResult("qrCode", Boolean.FALSE, "has error", e, str);
        }
    }

    @Override
    public final void onGameStart(GameSchemeEnum gameSchemeEnum) {
        // Forgetting the code on each game start lets the same code be accepted once again in the
        // new game.
        this.lastQrCode = null;
    }

    @Override
    public final void onGamePause() {
    }

    @Override
    public final void onGameResume() {
    }

    @Override
    public final void onGameExit(boolean z) {
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
