/*
 * Reports game activity lifecycle events by sending a JSON object whose type is "gamePageStatus"
 * and whose msg is the event name, through ErrorReporter.Sender with code 6998. onStop also sets
 * the current session to state 1 and marks it as backstage before it sends its report.
 */
package com.obrevo.protocol.impl;

import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameActivityLifeCycleProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public final class GamePageReportImpl implements GameActivityLifeCycleProtocol {

    public static void reportPageStatus(String status) {
        JSONObject object = new JSONObject();
        // A JSONException is only printed, so the object is still sent even when it holds only
        // some of its fields.
        try {
            object.put("type", "gamePageStatus");
            object.put("msg", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ErrorReporter.Sender.sendJson(object, WLCGStartService.getInstance(), 6998);
    }

    @Override
    public final void onPause() {
        reportPageStatus("onPause");
    }

    @Override
    public final void onResume() {
        reportPageStatus("onResume");
    }

    @Override
    public final void onStart() {
        reportPageStatus("onStart");
    }

    @Override
    public final void onStop() {
        int defaultValue = GameSessionController.Defaults.value;
        GameSessionController.Session session = GameManager.Factory.getInstance().session;
        WLLog.d(GameSessionController.Session.TAG, "onStop");
        // The session is updated before the report is sent, so its state and backstage flag
        // already show the stop when the message goes out.
        session.changeState(1);
        session.statusInfo.backstage = Boolean.TRUE;
        reportPageStatus("onStop");
    }
}
