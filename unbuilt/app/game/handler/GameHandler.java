/*
 * Dispatches messages delivered on the creating thread's looper to the GameSession held as host,
 * choosing the work by each message's what code. Status, decoder-error, cursor, vibration and
 * gamepad-mode messages go to the session or its listener, and cursor state also goes to shared
 * live data. State messages (24) are parsed, passed to optional protocol services and used for a
 * frame-rate check. Raw data messages (27) are split into a 14-byte prefix and a payload and
 * routed to data-service actions, with the listener as the fallback. Optional services are looked
 * up from WLCGProtocolService on each message and skipped when none is registered.
 */
package app.game.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.view.InputDevice;

import com.obrevo.gamepad.WLCGGamePadUtility;
import com.obrevo.gamepad.entity.WLCGGamePadBean;
import com.obrevo.mobile.entity.GameMsg;
import com.obrevo.mobile.utils.GamePadConverMouse;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity.constant.WLCGGameHandlerConstant;
import com.obrevo.solid.livedata.WellLinkMouseLiveData;
import com.obrevo.utils.WLCGAsyncTask;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGDeviceUtil;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGMediacodecUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGStringUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameDataChannelProtocol;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.bridge.entity.CallSystemActionEnum;
import com.eldanex.bridge.listener.WLCGListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import callbacks.Marker;
import control.DefaultGameMessageRouter;
import control.GameDataServiceImpl;
import control.GameStateTracker;
import app.zennorio.control.GameStatsReporter;
import event.CloudEventSender;
import media.MediaStrings;
import message.GameDataService;
import message.GameMessageRouter;
import message.GameStateListener;
import lormedex.GameMessageTask;
import resources.GameStrings;
import game.control.GameSession;

/**
 * Every case casts host to GameSession, so the Marker passed in must be a GameSession; otherwise
 * the cast throws, and handleMessage catches that.
 */
public final class GameHandler extends Handler implements WLCGGameHandlerConstant {
    private static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("GameHandler");
    /**
     * Static, so it is shared by all handlers: it is set by the first 101 message and cleared
     * whenever a new handler is constructed.
     */
    public static boolean inProgress = false;
    public final Marker host;

    public GameHandler(Marker host) {
        // Binds to the constructing thread's looper, so the handler must be created on a thread
        // with a prepared Looper, and every case runs on that thread.
        super(Looper.myLooper());
        this.host = host;
        // Clearing the shared flag lets the first 101 message of a new session through again, even
        // if an earlier handler already consumed one.
        inProgress = false;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Any Exception thrown by a case, such as a failed cast, a null obj or a bad number, is
        // printed and dropped so the looper keeps delivering messages.
        try {
            handleGameMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void handleGameMessage(Message msg) {
        switch (msg.what) {
            case 100:
                ((GameSession) host).notifyStatus(msg.arg1, msg.obj.toString());
                break;
            case 26:
                Bundle errorBundle = msg.getData();
                if (errorBundle != null) {
                    // codecName stays empty when the mime type matches neither codec; HEVC is
                    // tested first, so a type containing both strings is reported as H265.
                    String codecName = "";
                    String mimeType = errorBundle.getString("mimeType", "");
                    String errorMsg = errorBundle.getString("errorMsg", "");
                    if (mimeType.contains(WLCGMediacodecUtils.getHevcMimeType())) {
                        codecName = "H265";
                    } else if (mimeType.contains(WLCGMediacodecUtils.getAvcMimeType())) {
                        codecName = "H264";
                    }
                    GameSession decoderSession = (GameSession) host;
                    decoderSession.gameListener.videoCodecError(codecName);
                    // The listener learns the codec first, then status 6170 carries a localized
                    // text formatted from the codec name and the decoder's error message.
                    decoderSession.notifyStatus(6170,
                            WLCGResUtils.INSTANCE.getString(MediaStrings.obrevo_game_create_decoder_failed,
                                    new Object[]{codecName, errorMsg}));
                }
                break;
            case 35:
                String cursorJson = msg.obj.toString();
                ((GameSession) host).gameListener.onCursorData(cursorJson);
                try {
                    JSONObject object = new JSONObject(cursorJson);
                    // A missing isShow makes optInt return 0, which posts false (hidden);
                    // postValue delivers to observers later on the main thread.
                    WellLinkMouseLiveData.sMouseShowLiveData.postValue(object.optInt("isShow") > 0);
                    WellLinkMouseLiveData.sMouseStyleLiveData.postValue(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 36:
                ((GameSession) host).gameListener.onCursorPos(msg.arg1, msg.arg2);
                break;
            case 101:
                // Only the first message of this kind is forwarded
                if (!inProgress) {
                    // The flag is set before onEvent runs, so a re-entrant or later 101 message is
                    // ignored even if onEvent throws.
                    inProgress = true;
                    String appName = (String) msg.obj;
                    int rotation = msg.arg1;
                    ((GameSession) host).onEvent(rotation, appName);
                }
                break;
            case 19:
                ((GameSession) host).resetSession();
                break;
            case 23:
                ((GameSession) host).gameListener.showConfigView();
                break;
            case 24:
                String message = msg.obj.toString();
                GameSession session = (GameSession) host;
                // frameCount counts toward the reporting interval and is reset after each report;
                // totalFrames only grows.
                session.frameCount++;
                session.totalFrames++;
                // The interval is re-read on every message and defaults to 1 when storage is null,
                // which reports stats on every message; with 3, reports go out on the 3rd, 6th,
                // 9th message.
                int receiveDataInterval = session.storage != null ? session.storage.getInt("wlcg_ReceiveDateTime", 1) : 1;
                try {
                    // A parse failure or a null result skips all per-message work below, but the
                    // frame-rate check after this try still runs.
                    GameMsg gameMsg = (GameMsg) WLCGGsonUtils.parseObject(message, GameMsg.class);
                    if (gameMsg != null) {
                        GameStateListener stateListener = (GameStateListener) WLCGProtocolService.getService(GameStateListener.class);
                        if (stateListener != null) {
                            ((GameStateTracker) stateListener).addSample(gameMsg, session.gameListener);
                        }
                        GameMessageRouter messageRouter = (GameMessageRouter) WLCGProtocolService.getService(GameMessageRouter.class);
                        if (messageRouter != null) {
                            ((DefaultGameMessageRouter) messageRouter).onGameMessage(gameMsg, session.gameListener);
                        }
                        // A zero delay is replaced by -1 before processMessage and stats
                        // reporting, so those consumers see -1 where the source sent 0.
                        if (gameMsg.getNetWorkDelay() == 0L) {
                            gameMsg.setNetWorkDelay(-1L);
                        }
                        if (gameMsg.getNetWorkDelayUDP() == 0L) {
                            gameMsg.setNetWorkDelayUDP(-1L);
                        }
                        session.processMessage(gameMsg);
                        if (session.frameCount >= receiveDataInterval) {
                            // Reset before reporting, so an exception in the reporter does not
                            // make every later message report.
                            session.frameCount = 0;
                            GameStatsReporter statsReporter = (GameStatsReporter) WLCGProtocolService.getService(GameStatsReporter.class);
                            if (statsReporter != null) {
                                GameStatsReporter.reportGameStats(gameMsg, session.gameListener);
                            }
                        }
                        // The same parsed message is also handed to a GameMessageTask run through
                        // WLCGAsyncTask, after the synchronous processing above.
                        WLCGAsyncTask.run(new GameMessageTask(session, gameMsg, 4), 100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Report once the requested fps has exceeded the display refresh rate for 5 seconds
                    if (session.refreshRate <= 0 || session.setFps <= session.refreshRate + 5) {
                        // In-range case: an unknown rate (0 or less) or a requested fps at most 5
                        // above it. With a rate of 60, setFps 65 stays here and 66 starts the
                        // timer; the timer is cleared every time.
                        session.lastRefreshRate = session.refreshRate;
                        session.lastSetFps = session.setFps;
                        session.lowRateStart = 0L;
                    } else {
                        long now = System.currentTimeMillis();
                        if (session.lowRateStart == 0L) {
                            // The first out-of-range message only starts the timer; nothing is
                            // reported yet.
                            session.lowRateStart = now;
                        } else if (now - session.lowRateStart >= 5000L) {
                            // After 5000 ms out of range, the display rate is read again from the
                            // device, in case it changed, before deciding to report.
                            session.refreshRate = WLCGDeviceUtil.INSTANCE.getRefreshRate(session.context);
                            if (session.refreshRate + 5 < session.setFps) {
                                // Status 6152 carries JSON with a localized text plus the
                                // requested fps and measured rate, under the keys msg, setFps and
                                // reFreshRate.
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("msg", WLCGResUtils.INSTANCE.getString(GameStrings.obrevo_game_setfps_error_message));
                                map.put("setFps", session.setFps);
                                map.put("reFreshRate", session.refreshRate);
                                session.notifyStatus(6152, WLCGGsonUtils.toJSONString(map));
                                WLLog.e(GameSession.TAG, "当前设备的刷新率不足，不能跑当前设置的fps   上报6152状态码  RefreshRate " + WLCGDeviceUtil.INSTANCE.getRefreshRate(session.context) + "  setFps ：" + session.setFps);
                            }
                            // Cleared whether or not a report was sent, so the next check needs
                            // another full 5 seconds out of range.
                            session.lowRateStart = 0L;
                        }
                    }
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 27:
                byte[] gameData = (byte[]) msg.obj;
                GameSession gs = (GameSession) host;
                // Stays false when no data service is registered, when the data is under 14 bytes,
                // or when the prefix is unknown; in those cases the listener gets the bytes.
                boolean isWLCGProtocol = false;
                GameDataService gameDataService = (GameDataService) WLCGProtocolService.getService(GameDataService.class);
                if (gameDataService != null) {
                    WLCGListener dataListener = gs.gameListener;
                    GameDataServiceImpl dataServiceImpl = (GameDataServiceImpl) gameDataService;
                    String gameDataTag = GameDataServiceImpl.TAG;
                    WLLog.d(gameDataTag, "start handle onGameData " + gameData.length);
                    // The first 14 bytes name the message type, the rest is its payload
                    int payloadLength = gameData.length - 14;
                    if (payloadLength >= 0) {
                        byte[] prefixBytes = new byte[14];
                        byte[] payload = new byte[payloadLength];
                        System.arraycopy(gameData, 0, prefixBytes, 0, 14);
                        // Decoded with the platform default charset, which is UTF-8 on Android;
                        // each case label below is exactly 14 characters so it can match.
                        String prefix = new String(prefixBytes);
                        WLLog.d(gameDataTag, "onGameData prefix=:".concat(prefix));
                        System.arraycopy(gameData, 14, payload, 0, payloadLength);
                        // Set before the switch so every known prefix counts as consumed; only the
                        // default branch turns it back off.
                        isWLCGProtocol = true;
                        switch (prefix) {
                            case "ARM_SendEmail0":
                                GameDataServiceImpl.callSystemAction(dataListener, new String(payload),
                                        CallSystemActionEnum.send_email);
                                break;
                            case "ARM_SendEmail2":
                                GameDataServiceImpl.callSystemAction(dataListener, new String(payload),
                                        CallSystemActionEnum.send_email2);
                                break;
                            case "INTERCEPT_VER0": {
                                String interceptVersion = new String(payload);
                                // Status 6250 goes through the start service singleton rather than
                                // the session, with the payload text formatted into a localized
                                // message.
                                WLCGStartService.getInstance().pcgsje(6250,
                                        WLCGResUtils.INSTANCE.getString(GameStrings.obrevo_game_intercept_app_version,
                                                new Object[]{interceptVersion}));
                                break;
                            }
                            case "OPEN_VIBRATE00":
                                dataServiceImpl.openVibrate(gs, new String(payload));
                                break;
                            case "WL_ARM_Url0000":
                                // The payload goes to the listener under info code 6079, then the
                                // session reports info 6165.
                                dataListener.startGameInfo(6079, new String(payload));
                                gs.notifyInfo(6165, "arm url");
                                break;
                            case "TRANS_PROTOBUF":
                                try {
                                    // This prefix is consumed, so the listener never sees it, but
                                    // the payload is only logged and not used.
                                    WLLog.d(gameDataTag, "parseProtobufData:rtc intercept fail!!!");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case "OPEN_AUDIO0000": {
                                String audioParams = new String(payload);
                                WLLog.debug_d(gameDataTag, audioParams);
                                gs.notifyInfo(6085, audioParams);
                                GameDataServiceImpl.openAudio(dataListener, audioParams);
                                break;
                            }
                            case "ARM_Dial000000":
                                GameDataServiceImpl.callSystemAction(dataListener, new String(payload),
                                        CallSystemActionEnum.dial_phone);
                                break;
                            case "TRANS_IMAGE000":
                                try {
                                    // Receives the payload length along with the payload; a
                                    // failure is logged here and does not stop the steps after the
                                    // switch.
                                    GameDataServiceImpl.transImage(payloadLength, payload, dataListener);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    WLLog.e(gameDataTag, "传输数据 error:" + e.getMessage());
                                }
                                break;
                            case "ARM_CLIP_DATA0":
                                // Same pattern as the URL case: listener info 6084 with the
                                // payload text, then session info 6165 with a localized text.
                                dataListener.startGameInfo(6084, new String(payload));
                                gs.notifyInfo(6165,
                                        WLCGResUtils.INSTANCE.getString(GameStrings.obrevo_game_receive_clipboard_arm));
                                break;
                            case "OPEN_SENSOR000":
                                GameDataServiceImpl.openSensor(new String(payload));
                                break;
                            case "ARM_Sendsms000":
                                GameDataServiceImpl.callSystemAction(dataListener, new String(payload),
                                        CallSystemActionEnum.send_sms);
                                break;
                            default:
                                WLLog.d(gameDataTag, "skip this onGameData : not cgIApp message");
                                // Unknown prefixes fall through to the listener below with the
                                // whole original array, prefix included.
                                isWLCGProtocol = false;
                                break;
                        }
                    } else {
                        WLLog.d(gameDataTag, "skip this onGameData");
                    }
                }
                if (!isWLCGProtocol) {
                    // The listener receives the full original bytes, not the stripped payload.
                    gs.gameListener.onGameData(gameData);
                }
                GameDataChannelProtocol dataChannelProtocol = (GameDataChannelProtocol) WLCGProtocolService.getService(GameDataChannelProtocol.class);
                if (dataChannelProtocol != null) {
                    // The data channel, if registered, sees every data message, including ones
                    // already consumed, along with the flag telling which.
                    dataChannelProtocol.onGameData(gameData, isWLCGProtocol);
                }
                if (!gs.sensorInitialized) {
                    // The flag is set before the sensor calls, so the setup runs at most once per
                    // session even if openSensor throws.
                    gs.sensorInitialized = true;
                    WLLog.e(GameSession.TAG, "CU_Android设置陀螺仪自定义参数基数");
                    // Custom sensor parameters are applied before the sensor is opened with the
                    // session's stored configuration.
                    gs.setCustomSensorParameter(WLCGStartService.pcgywi, WLCGStartService.pcgewv);
                    gs.openSensor(gs.sensorConfig);
                    break;
                }
                break;
            case 28:
                Bundle dataBundle = msg.getData();
                if (dataBundle != null) {
                    // The key may be null if the bundle lacks it; both receivers get it as is, the
                    // data channel first and flagged false, then the listener.
                    String key = dataBundle.getString("key");
                    byte[] keyData = (byte[]) msg.obj;
                    GameSession gameSession = (GameSession) host;
                    GameDataChannelProtocol deprecatedProtocol = (GameDataChannelProtocol) WLCGProtocolService.getService(GameDataChannelProtocol.class);
                    if (deprecatedProtocol != null) {
                        deprecatedProtocol.onGameDataWithKey(key, keyData, false);
                    }
                    gameSession.gameListener.onGameDataWithKey(key, keyData);
                    break;
                }
                break;
            case 30:
                String paramStr = msg.obj.toString();
                if (WLCGStringUtils.isNotEmpty(paramStr)) {
                    // Only a value of exactly two comma-separated integers is handled, for example
                    // "120,80"; any other shape is ignored, and a non-number throws in parseInt,
                    // caught by handleMessage.
                    String[] params = paramStr.split(",");
                    if (params.length == 2) {
                        // arg2 selects the gamepad slot; an index outside the array throws inside
                        // the try below and takes the vibration-error path.
                        int index = msg.arg2;
                        int value1 = Integer.parseInt(params[0]);
                        int value2 = Integer.parseInt(params[1]);
                        GameSession gameSession = (GameSession) host;
                        // Event 6998 is sent for the first vibration message of a session only;
                        // failures building the JSON are ignored and the event is still sent.
                        if (!gameSession.vibrationReported) {
                            gameSession.vibrationReported = true;
                            JSONObject eventJson = new JSONObject();
                            try {
                                eventJson.put("type", "gamePadVibrator");
                                eventJson.put("class", GameSession.class.getName());
                                eventJson.put("methodName", "OnGamePadVibration");
                                eventJson.put("msg", "receive GamePadVibration");
                            } catch (JSONException e) {
                            }
                            CloudEventSender.sendJson(eventJson, WLCGStartService.getInstance(), 6998);
                        }
                        // Local vibration runs only when storage exists and the setting is true
                        // (its default); otherwise the listener gets the index and both values.
                        if (gameSession.storage != null && gameSession.storage.getBoolean("wlcg_OpenVibration", true)) {
                            try {
                                WLCGGamePadBean gamePadBean = WLCGGamePadUtility.m_GamePads[index];
                                if (gamePadBean != null) {
                                    InputDevice inputDevice = gamePadBean.getInputDevice();
                                    if (inputDevice != null) {
                                        Vibrator vibrator = inputDevice.getVibrator();
                                        if (vibrator != null && vibrator.hasVibrator()) {
                                            // A fixed 200 ms vibration is used, without either
                                            // parsed value.
                                            vibrator.vibrate(200L);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // The error event is sent once per session and includes the stack
                                // trace text, while every failure is still printed.
                                if (!gameSession.vibrationErrorReported) {
                                    gameSession.vibrationErrorReported = true;
                                    JSONObject eventJson = new JSONObject();
                                    try {
                                        eventJson.put("type", "gamePadVibrator");
                                        eventJson.put("class", GameSession.class.getName());
                                        eventJson.put("methodName", "OnGamePadVibration");
                                        eventJson.put("errorCode", -3840);
                                        eventJson.put("errorMsg", "vibratorError");
                                        eventJson.put("exception", WLCGCommonUtils.getStackFromException(e));
                                    } catch (JSONException ex) {
                                    }
                                    CloudEventSender.sendJson(eventJson, WLCGStartService.getInstance(), 6998);
                                }
                            }
                        } else {
                            gameSession.gameListener.OnGamePadVibration(index, value1, value2);
                        }
                    }
                }
                break;
            case 29:
                Bundle pipeBundle = msg.getData();
                if (pipeBundle != null) {
                    String pipeJson = pipeBundle.getString("pipeJson");
                    // The length entry is read, but the byte array from obj is what gets passed
                    // on.
                    pipeBundle.getInt("length");
                    byte[] pipeData = (byte[]) msg.obj;
                    GameSession ps = (GameSession) host;
                    GameDataService pipeService = (GameDataService) WLCGProtocolService.getService(GameDataService.class);
                    if (pipeService != null) {
                        WLCGListener listener = ps.gameListener;
                        GameDataServiceImpl pipeServiceImpl = (GameDataServiceImpl) pipeService;
                        String pipeTag = GameDataServiceImpl.TAG;
                        WLLog.d(pipeTag, CloudEventSender.concat("pipeJson:", pipeJson));
                        try {
                            JSONObject pipeObject = new JSONObject(pipeJson);
                            // jsonData wins when both keys exist; a pipe message with neither key
                            // is dropped silently.
                            if (pipeObject.has("jsonData")) {
                                pipeServiceImpl.handleJsonData(ps, pipeObject.optJSONObject("jsonData"), listener);
                            } else if (pipeObject.has("fileData")) {
                                JSONObject fileData = pipeObject.optJSONObject("fileData");
                                try {
                                    // Only the file path receives the raw bytes; a failure there
                                    // is logged under the service tag and does not reach the outer
                                    // JSON catch.
                                    GameDataServiceImpl.handleFileData(fileData, pipeData, listener);
                                } catch (Exception e) {
                                    WLLog.e(pipeTag, "handleTransFileProtobuf fail", e);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 44:
                String switchJson = (String) msg.obj;
                // Mouse mode is on only when obj is exactly "login_ready"; null or any other
                // string turns it off.
                boolean isMouseMode = switchJson != null && switchJson.equals("login_ready");
                GameSession gs2 = (GameSession) host;
                // The converter singleton is updated before the session, and the optional callback
                // then receives both the mode and the raw string.
                GamePadConverMouse.getInstance().setUseGamePad2Mouse(isMouseMode);
                gs2.setGamePadMode(isMouseMode);
                if (gs2.funCallback != null) {
                    gs2.funCallback.onGamePadSwitchMouse(isMouseMode, switchJson);
                }
                break;
        }
    }
}
