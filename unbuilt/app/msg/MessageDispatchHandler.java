/*
 * Routes Android Handler messages to one of several unrelated owner objects, picked by an integer
 * kind fixed at construction. For most kinds, dispatchMessage first does the normal Handler
 * dispatch, then casts the target to the type that kind expects and reacts to one or a few what
 * codes. Kinds 0 and 6 re-post their own message, which turns a single send into a repeating loop.
 * Kind 1 keeps gamepad connection state in step with devices being added, changed or removed. Kind
 * 3 is the only kind handled in handleMessage, which passes game-session messages on to run.
 */
package app.msg;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.InputDevice;
import android.view.View;

import com.obrevo.check_playperformance.entity.VideoPlayPerformance;
import com.obrevo.gamepad.entity.WLCGGamePadBean;
import com.obrevo.protocol.impl.CloudImeInputStatusImpl;
import com.obrevo.protocol.impl.StatisDataReporter;
import com.obrevo.protocol.impl.UiEventType;
import com.obrevo.protocol.impl.UltraImeImpl;
import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.WLCGAsyncTask;
import com.obrevo.utils.WLCGScreenUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.AppActivityStateProtocol;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.obrevo.view.WLCGUltraImeEditText;

import org.json.JSONException;
import org.json.JSONObject;

import gamepad.input.DeviceEventTask;
import gamepad.input.DeviceInputConstants;
import gamepad.input.GamePadCache;
import gamepad.input.GamePadInputManager;

import app.decoder2.VideoUtil;
import app.game.connection.GameAdapter;
import app.game.session.GameSessionController;
import app.service.ServiceUtils;
import game.container.impl.BaseGameContainer;
import game.display.ResolutionResetListener;
import listener.ForwardingGameListener;
import report.GameDataSerializer;
import video.playback.PlayPerformanceChecker;

/**
 * Each instance serves exactly one target, and all of its work runs on the thread of the looper
 * given to the constructor.
 */
public final class MessageDispatchHandler extends Handler {
    /**
     * The concrete type depends on kind, and every branch casts without checking, so a target of
     * the wrong type throws ClassCastException on the first message that branch acts on.
     */
    public final Object target;
    // Selects which kind of target this handler serves and how its messages are handled.
    public final int kind;

    /**
     * Neither kind nor target can change after construction, so one instance cannot be moved to a
     * different owner.
     */
    public MessageDispatchHandler(Object target, Looper looper, int kind) {
        super(looper);
        this.kind = kind;
        this.target  =target;
    }

    /**
     * Every branch calls super.dispatchMessage before its own handling, so any Message callback or
     * handleMessage runs first; an unknown kind only does the normal dispatch.
     */
    @Override
    public final void dispatchMessage(Message msg) {
        switch (kind) {
            case 0:
                super.dispatchMessage(msg);
                // The 289 message is posted again whether or not the listener is set, so once one
                // arrives the loop keeps firing every 1000 ms until it is removed elsewhere;
                // performance is logged and averages reset only while a listener exists.
                if (msg.what == 289) {
                    BaseCodecPlayer player = (BaseCodecPlayer) target;
                    if (player.listener != null) {
                        VideoPlayPerformance performance = player.playPerformance;
                        WLLog.d(PlayPerformanceChecker.logTag, "onOneSecondsCallback=" + performance.toString());
                        player.playPerformance.resetAvg();
                    }
                    sendEmptyMessageDelayed(289, 1000L);
                }
                return;
            case 1:
                {
                    super.dispatchMessage(msg);
                    // A device-added message carries the device id in arg1, and the device is
                    // looked up again at handling time, so it may already be gone.
                    if (msg.what == 272) {
                        GamePadInputManager manager3 = (GamePadInputManager) target;
                        int deviceId3 = msg.arg1;
                        WLLog.d(GamePadInputManager.TAG, "onInputDeviceAddedImpl " + deviceId3);
                        InputDevice inputDevice = InputDevice.getDevice(deviceId3);
                        // The background task is queued before the null check, so it runs even
                        // when the device lookup fails; this path passes 0 where the removal path
                        // passes 1.
                        WLCGAsyncTask.run(new DeviceEventTask(manager3, deviceId3, 0), 101);
                        if (inputDevice == null) {
                            WLLog.e(GamePadInputManager.TAG, "onInputDeviceAdded: device is null," + deviceId3);
                        } else if (GamePadInputManager.isValidGamePad(inputDevice)) {
                            int gamepadid = GamePadInputManager.findGamePadIndex("onInputDeviceAdded", inputDevice);
                            // Only slots 0 to 3 of GamePadCache.gamePads are read, so a negative
                            // or larger index skips the notification rather than indexing out of
                            // range.
                            if (manager3.connectStateListener != null && gamepadid >= 0 && gamepadid < 4) {
                                WLCGGamePadBean gamePadBean3 = GamePadCache.gamePads[gamepadid];
                                WLLog.d(GamePadInputManager.TAG, "onInputDeviceAdded " + gamePadBean3);
                                if (gamePadBean3 != null) {
                                    manager3.connectStateListener.UpdateGamePadConnectState(gamepadid, true, gamePadBean3.getPadType());
                                }
                            }
                        }
                    } else if (msg.what == 288) {
                        GamePadInputManager manager = (GamePadInputManager) target;
                        int deviceId = msg.arg1;
                        WLLog.d(GamePadInputManager.TAG, "onInputDeviceChangedImpl " + deviceId);
                        InputDevice device = InputDevice.getDevice(deviceId);
                        if (device == null) {
                            WLLog.e(GamePadInputManager.TAG, "onInputDeviceAdded: device is null," + deviceId);
                        } else if (GamePadInputManager.isValidGamePad(device)) {
                            // A device change is handled like an addition and reports the slot as
                            // connected, but it starts no background task.
                            int gamepadID = GamePadInputManager.findGamePadIndex("onInputDeviceChanged", device);
                            if (manager.connectStateListener != null && gamepadID >= 0 && gamepadID < 4) {
                                WLCGGamePadBean gamePadBean = GamePadCache.gamePads[gamepadID];
                                WLLog.d(GamePadInputManager.TAG, "onInputDeviceChanged " + gamePadBean);
                                if (gamePadBean != null) {
                                    manager.connectStateListener.UpdateGamePadConnectState(gamepadID, true, gamePadBean.getPadType());
                                }
                            }
                        }
                    } else if (msg.what == 304) {
                        GamePadInputManager manager2 = (GamePadInputManager) target;
                        int deviceId2 = msg.arg1;
                        WLLog.d(GamePadInputManager.TAG, "onInputDeviceRemovedImpl " + deviceId2);
                        String logTag = DeviceInputConstants.LOG_TAG;
                        String str = String.valueOf(deviceId2);
                        // The cache is keyed by the id's decimal string, so removing device 7
                        // deletes key "7".
                        GameDataSerializer.checkNotNull(str, "deviceId");
                        DeviceInputConstants.cache.remove(str);
                        WLCGAsyncTask.run(new DeviceEventTask(manager2, deviceId2, 1), 101);
                        // The scan stops at the first slot whose bean matches the id: that slot is
                        // reported as disconnected, its properties are cleared, and dispatch
                        // returns, so at most one slot is cleared per message; an exception on one
                        // slot is printed and the scan goes on.
                        for (int i = 0; i < 4; i++) {
                            try {
                                WLCGGamePadBean gamePadBean2 = GamePadCache.gamePads[i];
                                if (gamePadBean2.isTheDeviceID(deviceId2)) {
                                    if (manager2.connectStateListener != null) {
                                        manager2.connectStateListener.UpdateGamePadConnectState(i, false, gamePadBean2.getPadType());
                                    }
                                    gamePadBean2.clearProps();
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    return;
                }
            case 2:
                super.dispatchMessage(msg);
                // For what 32769, arg1 is passed straight through as the argument of the I-frame
                // request.
                if (msg.what == 32769) {
                    ((VideoUtil) target).requestIFrame(msg.arg1);
                }
                return;
            case 4:
                super.dispatchMessage(msg);
                // For what 546, obj must be non-null, since toString is called on it to get the
                // text message.
                if (msg.what == 546) {
                    ((GameAdapter) target).onTextMessage(msg.obj.toString());
                }
                return;
            case 5:
                {
                    GameDataSerializer.checkNotNull(msg, "msg");
                    super.dispatchMessage(msg);
                    CloudImeInputStatusImpl impl = (CloudImeInputStatusImpl) target;
                    // The two what codes are read from fields of the target rather than constants;
                    // a query timeout sets canQuery and a switch timeout sets callbackReady, and
                    // both then pass obj as a string to handleTimeout. If the two codes were
                    // equal, only the query branch would run.
                    if (msg.what == impl.queryMsgWhat) {
                        WLLog.d(impl.logTag, "dispatchMessage: query timeout");
                        impl.canQuery = true;
                        CloudImeInputStatusImpl.handleTimeout(impl, msg.obj.toString());
                    } else if (msg.what == impl.timeoutMsgWhat) {
                        WLLog.d(impl.logTag, "dispatchMessage: switch timeout");
                        impl.callbackReady = true;
                        CloudImeInputStatusImpl.handleTimeout(impl, msg.obj.toString());
                    }
                    return;
                }
            case 6:
                super.dispatchMessage(msg);
                // After each report the next 8736 is posted 20000 ms later on the reporter's own
                // loopHandler, not necessarily on this handler.
                if (msg.what == 8736) {
                    StatisDataReporter reporter2 = (StatisDataReporter) target;
                    reporter2.reportStatisData();
                    reporter2.loopHandler.sendEmptyMessageDelayed(8736, 20000L);
                }
                return;
            case 7:
                super.dispatchMessage(msg);
                if (msg.what == 546) {
                    UltraImeImpl impl2 = (UltraImeImpl) target;
                    if (impl2.activity == null) {
                        WLLog.e(UltraImeImpl.TAG, "SWITCH_KEYBOARD_HEIGHT is exitGame!!!!");
                    } else {
                        // arg1 holds the keyboard height in pixels. With statusBarHeight 60 the
                        // threshold is 120: a height of 100 closes the IME, while 900 on a
                        // 1800-pixel screen applies a ratio of 0.5.
                        int isAlreadyShow = msg.arg1;
                        WLLog.d(UltraImeImpl.TAG, "SWITCH_KEYBOARD_HEIGHT----" + isAlreadyShow + " " + impl2.statusBarHeight);
                        if (isAlreadyShow <= impl2.statusBarHeight << 1) {
                            impl2.closeIme(UiEventType.KEYBOARD_HEIGHT);
                        } else {
                            // Requires activity to be non-null, which the check above ensures,
                            // because the screen height is measured from it.
                            UltraImeImpl.applyImeHeightRatio(impl2, (((float) isAlreadyShow) * 1.0f) / ((float) WLCGScreenUtils.getScreenHeight(impl2.activity)));
                        }
                    }
                }
                return;
            case 8:
                super.dispatchMessage(msg);
                // Resolution messages are ignored unless the listener's listening flag is set;
                // arg1 is the width and arg2 the height.
                if (msg.what == 546 && ((ResolutionResetListener) target).listening) {
                    int width = msg.arg1;
                    int height = msg.arg2;
                    WLLog.debug_d(ResolutionResetListener.LOG_TAG, "will setGameResolution  width=" + width + " height=" + height);
                    ForwardingGameListener gameListener2 = WLCGStartService.getInstance().gameListener;
                    if (gameListener2 != null) {
                        // The game listener gets code 6426 with a "WIDTHxHEIGHT" string, for
                        // example "1920x1080"; the same code is used for the JSON sent below.
                        gameListener2.startGameInfo(6426, String.valueOf(width) + "x" + height);
                    }
                    JSONObject json = new JSONObject();
                    // Builds, for example, {"width":1920,"height":1080,"type":"detect"}, adding
                    // inMultiWindowMode only when the protocol service is found; if a put fails,
                    // the partly filled object is still sent.
                    try {
                        json.put("width", width);
                        json.put("height", height);
                        json.put("type", "detect");
                        AppActivityStateProtocol appWindowManagerService = (AppActivityStateProtocol) WLCGProtocolService.getService(AppActivityStateProtocol.class);
                        if (appWindowManagerService != null) {
                            json.put("inMultiWindowMode", appWindowManagerService.isInMultiWindowMode());
                        }
                    } catch (JSONException e3) {
                        e3.printStackTrace();
                    }
                    ServiceUtils.sendJson(json, WLCGStartService.getInstance(), 6426);
                }
                return;
            case 9:
                super.dispatchMessage(msg);
                // On 272 the current selection range is read at handling time and sent nested
                // under "ultraData"; if building the JSON fails, the outer object goes out without
                // it.
                if (msg.what == 272) {
                    WLCGUltraImeEditText editText = (WLCGUltraImeEditText) target;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        JSONObject object = new JSONObject();
                        object.put("selectionStart", editText.getSelectionStart());
                        object.put("selectionEnd", editText.getSelectionEnd());
                        jsonObject.put("ultraData", object);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    WLCGStartService.getInstance().sendUltraImeData(jsonObject);
                }
                return;
            default:
                super.dispatchMessage(msg);
                return;
        }
    }

    /**
     * Called through super.dispatchMessage; for kind 3 that happens from the default branch of
     * dispatchMessage, since kind 3 has no case there.
     */
    @Override
    public final void handleMessage(Message msg) {
        switch (kind) {
            case 3:
                MessageDispatchHandler.this.run(msg,target);
                return;
            default:
                super.handleMessage(msg);
                return;
        }
    }

    /**
     * The target must be a GameSessionController for both handled codes; the surfaceHelper is
     * re-read from the controller below instead of using the local copy.
     */
    private void run(Message msg, Object target) {
        switch (msg.what) {
            case 21616:
                {
                    GameSessionController controller = (GameSessionController) target;
                    BaseGameContainer surfaceHelper2 = controller.surfaceHelper;
                    if (surfaceHelper2 != null) {
                        View gameView = surfaceHelper2.getView();
                        PointF p = controller.surfaceHelper.scale;
                        // Nothing is forwarded unless the surface helper, its view and its scale
                        // are all present.
                        if (!(gameView == null || p == null)) {
                            int x = gameView.getLeft();
                            int y = gameView.getTop();
                            // Maps game coordinates to view coordinates: arg1 100 with scale x 1.5
                            // and view left 20 gives (int)150 + 20 = 170. The cast truncates
                            // fractions toward zero before the offset is added.
                            int x2 = ((int) (((float) msg.arg1) * p.x)) + x;
                            int y2 = ((int) (((float) msg.arg2) * p.y)) + y;
                            if (controller.messageHandler != null) {
                                // The mapped point goes to the controller's own messageHandler as
                                // what 36, with an empty string as obj and x and y in arg1 and
                                // arg2.
                                Message handlerMsg = controller.messageHandler.obtainMessage(36);
                                handlerMsg.obj = "";
                                handlerMsg.arg1 = x2;
                                handlerMsg.arg2 = y2;
                                controller.messageHandler.sendMessage(handlerMsg);
                            }
                        }
                    }
                    return;
                }
            case 21617:
                {
                    WLLog.d(GameSessionController.TAG_GAME_SDK, "run restartGame fail!!!");
                    ((GameSessionController) target).postMessage(6319, "fail");
                    return;
                }
            // Any other what code is ignored without logging.
            default:
        }
    }
}
