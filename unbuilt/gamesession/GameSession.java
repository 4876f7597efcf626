/*
 * Runs the client side of one cloud game stream: connectHost checks its input, stores token and
 * uid, sends the init commands to the native layer through the GameActivity subclass and arms a
 * connect timeout. The native layer answers through handleMessageFromCpp with string commands,
 * which update connection flags, statistics and codec state and turn most commands into numbered
 * events that postMessage and postErrorMsg queue on messageHandler. reportGameMsg packs the
 * gathered statistics into a GameMsg once every reportThreshold calls and can trigger a codec
 * downgrade. reset clears per-session state between sessions, and pendingRequests is shared with
 * removeGameData under requestLock.
 */
package gamesession;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.obrevo.media.entity.CodecDownConfig;
import com.obrevo.media.entity.DecodeDownParams;
import com.obrevo.media.entity.VideoPlayDynamicParams;
import com.obrevo.mobile.GameActivity;
import com.obrevo.mobile.entity.CloudDeviceStatusEntity;
import com.obrevo.mobile.entity.GameConfigParams;
import com.obrevo.mobile.entity.GameData;
import com.obrevo.mobile.entity.GameMsg;
import com.obrevo.mobile.entity.GameStatisticsData;
import com.obrevo.mobile.entity.GsSDPEntity;
import com.obrevo.mobile.entity.WeakNetworkObserve;
import com.obrevo.solid.entity._enum.CMDEnum;
import com.obrevo.solid.entity._enum.CodecTypeEnum;
import com.obrevo.solid.entity._enum.NDKMediaCodecCMDEnum;
import com.obrevo.solid.entity._enum.SdkMethodCallType;
import com.obrevo.solid.entity.constant.WLCGSDKConstants;
import com.obrevo.storage.StorageProtol;
import com.obrevo.utils.WLCGDeviceUtil;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGStringUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.obrevo.utils.prototol.WLCGProtocolService;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

import audio.AudioOutput;

import app.bridge.InputFlushService;
import app.bridge.SdpBridge;

import codec.CodecDownManager;
import codec.CodecManager;
import codec.GameEventListener;

import dispatch.AudioPlayThread;
import app.dispatch.MessageHandler;

import display.CursorMapper;

import game.config.GameEventCallback;
import game.config.MessageSink;
import gameevent.SessionListener;

import playback.AudioModeConfig;

import res.StringRes;

import sdp.SdpProvider;

/**
 * Base controller for one cloud-game streaming session: connection state, messages from the
 * native layer, statistics reporting, audio playback start and decoder fallback.
 */
public abstract class GameSession implements GameEventListener, MessageSink {

    /**
     * Log tags built once when the class loads, so every session writes general SDK, codec,
     * orientation-switch and outgoing-data logs under these separate tags.
     */
    public static final String logTagGameSdk = WLCGTAGUtils.INSTANCE.buildGameSdkLogTAG("game-sdk");
    public static final String logTagCodec = WLCGTAGUtils.INSTANCE.buildGameSdkLogTAG("codec");
    public static final String logTagSwitch = WLCGTAGUtils.INSTANCE.buildGameSdkLogTAG("switch");
    public static final String logTagSendData = WLCGTAGUtils.INSTANCE.buildGameSdkLogTAG("sendData");

    public static boolean sEnabled = false;

    /**
     * Both are static, so one flag and one lock object are shared by every GameSession instance in
     * the process, not held per session.
     */
    public static final AtomicBoolean startedFlag = new AtomicBoolean(false);
    public static final Object syncLock = new Object();

    /**
     * Maps touch coordinates and tracks the video size. mapTouchPoint tolerates null here. The
     * BitrateChange and ResolutionChanged branches dereference it inside try blocks, so a null
     * there is caught and logged. onOutputFormatChange writes to it with no check and would throw
     * NullPointerException.
     */
    public CursorMapper pointMapper;
    /**
     * connectHost does nothing but log an error unless both context and activity are set, and the
     * device-info lookup on a successful connect reads context.
     */
    public Context context;
    public Activity activity;
    /**
     * Read from storage under the "VideoBitrate" key when the first video frame arrives, falling
     * back to 0 when the key is absent.
     */
    public int videoBitrate;
    /**
     * The decoder-downgrade task built by downgradeDecoder. It runs at once if video is already
     * flowing, otherwise first_video posts it 300 ms later. It stays set after running, so a later
     * first_video posts it again until reset clears it.
     */
    public Runnable pendingDowngrade;
    /**
     * Optional; when null, first_video leaves videoBitrate unchanged.
     */
    public StorageProtol storage;
    /**
     * Created on the first startAudioPlay call and reused after that. showDisconnect only empties
     * its queue and never drops the player.
     */
    public AudioOutput audioPlayer;
    // 业务数据保存
    public LinkedHashMap pendingRequests;
    public SessionListener sessionListener;
    /**
     * Second handler, used for the connect and auth-timeout watchdogs, the delayed disconnect
     * task, cursor-position messages, resize-retry cancellation and the delayed decoder downgrade.
     * connectHost, showDisconnect and first_video use it without a null check.
     */
    public MessageHandler eventHandler;
    // 业务数据自身条码
    public int requestIndex;
    /**
     * Removed from eventHandler when the native ReSize result arrives. It is never posted in this
     * class, so another component must schedule it.
     */
    public ResizeRetryTask resizeRetryTask;

    /**
     * Four selectable bitrates. setVideoBitrate picks one by index, and bitrateLabel maps each of
     * these exact values to a display string.
     */
    public final int[] bitrateLevels = {1500, 2500, 4000, 6500};
    /**
     * Holds the current bitrate, taken from BitrateChange or setVideoBitrate, and the
     * reportThreshold that reportGameMsg compares its tick count against.
     */
    public final BitrateController bitrateState = new BitrateController();

    /**
     * Collects jank counts and byte flow from the RTC status and jank commands. reportGameMsg
     * copies them into each report, and reset clears them.
     */
    public final WeakNetworkObserve weakNetworkObserve = new WeakNetworkObserve();

    /**
     * Main outgoing message handler. postMessage, postErrorMsg and sendHandlerMessage silently
     * drop their message while it is null.
     */
    public GameEventCallback messageHandler = null;

    /**
     * Set by the first_video command and cleared by showDisconnect. Until it is set, setStateSync,
     * switchAudioVideo, non-NDK native commands, bandwidth and RTC statistics are held back, and a
     * decoder downgrade is deferred.
     */
    public boolean firstVideoReceived = false;
    /**
     * Set by the first postErrorMsg call. Once set, later errors go out without delay and
     * showDisconnect posts no further connect or disconnect error. connectHost clears it for the
     * next attempt.
     */
    public boolean errorMsgPending = false;

    /**
     * Volatile, so other threads see it change at once. It is set only after a successful
     * onConnected, and showDisconnect reads it to choose between the connect-failure and
     * disconnect error.
     */
    public volatile boolean connected = false;
    /**
     * Becomes true when connectHost runs while configParams.isConnected is already set. It sends
     * the call down the codec-comparison path and suppresses the first-frame event on reconnect.
     */
    public boolean isReconnect = false;
    /**
     * Counts reportGameMsg calls since the last report and is compared against
     * bitrateState.reportThreshold.
     */
    public int statsTickCount = 0;
    /**
     * Set by onDisconnect, by an auth result and by offline code 1110, and cleared only by reset.
     */
    public boolean serverClosed = false;

    /**
     * While true, the audio and video loss and stall commands are not reported as events.
     */
    public boolean suppressEvents = false;

    /**
     * connectHost sets connectPending before it checks connecting, so a call made while connecting
     * is already true only records that a connect is pending. Any native message clears
     * connectPending.
     */
    public boolean connecting = false;
    public boolean connectPending = false;
    public boolean sessionStarted = false;
    /**
     * Chosen per connectHost call. It decides whether onConnected sends the SDP and auth commands
     * and arms the auth timeout.
     */
    public boolean authV2Enabled = false;

    public boolean mediaCodecReset = false;

    public final CodecManager codecManager = new CodecManager();

    public final GameConfigParams configParams = new GameConfigParams();

    public final GameStatisticsData statistics = new GameStatisticsData();

    /**
     * Replaced by the parsed SwapGsInfo payload and reset to a fresh instance by reset.
     */
    public GsSDPEntity gsSdp = new GsSDPEntity();
    /**
     * isSendChangeGameResolution : 游戏中标记是否有发送清晰度切换请求
     */
    public boolean resolutionChangePending = false;

    /**
     * ringerMode : 媒体铃声模式
     */
    public int ringerMode = AudioManager.RINGER_MODE_NORMAL;

    /**
     * Guards pendingRequests and requestIndex in reset and removeGameData.
     */
    public final ReentrantLock requestLock = new ReentrantLock();

    /**
     * Each watchdog is a separate Runnable instance with its own integer selector, so each one can
     * be posted and later cancelled on its own with removeCallbacks.
     */
    public final GameWatchdogTask updateChartTask = new GameWatchdogTask(this, 2);
    public final GameWatchdogTask checkTask = new GameWatchdogTask(this, 3);
    public final GameWatchdogTask connectTask = new GameWatchdogTask(this, 4);
    public final GameWatchdogTask monitorTask = new GameWatchdogTask(this, 5);
    public final GameWatchdogTask authTimeoutTask = new GameWatchdogTask(this, 6);
    public final GameWatchdogTask connectTimeoutTask = new GameWatchdogTask(this, 0);
    public final GameWatchdogTask disconnectTask = new GameWatchdogTask(this, 1);

    /**
     * Keeps a second downgrade from starting while one is in progress. connectHost and reset clear
     * it.
     */
    public boolean decoderDowngrading = false;

    /**
     * Turns one of the four bitrateLevels values into its display label, for example 4000 into the
     * hd_ultra string resource. Any other number, including 0 before a bitrate is known, yields an
     * empty string.
     */
    public static String bitrateLabel(int bitrate) {
        switch (bitrate) {
            case 1500:
                return WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_define_bitrate_sd);
            case 2500:
                return WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_define_bitrate_hd);
            case 4000:
                return WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_define_bitrate_hd_ultra);
            case 6500:
                return WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_define_bitrate_blue_ray);
            default:
                return "";
        }
    }

    /**
     * Long.MAX_VALUE means no disconnect time has been recorded yet, so only the first disconnect
     * after that is timestamped. With the sentinel still in place, buildPauseInfo computes a
     * negative duration and treats the disconnect as not expired.
     */
    public final void markDisconnectTime() {
        GameConfigParams params = this.configParams;
        if (params.sOnDisconnectTime == Long.MAX_VALUE) {
            params.sOnDisconnectTime = System.currentTimeMillis();
        }
    }

    /**
     * Stores a payload under a rising integer index and returns that index, which the native side
     * later echoes in BusinessDataConfirm. The counter goes back to 0 once it reaches
     * Integer.MAX_VALUE minus 100, so it never overflows. Example: the first two calls after reset
     * return 0 and then 1. Keys are autoboxed Integers, which is what removeGameData looks up.
     */
    public final int enqueueGameData(String key, byte[] data, int length, SdkMethodCallType type) {
        if (pendingRequests == null) pendingRequests = new LinkedHashMap();
        try {
            if (requestIndex >= 2147483547) requestIndex = 0;
        } catch (Exception e) {
            e.printStackTrace();
            requestIndex = 0;
        }
        GameData requestData = new GameData();
        requestData.setData(data);
        requestData.setLength(length);
        requestData.setAddTime(System.currentTimeMillis());
        requestData.setIndex(requestIndex++);
        requestData.setKey(key);
        requestData.setSdkMethodCallType(type);
        pendingRequests.put(requestData.getIndex(), requestData);
        return requestData.getIndex();
    }

    /**
     * Describes the failing codec as JSON with its code, mime value, mime type and message. When
     * codecManager has a listener, the JSON goes through downgradeDecoder with code 6130, one of
     * the two codes that starts a downgrade. The cast assumes that listener is a GameSession.
     */
    public final void reportCodecInfo(int code, CodecTypeEnum type, String desc) {
        CodecManager manager = this.codecManager;
        JSONObject builder = new JSONObject();
        try {
            builder.put("value", code);
            builder.put("mime", type.value);
            builder.put("mimeType", type.mimeType);
            builder.put("msg", desc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GameEventListener listener = manager.listener;
        if (listener != null) {
            String info = builder.toString();
            ((GameSession) listener).downgradeDecoder(6130, info);
        }
    }

    /**
     * Calling this twice does not start a second thread. The first call creates and initialises
     * the player, and each call clears stopped. A new AudioPlayThread starts only when the player
     * is not yet started; in that case the audio queue is emptied first so stale samples are not
     * played. A leftover thread reference is only logged before it is replaced.
     */
    public final void startAudioPlay() {
        if (this.audioPlayer == null) {
            this.audioPlayer = new AudioOutput(new SessionCallback(0, this));
            this.audioPlayer.init();
        }

        this.audioPlayer.stopped = false;
        AudioOutput player = this.audioPlayer;
        String tag = AudioOutput.TAG;
        WLLog.d(tag, "start");
        if (player.started) {
            WLLog.d(tag, "already started");
        } else {
            player.started = true;
            player.audioQueue.clear();
            if (player.playThread != null) {
                Log.e(tag, "Last mAudioPlayThread not stopped");
            }
            player.playThread = new AudioPlayThread(player);
            player.playThread.start();
        }
    }

    /**
     * Starts a connection. The URL has its spaces removed and needs a non-empty token and an id of
     * 0 or more. A first connect posts connectTask. A reconnect instead pauses the decoder and
     * switches codecs if the requested type differs. Then three native commands go out in a fixed
     * order: audio mode, client init, codec type. Only when init does not return 1 is the connect
     * timeout armed and isConnected set, which makes the next call a reconnect.
     */
    public final void connectHost(String url, int id, int code, String token, String uid, int codecType, int timeout, boolean useAuthV2) {
        if (context != null && activity != null) {
            if (!WLCGStringUtils.isEmpty(url) && !WLCGStringUtils.isEmpty(token) && id >= 0) {
                String address = url.replace(" ", "");
                this.authV2Enabled = useAuthV2;
                this.decoderDowngrading = false;

                this.connectPending = true;
                if (this.connecting) {
                    return;
                }

                GameEventCallback.started = false;
                this.errorMsgPending = false;
                if (this.configParams.isConnected) {
                    this.isReconnect = true;
                }

                // isReconnect is never cleared here, so once a session has connected, every later
                // connectHost call takes the reconnect branch until reset.
                if (!this.isReconnect) {
                    eventHandler.post(this.connectTask);
                } else {
                    this.codecManager.pauseDecoder = true;
                    this.mediaCodecReset = false;

                    try {
                        // On reconnect, a new codec type replaces currentMediaCodec before
                        // InitCodecType is sent below, so the native side is told the new type. A
                        // mimeTypeChange event carries the from and to mime types, and codec event
                        // 10 follows.
                        if (this.codecManager.currentMediaCodec.value == codecType) {
                            WLLog.i(logTagGameSdk, "ObreVoVideoUtil解码器mimeType没变");
                            WLLog.w(this.codecManager.logTag, "new mediacodec ignore ResetMediaCodec!!!");
                        } else {
                            WLLog.i(logTagGameSdk, "ObreVoVideoUtil解码器mimeType改变了");
                            CodecTypeEnum newCodec = CodecTypeEnum.create(codecType);
                            JSONObject change = new JSONObject();
                            try {
                                change.put("from", this.codecManager.currentMediaCodec.mimeType);
                                change.put("to", newCodec.mimeType);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            CodecManager manager = this.codecManager;
                            manager.currentMediaCodec = newCodec;
                            manager.postEvent("mimeTypeChange", change);
                            this.codecManager.sendCodecEvent(10);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                this.connected = false;
                GameConfigParams params = this.configParams;
                params.token = token;
                params.uid = uid;
                this.sessionStarted = true;
                // These casts require the runtime object to be a GameActivity; any other subclass
                // would throw ClassCastException.
                if (params.isControlClient) {
                    ((GameActivity) this).setChannelType("控制流通道");
                } else {
                    ((GameActivity) this).setChannelType("主通道");
                }

                GameActivity gameActivity = (GameActivity) this;
                gameActivity.AndroidCmd(CMDEnum.AUDIO_PLAY_MODE.callCmd, String.valueOf(AudioModeConfig.playMode), "", "");
                int initResult = gameActivity.AndroidCmd(CMDEnum.INIT_CLIENT.callCmd, address, "" + id, "" + code);
                gameActivity.AndroidCmd(CMDEnum.InitCodecType.callCmd, "", String.valueOf(this.codecManager.currentMediaCodec.value), "");
                GameConfigParams connectParams = this.configParams;
                // Chained assignment: the timeout is stored in configParams and kept locally as
                // the delay for the connect-timeout watchdog.
                long timeoutMillis = connectParams.connectTimeOut = timeout;
                connectParams.startConnectTime = System.currentTimeMillis();
                if (initResult == 1) {
                    return;
                }
                messageHandler.postDelayed(this.connectTimeoutTask, timeoutMillis);
                this.configParams.isConnected = true;
                return;
            }
            // An empty url or token, or a negative id, is reported as error 6041 with the
            // parameter-error text, and no native call is made.
            this.postErrorMsg(6041, WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_connect_host_fail_parameter_error));
            return;
        }
        WLLog.e("GAMEERROR", "mApplication is null.");
    }

    /**
     * Before the first video frame the requested state is only logged and never sent, so
     * first_video sends it again from configParams.backstage.
     */
    public final void setStateSync(int state) {
        WLLog.d(logTagGameSdk, "setStateSync:" + state);
        if (this.firstVideoReceived) {
            ((GameActivity) this).AndroidCmd(CMDEnum.STATE_SYNC.callCmd, "" + state, "", "");
        }
    }

    /**
     * An NDK start command is always preceded by FixNDKRendGrayBars carrying "1" or "0" from
     * configParams. NDK codec commands then go through at any time, while every other command is
     * dropped with a log until the first video frame.
     */
    public final void runNdkCommand(String cmd, String arg, String arg2, String arg3) {
        if (TextUtils.equals(cmd, NDKMediaCodecCMDEnum.start.cmd)) {
            String fixGrayBars = this.configParams.useFixNDKRendGrayBars ? "1" : "0";
            ((GameActivity) this).AndroidCmd(NDKMediaCodecCMDEnum.FixNDKRendGrayBars.cmd, fixGrayBars, "", "");
        }

        if (NDKMediaCodecCMDEnum.isNDKMediaCodecCMD(cmd)) {
            ((GameActivity) this).AndroidCmd(cmd, arg, arg2, arg3);
        } else if (this.firstVideoReceived) {
            ((GameActivity) this).AndroidCmd(cmd, arg, arg2, arg3);
        } else {
            WLLog.d(logTagGameSdk, "run " + cmd + " need after connect");
        }
    }

    /**
     * Dispatches one native callback by command text. Many branches match with contains, so order
     * decides the outcome: GAME_EXIT_V2 and OFFLINE_V2 are tested by exact match before their
     * shorter forms are tested by contains. connectPending is cleared for every callback, even one
     * with an empty command.
     */
    public final void handleMessageFromCpp(String cmd, String arg, String arg1, String arg2) {
        this.connectPending = false;
        if (!WLCGStringUtils.isNotEmpty(cmd)) {
            return;
        }
        // arg "1" means connected and "0" means the connection failed. Any other value, or an
        // empty arg, falls through with no action.
        if (cmd.equals("onConnected") && WLCGStringUtils.isNotEmpty(arg)) {
            if (arg.equals("1")) {
                this.reportEvent(6042, WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_connect_success));
                // A configured device-info string takes priority. Otherwise one is built from the
                // device utility using the OAID, UA and device type in configParams.
                String microterminalInfo;
                if (!TextUtils.isEmpty(this.configParams.mMicroterminalInfo)) {
                    microterminalInfo = this.configParams.mMicroterminalInfo;
                    WLLog.i(logTagGameSdk, "XY  getDeviceInfoStr microterminalInfo======>" + microterminalInfo);
                } else {
                    GameConfigParams params = this.configParams;
                    microterminalInfo = WLCGDeviceUtil.INSTANCE.getDeviceInfoStr(this.context, params.mOAID, params.mUA, params.mDeviceType);
                    WLLog.i(logTagGameSdk, "XY  getDeviceInfoStr======>" + microterminalInfo);
                }

                this.sendCommand(CMDEnum.MICRO_TERMINAL.callCmd, microterminalInfo, "", "");
                // The SDP JSON comes from the registered SdpProvider, or is "{}" when none is
                // registered. AUTH_EX carries the uid when one is set, plain AUTH otherwise, and
                // both send the current codec type value. The auth timeout is armed only in this
                // branch, so no auth command is sent from here when authV2Enabled is false.
                if (this.authV2Enabled) {
                    SdpProvider sdpProvider = (SdpProvider) WLCGProtocolService.getService(SdpProvider.class);
                    String sdpInfo;
                    if (sdpProvider != null) {
                        sdpInfo = ((SdpBridge) sdpProvider).getSdpJson(this.activity);
                    } else {
                        sdpInfo = new JSONObject().toString();
                    }

                    this.sendCommand(CMDEnum.AUTH_V2.callCmd, sdpInfo, "", "");
                    WLLog.i("XY", "  SDPINFO======>" + sdpInfo.toString());
                    if (WLCGStringUtils.isEmpty(this.configParams.uid)) {
                        this.sendCommand(CMDEnum.AUTH.callCmd, this.configParams.token, "" + this.codecManager.getCodecType().value, "");
                    } else {
                        this.sendCommand(CMDEnum.AUTH_EX.callCmd, this.configParams.token, "" + this.codecManager.getCodecType().value, this.configParams.uid);
                    }

                    eventHandler.postDelayed(this.authTimeoutTask, WLCGSDKConstants.Time.AUTH_TIME);
                }

                // connected becomes true only after onSessionReady returns, so the subclass still
                // sees false during that callback.
                this.onSessionReady();
                this.connected = true;
            } else if (arg.equals("0")) {
                // The connect timeout is cancelled because a failure is already being reported,
                // which keeps a second error from the watchdog away.
                this.showDisconnectError();
                Handler handler = this.messageHandler;
                if (handler != null) {
                    handler.removeCallbacks(this.connectTimeoutTask);
                }
            }
        } else if (cmd.equals("onDisconnect")) {
            WLLog.debug_e("MsgFromCpp", "cmd=== ".concat(cmd));
            this.serverClosed = true;
            this.showDisconnectError();
            Handler handler = this.messageHandler;
            if (handler != null) {
                handler.removeCallbacks(this.connectTimeoutTask);
            }
        } else if (cmd.equals("audio_lost")) {
            try {
                if (!this.suppressEvents) {
                    this.reportEvent(6091, arg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (cmd.equals("video_lost")) {
            if (!this.suppressEvents) {
                try {
                    this.reportEvent(6093, 1);
                    if (WLCGStringUtils.isNotEmpty(arg1)) {
                        this.reportEvent(6092, arg1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (cmd.contains("发生卡顿")) {
            try {
                if (!this.suppressEvents) {
                    this.reportEvent(6092, arg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (cmd.contains("OnAuthResult")) {
            this.serverClosed = true;
            if (WLCGStringUtils.isNotEmpty(arg) && arg.contains("success")) {
                this.reportEvent(6080, WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_auth_success));
            }
        } else if (cmd.contains("BitrateChange") && WLCGStringUtils.isNotEmpty(arg)) {
            WLLog.d(logTagCodec, "BitrateChange:" + arg + " " + arg2);
            try {
                this.bitrateState.bitrate = Integer.parseInt(arg);
                if (WLCGStringUtils.isNotEmpty(arg2) && !arg2.contains("0x0")) {
                    try {
                        String[] size = arg2.split("x");
                        int width = Integer.parseInt(size[0]);
                        int height = Integer.parseInt(size[1]);
                        if (this.pointMapper.checkSize(width, height)) {
                            this.reportEvent(6112, arg2);
                            this.switchVideoOrientation(width > height, 2);
                            this.codecManager.updateVideoSize(width, height);
                            // A resolution change requested earlier is completed here: codec event
                            // 6 is sent once and the flag is cleared so later size changes do not
                            // repeat it.
                            if (this.resolutionChangePending) {
                                WLLog.e(logTagGameSdk, "abc isSendChangeGameResolution = " + this.resolutionChangePending);
                                WLLog.w(this.codecManager.logTag, "new mediacodec ignore ResetMediaCodec!!!");
                                this.codecManager.sendCodecEvent(6);
                                this.resolutionChangePending = false;
                            }
                        }
                    } catch (Exception e) {
                        WLLog.e(logTagGameSdk, "get server width height error " + e.getLocalizedMessage());
                        this.reportEvent(6112, arg2);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(cmd, CMDEnum.GAME_EXIT_V2.resultCmd)) {
            try {
                this.postErrorMsg(Integer.parseInt(arg), arg1);
                this.showDisconnectError();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (cmd.contains(CMDEnum.GAME_EXIT.resultCmd) && WLCGStringUtils.isNotEmpty(arg)) {
            try {
                if (arg.contains("-")) {
                    String[] parts = arg.split("-");
                    this.postErrorMsg(Integer.parseInt(parts[0]), parts[1]);
                    this.showDisconnectError();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (cmd.contains("first_audio")) {
            this.reportEvent(6094, "");
        } else if (cmd.contains("OnCursorData")) {
            WLLog.d(logTagGameSdk, "OnCursorData:arg=" + arg + " userIndex=" + arg2 + " data=" + arg1);
            if (WLCGStringUtils.isNotEmpty(arg) && WLCGStringUtils.isNotEmpty(arg1) && WLCGStringUtils.isNotEmpty(arg2)) {
                int isShow = arg.contains("show") ? 1 : 0;
                try {
                    JSONObject cursorData = new JSONObject(arg1);
                    WLLog.d(logTagGameSdk, "get CursorData from json");
                    try {
                        cursorData.put("isShow", isShow);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Handler handler = this.messageHandler;
                    if (handler != null) {
                        Message message = handler.obtainMessage(35);
                        message.obj = cursorData.toString();
                        message.sendToTarget();
                    }
                } catch (Exception e) {
                    WLLog.e(logTagGameSdk, "get CursorData from arg1--->", e);
                    JSONObject cursorData = new JSONObject();
                    try {
                        cursorData.put("isShow", isShow);
                        cursorData.put("data", arg1);
                        cursorData.put("xHotspot", 0);
                        cursorData.put("yHotspot", 0);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    Handler handler = this.messageHandler;
                    if (handler != null) {
                        Message message = handler.obtainMessage(35);
                        message.obj = cursorData.toString();
                        message.sendToTarget();
                    }
                }
            }
        } else if (cmd.contains("OnCursorPos")) {
            if (this.eventHandler != null && WLCGStringUtils.isNotEmpty(arg) && WLCGStringUtils.isNotEmpty(arg1)) {
                try {
                    Message message = this.eventHandler.obtainMessage();
                    message.what = 21616;
                    message.arg1 = Integer.parseInt(arg);
                    message.arg2 = Integer.parseInt(arg1);
                    this.eventHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (cmd.equalsIgnoreCase("ping")) {
            try {
                if (WLCGStringUtils.isNotEmpty(arg)) {
                    statistics.ping_data = Integer.parseInt(arg);
                } else {
                    statistics.ping_data = 0L;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (cmd.equalsIgnoreCase("udpping")) {
            try {
                if (WLCGStringUtils.isNotEmpty(arg)) {
                    statistics.udpping = Integer.parseInt(arg);
                } else {
                    statistics.udpping = 0L;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (cmd.contains("first_video")) {
            this.firstVideoReceived = true;
            this.sendHandlerMessage(19, "");
            if (!this.isReconnect && WLCGStringUtils.isNotEmpty(arg)) {
                this.reportEvent(6111, arg);
            }

            StorageProtol storage = this.storage;
            if (storage != null) {
                this.videoBitrate = storage.getInt("VideoBitrate", 0);
            }

            // Hardware decode turns audio and video on. Soft decode calls switchAudioVideo with
            // false for all three flags.
            if (!this.codecManager.isSoftDecode()) {
                this.switchAudioVideo(true);
            } else {
                this.switchAudioVideo(false);
            }

            Handler handler = this.messageHandler;
            if (handler != null) {
                // The chart task is removed before it is posted, so only one copy is ever queued.
                handler.removeCallbacks(this.updateChartTask);
                this.messageHandler.post(this.updateChartTask);
            }

            Boolean backstage = this.configParams.backstage;
            if (backstage != null) {
                if (backstage) {
                    this.setStateSync(1);
                } else {
                    this.setStateSync(0);
                }
            }

            if (this.configParams.mPauseFlag) {
                this.muteAudio();
            }

            Runnable downgrade = this.pendingDowngrade;
            if (downgrade != null) {
                this.eventHandler.postDelayed(downgrade, 300L);
            }

            this.codecManager.onFirstFrame();
        } else if (cmd.contains("声音卡顿")) {
            if (!this.suppressEvents) {
                this.reportEvent(6110, arg);
            }
        } else if (TextUtils.equals(cmd, CMDEnum.OFFLINE_V2.resultCmd)) {
            if (this.codecManager.isMediaCodecCreated() && WLCGStringUtils.isNotEmpty(arg)) {
                try {
                    int code = Integer.parseInt(arg);
                    if (code == 1110) {
                        this.serverClosed = true;
                    }

                    this.codecManager.resetMediaCodecCreated();
                    String pauseInfo = this.buildPauseInfo(arg1);
                    if (code != 1110 && code != 1112 || TextUtils.isEmpty(pauseInfo)) {
                        this.postErrorMsg(code, arg1);
                    } else {
                        this.postErrorMsg(6064, TextUtils.isEmpty(pauseInfo) ? arg1 : pauseInfo);
                    }

                    this.showDisconnectError();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (cmd.contains(CMDEnum.OFFLINE.resultCmd)) {
            try {
                if (this.codecManager.isMediaCodecCreated() && WLCGStringUtils.isNotEmpty(arg)) {
                    String[] parts = arg.split("-");
                    if (parts.length == 2) {
                        String codeText = parts[0];
                        String offlineMsg = parts[1];
                        int code = Integer.parseInt(codeText);
                        if (code == 1110) {
                            this.serverClosed = true;
                        }

                        this.codecManager.resetMediaCodecCreated();
                        String pauseInfo = this.buildPauseInfo(offlineMsg);
                        if (code != 1110 && code != 1112 || TextUtils.isEmpty(pauseInfo)) {
                            this.postErrorMsg(code, offlineMsg);
                        } else {
                            this.postErrorMsg(6064, !TextUtils.isEmpty(pauseInfo) ? pauseInfo : offlineMsg);
                        }

                        this.showDisconnectError();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (cmd.contains("BandwidthAndFPS")) {
            try {
                if (this.firstVideoReceived && WLCGStringUtils.isNotEmpty(arg) && WLCGStringUtils.isNotEmpty(arg1) && WLCGStringUtils.isNotEmpty(arg2)) {
                    this.statistics.receiveFps = Integer.parseInt(arg1);
                    this.statistics.bandWidth = Integer.parseInt(arg);
                    this.statistics.serverFps = Integer.parseInt(arg2);
                    this.reportGameMsg();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (cmd.contains("RTCStatusReport")) {
            try {
                if (this.firstVideoReceived) {
                    this.parseRtcStatus(arg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (cmd.contains("decode_video_err")) {
            this.statistics.error_msg = arg;
        } else if (!cmd.contains("open_ime") && !cmd.contains("ime_close")) {
            if (cmd.contains("open_url")) {
                this.reportEvent(6079, arg);
            } else if (cmd.contains("ServerMessage")) {
                try {
                    // The three arguments are sent as a JSON array string under event 6113.
                    this.reportEvent(6113, WLCGGsonUtils.toJSONString(new String[]{arg, arg1, arg2}));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (cmd.equalsIgnoreCase("PacketLossCont")) {
                try {
                    if (WLCGStringUtils.isNotEmpty(arg2)) {
                        String[] parts = arg2.split(",");
                        if (parts.length == 3) {
                            this.statistics.packetLossRate = Double.parseDouble(parts[0]);
                            this.statistics.packetLossCont = Integer.parseInt(parts[1]);
                            this.statistics.packetLossTime = Integer.parseInt(parts[2]);
                            if (this.statistics.packetLossRate > 0.0D) {
                                WLLog.i(logTagGameSdk, arg + "--" + arg1);
                            }
                        }
                    }

                    if (WLCGStringUtils.isNotEmpty(arg1)) {
                        String[] parts = arg1.split(",");
                        if (parts.length == 3) {
                            this.statistics.packetLossNum = Integer.parseInt(parts[0]);
                            this.statistics.packetLossTotalNum = Integer.parseInt(parts[1]);
                            this.statistics.packetLossTotalTime = Integer.parseInt(parts[2]);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (cmd.equalsIgnoreCase("BusinessDataConfirm")) {
                if (WLCGStringUtils.isNotEmpty(arg)) {
                    WLLog.e(logTagGameSdk, "BusinessDataConfirm --->>" + arg);

                    GameData gameData;
                    try {
                        gameData = this.removeGameData(Integer.parseInt(arg));
                    } catch (Exception e) {
                        e.printStackTrace();
                        gameData = null;
                    }

                    if (gameData == null || gameData.getSdkMethodCallType() != SdkMethodCallType.SDK_INNER_CALL) {
                        this.reportEvent(6125, arg);
                    }
                }
            } else if (cmd.equalsIgnoreCase("NoInputNotify")) {
                if (WLCGStringUtils.isNotEmpty(arg) && WLCGStringUtils.isNotEmpty(arg1)) {
                    HashMap noInput = new HashMap();
                    noInput.put("noInputTime", arg);
                    noInput.put("noInputTotal", arg1);
                    this.reportEvent(6066, WLCGGsonUtils.toJSONString(noInput));
                    InputFlushService flushService = (InputFlushService) WLCGProtocolService.getService(InputFlushService.class);
                    if (flushService != null) {
                        flushService.flushInputs();
                    }
                }
            } else if (cmd.equalsIgnoreCase("onUdpConnected")) {
                if (WLCGStringUtils.isNotEmpty(arg)) {
                    this.reportEvent(6123, arg);
                }
            } else if (cmd.equalsIgnoreCase("receive_audio_num")) {
                if (WLCGStringUtils.isNotEmpty(arg)) {
                    try {
                        this.statistics.receiveAudioNum = Integer.parseInt(arg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (cmd.equalsIgnoreCase("audio_play_total_num")) {
                if (WLCGStringUtils.isNotEmpty(arg)) {
                    try {
                        this.statistics.playAudioNum = Integer.parseInt(arg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (cmd.equalsIgnoreCase("ResetDecoder")) {
                WLLog.d(logTagCodec, "ResetDecoder " + arg);
                this.reportEvent(6624, arg1);
                this.switchVideoOrientation(!TextUtils.equals(arg, "Rotation"), 1);
            } else if (cmd.equalsIgnoreCase("ClipBoard")) {
                this.reportEvent(6134, arg);
            } else if (TextUtils.equals(cmd.toLowerCase(), "udppingerror")) {
                this.reportEvent(6168, arg);
            } else if (TextUtils.equals(cmd, CMDEnum.RESTART_GAME.resultCmd)) {
                WLLog.d(logTagGameSdk, "reStartGame success,wait for frame!!!");
                this.eventHandler.removeMessages(21617);
                this.reportEvent(6319, "success");
            } else if (cmd.equalsIgnoreCase("SceneMatch")) {
                if (WLCGStringUtils.isNotEmpty(arg)) {
                    try {
                        this.sendHandlerMessage(44, arg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (TextUtils.equals(cmd, CMDEnum.CONSULT_AUDIO_VIDEO_STATE.resultCmd)) {
                this.reportEvent(30001, arg);
            } else if (TextUtils.equals(cmd, CMDEnum.JANK_AND_BIG_JANK.resultCmd)) {
                try {
                    this.weakNetworkObserve.setJank(Long.parseLong(arg1));
                    this.weakNetworkObserve.setBigJank(Long.parseLong(arg2));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(cmd, CMDEnum.JANK_AND_BIG_JANK_EX.resultCmd)) {
                this.reportEvent(6088, "ave_jank:" + arg1 + "--ave_bigJank:" + arg2);
            } else if (TextUtils.equals(cmd, CMDEnum.UDP_RATE_STATISTICS.resultCmd)) {
                try {
                    this.weakNetworkObserve.setCurrentFlow(Long.parseLong(arg1));
                    this.weakNetworkObserve.setTotalFlow(Long.parseLong(arg2));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(cmd, CMDEnum.X86_GAME_RESTART.resultCmd)) {
                try {
                    String[] parts = arg.split("-");
                    if (parts != null && parts.length >= 2) {
                        this.reportX86Restart(0, parts[0], parts[1]);
                        this.configParams.needMonitorFirstFrame = true;
                    } else {
                        WLLog.e(logTagGameSdk, "x86GameReStart message error:".concat(arg));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(cmd, CMDEnum.X86_GAME_RESTART_V2.resultCmd)) {
                this.reportX86Restart(0, arg, arg1);
                this.configParams.needMonitorFirstFrame = true;
            } else if (TextUtils.equals(cmd, CMDEnum.CAMERA_CMD.resultCmd)) {
                this.reportEvent(6623, arg);
            } else if (TextUtils.equals(cmd, CMDEnum.DeviceStatus.resultCmd)) {
                WLLog.d(logTagGameSdk, "DeviceStatus arg=" + arg + " arg1=" + arg1);
                CloudDeviceStatusEntity deviceStatus = new CloudDeviceStatusEntity();
                deviceStatus.setAction(arg);
                deviceStatus.setInfo(arg1);
                this.reportEvent(30002, WLCGGsonUtils.toJSONString(deviceStatus));
            } else if (TextUtils.equals(cmd, CMDEnum.GSServerVersion.resultCmd)) {
                this.reportEvent(6067, arg);
            } else if (TextUtils.equals(cmd, CMDEnum.ReSize.resultCmd)) {
                WLLog.d(logTagGameSdk, "ResizeTexture: " + arg + "  " + arg1 + "  " + arg2);
                if (this.eventHandler != null && this.resizeRetryTask != null) {
                    WLLog.d(logTagGameSdk, "removeResizeRetryRunnable-----------");
                    this.eventHandler.removeCallbacks(this.resizeRetryTask);
                }

                this.reportEvent(30010, arg);
            } else if (TextUtils.equals(cmd, CMDEnum.SuperResolutionInfo.resultCmd)) {
                WLLog.d(logTagGameSdk, "sr Info:" + arg + " " + arg1 + " " + arg2);
                String[] parts = arg1.split("-");
                if (parts != null && parts.length >= 2) {
                    try {
                        this.statistics.srAvgTime = Integer.parseInt(parts[0]);
                        this.statistics.srMaxTime = Integer.parseInt(parts[1]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } else if (TextUtils.equals(cmd, CMDEnum.RenderInfo.resultCmd)) {
                String[] parts = arg.split("-");
                if (parts != null && parts.length >= 1) {
                    try {
                        this.codecManager.setDecodedFrame(Integer.parseInt(parts[0]));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } else if (TextUtils.equals(cmd, CMDEnum.DecodecInfo.resultCmd)) {
                try {
                    this.codecManager.setDecoderInfo(Integer.parseInt(arg));
                    this.codecManager.setDecodeFlag(Integer.parseInt(arg1));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(cmd, CMDEnum.ResolutionChanged.resultCmd)) {
                WLLog.d(logTagGameSdk, "sr formatChange:" + arg + " " + arg1);
                if (arg.contains("x")) {
                    String[] size = arg.split("x");
                    if (size != null && size.length >= 2) {
                        try {
                            int width = Integer.parseInt(size[0]);
                            int height = Integer.parseInt(size[1]);
                            this.pointMapper.updateSize(width, height);
                            String brand = Build.BRAND;
                            if (brand != null && !brand.equalsIgnoreCase("Xiaomi") && !brand.equalsIgnoreCase("Redmi")) {
                                brand.equalsIgnoreCase("blackshark");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                this.reportEvent(30012, arg);
            } else if (TextUtils.equals(cmd, CMDEnum.SuperResolutionStatus.resultCmd)) {
                WLLog.d(logTagGameSdk, "SuperResolutionStatus: 超分连续20次失败");
                this.reportEvent(30013, arg);
            } else if (TextUtils.equals(cmd, CMDEnum.initOpenGlError.resultCmd)) {
                if (this.messageHandler != null) {
                    this.postMessage(30015, arg, 300L);
                }
            } else if (!TextUtils.equals(cmd, CMDEnum.DropFrameStatistics.resultCmd) && !TextUtils.equals(cmd, CMDEnum.PIPE_STATE.resultCmd) && !TextUtils.equals(cmd, CMDEnum.SEND_RESOLUTION_BY_CLIENT.resultCmd) && !TextUtils.equals(cmd, CMDEnum.CLOUD_GAME_SCREENSHOT_PATH.resultCmd) && !TextUtils.equals(cmd, CMDEnum.GameInfo.resultCmd)) {
                if (TextUtils.equals(cmd, CMDEnum.SwapGsInfo.resultCmd)) {
                    WLLog.debug_d(logTagGameSdk, "SwapGsInfo = " + arg);

                    try {
                        // On a parse failure the previous gsSdp is kept and no 6631 event is sent.
                        this.gsSdp = (GsSDPEntity) WLCGGsonUtils.parseObject(arg, GsSDPEntity.class);
                        this.reportEvent(6631, arg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                this.reportRawMessage(cmd, arg, arg1, arg2);
            }
        } else {
            this.reportRawMessage(cmd, arg, arg1, arg2);
        }
    }

    /**
     * Stops video accounting, clears queued audio and posts the disconnect task 150 ms later every
     * time. An error is posted only if none is pending and needShow is true: 6041 if the
     * connection never succeeded, 6075 if it did. Both paths record the disconnect time.
     */
    public final void showDisconnect(boolean needShow) {
        WLLog.e("showGameDisconnect", "------->running....");
        this.codecManager.pauseDecoder = false;
        this.codecManager.videoStats.getPlayParams().receiveFps = 0;
        this.firstVideoReceived = false;
        AudioOutput player = this.audioPlayer;
        if (player != null) {
            WLLog.d(AudioOutput.TAG, "clearAudioBufferQueue");
            player.audioQueue.clear();
        }

        this.eventHandler.postDelayed(this.disconnectTask, 150L);
        if (this.errorMsgPending) {
            return;
        }

        if (!needShow) {
            WLLog.d(logTagGameSdk, "do not throwErrorMsg!!!");
        } else {
            if (!this.connected) {
                this.postErrorMsg(6041, WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_connect_host_fail));
                this.markDisconnectTime();
            } else {
                this.markDisconnectTime();
                this.postErrorMsg(6075, WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_disconnect_error));
            }
        }
    }

    /**
     * Puts per-session state back to its defaults so the next connectHost starts as a first
     * connect. Only the pending-request map and index are changed under requestLock.
     * firstVideoReceived, errorMsgPending, connectPending and audioPlayer are left as they are.
     */
    public final void reset() {
        this.statsTickCount = 0;
        this.bitrateState.bitrate = 0;
        this.serverClosed = false;
        this.isReconnect = false;
        this.connected = false;
        this.suppressEvents = false;
        this.sessionStarted = false;
        this.authV2Enabled = false;
        this.configParams.resetData();
        this.statistics.resetAllData();
        this.requestLock.lock();

        try {
            LinkedHashMap requests = this.pendingRequests;
            if (requests != null) {
                requests.clear();
            }

            this.requestIndex = 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.requestLock.unlock();
        }

        this.codecManager.reset();
        this.mediaCodecReset = false;
        this.weakNetworkObserve.resetData();
        this.resolutionChangePending = false;
        this.pendingDowngrade = null;
        this.decoderDowngrading = false;
        this.gsSdp = new GsSDPEntity();
        this.ringerMode = AudioManager.RINGER_MODE_NORMAL;
    }

    /**
     * Reports the current ringer mode as event 6998 with the caller's text under "msg".
     */
    public final void reportRingerMode(String value) {
        JSONObject ringer = new JSONObject();
        try {
            ringer.put("type", "ringerModeValue");
            ringer.put("msg", value);
            ringer.put("value", this.ringerMode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.reportEvent(6998, ringer.toString());
    }

    /**
     * BitrateChange size changes (type 2) are not reported for the ARM_GAME scheme. All other
     * cases send event 6083 with "landscape" or "portrait" and the switch type.
     */
    public final void switchVideoOrientation(boolean isLandscape, int switchVideoType) {
        GameConfigParams params = this.configParams;
        String log = params.mGameSchemeEnum + " 切换成横屏=" + isLandscape + " switchVideoType=" + switchVideoType;
        WLLog.d(logTagSwitch, log);
        if (switchVideoType != 2 || params.mGameSchemeEnum != GameSchemeEnum.ARM_GAME) {
            String orientation = isLandscape ? "landscape" : "portrait";
            JSONObject orientationInfo = new JSONObject();
            try {
                orientationInfo.put("screen_orientation", orientation);
                orientationInfo.put("switch_video_type", switchVideoType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.reportEvent(6083, orientationInfo.toString());
        } else {
            WLLog.d(logTagSwitch, "switchVideo return");
        }
    }

    /**
     * Codes 6130 and 6176 ask for a downgrade. If the codec is not H265, the code is just
     * reported, since no lower codec is tried. A downgrade already running drops the request.
     * Otherwise a ResizeRetryTask becomes pendingDowngrade and runs now if video is flowing, or
     * 300 ms after first_video. Any other code is reported directly.
     */
    public final void downgradeDecoder(int code, final String msg) {
        if (code == 6130 || code == 6176) {
            CodecTypeEnum current = this.codecManager.currentMediaCodec;
            if (current != CodecTypeEnum.H265) {
                this.reportEvent(code, msg);
                WLLog.d(logTagGameSdk, "已经是264了不用降级了");
                return;
            }

            if (this.decoderDowngrading) {
                WLLog.d(logTagGameSdk, "is decoderDowngrade ing");
                return;
            }

            this.decoderDowngrading = true;
            Runnable downgrade = this.pendingDowngrade = new ResizeRetryTask(this, msg, code);
            if (this.firstVideoReceived) {
                downgrade.run();
            }
        } else {
            this.reportEvent(code, msg);
        }
    }

    /**
     * All events travel as message 100 with the event id in arg1 and the payload in obj. A delay
     * of 0 or less sends at once.
     */
    public final void postMessage(int eventId, Object args, long delayMillis) {
        Handler handler = this.messageHandler;
        if (handler != null) {
            Message message = handler.obtainMessage(100);
            message.arg1 = eventId;
            message.obj = args;
            if (delayMillis > 0L) {
                handler.sendMessageDelayed(message, delayMillis);
            } else {
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Does nothing before the first video frame. Video and the third flag always follow isType,
     * and audio follows it except in the muted case below.
     */
    public final void switchAudioVideo(boolean isType) {
        if (this.firstVideoReceived) {
            GameConfigParams params = this.configParams;
            WLLog.d(logTagGameSdk, "switch ------>> " + isType + " " + this.ringerMode + " " + params.handleMuteButton);
            // Silent (0) or vibrate (1) ringer mode keeps audio off when the mute button is handled
            if ((this.ringerMode == 0 || this.ringerMode == 1) && params.handleMuteButton) {
                WLLog.e(logTagGameSdk, "switch ------>> is in slient mode ,audio close");
                ((GameActivity) this).switchAVC(isType, false, isType);
            } else {
                ((GameActivity) this).switchAVC(isType, isType, isType);
            }
        }
    }

    /**
     * Returns JSON only when the time since pause or since disconnect exceeds sConnectTimeOut.
     * Example: timeout 30000, paused 45000 ms ago, no disconnect recorded gives {"msg":...,
     * "pauseTime":45000}. With neither timer past the timeout it returns null, and the offline
     * branches then post the native code.
     */
    public final String buildPauseInfo(String msg) {
        long now = System.currentTimeMillis();
        GameConfigParams params = this.configParams;
        long pauseDuration = now - params.sOnPauseTime;
        long disconnectDuration = now - params.sOnDisconnectTime;
        int timeout = params.sConnectTimeOut;
        boolean pauseExpired = pauseDuration > timeout;
        boolean disconnectExpired = disconnectDuration > timeout;
        if (!pauseExpired && !disconnectExpired) {
            return null;
        }

        JSONObject pauseInfo = new JSONObject();

        try {
            pauseInfo.put("msg", msg);
            if (pauseExpired) {
                pauseInfo.put("pauseTime", pauseDuration);
            }

            if (disconnectExpired) {
                pauseInfo.put("disconnectTime", disconnectDuration);
            }
        } catch (JSONException e) {
            // JSON puts here only take a string and longs, so this wrap turns the checked
            // exception into an unchecked one.
            throw new RuntimeException(e);
        }
        return pauseInfo.toString();
    }

    /**
     * Errors go out as message 101. The first is delayed 500 ms and marks errorMsgPending. Later
     * ones are sent at once, so they can arrive before the first. With no handler, nothing is sent
     * and the flag stays clear.
     */
    public final void postErrorMsg(int errorCode, Object errorData) {
        Handler handler = this.messageHandler;
        if (handler != null) {
            Message message = handler.obtainMessage(101);
            message.arg1 = errorCode;
            message.obj = errorData;
            if (!this.errorMsgPending) {
                this.errorMsgPending = true;
                handler.sendMessageDelayed(message, 500L);
            } else {
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Every numeric key must be present, because optString gives "" for an absent key and parsing
     * "" throws NumberFormatException, which this catch does not handle. The caller catches it.
     * Flow is the summed audio and video bits per second turned into bytes and also added to the
     * running total. Example: 64000 plus 8000000 gives 1008000.
     */
    public final void parseRtcStatus(String message) {
        WeakNetworkObserve weakNetworkObserve = this.weakNetworkObserve;
        GameStatisticsData statistics = this.statistics;

        if (WLCGStringUtils.isEmpty(message)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(message);
            String exp_since_last = jsonObject.optString("exp_since_last");
            String lost_rate = jsonObject.optString("lost_rate");
            String lost_since_last = jsonObject.optString("lost_since_last");
            String audio_bps = jsonObject.optString("audio_bps");
            String video_all_bps = jsonObject.optString("video_all_bps");
            String video_src_bps = jsonObject.optString("video_src_bps");
            String video_fec_bps = jsonObject.optString("video_fec_bps");
            String video_rtx_bps = jsonObject.optString("video_rtx_bps");
            String video_packetes = jsonObject.optString("video_packetes");
            String video_rtx_packetes = jsonObject.optString("video_rtx_packetes");
            String video_fec_packetes = jsonObject.optString("video_fec_packetes");
            String video_packetes_lost = jsonObject.optString("video_packetes_lost");
            String jitter = jsonObject.optString("jitter");
            String time_jitter = jsonObject.optString("time_jitter");
            String last_packet_received = jsonObject.optString("last_packet_received");

            String receive_audio_num = jsonObject.optString("receive_audio_num");
            String audio_play_total_num = jsonObject.optString("audio_play_total_num");
            String bandwidth_statictis = jsonObject.optString("bandwidth_statictis");
            String recv_fps = jsonObject.optString("recv_fps");
            String server_fps = jsonObject.optString("server_fps");
            String jank = jsonObject.optString("jank");
            String bigjank = jsonObject.optString("big_jank");
            String largejank = jsonObject.optString("large_jank");
            String strSession = jsonObject.optString("str_session");
            weakNetworkObserve.setJank(Long.parseLong(jank));
            weakNetworkObserve.setBigJank(Long.parseLong(bigjank));
            weakNetworkObserve.setLargeJank(Long.parseLong(largejank));
            weakNetworkObserve.setStrSession(Long.parseLong(strSession));
            statistics.receiveFps = Integer.parseInt(recv_fps);
            statistics.bandWidth = Integer.parseInt(bandwidth_statictis);
            statistics.serverFps = Integer.parseInt(server_fps);
            statistics.packetLossRate = Double.parseDouble(lost_rate);
            statistics.packetLossNum = Integer.parseInt(lost_since_last);
            statistics.packetLossTotalNum = Integer.parseInt(exp_since_last);
            statistics.receiveAudioNum = Integer.parseInt(receive_audio_num);
            statistics.playAudioNum = Integer.parseInt(audio_play_total_num);

            statistics.setAudioBps(audio_bps);
            statistics.setVideoAllBps(video_all_bps);
            statistics.setVideoFecBps(video_fec_bps);
            statistics.setVideoFecPacketes(video_fec_packetes);
            statistics.setVideoPacketes(video_packetes);
            statistics.setVideoPacketesLost(video_packetes_lost);
            statistics.setVideoRtxBps(video_rtx_bps);
            statistics.setVideoRtxPacketes(video_rtx_packetes);
            statistics.setVideoSrcBps(video_src_bps);
            statistics.setJitter(jitter);
            statistics.setTimeJitter(time_jitter);
            statistics.setLastPacketReceived(last_packet_received);

            // Bits per second to bytes
            long flow = (Long.parseLong(audio_bps) + Long.parseLong(video_all_bps)) / 8L;
            weakNetworkObserve.setCurrentFlow(flow);
            weakNetworkObserve.setTotalFlow(flow + weakNetworkObserve.getTotalFlow());

            reportGameMsg();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call advances the tick unless paused. When the tick reaches reportThreshold, for
     * example every third call when it is 3, a GameMsg is built and sent as message 24. Latency
     * uses the UDP ping when it is positive and TCP ping otherwise. Receive fps, bandwidth and
     * error text are cleared on every call, even when paused.
     */
    public final void reportGameMsg() {
        boolean paused = this.configParams.mPauseFlag;
        GameStatisticsData statistics = this.statistics;
        if (!paused) {
            CodecManager manager = this.codecManager;
            int tick = ++this.statsTickCount;
            BitrateController bitrate = this.bitrateState;
            if (bitrate.reportThreshold <= tick) {
                this.statsTickCount = 0;

                GameMsg gameMsg = new GameMsg();
                gameMsg.setBandWidth(statistics.bandWidth);
                gameMsg.setBitrate(bitrate.bitrate);
                gameMsg.setErrorMsg(statistics.error_msg);
                gameMsg.setFps(statistics.receiveFps);
                gameMsg.setNetWorkDelay(statistics.ping_data);
                gameMsg.setNetWorkDelayUDP(statistics.udpping);
                long udpping = statistics.udpping;
                gameMsg.setLatency(udpping <= 0L ? statistics.ping_data : udpping);
                gameMsg.setNowTime(System.currentTimeMillis());
                gameMsg.setDecodecTime(manager.videoStats.getStats().decodeTime);
                gameMsg.setServerFps(statistics.serverFps);
                gameMsg.setPacketLossRate(statistics.packetLossRate);
                gameMsg.setPacketLossCont(statistics.packetLossCont);
                gameMsg.setPacketLossTime(statistics.packetLossTime);
                gameMsg.setDecodeFps(manager.videoStats.getStats().decodeFps);
                gameMsg.setRenderFps(manager.videoStats.getStats().renderFps);
                gameMsg.setPacketLoss(statistics.packetLossNum);
                gameMsg.setPacketTime(statistics.packetLossTotalTime);
                gameMsg.setPacketTotal(statistics.packetLossTotalNum);
                gameMsg.setReceiveAudioNum(statistics.receiveAudioNum);
                gameMsg.setPlayAudioNum(statistics.playAudioNum);
                gameMsg.setSrAvgTime(statistics.srAvgTime);
                gameMsg.setSrMaxTime(statistics.srMaxTime);
                WeakNetworkObserve observe = this.weakNetworkObserve;
                gameMsg.setJank(observe.getJank());
                gameMsg.setBigJank(observe.getBigJank());
                gameMsg.setCurrentFlow(observe.getCurrentFlow());
                gameMsg.setTotalFlow(observe.getTotalFlow());
                gameMsg.setLargeJank(observe.getLargeJank());
                gameMsg.setStrSession(observe.getStrSession());
                gameMsg.setAudioBps(statistics.getAudioBps());
                gameMsg.setVideoAllBps(statistics.getVideoAllBps());
                gameMsg.setVideoFecBps(statistics.getVideoFecBps());
                gameMsg.setVideoFecPacketes(statistics.getVideoFecPacketes());
                gameMsg.setVideoPacketes(statistics.getVideoPacketes());
                gameMsg.setVideoPacketesLost(statistics.getVideoPacketesLost());
                gameMsg.setVideoRtxBps(statistics.getVideoRtxBps());
                gameMsg.setVideoRtxPacketes(statistics.getVideoRtxPacketes());
                gameMsg.setVideoSrcBps(statistics.getVideoSrcBps());
                gameMsg.setJitter(statistics.getJitter());
                gameMsg.setTimeJitter(statistics.getTimeJitter());
                gameMsg.setLastPacketReceived(statistics.getLastPacketReceived());
                DecodeDownParams downParams = new DecodeDownParams();
                downParams.receiveFps = gameMsg.getFps();
                downParams.decodeFps = gameMsg.getDecodeFps();
                downParams.renderFps = gameMsg.getRenderFps();
                downParams.plr = gameMsg.getPacketLossRate();
                VideoPlayDynamicParams playParams = manager.videoStats.getPlayParams();
                int receiveFps = downParams.receiveFps;
                playParams.receiveFps = receiveFps;
                CodecTypeEnum currentCodec = manager.currentMediaCodec;
                CodecDownManager downManager = manager.downManager;
                SessionRef sessionRef = downManager.sessionRef;
                // Codec downgrade is checked only for the ARM_GAME scheme. The ratio uses decode
                // fps when calculateType is 1 and receive fps otherwise, and in that second case
                // the ratio is always 1.
                if (sessionRef != null && sessionRef.session.configParams.mGameSchemeEnum == GameSchemeEnum.ARM_GAME) {
                    CodecDownConfig downConfig = downManager.downConfig;
                    int decodeFps;
                    if (downConfig.calculateType == 1) {
                        decodeFps = downParams.decodeFps;
                    } else {
                        decodeFps = receiveFps;
                    }
                    // Count consecutive reports whose decode/receive ratio is too low, then downgrade the codec
                    if (receiveFps > 0 && decodeFps >= 0 && decodeFps * 1.0F / (receiveFps * 1.0F) <= downConfig.lowRateRatio) {
                        downManager.lowRateCount++;
                    } else {
                        downManager.lowRateCount = 0;
                    }
                    if (downManager.lowRateCount >= downConfig.lowRateThreshold) {
                        downManager.downgrade(currentCodec);
                        downManager.lowRateCount = 0;
                    }
                }

                this.sendHandlerMessage(24, WLCGGsonUtils.toJSONString(gameMsg));
                // Frames are received but none decoded. After DECODE_FPS_0_COUNT_MAX such reports
                // in a row, codec event 2 is sent and the count restarts.
                if (statistics.receiveFps > 0 && manager.videoStats.getStats().decodeFps <= 0) {
                    if (++manager.decodeFpsZeroCount >= WLCGSDKConstants.Count.DECODE_FPS_0_COUNT_MAX) {
                        manager.sendCodecEvent(2);
                        manager.decodeFpsZeroCount = 0;
                    }
                } else {
                    manager.decodeFpsZeroCount = 0;
                }

                manager.videoStats.getStats().clearStatisticsData();
                manager.decodeFlag = 0;
            }

            // Keeps the counter bounded when reportThreshold is very large or never reached.
            if (this.statsTickCount >= 10000) {
                this.statsTickCount = 0;
            }

            if (statistics.ping_data > 0L) {
                statistics.ping_data = 0L;
            }

            if (statistics.udpping > 0L) {
                statistics.udpping = 0L;
            }

            statistics.resetSRData();
        }

        statistics.receiveFps = 0;
        statistics.bandWidth = 0L;
        statistics.error_msg = "";
    }

    /**
     * Unlike most events here, the payload is the JSONObject itself, not its string form.
     */
    public final void reportX86Restart(int state, String code, String msg) {
        JSONObject restartInfo = new JSONObject();
        try {
            restartInfo.put("state", state);
            restartInfo.put("code", code);
            restartInfo.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.reportEvent(6089, restartInfo);
    }

    /**
     * Type 1, 2 and 3 pick 2500, 4000 and 6500. Every other type, 0 included, falls back to 1500.
     * The chosen value is sent to the native side at once.
     */
    public final void setVideoBitrate(int type) {
        int[] levels = this.bitrateLevels;
        int bitrate = type == 1 ? levels[1] : type == 2 ? levels[2] : type == 3 ? levels[3] : levels[0];

        BitrateController controller = this.bitrateState;
        controller.bitrate = bitrate;
        ((GameActivity) this).AndroidCmd(CMDEnum.RESET_VIDEO_BITRATE.callCmd, "" + controller.bitrate, "", "");
    }

    /**
     * Returns (-1, -1) when no mapper exists, so callers can tell that the point could not be
     * mapped.
     */
    public final PointF mapTouchPoint(float x, float y) {
        CursorMapper mapper = this.pointMapper;
        if (mapper == null) {
            return new PointF(-1.0F, -1.0F);
        }
        return mapper.mapPoint(1, x, y);
    }

    public final void sendHandlerMessage(int what, String msg) {
        Handler handler = this.messageHandler;
        if (handler != null) {
            Message message = handler.obtainMessage(what);
            message.obj = msg;
            handler.sendMessage(message);
        }
    }

    /**
     * Wraps an unhandled native command and its three arguments as event 31000, and does nothing
     * while messageHandler is null.
     */
    public final void reportRawMessage(String cmd, String arg, String arg1, String arg2) {
        if (messageHandler != null) {
            JSONObject rawMessage = new JSONObject();

            try {
                rawMessage.put("cmd", cmd);
                rawMessage.put("arg", arg);
                rawMessage.put("arg1", arg1);
                rawMessage.put("arg2", arg2);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            this.reportEvent(31000, rawMessage);
        }
    }

    public final void onOutputFormatChange(int width, int height) {
        WLLog.d(logTagGameSdk, "onOutputFormatChange width:" + width + "   height:" + height);
        CursorMapper mapper = this.pointMapper;
        mapper.width = width;
        mapper.height = height;
    }

    /**
     * Returns null when the index is unknown. If pendingRequests was never created, the
     * NullPointerException is caught and null is returned as well. The lock is released in finally
     * on every path.
     */
    public final GameData removeGameData(int index) {
        ReentrantLock lock = this.requestLock;
        lock.lock();

        try {
            return (GameData) this.pendingRequests.remove(Integer.valueOf(index));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }

        return null;
    }

    /**
     * Called from the successful onConnected branch before connected is set to true.
     */
    public abstract void onSessionReady();

    /**
     * Turns audio, video and the third flag off together, and only after the first video frame.
     */
    public final void muteAudio() {
        this.switchAudioVideo(false);
    }

    public abstract void onVideoSizeChanged(int width, int height);

    public abstract void onStreamConfig(int i, int i2, int i3, int i4, int i5, int i6, int i7);

    public final void logInputVersion() {
        this.gsSdp.getF().getInput_ver();
    }

    /**
     * Used by the onConnected branch for the device-info and auth commands.
     */
    public abstract int sendCommand(String cmd, String str2, String str3, String str4);

    /**
     * Sends the event with no delay. Only errors sent through postErrorMsg get the 500 ms delay.
     */
    public final void reportEvent(int eventId, Object args) {
        postMessage(eventId, args, 0L);
    }

    /**
     * Always asks showDisconnect to post an error, which it still skips if one is already pending.
     */
    public final void showDisconnectError() {
        this.showDisconnect(true);
    }
}
