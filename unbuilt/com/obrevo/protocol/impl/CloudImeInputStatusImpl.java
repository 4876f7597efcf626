/*
 * Tracks the input-method status of the remote session by sending a query_status command and
 * turning each JSON reply into an imeInputStatus event for the game listener and report point
 * 6254. Queries marked as SDK inner calls, from onStartGameScreen and onGameResume, are always
 * sent and arm no timer. Other queries are refused while one is pending; otherwise they set
 * canQuery false and queue a queryMsgWhat message after the tenant's waitQueryTime. A reply
 * reopens querying and drops both queued message kinds, and onGameStart resets the flags and loads
 * tenant settings.
 */
package com.obrevo.protocol.impl;

import game.protocol.GameLayoutMarker;

import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.obrevo.entities.ImeInputStatus;
import com.obrevo.entities.TenantConfigEntity;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity._enum.CMDEnum;
import com.obrevo.solid.entity._enum.SdkMethodCallType;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.obrevo.utils.prototol.GameStateProtocol;
import com.obrevo.utils.prototol.IGameLife;
import com.obrevo.utils.prototol.WLCGProtocolService;

import org.json.JSONObject;

public final class CloudImeInputStatusImpl implements IGameLife, GameStateProtocol {

    public boolean imeAvailable;
    /**
     * Set by the latest queryImeInputStatus call, even one that is then refused; when true, a
     * reply repeating lastImeStatus is dropped.
     */
    public boolean isInnerCall;
    public final String logTag = WLCGTAGUtils.INSTANCE.buildLogTAG("CloudImeInputStatusImpl");
    /**
     * Supplies getWaitQueryTime; onGameStart replaces it only when the tenant config provides one,
     * so otherwise the previous value stays.
     */
    public ImeInputStatus imeInputStatus = new ImeInputStatus();
    public final int queryMsgWhat;
    public final int timeoutMsgWhat;
    /**
     * False while a non-inner query waits for its reply; set true again by a reply or by
     * onGameStart.
     */
    public boolean canQuery;
    public boolean callbackReady;
    /**
     * Status last forwarded to the listener, compared against replies to inner queries.
     */
    public String lastImeStatus;
    public final CacheClearAsync.MessageDispatchHandler handler;

    public CloudImeInputStatusImpl() {
        queryMsgWhat = 0x111;
        timeoutMsgWhat = 0x112;
        canQuery = true;
        callbackReady = true;
        lastImeStatus = "";
        // Built on the main looper, so its queued messages are handled on the main thread.
        handler = new CacheClearAsync.MessageDispatchHandler(this, Looper.getMainLooper(), 5);
    }

    // Reports an "unknown" ime status when the query got no answer in time.
    public static final void reportQueryTimeout(CloudImeInputStatusImpl impl, String desc) {
        try {
            JSONObject eventJson = new JSONObject();
            eventJson.put("type", "imeInputStatus");
            JSONObject infoObject = new JSONObject();
            // String.valueOf turns a null desc into the text null, and msg then reads null
            // timeout; code is the number -1, while real replies carry code as a string.
            infoObject.put("type", String.valueOf(desc));
            infoObject.put("status", "unknown");
            infoObject.put("available", impl.imeAvailable);
            infoObject.put("msg", desc + " timeout");
            infoObject.put("code", -1);
            eventJson.put("info", infoObject);
            WLCGStartService wlcgStartService = WLCGStartService.getInstance();
            // Without the service instance nothing is reported and no error is raised.
            if (wlcgStartService != null) {
                StartListeners.GameListener gameListener = wlcgStartService.gameListener;
                if (gameListener != null) {
                    gameListener.startGameInfo(6254, eventJson.toString());
                }
                WLCGStartService.reportPoint(6254, eventJson.toString());
            }
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    @Override
    public final void onGameStart(GameSchemeEnum gameSchemeEnum) {
        lastImeStatus = "";
        canQuery = true;
        callbackReady = true;
        isInnerCall = false;
        GameLayoutMarker listener = (GameLayoutMarker) WLCGProtocolService
                .getService(GameLayoutMarker.class);
        if (listener != null) {
            // The registered GameLayoutMarker must be a GameLayoutMarkerImpl, or this cast throws
            // ClassCastException.
            TenantConfigEntity gameParam = ((GameLayoutMarkerImpl) listener).tenantConfig;
            if (gameParam != null) {
                ImeInputStatus tenantImeInputStatus = gameParam.getImeInputStatus();
                if (tenantImeInputStatus != null) {
                    imeInputStatus = tenantImeInputStatus;
                }
            }
        }
    }

    @Override
    public final void onStartGameScreen() {
        queryImeInputStatus(SdkMethodCallType.SDK_INNER_CALL, "onStartGameScreen");
    }

    public final void queryImeInputStatus(SdkMethodCallType sdkMethodCallType, String desc) {
        try {
            isInnerCall = sdkMethodCallType == SdkMethodCallType.SDK_INNER_CALL;
            // Inner calls pass even while canQuery is false, so a resume can send a second query
            // while an outside one is still pending.
            if (!canQuery && !isInnerCall) {
                WLLog.d(logTag, "wait for queryImeInputStatus callback");
            } else {
                WLLog.d(logTag, "queryImeInputStatus: query it " + desc);
                CommandChannels.GameCommands.sendCmdAfterConnect(CMDEnum.imeSwitch.callCmd, "query_status", "", "");
                if (!isInnerCall) {
                    Message message = handler.obtainMessage(queryMsgWhat);
                    message.obj = "query_status";
                    // The delayed message is cancelled in receiveImeInputStatus, so it fires only
                    // if no reply comes within waitQueryTime milliseconds.
                    handler.sendMessageDelayed(message, imeInputStatus.getWaitQueryTime());
                    canQuery = false;
                    // Clearing lastImeStatus makes the next reply count as new even if an inner
                    // query follows before it arrives.
                    lastImeStatus = "";
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("fun", "queryImeInputStatus");
                if (!TextUtils.isEmpty(desc)) {
                    jsonObject.put("desc", desc);
                }
                // Every query that is actually sent, inner or not, is logged under id 6997, with
                // desc when it is non-empty.
                LogReporters.LogHelper.sendJson(jsonObject, WLCGStartService.getInstance(), 6997);
            }
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    public final void receiveImeInputStatus(String dataString) {
        try {
            WLLog.d(logTag, "receiveGSImeInputStatus: " + dataString);
            if (dataString != null) {
                // optString returns an empty string, not null, for a missing arg, so that case
                // reaches the next parse, whose JSONException is rethrown unchecked.
                String updateProps = new JSONObject(dataString).optString("arg");
                if (updateProps != null) {
                    JSONObject dataJson = new JSONObject(updateProps);
                    String imeStatus = dataJson.optString("ime_status");
                    String dataMessage = dataJson.optString("message");
                    String resultCode = dataJson.optString("result_code");
                    String type = dataJson.optString("type");
                    imeAvailable = dataJson.optBoolean("ime_available");
                    // Flags are reopened and both queued messages removed before the duplicate
                    // check, so even a dropped duplicate cancels a pending timeout.
                    callbackReady = true;
                    canQuery = true;
                    handler.removeMessages(queryMsgWhat);
                    handler.removeMessages(timeoutMsgWhat);
                    // For example, after an inner query whose reply has ime_status X while
                    // lastImeStatus is already X, nothing is forwarded or reported.
                    if (isInnerCall && TextUtils.equals(lastImeStatus, imeStatus)) {
                        WLLog.d(logTag, "receiveGSImeInputStatus: receive duplicate ime input status: " + dataString);
                        return;
                    }
                    lastImeStatus = imeStatus;
                    JSONObject eventJson = new JSONObject();
                    eventJson.put("type", "imeInputStatus");
                    JSONObject infoObject = new JSONObject();
                    infoObject.put("type", type);
                    infoObject.put("status", imeStatus);
                    infoObject.put("available", imeAvailable);
                    infoObject.put("msg", dataMessage);
                    infoObject.put("code", resultCode);
                    eventJson.put("info", infoObject);
                    WLCGStartService wlcgStartService = WLCGStartService.getInstance();
                    if (wlcgStartService != null) {
                        StartListeners.GameListener gameListener = wlcgStartService.gameListener;
                        if (gameListener != null) {
                            gameListener.startGameInfo(6254, eventJson.toString());
                        }
                        WLCGStartService.reportPoint(6254, eventJson.toString());
                    }
                }
            }
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    @Override
    public final void connectSuccess(boolean success) {
    }

    @Override
    public final void disConnect() {
    }

    @Override
    public final void onGameExit(boolean exitGame) {
    }

    @Override
    public final void onGamePause() {
    }

    @Override
    public final void onGameResume() {
        queryImeInputStatus(SdkMethodCallType.SDK_INNER_CALL, "onGameResume");
    }

    // Lets checked exceptions pass through unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
