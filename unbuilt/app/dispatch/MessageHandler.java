/*
 * Routes Handler messages to one of several unrelated owner objects, chosen by the type fixed at
 * construction. For types 0, 1, 3, 4, 5 and 6, dispatchMessage first lets the base Handler run the
 * message's callback or handleMessage. It then casts target to the matching class and acts on one
 * message code. Type 2 falls to the default branch, so its work happens in handleMessage. Some
 * branches post their own code again after a delay, which makes periodic ticks that run on the
 * looper's thread.
 */
package app.dispatch;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.obrevo.check_playperformance.entity.VideoPlayPerformance;
import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.WLCGScreenUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.AppActivityStateProtocol;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.obrevo.view.WLCGUltraImeEditText;
import com.eldanex.bridge.listener.WLCGListener;

import org.json.JSONException;
import org.json.JSONObject;

import codec.CodecManager;
import container.CursorMapper;
import jalrotro.JalroTroChecker;
import report.Heartbeat;
import report.ImeCodes;
import report.ImeListenService;
import resolution.Config;
import app.gamesession.GameSession;
import stats.EventReporter;

/**
 * Shared handler; {@code type} selects which target object it serves and which messages it reacts to.
 */
public final class MessageHandler extends Handler {
    /**
     * Owner object. Each branch casts it to the class its type expects, so a type paired with the
     * wrong target throws ClassCastException when a matching message arrives.
     */
    public final Object target;
    /**
     * Fixed selector for the branches in both overrides. Values other than 0 to 6 get only the
     * base Handler behaviour.
     */
    public final int type;

    /**
     * Messages run on the thread of the given looper, so every branch touches target from that
     * thread.
     */
    public MessageHandler(Object target, Looper looper, int type) {
        super(looper);
        this.type = type;
        this.target = target;
    }

    @Override
    public final void handleMessage(Message message) {
        // Reached through the base dispatch when neither the message nor a Handler callback
        // consumes it. Only type 2 reacts here; every other type falls to the empty base
        // implementation.
        switch (type) {
            default:
                super.handleMessage(message);
                break;
            case 2:
                switch (message.what){
                    // Converts a point from stream coordinates to view coordinates. Each axis is
                    // scaled, truncated to int, then offset by the cursor view's left or top edge.
                    // For example, arg1 100 with scale.x 1.5 and left 20 gives 150 + 20 = 170.
                    // Nothing is sent when the mapper, its view or its scale is missing.
                    case 21616:{
                        GameSession session = (GameSession) target;
                        CursorMapper cursorMapper = session.pointMapper;
                        if (cursorMapper == null){
                            break;
                        }
                        View cursorView = cursorMapper.getView();
                        PointF scale = session.pointMapper.scale;
                        if (cursorView != null && scale != null){
                            int cursorX = cursorView.getLeft();
                            int cursorY = cursorView.getTop();
                            float scaleX = scale.x;
                            float scaleY = scale.y;
                            int screenX = (int) (message.arg1*scaleX)+cursorX;
                            int screenY = (int) (message.arg2*scaleY)+cursorY;
                            if (session.messageHandler != null){
                                // Forwards the result as message 36 to the session's own handler,
                                // with the coordinates in arg1 and arg2 and an empty string as
                                // obj.
                                Message msg = ((Handler) session.messageHandler).obtainMessage(36);
                                msg.obj = "";
                                msg.arg1 = screenX;
                                msg.arg2 = screenY;
                                session.messageHandler.sendMessage(msg);
                            }
                        }
                        break;
                    }
                    // Logs the failed restart and reports event 6319 with the text fail; nothing
                    // is retried here.
                    case 21617:{
                        GameSession gameSession = (GameSession) target;
                        WLLog.d(GameSession.TAG, "run restartGame fail!!!");
                        gameSession.reportEvent(6319, "fail");
                        break;
                    }

                }
                break;
        }
    }

    @Override
    public final void dispatchMessage(Message message) {
        // Each typed branch calls the base dispatch first, so a message's own callback or
        // handleMessage runs before the extra work below.
        switch (type) {
            case 0:
                super.dispatchMessage(message);
                // One-second tick. When a callback is set, the performance averages are logged and
                // reset. The tick is posted again 1000 ms later whether or not a callback exists,
                // so it keeps running until the message is removed from this handler.
                if (message.what == 289) {
                    NodeLatencyComparator comparator = (NodeLatencyComparator) target;
                    if (comparator.callback != null) {
                        VideoPlayPerformance perf = comparator.perf;
                        WLLog.d(JalroTroChecker.TAG, "onOneSecondsCallback=" + perf.toString());
                        comparator.perf.resetAvg();
                    }
                    sendEmptyMessageDelayed(289, 1000L);
                }
                break;
            case 1:
                super.dispatchMessage(message);
                // Passes only arg1 to the codec manager as its command.
                if (message.what == 0x8001) {
                    CodecManager codecManager = (CodecManager) target;
                    int cmd = message.arg1;
                    codecManager.onCodecMessage(cmd);
                }
                break;
            case 3:
                super.dispatchMessage(message);
                // Calls beat, then schedules the next 8736 on the heartbeat's own handler after
                // 20000 ms, giving a 20 s beat until that chain is cancelled.
                if (message.what == 8736) {
                    Heartbeat heartbeat = (Heartbeat) target;
                    String TAG = Heartbeat.TAG;
                    heartbeat.beat();
                    heartbeat.handler.sendEmptyMessageDelayed(8736, 20000);
                }
                break;
            case 4:
                super.dispatchMessage(message);
                // A null context is only logged, and no height change happens.
                if (message.what == 546) {
                    ImeListenService imeListenService = (ImeListenService) target;
                    String TAG = ImeListenService.TAG;
                    if (imeListenService.context == null) {
                        WLLog.e(TAG, "SWITCH_KEYBOARD_HEIGHT is exitGame!!!!");
                    } else {
                        WLLog.d(TAG, "SWITCH_KEYBOARD_HEIGHT----" + message.arg1 + " " + imeListenService.keyboardHeight);
                        // The shift doubles the stored height. With keyboardHeight 300, an arg1 of
                        // 500 is within 600 and applies the fixed height constant, while 900 goes
                        // on to the ratio path.
                        if (message.arg1 <= (imeListenService.keyboardHeight << 1)) {
                            imeListenService.applyKeyboardHeight(ImeCodes.KEYBOARD_HEIGHT);
                        } else {
                            int screenHeight = WLCGScreenUtils.getScreenHeight(imeListenService.context);
                            // Float division of the reported height by the screen height; for
                            // example, 900 over 2400 gives 0.375.
                            float ratio = (float) (message.arg1 * 1.0f / screenHeight);
                            ImeListenService.adjustForRatio(imeListenService, ratio);
                        }
                    }
                }
                break;
            case 5:
                super.dispatchMessage(message);
                // 0x222 equals 546, the code type 4 uses; the type switch keeps the two apart. A
                // disabled config does nothing.
                if (message.what == 0x222) {
                    Config handleInfo = (Config) target;
                    if (handleInfo.enabled) {
                        int width = message.arg1;
                        int height = message.arg2;
                        WLLog.debug_d(Config.TAG, "will setGameResolution  width=" + width + " height=" + height);
                        WLCGStartService wlCGStartService = WLCGStartService.getInstance();
                        WLCGListener listener = wlCGStartService.startGameListener;
                        if (listener != null) {
                            // The listener receives the size as width x height text, such as
                            // 1920x1080 for arg1 1920 and arg2 1080.
                            listener.startGameInfo(6426, width + "x" + height);
                        }
                        JSONObject jSONObject = new JSONObject();
                        try {
                            jSONObject.put("width", width);
                            jSONObject.put("height", height);
                            jSONObject.put("type", "detect");

                            AppActivityStateProtocol appActivityStateProtocol = (AppActivityStateProtocol) WLCGProtocolService.getService(AppActivityStateProtocol.class);
                            if (appActivityStateProtocol != null) {
                                jSONObject.put("inMultiWindowMode", appActivityStateProtocol.isInMultiWindowMode());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EventReporter.report(jSONObject, WLCGStartService.getInstance(), 6426);
                    }
                }
                break;
            case 6:
                super.dispatchMessage(message);
                // Sends the edit text's current selection start and end nested under ultraData.
                // Any exception, including a failed cast of target, leaves the outer object empty,
                // but it is still sent.
                if (message.what == 0x110) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        JSONObject jSONObject = new JSONObject();
                        WLCGUltraImeEditText ultraImeEditText = (WLCGUltraImeEditText) target;
                        jSONObject.put("selectionStart", ultraImeEditText.getSelectionStart());
                        jSONObject.put("selectionEnd", ultraImeEditText.getSelectionEnd());
                        jsonObject.put("ultraData", jSONObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    WLCGStartService.getInstance().sendUltraImeData(jsonObject);
                }
                break;
            default:
                super.dispatchMessage(message);
                break;
        }
    }
}
