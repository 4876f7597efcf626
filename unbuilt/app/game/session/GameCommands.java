/*
 * Static entry points that forward host-side requests into the current game session, which most
 * methods fetch from the GameConfig singleton. Many turn their arguments into AndroidCmd calls
 * carrying a CMDEnum command and up to three strings. Touch and gamepad events go to input
 * services looked up in the protocol service registry and are dropped when none is registered.
 * Several methods act only while the session is active or connected, and connectServer drives the
 * full connect or reconnect sequence, including codec switching and a connect timeout.
 */
package app.game.session;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import com.obrevo.mobile.GameActivity;
import com.obrevo.mobile.entity.ConnectCGEntity;
import com.obrevo.mobile.entity.DeviceGameWhiteData;
import com.obrevo.mobile.entity.GameConfigParams;
import com.obrevo.solid.entity._enum.CMDEnum;
import com.obrevo.solid.entity._enum.CodecTypeEnum;
import com.obrevo.utils.WLCGDeviceUtil;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGScreenUtils;
import com.obrevo.utils.WLCGStringUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.obrevo.utils.prototol.WLCGProtocolService;

import org.json.JSONException;
import org.json.JSONObject;

import game.container.api.GLContainerApi;
import api.GamePadInputApi;
import api.TouchInputApi;
import game.ConnectStatus;
import app.game.handler.GameConfig;
import app.game.handler.RotationController;
import handler.GameHandler;
import app.input.control.GamePadEventHandler;
import app.input.control.ReservedHolder;
import app.input.control.SdpInfoProvider;
import app.input.control.TouchEventHandler;
import res.StringIds;
import sdk.SdkContext;
import app.speedtest.RetryRunnable;
import app.decoder2.VideoUtil;

public abstract class GameCommands {
    public static final int defaultValue;

    static {
        // defaultValue is always 0. Loading the class also calls the log-tag builder with
        // WLinkConfig.
        defaultValue = 0;
        WLCGTAGUtils.INSTANCE.buildWLCGLogTAG("WLinkConfig");
    }

    /**
     * Sends a keep-alive when type is 61, otherwise sensor input tagged with the screen
     * orientation. Nothing is sent unless a ReservedHolder service is registered and the session
     * is active, and any exception is printed and swallowed.
     */
    public static void sendCropRect(int type, int x, int y, int z) {
        GameConfig config = GameConfig.getInstance();
        if(((ReservedHolder)WLCGProtocolService.getService(ReservedHolder.class)) != null) {
            GameActivity activity = config.gameActivity;
            if(activity.isActive) {
                try {
                    activity.updateInputState();
                    if(type == 61) {
                        activity.sendKeepAlive();
                    }
                    else {
                        RotationController rotationController = activity.rotationController;
                        OrientationEventListener orientationListener = rotationController.orientationListener;
                        int orientation = 0;
                        int rotation;
                        // prefer the sensor orientation, fall back to the display rotation
                        if(orientationListener != null && orientationListener.canDetectOrientation()) {
                            rotation = rotationController.orientation;
                        }
                        else {
                            Context context = rotationController.context;
                            if(context != null) {
                                // The "window" system service is the WindowManager, whose display
                                // rotation is 0 to 3 in quarter turns.
                                rotation = ((WindowManager)context.getSystemService("window")).getDefaultDisplay()
                                        .getRotation();
                            }
                            else {
                                // Without a context the rotation falls back to 0 instead of
                                // failing.
                                WLLog.w(RotationController.TAG, "context is null will return 0");
                                rotation = 0;
                            }
                        }
                        // Rotations 1, 2 and 3 map to themselves, and every other value leaves
                        // orientation at 0. For example, 2 sends 2, while an unexpected 5 sends 0.
                        if(rotation == 1) {
                            orientation = 1;
                        }
                        else if(rotation == 2) {
                            orientation = 2;
                        }
                        else if(rotation == 3) {
                            orientation = 3;
                        }
                        activity.sendSensorInput(orientation, type, x, y, z);
                    }
                }
                catch(Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    /**
     * The length is sent as its decimal text, so 200 becomes "200", with no range check here.
     */
    public static void setAudioBufferLen(int length) {
        GameActivity activity = GameConfig.getInstance().gameActivity;
        WLLog.e("cu_android", "setAudioBufferLen --> " + length);
        activity.AndroidCmd(CMDEnum.AUDIO_BUFFER_LEN.callCmd, "" + length, "", "");
    }

    /**
     * Copies three video flags and the game scheme from the given data into the session's config
     * params.
     */
    public static void applyGameConfig(DeviceGameWhiteData data) {
        GameSessionController controller = GameConfig.getInstance().gameActivity;
        GameConfigParams params = controller.configParams;
        params.use1080VideoFormat = data.use1080VideoFormat;
        params.useHuaweiLowlatency = data.useHuaweiLowlatency;
        params.useFixNDKRendGrayBars = data.useFixNDKRendGrayBars;
        // The chained assignment stores the scheme in the params, then hands the same value to the
        // video util so both hold it.
        GameSchemeEnum gameScheme = params.mGameSchemeEnum = data.gameSchemeEnum;
        controller.videoUtil.gameScheme = gameScheme;
    }

    /**
     * Sets the static surface flag that ActivityCallback.onFinished resets to false.
     */
    public static void setPendingFlag(boolean z) {
        GameSessionController.useSurfaceFlag = z;
    }

    /**
     * Acts only while the session is active. It marks a resolution change as pending, then sends
     * the requested size after any downgrade scaling.
     */
    public static void setResolution(int width, int height) {
        GameActivity activity = GameConfig.getInstance().gameActivity;
        if(activity.isActive) {
            activity.resolutionChangePending = true;
            String tag = GameSessionController.TAG;
            WLLog.debug_d(tag, "xyz \u539F\u59CB\u5206\u8FA8\u7387\uFF1A" + width + "x" + height);
            // with down type 2 each dropped size step scales the resolution by downPercent
            VideoUtil videoUtil = activity.videoUtil;
            float heightScale = 1.0f;
            // Each axis is multiplied by downPercent raised to dropSizeCount. With 0.8 and two
            // drops the factor is 0.64, so 1920x1080 becomes 1228x691. Otherwise the factor stays
            // 1.0 and the size passes through.
            float widthScale = videoUtil.downDecoder.config.downType != 2 || videoUtil.downDecoder.dropSizeCount <= 0 ? 1.0f : ((float)Math.pow(videoUtil.downDecoder.config.downPercent, ((double)videoUtil.downDecoder.dropSizeCount)));
            int scaledWidth = (int)(((float)width) * widthScale);
            VideoUtil heightSource = activity.videoUtil;
            if(heightSource.downDecoder.config.downType == 2 && heightSource.downDecoder.dropSizeCount > 0) {
                heightScale = (float)Math.pow(heightSource.downDecoder.config.downPercent, ((double)heightSource.downDecoder.dropSizeCount));
            }
            // The int cast truncates toward zero rather than rounding.
            int scaledHeight = (int)(heightScale * ((float)height));
            WLLog.debug_d(tag, "xyz \u7ED3\u7B97\u540E\u7684\u5206\u8FA8\u7387\uFF1A" + scaledWidth + "x" + scaledHeight);
            // Unlike onResolutionReset, the fourth argument is left empty here.
            activity.AndroidCmd(CMDEnum.SetGameResolution.callCmd, scaledWidth + "", scaledHeight + "", "");
        }
    }

    /**
     * Does nothing for an empty key or when no host activity is attached. Otherwise it sends the
     * key bytes with their length and an SDP JSON string, then the screen density.
     */
    public static void startGame(String startKey) {
        GameActivity activity = GameConfig.getInstance().gameActivity;
        if(WLCGStringUtils.isNotEmpty(startKey) && activity.hostActivity != null) {
            String sdpJson;
            // Without a GLContainerApi service the SDP argument falls back to an empty JSON
            // object, "{}".
            GLContainerApi service = (GLContainerApi)WLCGProtocolService.getService(GLContainerApi.class);
            if(service != null) {
                sdpJson = ((SdpInfoProvider)service).buildSdpJson(activity.hostActivity);
            }
            else {
                JSONObject emptyJson = new JSONObject();
                sdpJson = emptyJson.toString();
            }
            // getBytes uses the platform default charset, and the length passed is the byte count.
            // That count can exceed the character count for non-ASCII keys.
            activity.SendStartGameKey(startKey.getBytes(), startKey.getBytes().length, sdpJson);
            int densityDpi = WLCGScreenUtils.getDensityDpi(activity.hostActivity);
            WLLog.d(GameSessionController.TAG, "startGame: " + densityDpi);
            activity.AndroidCmd(CMDEnum.SetDPI.callCmd, String.valueOf(densityDpi), "", "");
        }
    }

    /**
     * Hands the touch event to the registered TouchInputApi service. Without one the event is
     * dropped, and handler exceptions are printed, not thrown.
     */
    public static void dispatchTouchEvent(MotionEvent event) {
        GameConfig config = GameConfig.getInstance();
        TouchInputApi service = (TouchInputApi)WLCGProtocolService.getService(TouchInputApi.class);
        if(service != null) {
            try {
                GameActivity activity = config.gameActivity;
                ((TouchEventHandler)service).onTouchEvent(activity, event);
            }
            catch(Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * The command goes out only once connected is set. Before that it is logged as a warning and
     * dropped, not queued.
     */
    public static void sendCmdAfterConnect(String cmd, String arg1, String arg2, String arg3) {
        GameActivity activity = GameConfig.getInstance().gameActivity;
        String tag = GameSessionController.TAG;
        WLLog.debug_d(tag, "androidCmdAfterConnect " + cmd + " " + arg1 + " " + arg2 + " " + arg3);
        if(activity.connected) {
            activity.AndroidCmd(cmd, arg1, arg2, arg3);
        }
        else {
            WLLog.w(tag, "[" + cmd + "]is not after connected!!");
        }
    }

    /**
     * The ringer mode is stored and a system update is reported even when inactive. Audio/video
     * switching happens only while active and not paused.
     */
    public static void onRingerModeChanged(int ringerMode) {
        GameActivity activity = GameConfig.getInstance().gameActivity;
        activity.ringerMode = ringerMode;
        activity.reportEvent("systemUpdate");
        if(activity.isActive) {
            GameConfigParams params = activity.configParams;
            if(!params.mPauseFlag) {
                WLLog.d(GameSessionController.TAG, "ringerMode:" + ringerMode);
                int mode = activity.ringerMode;
                // ringer modes 0 and 1 mute the audio when the mute button is handled
                if((mode == 0 || mode == 1) && params.handleMuteButton) {
                    // switchAVC gets false as its second argument only in this mute case. Any
                    // other mode, or a disabled mute button, passes true.
                    activity.switchAVC(true, false, true);
                }
                else {
                    activity.switchAVC(true, true, true);
                }
            }
        }
    }

    /**
     * Sends the resize at once. When a game handler exists, it cancels any earlier pending retry
     * and schedules a new one, so only the latest size is retried.
     */
    public static void resize(String size) {
        GameActivity activity = GameConfig.getInstance().gameActivity;
        String tag = GameSessionController.TAG;
        WLLog.d(tag, "resize: " + size);
        activity.AndroidCmd(CMDEnum.ReSize.callCmd, size, "", "");
        GameHandler gameHandler = activity.gameHandler;
        if(gameHandler != null) {
            if(gameHandler != null && activity.resizeRetryRunnable != null) {
                WLLog.d(tag, "removeResizeRetryRunnable-----------");
                activity.gameHandler.removeCallbacks(activity.resizeRetryRunnable);
            }
            // resend the resize if nothing cancels it within a second
            RetryRunnable retryRunnable = activity.resizeRetryRunnable = new RetryRunnable(activity, size);
            activity.gameHandler.postDelayed(retryRunnable, 1000L);
        }
    }

    /**
     * Starts a connection from the given entity. A failed self-check is reported as error 6041,
     * and a released session stops after the auth and connecting flags are set. Without an
     * application or host activity, only an error is logged.
     */
    public static void connectServer(ConnectCGEntity entity) {
        GameActivity activity = GameConfig.getInstance().gameActivity;
        activity.connectType = entity.getConnectTypeEnum();
        String tag = GameSessionController.TAG;
        WLLog.d(tag, "connectServer.... isDecoderChangeing:" + activity.isDecoderChanging);
        if(activity.application != null && activity.hostActivity != null) {
            if(!entity.checkSelf()) {
                activity.reportError(6041,
                        WLCGResUtils.INSTANCE.getString(StringIds.obrevo_game_connect_host_fail_parameter_error));
            }
            else {
                activity.needAuth = entity.getNeedAuth();
                activity.connecting = true;
                if(!activity.released) {
                    ConnectStatus.connectFlag = false;
                    activity.connectHandled = false;
                    // A session already marked connected turns this call into a reconnect.
                    // isReconnect is only ever set in this method, never cleared.
                    if(activity.configParams.isConnected) {
                        activity.isReconnect = true;
                    }
                    // A first connect posts the init runnable to the game handler. A reconnect
                    // restarts the decoder when the codec type is unchanged, or records the
                    // from/to mime types and recreates the codec for the new type.
                    if(!activity.isReconnect) {
                        activity.gameHandler.post(activity.initRunnable);
                    }
                    else {
                        activity.videoUtil.reconnecting = true;
                        activity.videoStarted = false;
                        try {
                            if(activity.videoUtil.codecType == entity.getCodecTypeEnum()) {
                                WLLog.i(tag, "ObreVoVideoUtil\u89e3\u7801\u5668mimeType\u6ca1\u53d8");
                                activity.videoUtil.restartDecoder();
                            }
                            else {
                                WLLog.i(tag, "ObreVoVideoUtil\u89e3\u7801\u5668mimeType\u6539\u53d8\u4e86");
                                CodecTypeEnum codecTypeEnum = entity.getCodecTypeEnum();
                                JSONObject change = new JSONObject();
                                try {
                                    change.put("from", activity.videoUtil.codecType.mimeType);
                                    change.put("to", codecTypeEnum.mimeType);
                                }
                                catch(JSONException exception) {
                                    exception.printStackTrace();
                                }
                                VideoUtil videoUtil = activity.videoUtil;
                                // The new codec type is stored before recreating, so the
                                // InitCodecType command below sends the new value.
                                videoUtil.codecType = codecTypeEnum;
                                videoUtil.reCreateMediaCodec("mimeTypeChange", change);
                            }
                        }
                        catch(Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                    // From here first connects and reconnects share the same steps. Connection
                    // state is reset, credentials are copied and the channel type is chosen by
                    // whether this is a control client.
                    activity.connected = false;
                    activity.configParams.token = entity.getToken();
                    activity.configParams.uid = entity.getUserId();
                    activity.connectStarted = true;
                    if(activity.configParams.isControlClient) {
                        activity.setChannelType("\u63a7\u5236\u6d41\u901a\u9053");
                    }
                    else {
                        activity.setChannelType("\u4e3b\u901a\u9053");
                    }
                    activity.AndroidCmd(CMDEnum.AUDIO_PLAY_MODE.callCmd, String.valueOf(SdkContext.audioPlayMode), "", "");
                    JSONObject params = new JSONObject();
                    try {
                        params.put("netType", entity.getConnectTypeEnum().value);
                        // while the decoder is changing only the requested codec is offered
                        if(activity.isDecoderChanging) {
                            // The single codec is wrapped by hand, so a codec value of 1 gives the
                            // string "[1]".
                            params.put("videoCodecs", "[" + entity.getCodecTypeEnum().value + "]");
                        }
                        else {
                            params.put("videoCodecs",
                                    WLCGDeviceUtil.INSTANCE.getSupportCodecListWithSDP(SdkContext.context));
                        }
                    }
                    catch(JSONException exception) {
                        exception.printStackTrace();
                    }
                    // The decoder-changing flag is cleared only after the codec list is built,
                    // since that list depends on it.
                    activity.isDecoderChanging = false;
                    activity.cachedData = null;
                    activity.streamReady = false;
                    // Only INIT_CLIENT's return value is kept. InitCodecType is sent whatever that
                    // return is.
                    int result = activity.AndroidCmd(CMDEnum.INIT_CLIENT.callCmd, entity.getIp(),
                            String.valueOf(entity.getPort()), params.toString());
                    activity.AndroidCmd(CMDEnum.InitCodecType.callCmd, "", String.valueOf(activity.videoUtil.codecType.value),
                            "");
                    activity.configParams.connectTimeOut = entity.getTimeoutMs();
                    activity.configParams.startConnectTime = System.currentTimeMillis();
                    // When INIT_CLIENT returns anything but 1, the timeout runnable is posted for
                    // the entity's timeout in milliseconds and isConnected is set. That flag makes
                    // the next call a reconnect, while a return of 1 schedules no timeout.
                    if(result != 1) {
                        ((Handler)activity.messageHandler).postDelayed(activity.connectTimeoutRunnable, entity.getTimeoutMs());
                        activity.configParams.isConnected = true;
                    }
                }
            }
        }
        else {
            WLLog.e("GAMEERROR", "mApplication is null.");
        }
    }

    /**
     * Passes a key event to the registered GamePadInputApi service, or drops it when none is
     * registered. The handler takes down before x and y.
     */
    public static void sendSessionEvent(int type, int x, int y, boolean down) {
        GameConfig config = GameConfig.getInstance();
        GamePadInputApi service = (GamePadInputApi)WLCGProtocolService.getService(GamePadInputApi.class);
        if(service != null) {
            GameActivity activity = config.gameActivity;
            ((GamePadEventHandler)service).onKeyEvent(activity, type, down, x, y);
        }
    }
}
