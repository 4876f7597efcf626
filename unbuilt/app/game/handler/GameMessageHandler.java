/*
 * Routes game-session events, posted as Message objects on the main thread, to the game adapter,
 * its listener and protocol services looked up from a shared service registry. handleMessage
 * guards every message and passes it to handleGameMessage. That method switches on msg.what and
 * reads the payload from obj, arg1/arg2 or the data Bundle, depending on the case. Nearly every
 * case casts the stored session to GameAdapter and reads or changes its fields, such as codec
 * type, message counters, the fps-check timer and render views. Start handling depends on the
 * static initialized flag, which the constructor clears and the first start message sets.
 */
package app.game.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.obrevo.entities.TransDataEntity;
import com.obrevo.media.entity.VideoDecoderChangeEntity;
import com.obrevo.mobile.entity.GameMsg;
import com.obrevo.protocol.GetConnectIpProtocol;
import com.obrevo.protocol.impl.GameDataProtocol;
import com.obrevo.protocol.impl.GameMsgProtocolImpl;
import com.obrevo.protocol.impl.GameMsgStatImpl;
import com.obrevo.protocol.impl.GamePadVibrationHandler;
import com.obrevo.protocol.impl.GameStatReporter;
import com.obrevo.protocol.impl.GetConnectIpImpl;
import com.obrevo.protocol.impl.VideoCodecImpl;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity.AddRenderViewEntity;
import com.obrevo.solid.entity.ReloadRenderViewEntity;
import com.obrevo.solid.entity.SendSdkInfo;
import com.obrevo.solid.entity._enum.CodecTypeEnum;
import com.obrevo.solid.entity.constant.WLCGGameHandlerConstant;
import com.obrevo.solid.livedata.WellLinkMouseLiveData;
import com.obrevo.utils.WLCGAsyncTask;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGDeviceUtil;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGStringUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameDataChannelProtocol;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.bridge.entity.CallSystemActionEnum;
import com.eldanex.bridge.listener.IWeChatFunCallback;
import com.eldanex.bridge.listener.WLCGListener;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import protocol.GameDataService;
import protocol.GameMsgProtocol;
import protocol.GameMsgStatProtocol;
import protocol.GamePadVibrationProtocol;
import protocol.RenderViewProtocol;
import protocol.VideoCodecProtocol;

import app.game.connection.ConnectInvoker;
import connection.GameAdapter;
import marker.Marker;
import render.RenderReasonUtils;
import app.resource.StringRes;
import sdkinfo.SdkInfoDispatcher;
import strings.GameStringRes;
import task.GameMsgTask;
import util.TextUtil;

/**
 * 游戏连接Handler 处理游戏对应的事件信息、状态信息、错误等.
 */
public final class GameMessageHandler
        extends Handler
        implements WLCGGameHandlerConstant {

    /**
     * Log tag used here only when a message arrives while the session is null.
     */
    public static final String LOG_TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("GameHandler");
    /**
     * 是否初始化
     */
    public static boolean initialized = false;

    /**
     * Held as a Marker, but every case casts it to GameAdapter, so it must be one. While it is
     * null, handleMessage drops all messages after logging.
     */
    public Marker session;

    /**
     * Binding to the main looper makes every case run on the UI thread, which the view changes in
     * cases 17 and 18 require. Clearing the static flag lets this new handler accept one start
     * message, even though the flag is shared by all instances.
     */
    public GameMessageHandler(Marker session) {
        super(Looper.getMainLooper());
        this.session = session;
        initialized = false;
    }

    /**
     * Entry point from the looper. Any Exception thrown by a case is printed and swallowed instead
     * of leaving the callback. That includes a ClassCastException when the session is not a
     * GameAdapter, or a NumberFormatException from the vibration payload.
     */
    @Override
    public final void handleMessage(Message msg) {
        try {
            if (this.session != null) {
                handleGameMessage(msg);
            } else {
                WLLog.d(LOG_TAG, "maybe exitgame");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Codes not listed fall to default and are ignored. Most cases read msg.obj without a null
     * check, so a missing payload throws and is absorbed by handleMessage.
     */
    public final void handleGameMessage(Message msg) {
        String jsonData;
        jsonData = null;
        switch (msg.what) {
            // Only the first start message gets through. Later ones with this code are ignored
            // until a new handler is constructed, because the flag is set before handleStart runs.
            // The handler passes arg1 and the obj string, which must be a String or the cast
            // fails.
            case 101:
                if (!initialized) {
                    initialized = true;
                    String sdpJson = (String) msg.obj;
                    ((GameAdapter) this.session).handleStart(msg.arg1, sdpJson);
                }
                break;
            // Forwards arg1 as the code and the string form of obj as the payload. A null obj
            // throws before sendGameInfo is reached.
            case 100:
                ((GameAdapter) this.session).sendGameInfo(msg.arg1, msg.obj.toString());
                break;
            case 110:
                // Payloads of any other type are dropped without logging. A matching SdkInfo is
                // handed to the dispatcher with the start service's application context.
                if (msg.obj instanceof SendSdkInfo) {
                    SendSdkInfo info = (SendSdkInfo) msg.obj;
                    info.getThrow2App();
                    SdkInfoDispatcher.dispatch(WLCGStartService.appContext, info);
                }
                break;
            case 60:
                if (msg.obj instanceof VideoDecoderChangeEntity) {
                    VideoDecoderChangeEntity entity = (VideoDecoderChangeEntity) msg.obj;
                    GameAdapter adapter = (GameAdapter) this.session;
                    String entityJson = WLCGGsonUtils.toJSONString(entity);
                    // With no target codec, the change is treated as a failure. It is reported
                    // both as a status and as a start error with the same code, 6095, and the
                    // adapter's codec type is left as it was.
                    if (entity.getTargetCodec() == null) {
                        adapter.reportStatus(6095, entityJson);
                        adapter.listener.startGameError(6095, WLCGStartService.errorSource, entityJson);
                    } else {
                        // The new codec is stored on the adapter first, then pushed to the codec
                        // service if one is registered. Next, the connection step runs with an
                        // invoker wrapping the adapter. Success is then reported as 6082 to both
                        // the status channel and the listener.
                        adapter.codecType = entity.getTargetCodec();
                        VideoCodecProtocol codecProtocol = (VideoCodecProtocol) WLCGProtocolService.getService(VideoCodecProtocol.class);
                        if (codecProtocol != null) {
                            ((VideoCodecImpl) codecProtocol).setCodecType(adapter.codecType);
                        }
                        GetConnectIpImpl connectIp = (GetConnectIpImpl) WLCGProtocolService.getService(GetConnectIpImpl.class);
                        if (connectIp != null) {
                            connectIp.runStep(GetConnectIpProtocol.Step.VIDEO_DECODER_CHANGE,
                                    new ConnectInvoker(adapter, 1));
                        }
                        adapter.reportStatus(6082, entityJson);
                        adapter.listener.startGameInfo(6082, entityJson);
                    }
                }
                break;
            case 35: // 获取当前指针数据
                // The listener receives the raw JSON before any parsing. It is therefore notified
                // even when the JSON is malformed, and a JSONException only skips the LiveData
                // updates.
                jsonData = msg.obj.toString();
                ((GameAdapter) this.session).listener.onCursorData(jsonData);
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    // 通过在主线程更新LiveData来更新UI
                    WellLinkMouseLiveData.sMouseShowLiveData.postValue(jsonObject.optInt("isShow") > 0);
                    WellLinkMouseLiveData.sMouseStyleLiveData.postValue(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 36: // 设置当前指针的位置
                ((GameAdapter) this.session).listener.onCursorPos(msg.arg1, msg.arg2);
                break;
            case 44: {
                jsonData = (String) msg.obj;
                // The constant is on the left, so a null payload yields false instead of throwing.
                // Any other string also gives false but is still passed through as the second
                // argument. Nothing happens when no callback is set.
                boolean loginReady = "login_ready".equals(jsonData);
                IWeChatFunCallback weChatFunCallback = ((GameAdapter) this.session).weChatFunCallback;
                if (weChatFunCallback != null) {
                    weChatFunCallback.onGamePadSwitchMouse(loginReady, jsonData);
                }
                break;
            }
            case 23:
                ((GameAdapter) this.session).listener.showConfigView();
                break;
            case 24: {
                String msgJson = msg.obj.toString();
                GameAdapter adapter = (GameAdapter) this.session;
                // Both counters rise before parsing. Messages that fail to parse or map to null
                // still count toward the report interval and the total.
                adapter.gameMsgCount++;
                adapter.totalGameMsgCount++;
                try {
                    GameMsg gameMsg = (GameMsg) WLCGGsonUtils.parseObject(msgJson, GameMsg.class);
                    if (gameMsg != null) {
                        GameMsgProtocol msgProtocol = (GameMsgProtocol) WLCGProtocolService.getService(GameMsgProtocol.class);
                        if (msgProtocol != null) {
                            ((GameMsgProtocolImpl) msgProtocol).handleGameMsg(gameMsg, adapter.listener);
                        }
                        GameMsgStatProtocol statProtocol = (GameMsgStatProtocol) WLCGProtocolService.getService(GameMsgStatProtocol.class);
                        if (statProtocol != null) {
                            ((GameMsgStatImpl) statProtocol).statGameMsg(gameMsg, adapter.listener);
                        }
                        // A zero delay becomes -1 after the message and stat services have seen
                        // it, but before updateGameMsg and the periodic report. Those later
                        // consumers therefore see -1 rather than 0.
                        if (gameMsg.getNetWorkDelay() == 0L) {
                            gameMsg.setNetWorkDelay(-1L);
                        }
                        if (gameMsg.getNetWorkDelayUDP() == 0L) {
                            gameMsg.setNetWorkDelayUDP(-1L);
                        }
                        adapter.updateGameMsg(gameMsg);
                        // With an interval of 10, the tenth counted message resets gameMsgCount to
                        // 0 and is reported, provided a reporter service is registered. An
                        // interval of 0 or less reports every parsed message.
                        if (adapter.gameMsgCount >= adapter.gameMsgReportInterval) {
                            adapter.gameMsgCount = 0;
                            if ((GameStatReporter) WLCGProtocolService.getService(GameStatReporter.class) != null) {
                                GameStatReporter.reportGameMsg(gameMsg, adapter.listener);
                            }
                        }
                        // Each parsed message also becomes a task handed to the async runner,
                        // built from the adapter, the message and the constant 6.
                        WLCGAsyncTask.run(new GameMsgTask(adapter, gameMsg, 6), 100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 设置的fps超过设备刷新率时，每5秒重新检查一次并上报
                try {
                    int refreshRate = adapter.refreshRate;
                    if (refreshRate > 0 && adapter.targetFps > refreshRate + 5) {
                        long currentTimeMillis = System.currentTimeMillis();
                        long checkStartTime = adapter.fpsCheckStartTime;
                        if (checkStartTime == 0L) {
                            adapter.fpsCheckStartTime = currentTimeMillis;
                        } else if (currentTimeMillis - checkStartTime >= 5000L) {
                            // The assignment inside the condition stores the freshly read rate on
                            // the adapter before comparing. If the rate has risen, for example to
                            // 120, the comparison fails, no 6152 is sent, and later messages use
                            // the new rate.
                            if ((adapter.refreshRate = WLCGDeviceUtil.INSTANCE.getRefreshRate(adapter.context)) + 5
                                    < adapter.targetFps) {
                                // The 6152 payload carries the localized message, the requested
                                // fps and the re-read refresh rate, serialized to JSON.
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("msg",
                                        WLCGResUtils.INSTANCE.getString(GameStringRes.obrevo_game_setfps_error_message));
                                map.put("setFps", adapter.targetFps);
                                map.put("reFreshRate", adapter.refreshRate);
                                adapter.sendGameInfo(6152, WLCGGsonUtils.toJSONString(map));
                                WLLog.e(GameAdapter.TAG,
                                        "\u5f53\u524d\u8bbe\u5907\u7684\u5237\u65b0\u7387\u4e0d\u8db3\uff0c\u4e0d\u80fd\u8dd1\u5f53\u524d\u8bbe\u7f6e\u7684fps   \u4e0a\u62a56152\u72b6\u6001\u7801  RefreshRate "
                                        + WLCGDeviceUtil.INSTANCE.getRefreshRate(adapter.context) + "  setFps \uff1a"
                                        + adapter.targetFps);
                            }
                            adapter.fpsCheckStartTime = 0L;
                        }
                    } else {
                        // This branch covers an unknown rate (0 or less) or a target within 5 fps
                        // of the rate. It records the current pair and clears the timer, so a
                        // later over-target stretch starts a fresh window rather than reusing an
                        // old stamp.
                        adapter.lastRefreshRate = refreshRate;
                        adapter.lastTargetFps = adapter.targetFps;
                        adapter.fpsCheckStartTime = 0L;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 27: {
                // Without a game data service, the bytes are not inspected and go straight to the
                // listener as unhandled.
                byte[] gameData = (byte[]) msg.obj;
                GameAdapter adapter = (GameAdapter) this.session;
                boolean handled = false;
                if ((GameDataService) WLCGProtocolService.getService(GameDataService.class) != null) {
                    WLCGListener listener = adapter.listener;
                    String tag = GameDataProtocol.TAG;
                    WLLog.d(tag, "start handle onGameData " + gameData.length);
                    // 前14个字节为消息前缀，其后为消息内容
                    int payloadLength = gameData.length - 14;
                    if (payloadLength >= 0) {
                        byte[] prefixBytes = new byte[14];
                        byte[] payload = new byte[payloadLength];
                        System.arraycopy(gameData, 0, prefixBytes, 0, 14);
                        // The prefix and every payload are decoded with the platform default
                        // charset. Each case label is exactly 14 characters, so a prefix matches
                        // only when all 14 bytes agree.
                        String prefix = new String(prefixBytes);
                        WLLog.d(tag, "onGameData prefix=:".concat(prefix));
                        System.arraycopy(gameData, 14, payload, 0, payloadLength);
                        // handled is set before the switch, and only the default branch clears it.
                        // So TRANS_PROTOBUF, which only logs, still counts as handled and is not
                        // forwarded as raw data.
                        handled = true;
                        switch (prefix) {
                            case "ARM_SendEmail0":
                                GameDataProtocol.callSystemAction(listener, new String(payload),
                                        CallSystemActionEnum.send_email);
                                break;
                            case "ARM_SendEmail2":
                                GameDataProtocol.callSystemAction(listener, new String(payload),
                                        CallSystemActionEnum.send_email2);
                                break;
                            case "INTERCEPT_VER0": {
                                String version = new String(payload);
                                String interceptMsg = WLCGResUtils.INSTANCE.getString(GameStringRes.obrevo_game_intercept_app_version,
                                        new Object[]{version});
                                // The version payload fills the localized intercept message, which
                                // goes to the start service as state 6250 rather than to the
                                // listener.
                                WLCGStartService.getInstance().notifyState(6250, interceptMsg);
                                break;
                            }
                            case "OPEN_VIBRATE00":
                                GameDataProtocol.openVibrate(adapter, new String(payload));
                                break;
                            case "WL_ARM_Url0000":
                                // The payload goes to the listener as 6079, while the status
                                // report uses 6165 with a fixed label instead of the payload.
                                listener.startGameInfo(6079, new String(payload));
                                adapter.reportStatus(6165, "arm url");
                                break;
                            case "TRANS_PROTOBUF":
                                try {
                                    WLLog.d(tag, "parseProtobufData:rtc intercept fail!!!");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case "OPEN_AUDIO0000": {
                                String audioData = new String(payload);
                                WLLog.debug_d(tag, audioData);
                                adapter.reportStatus(6085, audioData);
                                GameDataProtocol.openAudio(listener, audioData);
                                break;
                            }
                            case "ARM_Dial000000":
                                GameDataProtocol.callSystemAction(listener, new String(payload),
                                        CallSystemActionEnum.dial_phone);
                                break;
                            case "TRANS_IMAGE000":
                                try {
                                    // The payload length is passed along with the bytes. A failure
                                    // here is logged and swallowed, so the message still counts as
                                    // handled.
                                    GameDataProtocol.transImage(payloadLength, payload, listener);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    WLLog.e(tag, "\u4f20\u8f93\u6570\u636e error:" + e.getMessage());
                                }
                                break;
                            case "ARM_CLIP_DATA0":
                                listener.startGameInfo(6084, new String(payload));
                                adapter.reportStatus(6165,
                                        WLCGResUtils.INSTANCE.getString(GameStringRes.obrevo_game_receive_clipboard_arm));
                                break;
                            case "OPEN_SENSOR000":
                                GameDataProtocol.openSensor(new String(payload));
                                break;
                            case "ARM_Sendsms000":
                                GameDataProtocol.callSystemAction(listener, new String(payload),
                                        CallSystemActionEnum.send_sms);
                                break;
                            default:
                                WLLog.d(tag, "skip this onGameData : not cgIApp message");
                                handled = false;
                                break;
                        }
                    } else {
                        WLLog.d(tag, "skip this onGameData");
                    }
                }
                // The listener's raw callback receives the whole array, prefix included. This
                // happens whenever no service was registered, the array was too short, or the
                // prefix was unknown.
                if (!handled) {
                    adapter.listener.onGameData(gameData);
                }
                // If registered, the channel service receives the full array and the handled flag
                // on every path, after the listener calls above.
                GameDataChannelProtocol channelProtocol = (GameDataChannelProtocol) WLCGProtocolService.getService(GameDataChannelProtocol.class);
                if (channelProtocol != null) {
                    channelProtocol.onGameData(gameData, handled);
                }
                break;
            }
            case 30:
                // The expected payload is "heavy,light"; for example "200,50" vibrates the gamepad
                // numbered by arg2 with heavy 200 and light 50. Any other number of parts is
                // ignored, and non-numeric parts throw a NumberFormatException that handleMessage
                // absorbs.
                if (WLCGStringUtils.isNotEmpty(msg.obj.toString())) {
                    String[] heavy_light = msg.obj.toString().split(",");
                    if (heavy_light.length == 2) {
                        int gamePadIndex = msg.arg2;
                        int heavy = Integer.parseInt(heavy_light[0]);
                        int light = Integer.parseInt(heavy_light[1]);
                        GamePadVibrationProtocol vibrationProtocol = (GamePadVibrationProtocol) WLCGProtocolService.getService(GamePadVibrationProtocol.class);
                        if (vibrationProtocol != null) {
                            ((GamePadVibrationHandler) vibrationProtocol).vibrate(gamePadIndex, heavy, light);
                        }
                    }
                }
                break;
            case 19:
                ((GameAdapter) this.session).stopRendering();
                break;
            case 26:
                // Decoder-creation failure details arrive in the Bundle. Missing keys default to
                // an empty string, so the contains checks below never see null.
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    String mimeType = bundle.getString("mimeType", "");
                    String stateMsg = bundle.getString("msg", "");
                    String error = bundle.getString("errorMsg", "");
                    String decoderFormat = "";
                    // MIME types are matched by substring in the order AV1, H265, H264, and the
                    // first match wins. If none match, an empty format name goes to both the
                    // listener and the error message.
                    if (mimeType.contains(CodecTypeEnum.AV1.mimeType)) {
                        decoderFormat = "AV1";
                    } else if (mimeType.contains(CodecTypeEnum.H265.mimeType)) {
                        decoderFormat = "H265";
                    } else if (mimeType.contains(CodecTypeEnum.H264.mimeType)) {
                        decoderFormat = "H264";
                    }
                    ((GameAdapter)this.session).listener.videoCodecError(decoderFormat);
                    JSONObject state = new JSONObject();
                    try {
                        // errorMsg is a localized string built from the format and the error text.
                        // The 6170 status is still sent if a put fails, carrying whatever fields
                        // were set.
                        state.put("errorMsg", WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_create_decoder_failed,
                                new Object[]{decoderFormat, error}));
                        state.put("msg", stateMsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ((GameAdapter)this.session).sendGameInfo(6170, state.toString());
                }
                break;
            case 28:
                Bundle bundle1 = msg.getData();
                if (bundle1 != null) {
                    // The key may be null if absent. The channel service gets the key and bytes
                    // first, with the handled flag false, and then the listener receives the same
                    // key and array.
                    String labelKey = bundle1.getString("key");
                    GameAdapter adapter = (GameAdapter) this.session;
                    byte[] data = (byte[]) msg.obj;
                    GameDataChannelProtocol dataProtocol = (GameDataChannelProtocol) WLCGProtocolService.getService(GameDataChannelProtocol.class);
                    if (dataProtocol != null) {
                        dataProtocol.onGameDataWithKey(labelKey, data, false);
                    }
                    adapter.listener.onGameDataWithKey(labelKey, data);
                }
                break;
            case 29:
                Bundle bundle2 = msg.getData();
                if (bundle2 != null) {
                    // pipeJson must be present and valid JSON. Otherwise the JSONException is
                    // printed and nothing is delivered.
                    String pipeJson = bundle2.getString("pipeJson");
                    bundle2.getInt("length");
                    byte[] data = (byte[]) msg.obj;
                    GameAdapter adapter = (GameAdapter) this.session;
                    GameDataService dataService = (GameDataService) WLCGProtocolService.getService(GameDataService.class);
                    if (dataService != null) {
                        WLCGListener listener = adapter.listener;
                        GameDataProtocol gameDataProtocol = (GameDataProtocol) dataService;
                        String tag = GameDataProtocol.TAG;
                        WLLog.d(tag, TextUtil.join("pipeJson:", pipeJson));
                        try {
                            JSONObject pipe = new JSONObject(pipeJson);
                            // jsonData takes precedence when both keys exist. A pipe with neither
                            // key is ignored.
                            if (pipe.has("jsonData")) {
                                GameDataProtocol.handleJsonData(adapter, pipe.optJSONObject("jsonData"), listener);
                            } else if (pipe.has("fileData")) {
                                JSONObject fileData = pipe.optJSONObject("fileData");
                                try {
                                    gameDataProtocol.handleTransFile(fileData, data, listener);
                                } catch (Exception e) {
                                    // A transfer failure produces a TransDataEntity with code
                                    // -3502, the stack trace as text and the file metadata; absent
                                    // fields default to an empty string or 0. It is sent as 6078
                                    // to the listener and the start service, and the protocol is
                                    // then told which path, name, index and size failed.
                                    WLLog.e(tag, "handleTransFileProtobuf fail", e);
                                    String fileName = fileData.optString("name");
                                    long fileSize = fileData.optLong("size");
                                    long createTime = fileData.optLong("createTime");
                                    long modifyTime = fileData.optLong("modifyTime");
                                    int fileIndex = fileData.optInt("index");
                                    String filePath = fileData.optString("filepath");
                                    TransDataEntity entity = new TransDataEntity();
                                    entity.errorCode = -3502;
                                    entity.errorMsg = WLCGCommonUtils.getStackFromException(e);
                                    entity.filePath = filePath;
                                    entity.fileName = fileName;
                                    entity.fileSize = fileSize;
                                    entity.fileCTime = createTime;
                                    entity.fileMTime = modifyTime;
                                    String entityJson = WLCGGsonUtils.toJSONString(entity);
                                    listener.startGameInfo(6078, entityJson);
                                    WLCGStartService.getInstance().notifyState(6078, entityJson);
                                    gameDataProtocol.onTransFileFailed(filePath, fileName, fileIndex, fileSize);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 17:
                if (msg.obj instanceof ReloadRenderViewEntity) {
                    // 重新加载渲染View
                    ReloadRenderViewEntity entity = (ReloadRenderViewEntity) msg.obj;
                    GameAdapter adapter = (GameAdapter) this.session;
                    WLLog.d(GameAdapter.TAG, "reloadRenderView " + WLCGGsonUtils.toJSONString(entity));
                    // Reloading is skipped when the adapter is released, has no container, or has
                    // no render view.
                    if (!adapter.released && adapter.renderContainer != null) {
                        View renderView = adapter.renderView;
                        if (renderView != null) {
                            // The view is first detached from its current parent, because
                            // Android's addView rejects a view that already has one. It is then
                            // re-added at index 0, below the container's other children, filling
                            // it (-1 is MATCH_PARENT) and centered (17 is Gravity.CENTER).
                            ViewParent parent = renderView.getParent();
                            if (parent instanceof ViewGroup) {
                                ((ViewGroup) parent).removeView(adapter.renderView);
                            }
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
                            params.gravity = 17;
                            adapter.renderContainer.addView(adapter.renderView, 0, params);
                            // Both recorded sizes are zeroed after re-attaching. The reload is
                            // then reported as status 6998, with its reason and the message that
                            // RenderReasonUtils maps from that reason.
                            adapter.renderViewSize.set(0, 0);
                            adapter.videoSize.set(0, 0);
                            JSONObject reloadInfo = new JSONObject();
                            try {
                                reloadInfo.put("type", "reloadRenderView");
                                reloadInfo.put("methodName", "reloadRenderView");
                                reloadInfo.put("reason", entity.getReason());
                                reloadInfo.put("msg", RenderReasonUtils.getMessage(entity.getReason()));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            adapter.reportStatus(6998, reloadInfo.toString());
                        }
                    }
                }
                break;
            case 18:
                if (msg.obj instanceof AddRenderViewEntity) {
                    AddRenderViewEntity entity = (AddRenderViewEntity) msg.obj;
                    GameAdapter adapter = (GameAdapter) this.session;
                    WLLog.d(GameAdapter.TAG, "addRenderSurface " + WLCGGsonUtils.toJSONString(entity));
                    if (!adapter.released && adapter.renderContainer != null && adapter.renderView != null) {
                        CodecTypeEnum codecTypeEnum;
                        // A codec on the entity overrides the adapter's and is stored on it;
                        // otherwise the current adapter codec is kept. The codec service is
                        // updated before the attachment check, so a duplicate add still refreshes
                        // the codec type.
                        if (entity != null && entity.getCodecTypeEnum() != null) {
                            adapter.codecType = entity.getCodecTypeEnum();
                            codecTypeEnum = entity.getCodecTypeEnum();
                        } else {
                            codecTypeEnum = adapter.codecType;
                        }
                        Objects.toString(codecTypeEnum);
                        VideoCodecProtocol codecProtocol = (VideoCodecProtocol) WLCGProtocolService.getService(VideoCodecProtocol.class);
                        if (codecProtocol != null) {
                            ((VideoCodecImpl) codecProtocol).setCodecType(adapter.codecType);
                        }
                        // This break leaves the whole switch. An already attached view is not
                        // added twice, and the render-surface callback does not fire again.
                        if (adapter.renderView.getParent() != null) {
                            WLLog.w(GameAdapter.TAG, "already addRenderSurface");
                            break;
                        }
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
                        params.gravity = 17;
                        // Unlike the reload case, the view is appended with no index, on top of
                        // existing children. The render view service is then given the context and
                        // container.
                        adapter.renderContainer.addView(adapter.renderView, params);
                        RenderViewProtocol renderViewProtocol = (RenderViewProtocol) WLCGProtocolService.getService(RenderViewProtocol.class);
                        if (renderViewProtocol != null) {
                            renderViewProtocol.onRenderSurfaceAdded(adapter.context, adapter.renderContainer);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
