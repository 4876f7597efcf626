/*
 * Runs one cloud game streaming session on Android. It sets up the video surface, decoder, audio
 * player and rotation watcher, then turns each command string from the native layer, received in
 * onCppMessage, into a numbered message for the GameMessageHandler or the main-looper
 * MessageDispatchHandler. initSurfaceView must run first: it creates both handlers, and the
 * posting helpers quietly drop work while messageHandler is null. Statistics from BandwidthAndFPS
 * or RTCStatusReport go into gameStats, and reportStatistics sends them out as message 24 and also
 * drives the decoder and resolution downgrade checks. Disconnects and offline notices end in
 * showGameDisconnect and postExitMessage, which use the shared connected and exitPending flags.
 */
package app.game.session;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.media.AudioManager;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.obrevo.bussiness.config.service.WLCGSettingProtocol;
import com.obrevo.media.entity.DecodeDownParams;
import com.obrevo.media.entity.VideoDecoderChangeEntity;
import com.obrevo.media.entity.VideoPlayParams;
import com.obrevo.mobile.GameActivity;
import com.obrevo.mobile.entity.CloudDeviceStatusEntity;
import com.obrevo.mobile.entity.GameConfigParams;
import com.obrevo.mobile.entity.GameData;
import com.obrevo.mobile.entity.GameMsg;
import com.obrevo.mobile.entity.GameStatisticsData;
import com.obrevo.mobile.entity.GsSDPEntity;
import com.obrevo.mobile.entity.WeakNetworkObserve;
import com.obrevo.solid.entity.AddRenderViewEntity;
import com.obrevo.solid.entity.ReloadRenderViewEntity;
import com.obrevo.solid.entity.SendSdkInfo;
import com.obrevo.solid.entity._enum.CMDEnum;
import com.obrevo.solid.entity._enum.CodecTypeEnum;
import com.obrevo.solid.entity._enum.MsgTypeEnum;
import com.obrevo.solid.entity._enum.NDKMediaCodecCMDEnum;
import com.obrevo.solid.entity._enum.SdkMethodCallType;
import com.obrevo.storage.WLStorageFactory;
import com.obrevo.utils.WLCGDeviceUtil;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGStringUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.bridge.entity.ConnectTypeEnum;
import com.eldanex.bridge.entity.WLCGSetting;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

import app.config.AppConfigHolder;
import app.decoder2.DecodeDownController;
import app.decoder2.DecodeLiveData;
import app.decoder2.DecodeMarker;
import app.decoder2.VideoUtil;
import app.game.handler.GameMessageHandler;
import app.game.handler.RotationController;
import app.game.handler.UploadMarker;
import app.input.control.GameActiveNotifier;
import app.input.control.SdpInfoProvider;
import app.msg.AudioPlayThread;
import app.msg.MessageDispatchHandler;
import app.msg.TaskRunnable;
import app.valrolin.DotCallbackDispatcher;
import app.speedtest.RetryRunnable;
import audio.AudioPlayer;
import quaravan.GameStatusCodes;
import game.container.api.GLContainerApi;
import game.container.impl.BaseGameContainer;
import gamepad.input.CapabilityTask;
import marker.Marker;

/**
 * Concrete subclasses must also be GameActivity instances, because initSurfaceView, dispatchCmd,
 * sendStateSync and switchAudioVideo cast this to GameActivity and would throw ClassCastException
 * for any other subclass. The class also serves as the DecodeMarker and UploadMarker for the
 * decoder and upload code.
 */
public abstract class GameSessionController implements DecodeMarker, UploadMarker {
    /**
     * Static, so one value is shared by every session; initSurfaceView passes it to
     * gameStateManager.start when the video pipeline is created.
     */
    public static boolean useSurfaceFlag = false;
    public final GlobalInfo sessionState = new GlobalInfo();

    public static final AtomicBoolean pendingAuth = new AtomicBoolean(false);
    public final WeakNetworkObserve weakNetworkObserve = new WeakNetworkObserve();

    public Activity activity;
    public Context context;

    public GameMessageHandler messageHandler = null;
    public MessageDispatchHandler uiHandler;

    /**
     * Set to true by the first_video command and back to false by showGameDisconnect. While false,
     * RequestIFrame commands are dropped, sendStateSync and switchAudioVideo do nothing, bandwidth
     * and RTC reports are ignored, and decoder changes are deferred into pendingDecoderChange.
     */
    public boolean streamStarted = false;
    /**
     * The first postExitMessage sets this flag. From then on showGameDisconnect posts no further
     * error exits, and later exit messages are sent without the 500 ms delay. resetSessionState
     * does not clear it.
     */
    public boolean exitPending = false;

    public static final String TAG_GAME_SDK = WLCGTAGUtils.INSTANCE.buildGameSdkLogTAG("game-sdk");
    public static final String TAG_CODEC = WLCGTAGUtils.INSTANCE.buildGameSdkLogTAG("codec");
    public static final String TAG_SWITCH = WLCGTAGUtils.INSTANCE.buildGameSdkLogTAG("switch");
    public static final String TAG_SEND_DATA = WLCGTAGUtils.INSTANCE.buildGameSdkLogTAG("sendData");
    /**
     * Volatile because it is read when a disconnect is reported. It becomes true only after
     * onConnectReady returns for an onConnected "1" command. showGameDisconnect uses it to choose
     * exit code 6041 (never connected) or 6075 (dropped after connecting).
     */
    public volatile boolean connected = false;

    /**
     * When true, first_video skips posting message 6111 with the first-frame argument.
     */
    public boolean hasErrorReported = false;
    public BaseGameContainer surfaceHelper;

    /**
     * Report counter for reportStatistics. It is incremented before the 1 <= statsTick test, so
     * every unpaused call sends a report and resets the counter to 0.
     */
    public int statsTick = 0;
    public boolean disconnectFlag = false;
    /**
     * When true, the lag and lost-stream notices (audio_lost, video_lost and the two escaped-text
     * commands) are not posted.
     */
    public boolean silentMode = false;
    public boolean switchingOrientation = false;
    /**
     * Cleared by every onCppMessage call and by initSurfaceView.
     */
    public boolean lastCmdPending = false;
    public boolean resetFlag = false;

    public AudioPlayer audioPlayer;
    public boolean authEnabled = false;
    /**
     * Only the first RTC_SDP_PASS result sets the codec and adds a render view. Later results only
     * update currentCodec.
     */
    public boolean rtcSdpPassed = false;
    public volatile boolean decoderChanging = false;
    /**
     * The codec reported by the server, parsed from BitrateChange arg1 or from a repeated
     * RTC_SDP_PASS. resetSessionState sets it back to null.
     */
    public CodecTypeEnum currentCodec = null;
    public boolean serverReady = false;
    public final VideoUtil gameStateManager = new VideoUtil();

    /**
     * A retry posted elsewhere on uiHandler. A ReSize result cancels it, because the resize has
     * then been acknowledged.
     */
    public RetryRunnable resizeRetryRunnable;
    public final GameConfigParams gameConfig = new GameConfigParams();
    public final GameStatisticsData gameStats = new GameStatisticsData();

    public GsSDPEntity gsSdpInfo = new GsSDPEntity();
    /**
     * When true, the next BitrateChange that sets a new video size also calls
     * ignoreResetMediaCodec and requests an I-frame of type 6, then clears this flag.
     */
    public boolean resolutionChangePending = false;
    /**
     * Ringer mode captured from AudioManager in initSurfaceView. It is sent to the handler as
     * message 6998, and switchAudioVideo reads it to keep audio off in silent or vibrate mode.
     */
    public int ringerMode = AudioManager.RINGER_MODE_NORMAL;
    public RotationController renderViewHelper;

    /**
     * The three request fields work together. queueGameData files a GameData under an increasing
     * index, a later BusinessDataConfirm command returns that index, and takeGameData removes the
     * entry while holding requestLock. resetSessionState empties the map and zeroes the counter
     * under the same lock.
     */
    public int requestCounter;
    public LinkedHashMap requestMap;
    public final ReentrantLock requestLock = new ReentrantLock();

    public abstract void onSurfaceConfigured(int width, int height, int codecWidth, int codecHeight, int framesPerSecond, int shrinkFactor, int bufferMultiplier);

    /**
     * Defaults to WEB_TRANSPORT. With any other connect type, a successful onConnected also adds a
     * render view with the default codec at once, instead of waiting for RTC_SDP_PASS.
     */
    public ConnectTypeEnum connectType = ConnectTypeEnum.WEB_TRANSPORT;

    public static final Object stateLock = new Object();

    /**
     * A decoder change that arrived before streaming began. first_video runs it and clears the
     * field.
     */
    public DecoderDowngradeTask pendingDecoderChange;

    /**
     * Each ConnectTask holds this controller and an integer selector. orientationTask is reposted
     * on first_video, renderTask is posted at the end of initSurfaceView, authTask is posted 5 s
     * after the auth commands, and disconnectTask is removed when a disconnect is handled.
     */
    public final ConnectTask orientationTask = new ConnectTask(this, 2);
    public final ConnectTask decoderTask = new ConnectTask(this, 3);

    public final ConnectTask frameTask = new ConnectTask(this, 4);
    public final ConnectTask renderTask = new ConnectTask(this, 5);
    public final ConnectTask authTask = new ConnectTask(this, 0);
    public final ConnectTask disconnectTask = new ConnectTask(this, 1);

    /**
     * Volatile guard for onDecoderChange. While true, further requests that name a target codec
     * are ignored. resetSessionState clears it.
     */
    public volatile boolean decoderChangeFlag = false;

    /**
     * Sets up a new session and must be called before any command is handled. It stores the
     * context and activity, creates the handlers, asks the native side for an audio sample rate,
     * resets all session state, starts the video pipeline at the chosen size, registers the
     * rotation watcher, starts audio playback and finally posts renderTask on the main looper.
     */
    public final void initSurfaceView(Context context, Activity activity, BaseGameContainer view, CodecTypeEnum codecType, int dispatchWidth, int dispatchHeight, boolean isControlClient, Marker codeMarker) {
        WLLog.d(TAG_GAME_SDK, "initSurfaceView-->codecType:" + codecType + "--dispatchWidth:" + dispatchWidth + "--dispatchHeight:" + dispatchHeight + "--isControlClient:" + isControlClient);
        this.context = context;
        this.activity = activity;
        gameConfig.isControlClient = isControlClient;
        // A fresh GameMessageHandler is made on every call, so messages queued on an earlier
        // handler no longer reach the session. uiHandler is created only once and then reused.
        messageHandler = new GameMessageHandler(codeMarker);
        if (uiHandler == null) {
            uiHandler = new MessageDispatchHandler(this, Looper.getMainLooper(), 3);
        }

        WLCGSettingProtocol protocol = (WLCGSettingProtocol) WLCGProtocolService.getService(WLCGSettingProtocol.class);
        // Without a settings protocol service, the 48000 rate is used. With one,
        // getAudioSimpleBate picks 48000 when true and 44100 when false.
        boolean useLowDelay = true;
        if (protocol != null) {
            useLowDelay = protocol.getWLCGSetting().getAudioSimpleBate();
        }
        if (useLowDelay) {
            WLLog.e(TAG_GAME_SDK, "设置低延迟模式: 48000");
            sendCmd(CMDEnum.AUDIO_SIMPLE_RATE.callCmd, "48000", "", "");
        } else {
            WLLog.e(TAG_GAME_SDK, "音频播放模式: 44100");
            sendCmd(CMDEnum.AUDIO_SIMPLE_RATE.callCmd, "44100", "", "");
        }

        // Timeout in milliseconds, 60000 when no value is stored. buildTimeoutInfo compares pause
        // and disconnect durations against it.
        gameConfig.sConnectTimeOut = WLStorageFactory
                .getInstance()
                .getStorageProtocol(context, "wlcg_sdk_setting")
                .getInt("gs2client_timeout", 60000);

        this.surfaceHelper = view;
        // The reset happens after the handlers exist and before the video pipeline starts, so
        // counters, flags and the request map start empty for this session.
        resetSessionState();
        Point winSize = AppConfigHolder.screenSize;
        int width = dispatchWidth;
        int height = dispatchHeight;
        // 任一分发尺寸无效时整体使用屏幕尺寸
        if (width <= 0 || height <= 0) {
            height = winSize.y;
            width = winSize.x;
        }
        // The ringer mode is read and reported only when the audio service exists. Otherwise it
        // keeps the RINGER_MODE_NORMAL set by resetSessionState.
        AudioManager audioManager = (AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            ringerMode = audioManager.getRingerMode();
            sendRingerMode("startGame");
        }
        // The codec type is set before start so the decoder is built for it. The video size is the
        // dispatch or screen size chosen above.
        gameStateManager.init(activity, view);
        gameStateManager.setCodecType(codecType);
        VideoPlayParams videoPlayParams = new VideoPlayParams();
        videoPlayParams.use1080VideoFormat = gameConfig.use1080VideoFormat;
        videoPlayParams.useHuaweiLowlatency = gameConfig.useHuaweiLowlatency;
        videoPlayParams.width = width;
        videoPlayParams.height = height;
        GameActivity gameActivity = (GameActivity) this;
        gameStateManager.start(gameActivity, useSurfaceFlag, isControlClient, videoPlayParams);
        // The rotation watcher gets messageHandler and must be created after it, so its messages
        // reach this session's handler.
        renderViewHelper = new RotationController(this.activity, messageHandler, gameActivity);
        renderViewHelper.register();
        startAudioPlayer();
        // ActivityCallback gives the decode downgrade controller its callback. reportStatistics
        // reads the controller back from that callback to check the game scheme.
        gameStateManager.setCodecDownConfig(new ActivityCallback(gameActivity));
        switchingOrientation = false;
        lastCmdPending = false;
        uiHandler.post(renderTask);
    }


    /**
     * Stores a payload under the next request index and returns that index. The native side later
     * sends the index back in BusinessDataConfirm. For example, with requestCounter at 5 the entry
     * is stored under key 5 and the counter becomes 6. The map is created on first use.
     */
    public final int queueGameData(String data, byte[] payload, int length, SdkMethodCallType sdkMethodCallType) {
        if (requestMap == null) {
            requestMap = new LinkedHashMap<>();
        }
        try {
            // The counter wraps to 0 at 2147483547, 100 below Integer.MAX_VALUE, so the
            // post-increment below cannot overflow into negative keys.
            if (requestCounter >= 2147483547) {
                requestCounter = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            requestCounter = 0;
        }
        GameData gameData = new GameData();
        gameData.setData(payload);
        gameData.setLength(length);
        gameData.setAddTime(System.currentTimeMillis());
        gameData.setIndex(requestCounter++);
        gameData.setKey(data);
        gameData.setSdkMethodCallType(sdkMethodCallType);
        // The index is boxed to an Integer key. takeGameData boxes the int it receives the same
        // way, so the two lookups match.
        requestMap.put(gameData.getIndex(), gameData);
        return gameData.getIndex();
    }

    /**
     * Builds one statistics report from gameStats, sessionState, the decoder counters and
     * weakNetworkObserve. It runs the decode downgrade checks, sends the report as message 24 and
     * asks for an I-frame if frames arrive but none decode. The per-window counters are reset
     * afterwards. While paused, nothing is reported, but receive fps, bandwidth and the error text
     * are still cleared.
     */
    public final void reportStatistics() {
        if (!gameConfig.mPauseFlag) {
            statsTick++;
            if (1 <= statsTick) {
                statsTick = 0;
                GameMsg msg = new GameMsg();
                msg.setBandWidth(gameStats.bandWidth);
                msg.setBitrate(sessionState.videoBitrate);
                msg.setErrorMsg(gameStats.error_msg);
                msg.setFps(gameStats.receiveFps);
                msg.setNetWorkDelay(gameStats.ping_data);
                msg.setNetWorkDelayUDP(gameStats.udpping);
                // UDP ping is preferred when it is positive. For example, udpping 0 and ping_data
                // 35 give a latency of 35, while udpping 20 gives 20 whatever the TCP ping is.
                msg.setLatency(gameStats.udpping > 0 ? gameStats.udpping : gameStats.ping_data);
                msg.setNowTime(System.currentTimeMillis());
                msg.setDecodecTime(gameStateManager.videoDecoder.getDecodeStats().decodeTime);
                msg.setServerFps(gameStats.serverFps);
                msg.setPacketLossRate(gameStats.packetLossRate);
                msg.setPacketLossCont(gameStats.packetLossCont);
                msg.setPacketLossTime(gameStats.packetLossTime);

                msg.setDecodeFps(gameStateManager.videoDecoder.getDecodeStats().decodeFps);
                msg.setRenderFps(gameStateManager.videoDecoder.getDecodeStats().renderFps);

                msg.setPacketLoss(gameStats.packetLossNum);
                msg.setPacketTime(gameStats.packetLossTotalTime);
                msg.setPacketTotal(gameStats.packetLossTotalNum);
                msg.setReceiveAudioNum(gameStats.receiveAudioNum);
                msg.setPlayAudioNum(gameStats.playAudioNum);

                msg.setSrAvgTime(gameStats.srAvgTime);
                msg.setSrMaxTime(gameStats.srMaxTime);
                msg.setJank(weakNetworkObserve.getJank());
                msg.setBigJank(weakNetworkObserve.getBigJank());
                msg.setCurrentFlow(weakNetworkObserve.getCurrentFlow());
                msg.setTotalFlow(weakNetworkObserve.getTotalFlow());
                msg.setLargeJank(weakNetworkObserve.getLargeJank());
                msg.setStrSession(weakNetworkObserve.getStrSession());


                msg.setAudioBps(gameStats.getAudioBps());
                msg.setVideoAllBps(gameStats.getVideoAllBps());
                msg.setVideoFecBps(gameStats.getVideoFecBps());
                msg.setVideoFecPacketes(gameStats.getVideoFecPacketes());
                msg.setVideoPacketes(gameStats.getVideoPacketes());
                msg.setVideoPacketesLost(gameStats.getVideoPacketesLost());
                msg.setVideoRtxBps(gameStats.getVideoRtxBps());
                msg.setVideoRtxPacketes(gameStats.getVideoRtxPacketes());
                msg.setVideoSrcBps(gameStats.getVideoSrcBps());
                msg.setJitter(gameStats.getJitter());
                msg.setTimeJitter(gameStats.getTimeJitter());
                msg.setLastPacketReceived(gameStats.getLastPacketReceived());

                DecodeDownParams decodeDownParams = new DecodeDownParams();
                decodeDownParams.receiveFps = msg.getFps();
                decodeDownParams.decodeFps = msg.getDecodeFps();
                decodeDownParams.renderFps = msg.getRenderFps();
                decodeDownParams.plr = msg.getPacketLossRate();
                // The receive fps is copied into the decoder's receive stats so the decoder side
                // sees the same window value as the report.
                gameStateManager.videoDecoder.getReceiveStats().receiveFps = decodeDownParams.receiveFps;
                CodecTypeEnum codecType = gameStateManager.codecType;
                DecodeDownController decodeDownController = gameStateManager.decodeDownController;
                // The downgrade checks run only when ActivityCallback has been set on the
                // controller, which initSurfaceView does through setCodecDownConfig.
                if (decodeDownController.callback != null) {
                    String decodeTag = DecodeDownController.TAG;
                    MutableLiveData tipsLiveData = DecodeLiveData.tipsLiveData;
                    Boolean forceDown = (Boolean) tipsLiveData.getValue();
                    // tipsLiveData is set to TRUE by onDecoderChange when it keeps the codec for a
                    // value -11 request. This branch handles it once: it asks for a lower
                    // resolution with reason -101 only on ARM games without a fixed resolution,
                    // then posts null so the next report does not repeat it.
                    if (forceDown != null && forceDown) {
                        GameSessionController controller = decodeDownController.callback.controller;
                        // 1: 固定分辨率, 2: 支持降分辨率, -1: 不支持
                        int resolutionMode;
                        switch (controller.gameConfig.mGameSchemeEnum) {
                            case X86_GAME:
                                resolutionMode = 1;
                                break;
                            case ARM_GAME:
                                if (controller.gameConfig.armGameIsFixedResolution) {
                                    resolutionMode = 1;
                                    break;
                                }
                                resolutionMode = 2;
                                break;
                            default:
                                resolutionMode = -1;
                                break;
                        }
                        if (resolutionMode == 2) {
                            WLLog.d(decodeTag, "force downResolution--->");
                            decodeDownController.requestDownResolution(-101, codecType);
                        } else {
                            WLLog.d(decodeTag, "force downResolution cg not support");
                        }
                        tipsLiveData.postValue(null);
                    } else {
                        // A window counts as low when decode or render fps falls to lowRateRatio
                        // of receive fps or below. For example, with receive 60, decode 30 and a
                        // ratio of 0.5, 30/60 = 0.5 counts as low. A receive fps of 0 never
                        // counts, and any good window resets the run to 0.
                        int receiveFps = decodeDownParams.receiveFps;
                        boolean lowRate = false;
                        if (receiveFps > 0) {
                            float receive = receiveFps * 1.0F;
                            float lowRateRatio = decodeDownController.config.lowRateRatio;
                            if (decodeDownParams.decodeFps * 1.0F / receive <= lowRateRatio
                                    || decodeDownParams.renderFps * 1.0F / receive <= lowRateRatio) {
                                lowRate = true;
                            }
                        }
                        if (lowRate) {
                            decodeDownController.lowRateCount++;
                        } else {
                            decodeDownController.lowRateCount = 0;
                        }
                        WLLog.debug_d(decodeTag, "mDecodeLowFlag:" + decodeDownController.lowRateCount);
                        // After lowRateThreshold low windows in a row: X86 games and
                        // fixed-resolution ARM games change the decoder, resizable ARM games
                        // request a lower resolution with reason -102, and other schemes do
                        // nothing. The run count is reset in every case.
                        if (decodeDownController.lowRateCount >= decodeDownController.config.lowRateThreshold) {
                            GameSessionController controller = decodeDownController.callback.controller;
                            int resolutionMode;
                            switch (controller.gameConfig.mGameSchemeEnum) {
                                case X86_GAME:
                                    resolutionMode = 1;
                                    break;
                                case ARM_GAME:
                                    if (controller.gameConfig.armGameIsFixedResolution) {
                                        resolutionMode = 1;
                                        break;
                                    }
                                    resolutionMode = 2;
                                    break;
                                default:
                                    resolutionMode = -1;
                                    break;
                            }
                            if (resolutionMode != 1) {
                                if (resolutionMode == 2) {
                                    decodeDownController.requestDownResolution(-102, codecType);
                                }
                            } else {
                                decodeDownController.changeDecoder(codecType);
                            }
                            decodeDownController.lowRateCount = 0;
                        }
                    }
                }
                sendMessage2(24, WLCGGsonUtils.toJSONString(msg));
                // Frames arriving with a decode fps of 0 for three reports in a row trigger
                // requestIFrame(2) and reset the count. Any report where decoding works, or where
                // nothing arrives, also resets it.
                if (gameStats.receiveFps > 0 && gameStateManager.videoDecoder.getDecodeStats().decodeFps <= 0) {
                    gameStateManager.decodeErrorCount++;
                    if (gameStateManager.decodeErrorCount >= 3) {
                        gameStateManager.requestIFrame(2);
                        gameStateManager.decodeErrorCount = 0;
                    }
                } else {
                    gameStateManager.decodeErrorCount = 0;
                }
                // The decode stats and render count are per-report values, so they are cleared
                // here and the next report starts a new window.
                gameStateManager.videoDecoder.getDecodeStats().clearStatisticsData();
                gameStateManager.renderCount = 0;
            }
            if (statsTick >= 10000) {
                statsTick = 0;
            }
            // Ping values are consumed by each report. If no new ping or udpping command arrives
            // before the next report, it shows 0 instead of repeating the old value.
            if (gameStats.ping_data > 0) {
                gameStats.ping_data = 0;
            }
            if (gameStats.udpping > 0) {
                gameStats.udpping = 0;
            }
            gameStats.resetSRData();
        }
        // These three are cleared even while paused, so a report after resuming does not carry
        // values from before the pause.
        gameStats.receiveFps = 0;
        gameStats.bandWidth = 0;
        gameStats.error_msg = "";
    }

    /**
     * Safe to call more than once. The player is created and initialised only once, it is always
     * unpaused, and a new play thread is started only when the player is not already marked
     * started. The buffer queue is cleared before the thread starts so stale audio is not played.
     */
    public final void startAudioPlayer() {
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer(new DotCallbackDispatcher(2, this));
            audioPlayer.init();
        }
        audioPlayer.paused = false;
        String audioTag = AudioPlayer.TAG;
        WLLog.d(audioTag, "start");
        if (audioPlayer.started) {
            WLLog.d(audioTag, "already started");
        } else {
            audioPlayer.started = true;
            audioPlayer.bufferQueue.clear();
            if (audioPlayer.playThread != null) {
                // A leftover play thread is only logged. The new thread replaces the reference
                // without stopping the old one.
                Log.e(audioTag, "Last mAudioPlayThread not stopped");
            }
            audioPlayer.playThread = new AudioPlayThread(audioPlayer);
            audioPlayer.playThread.start();
        }
    }

    /**
     * Sends the captured ringer mode as JSON of the form
     * {"type":"ringerModeValue","msg":msg,"value":ringerMode} through message code 6998. A
     * JSONException only leaves fields out of the object.
     */
    public final void sendRingerMode(String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "ringerModeValue");
            jsonObject.put("msg", msg);
            jsonObject.put("value", ringerMode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postMessage(6998, jsonObject.toString());

    }

    /**
     * Passes a command to the activity's AndroidCmd. The NDK start command is first preceded by
     * FixNDKRendGrayBars with "1" or "0" from gameConfig. RequestIFrame is dropped with a log
     * until streamStarted is true.
     */
    public final void dispatchCmd(String cmd, String arg, String arg1, String arg2) {
        if (TextUtils.equals(cmd, NDKMediaCodecCMDEnum.start.cmd)) {
            ((GameActivity) this).AndroidCmd(NDKMediaCodecCMDEnum.FixNDKRendGrayBars.cmd, gameConfig.useFixNDKRendGrayBars ? "1" : "0", "", "");
        }
        if (TextUtils.equals(cmd, CMDEnum.RequestIFrame.callCmd)) {
            if (streamStarted) {
                ((GameActivity) this).AndroidCmd(cmd, arg, arg1, arg2);
            } else {
                WLLog.d(TAG_GAME_SDK, "RequestIFrame need connect success");
            }
        } else {
            ((GameActivity) this).AndroidCmd(cmd, arg, arg1, arg2);
        }
    }

    /**
     * Tells the native side whether the app is in the background (1) or foreground (0). Before
     * streaming starts nothing is sent, but first_video replays gameConfig.backstage once the
     * stream is up.
     */
    public final void sendStateSync(int isBackstage) {
        WLLog.d(TAG_GAME_SDK, "setStateSync:" + isBackstage);
        if (streamStarted) {
            ((GameActivity) this).AndroidCmd(CMDEnum.STATE_SYNC.callCmd, "" + isBackstage, "", "");
        }
    }

    /**
     * Here the message code is the Message what field, unlike postDelayedArgMessage, which carries
     * the code in arg1 of what 100. A delay of zero or less sends at once. Nothing is sent while
     * messageHandler is null.
     */
    public final void postDelayedMessage(int what, Object obj, int delay) {
        if (messageHandler != null) {
            Message message = messageHandler.obtainMessage(what);
            message.obj = obj;
            if (delay > 0) {
                messageHandler.sendMessageDelayed(message, delay);
            } else {
                messageHandler.sendMessage(message);
            }
        }
    }

    /**
     * Main entry for native-layer commands. Each cmd is matched in turn against the branches
     * below; a branch can match by equals, equalsIgnoreCase or contains, so for a substring match
     * the earlier branch wins. Any cmd that matches nothing is wrapped by sendCommandEvent as
     * message 31000. An empty cmd is ignored.
     */
    public final void onCppMessage(String cmd, String arg, String arg1, String arg2) {
        lastCmdPending = false;
        if (WLCGStringUtils.isNotEmpty(cmd)) {
            // Connect result. "1" posts success, sends device info and, if enabled, the auth
            // commands, then calls onConnectReady before setting connected. "0" is treated as a
            // disconnect.
            if (cmd.equals("onConnected") && WLCGStringUtils.isNotEmpty(arg)) {
                if (arg.equals("1")) {
                    postMessage(6042, WLCGResUtils.INSTANCE.getString(GameStatusCodes.obrevo_game_connect_success));
                    if (connectType != ConnectTypeEnum.WEB_TRANSPORT) {
                        sendMessage2(18, new AddRenderViewEntity(AppConfigHolder.defaultCodecType, "mock"));
                    }
                    // Device info comes from the configured value first, then from WLCGDeviceUtil.
                    // It stays empty when no settings service is registered, but MICRO_TERMINAL is
                    // sent either way.
                    WLCGSettingProtocol service = (WLCGSettingProtocol) WLCGProtocolService.getService(WLCGSettingProtocol.class);
                    String deviceInfoStr = "";
                    if (service != null) {
                        WLCGSetting wlcgSetting = service.getWLCGSetting();
                        deviceInfoStr = wlcgSetting.getMicroterminalInfo();
                        WLLog.i(TAG_GAME_SDK, "XY  getDeviceInfoStr microterminalInfo======>" + deviceInfoStr);
                        if (TextUtils.isEmpty(deviceInfoStr)) {
                            deviceInfoStr = WLCGDeviceUtil.INSTANCE.getDeviceInfoStr(context, wlcgSetting.getOaid(), wlcgSetting.getUa(), wlcgSetting.getDeviceType());
                            WLLog.i(TAG_GAME_SDK, "XY  getDeviceInfoStr======>" + deviceInfoStr);
                        }
                    }
                    sendCmd(CMDEnum.MICRO_TERMINAL.callCmd, deviceInfoStr, "", "");
                    // Auth order is AUTH_V2 with the SDP JSON first ("{}" when no container API is
                    // registered), then AUTH with token and codec, or AUTH_EX when a uid is set.
                    // authTask is then scheduled 5 s later on uiHandler.
                    if (authEnabled) {
                        GLContainerApi glContainerApi = (GLContainerApi) WLCGProtocolService.getService(GLContainerApi.class);
                        String sdpInfo;
                        if (glContainerApi != null) {
                            sdpInfo = ((SdpInfoProvider) glContainerApi).buildSdpJson(this.activity);
                        } else {
                            sdpInfo = new JSONObject().toString();
                        }
                        sendCmd(CMDEnum.AUTH_V2.callCmd, sdpInfo, "", "");
                        WLLog.i("XY", gameStateManager.getCodecType() + "  SDPINFO======>" + sdpInfo.toString());
                        if (WLCGStringUtils.isEmpty(gameConfig.uid)) {
                            sendCmd(CMDEnum.AUTH.callCmd, gameConfig.token, "" + gameStateManager.getCodecType().value, "");
                        } else {
                            sendCmd(CMDEnum.AUTH_EX.callCmd, gameConfig.token, "" + gameStateManager.getCodecType().value, gameConfig.uid);
                        }
                        uiHandler.postDelayed(authTask, 5000L);
                    }
                    onConnectReady();
                    connected = true;
                } else if (arg.equals("0")) {
                    showDisconnectError();
                    if (messageHandler != null) {
                        messageHandler.removeCallbacks(disconnectTask);
                    }
                }
            } else if (cmd.equals("onDisconnect")) {
                WLLog.debug_e("MsgFromCpp", "cmd=== " + cmd);
                disconnectFlag = true;
                showDisconnectError();
                if (messageHandler != null) {
                    messageHandler.removeCallbacks(disconnectTask);
                }
            } else if (cmd.equals("audio_lost")) {
                try {
                    if (!silentMode) {
                        postMessage(6091, arg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (cmd.equals("video_lost")) {
                if (!silentMode) {
                    try {
                        postMessage(6093, 1);
                        if (WLCGStringUtils.isNotEmpty(arg1)) {
                            postMessage(6092, arg1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (cmd.contains("\u53d1\u751f\u5361\u987f")) {
                try {
                    if (!silentMode) {
                        postMessage(6092, arg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (cmd.contains("OnAuthResult")) {
                disconnectFlag = true;
                if (WLCGStringUtils.isNotEmpty(arg) && arg.contains("success")) {
                    postMessage(6080, WLCGResUtils.INSTANCE.getString(GameStatusCodes.obrevo_game_auth_success));
                }
            } else if (cmd.contains("BitrateChange") && WLCGStringUtils.isNotEmpty(arg)) {
                WLLog.d(TAG_CODEC, "BitrateChange:" + arg + "--" + arg1 + "--" + arg2);
                try {
                    currentCodec = CodecTypeEnum.create(Integer.parseInt(arg1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    sessionState.videoBitrate = Integer.parseInt(arg);
                    // A "0x0" size is skipped. For "1280x720", and only when setVideoSize returns
                    // true, the size is posted as 6112 and orientation is switched with type 2
                    // (1280 > 720, so landscape). ARM games ignore that switch. If the size cannot
                    // be parsed, the raw arg2 is still posted as 6112.
                    if (WLCGStringUtils.isNotEmpty(arg2) && !arg2.contains("0x0")) {
                        try {
                            String[] strings = arg2.split("x");
                            int serverWidth = Integer.parseInt(strings[0]);
                            int serverHeight = Integer.parseInt(strings[1]);
                            if (surfaceHelper.setVideoSize(serverWidth, serverHeight)) {
                                postMessage(6112, arg2);
                                switchOrientation(serverWidth > serverHeight, 2);
                                gameStateManager.onRenderSizeChanged(serverWidth, serverHeight);
                                if (resolutionChangePending) {
                                    WLLog.e(TAG_GAME_SDK, "abc isSendChangeGameResolution = " + resolutionChangePending);
                                    gameStateManager.ignoreResetMediaCodec();
                                    gameStateManager.requestIFrame(6);
                                    resolutionChangePending = false;
                                }
                            }
                        } catch (Exception e) {
                            WLLog.e(TAG_GAME_SDK, "get server width height error " + e.getLocalizedMessage());
                            postMessage(6112, arg2);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(cmd, CMDEnum.GAME_EXIT_V2.resultCmd)) {
                try {
                    postExitMessage(Integer.parseInt(arg), arg1);
                    showDisconnectError();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (cmd.contains(CMDEnum.GAME_EXIT.resultCmd) && WLCGStringUtils.isNotEmpty(arg)) {
                try {
                    if (arg.contains("-")) {
                        String[] split = arg.split("-", 2);
                        postExitMessage(Integer.parseInt(split[0]), split[1]);
                        showDisconnectError();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (cmd.contains("first_audio")) {
                postMessage(6094, "");
            } else if (cmd.contains("OnCursorData")) {
                WLLog.d(TAG_GAME_SDK, "OnCursorData:arg=" + arg + " userIndex=" + arg2 + " data=" + arg1);
                if (WLCGStringUtils.isNotEmpty(arg) && WLCGStringUtils.isNotEmpty(arg1) && WLCGStringUtils.isNotEmpty(arg2)) {
                    int isShow = 0;
                    if (arg.contains("show")) {
                        isShow = 1;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(arg1);
                        WLLog.d(TAG_GAME_SDK, "get CursorData from json");
                        try {
                            jsonObject.put("isShow", isShow);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (messageHandler != null) {
                            Message message = messageHandler.obtainMessage(35);
                            message.obj = jsonObject.toString();
                            message.sendToTarget();
                        }
                    } catch (Exception e) {
                        WLLog.e(TAG_GAME_SDK, "get CursorData from arg1--->", e);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("isShow", isShow);
                            jsonObject.put("data", arg1);
                            jsonObject.put("xHotspot", 0);
                            jsonObject.put("yHotspot", 0);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        if (messageHandler != null) {
                            Message message = messageHandler.obtainMessage(35);
                            message.obj = jsonObject.toString();
                            message.sendToTarget();
                        }
                    }
                }
            } else if (cmd.contains("OnCursorPos")) {
                if (uiHandler != null && WLCGStringUtils.isNotEmpty(arg) && WLCGStringUtils.isNotEmpty(arg1)) {
                    try {
                        Message msg = uiHandler.obtainMessage();
                        msg.what = 21616;
                        msg.arg1 = Integer.parseInt(arg);
                        msg.arg2 = Integer.parseInt(arg1);
                        uiHandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (cmd.equalsIgnoreCase("ping")) {
                try {
                    if (WLCGStringUtils.isNotEmpty(arg)) {
                        gameStats.ping_data = Integer.parseInt(arg);
                    } else {
                        gameStats.ping_data = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (cmd.equalsIgnoreCase("udpping")) {
                try {
                    if (WLCGStringUtils.isNotEmpty(arg)) {
                        gameStats.udpping = Integer.parseInt(arg);
                    } else {
                        gameStats.udpping = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (cmd.contains("first_video")) {
                streamStarted = true;
                sendMessage2(19, "");
                if (!hasErrorReported) {
                    if (WLCGStringUtils.isNotEmpty(arg)) {
                        postMessage(6111, arg);
                    }
                }
                if (!gameStateManager.isContainerDestroyed()) {
                    switchAudioVideo(true);
                } else {
                    switchAudioVideo(false);
                }
                if (messageHandler != null) {
                    messageHandler.removeCallbacks(orientationTask);
                    messageHandler.post(orientationTask);
                }
                Boolean backstage = gameConfig.backstage;
                if (null != backstage) {
                    if (backstage) {
                        sendStateSync(1);
                    } else {
                        sendStateSync(0);
                    }
                }
                if (gameConfig.mPauseFlag) {
                    muteAudioVideo();
                }
                DecoderDowngradeTask decoderTask = pendingDecoderChange;
                if (decoderTask != null) {
                    decoderTask.run();
                    pendingDecoderChange = null;
                }
                gameStateManager.onVideoReady();
            } else if (cmd.contains("\u58f0\u97f3\u5361\u987f")) {
                if (!silentMode) {
                    postMessage(6110, arg);
                }
            } else if (TextUtils.equals(cmd, CMDEnum.OFFLINE_V2.resultCmd)) {
                if (gameStateManager.isContainerReady() && WLCGStringUtils.isNotEmpty(arg)) {
                    try {
                        int errCode = Integer.parseInt(arg);
                        if (errCode == 1110) {
                            disconnectFlag = true;
                        }
                        gameStateManager.clearContainerReady();
                        String timeoutInfo = buildTimeoutInfo(arg1);
                        if ((errCode == 1110 ||
                                errCode == 1112) &&
                                !TextUtils.isEmpty(timeoutInfo)) {
                            postExitMessage(6064, TextUtils.isEmpty(timeoutInfo) ? arg1 : timeoutInfo);
                        } else {
                            postExitMessage(errCode, arg1);
                        }
                        showDisconnectError();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (cmd.contains(CMDEnum.OFFLINE.resultCmd)) {
                try {
                    if (gameStateManager.isContainerReady()) {
                        if (WLCGStringUtils.isNotEmpty(arg)) {
                            String[] split = arg.split("-", 2);
                            if (split.length >= 2) {
                                String realCode = split[0];
                                String realMsg = split[1];
                                int errCode = Integer.parseInt(realCode);
                                if (errCode == 1110) {
                                    disconnectFlag = true;
                                }
                                gameStateManager.clearContainerReady();
                                String timeoutInfo = buildTimeoutInfo(realMsg);
                                if ((errCode == 1110 ||
                                        errCode == 1112) &&
                                        !TextUtils.isEmpty(timeoutInfo)) {
                                    postExitMessage(6064, TextUtils.isEmpty(timeoutInfo) ? realMsg : timeoutInfo);
                                } else {
                                    postExitMessage(errCode, realMsg);
                                }
                                showDisconnectError();
                            }
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(arg1);
                            if (jsonObject.has("code")) {
                                int code = jsonObject.optInt("code", -1);
                                String message = jsonObject.optString("message", "");
                                sendSdkInfo(new SendSdkInfo(code, message, MsgTypeEnum.ERROR, false, null));
                            }
                        } catch (JSONException e) {
                            WLLog.e(TAG_GAME_SDK, "offline arg1 is not json format: " + arg1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (cmd.contains("BandwidthAndFPS")) {
                try {
                    if (streamStarted && WLCGStringUtils.isNotEmpty(arg) && WLCGStringUtils.isNotEmpty(arg1) && WLCGStringUtils.isNotEmpty(arg2)) {
                        gameStats.receiveFps = Integer.parseInt(arg1);
                        gameStats.bandWidth = Integer.parseInt(arg);
                        gameStats.serverFps = Integer.parseInt(arg2);
                        reportStatistics();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (cmd.contains("RTCStatusReport")) {
                try {
                    if (streamStarted) {
                        updateRtcStats(arg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (cmd.contains("decode_video_err")) {
                gameStats.error_msg = arg;
            } else if (cmd.contains("open_ime") || cmd.contains("ime_close")) {
                sendCommandEvent(cmd, arg, arg1, arg2);
            } else if (cmd.contains("open_url")) {
                postMessage(6079, arg);
            } else if (cmd.contains("ServerMessage")) {
                try {
                	postMessage(6113, WLCGGsonUtils.toJSONString(new String[]{arg, arg1, arg2}));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (cmd.equalsIgnoreCase("PacketLossCont")) {
                try {
                    if (WLCGStringUtils.isNotEmpty(arg2)) {
                        String[] split = arg2.split(",");
                        if (split.length == 3) {
                            gameStats.packetLossRate = Double.parseDouble(split[0]);
                            gameStats.packetLossCont = Integer.parseInt(split[1]);
                            gameStats.packetLossTime = Integer.parseInt(split[2]);
                            if (gameStats.packetLossRate > 0.0) {
                                WLLog.i(TAG_GAME_SDK, arg + "--" + arg1);
                            }
                        }
                    }
                    if (WLCGStringUtils.isNotEmpty(arg1)) {
                        String[] split = arg1.split(",");
                        if (split.length == 3) {
                            gameStats.packetLossNum = Integer.parseInt(split[0]);
                            gameStats.packetLossTotalNum = Integer.parseInt(split[1]);
                            gameStats.packetLossTotalTime = Integer.parseInt(split[2]);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (cmd.equalsIgnoreCase("BusinessDataConfirm")) {
                if (WLCGStringUtils.isNotEmpty(arg)) {
                    WLLog.e(TAG_GAME_SDK, "BusinessDataConfirm --->>" + arg);
                    GameData gameData = null;
                    try {
                        gameData = takeGameData(Integer.parseInt(arg));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (gameData == null || gameData.getSdkMethodCallType() != SdkMethodCallType.SDK_INNER_CALL) {
                        postMessage(6125, arg);
                    }
                }
            } else if (cmd.equalsIgnoreCase("NoInputNotify")) {
                if (WLCGStringUtils.isNotEmpty(arg) && WLCGStringUtils.isNotEmpty(arg1)) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("noInputTime", arg);
                    params.put("noInputTotal", arg1);
                    postMessage(6066, WLCGGsonUtils.toJSONString(params));
                    GameActiveNotifier notifier = (GameActiveNotifier) WLCGProtocolService.getService(GameActiveNotifier.class);
                    if (notifier != null) {
                        notifier.reset();
                    }
                }
            } else if (cmd.equalsIgnoreCase("onUdpConnected")) {
                if (WLCGStringUtils.isNotEmpty(arg)) {
                    postMessage(6123, arg);
                }
            } else if (cmd.equalsIgnoreCase("receive_audio_num")) {
                if (WLCGStringUtils.isNotEmpty(arg)) {
                    try {
                        gameStats.receiveAudioNum = Integer.parseInt(arg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (cmd.equalsIgnoreCase("audio_play_total_num")) {
                if (WLCGStringUtils.isNotEmpty(arg)) {
                    try {
                        gameStats.playAudioNum = Integer.parseInt(arg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (cmd.equalsIgnoreCase("ResetDecoder")) {
                WLLog.d(TAG_CODEC, "ResetDecoder " + arg);
                postMessage(6624, arg1);
                switchOrientation(!TextUtils.equals(arg, "Rotation"), 1);
            } else if (cmd.equalsIgnoreCase("ClipBoard")) {
                postMessage(6134, arg);
            } else if (TextUtils.equals(cmd.toLowerCase(), "udppingerror")) {
                postMessage(6168, arg);
            } else if (TextUtils.equals(cmd, CMDEnum.RESTART_GAME.resultCmd)) {
                WLLog.d(TAG_GAME_SDK, "reStartGame success,wait for frame!!!");
                uiHandler.removeMessages(21617);
                postMessage(6319, "success");
            } else if (cmd.equalsIgnoreCase("SceneMatch")) {
                if (WLCGStringUtils.isNotEmpty(arg)) {
                    try {
                        sendMessage2(44, arg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (TextUtils.equals(cmd, CMDEnum.CONSULT_AUDIO_VIDEO_STATE.resultCmd)) {
                postMessage(30001, arg);
            } else if (TextUtils.equals(cmd, CMDEnum.JANK_AND_BIG_JANK.resultCmd)) {
                try {
                    weakNetworkObserve.setJank(Long.parseLong(arg1));
                    weakNetworkObserve.setBigJank(Long.parseLong(arg2));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(cmd, CMDEnum.JANK_AND_BIG_JANK_EX.resultCmd)) {
                //ave_jank   ave_bigJank
                postMessage(6088, "ave_jank:" + arg1 + "--ave_bigJank:" + arg2);
            } else if (TextUtils.equals(cmd, CMDEnum.UDP_RATE_STATISTICS.resultCmd)) {
                try {
                    weakNetworkObserve.setCurrentFlow(Long.parseLong(arg1));
                    weakNetworkObserve.setTotalFlow(Long.parseLong(arg2));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(cmd, CMDEnum.X86_GAME_RESTART.resultCmd)) {
                try {
                    String[] split = arg.split("-", 2);
                    if (split != null && split.length >= 2) {
                        notifyX86Restart(0, split[0], split[1]);
                        gameConfig.needMonitorFirstFrame = true;
                    } else {
                        WLLog.e(TAG_GAME_SDK, "x86GameReStart message error:".concat(arg));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(cmd, CMDEnum.X86_GAME_RESTART_V2.resultCmd)) {
                notifyX86Restart(0, arg, arg1);
                gameConfig.needMonitorFirstFrame = true;
            } else if (TextUtils.equals(cmd, CMDEnum.CAMERA_CMD.resultCmd)) {
                postMessage(6623, arg);
            } else if (TextUtils.equals(cmd, CMDEnum.DeviceStatus.resultCmd)) {
                WLLog.d(TAG_GAME_SDK, "DeviceStatus arg=" + arg + " arg1=" + arg1);
                CloudDeviceStatusEntity entity = new CloudDeviceStatusEntity();
                entity.setAction(arg);
                entity.setInfo(arg1);
                postMessage(30002, WLCGGsonUtils.toJSONString(entity));
            } else if (TextUtils.equals(cmd, CMDEnum.GSServerVersion.resultCmd)) {
                postMessage(6067, arg);
            } else if (TextUtils.equals(cmd, CMDEnum.ReSize.resultCmd)) {
                WLLog.d(TAG_GAME_SDK, "ResizeTexture: " + arg + "  " + arg1 + "  " + arg2);
                if (uiHandler != null && resizeRetryRunnable != null) {
                    WLLog.d(TAG_GAME_SDK, "removeResizeRetryRunnable-----------");
                    uiHandler.removeCallbacks(resizeRetryRunnable);
                }
                postMessage(30010, arg);
            } else if (TextUtils.equals(cmd, CMDEnum.SuperResolutionInfo.resultCmd)) {
                WLLog.d(TAG_GAME_SDK, "sr Info:" + arg + " " + arg1 + " " + arg2);
                String[] split = arg1.split("-");
                if (split != null && split.length >= 2) {
                    try {
                        gameStats.srAvgTime = Integer.parseInt(split[0]);
                        gameStats.srMaxTime = Integer.parseInt(split[1]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } else if (TextUtils.equals(cmd, CMDEnum.RenderInfo.resultCmd)) {
                String[] split = arg.split("-");
                if (split != null && split.length >= 1) {
                    try {
                        gameStateManager.setRenderFps(Integer.parseInt(split[0]));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } else if (TextUtils.equals(cmd, CMDEnum.DecodecInfo.resultCmd)) {
                try {
                    gameStateManager.setDecodeFps(Integer.parseInt(arg));
                    gameStateManager.setDecodeTime(Integer.parseInt(arg1));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(cmd, CMDEnum.ResolutionChanged.resultCmd)) {
                WLLog.d(TAG_GAME_SDK, "sr formatChange:" + arg + " " + arg1);
                if (arg.contains("x")) {
                    String[] split = arg.split("x");
                    if (split != null && split.length >= 2) {
                        try {
                            int pictureWidth = Integer.parseInt(split[0]);
                            int pictureHeight = Integer.parseInt(split[1]);
                            surfaceHelper.setCodecSize(pictureWidth, pictureHeight);
                            gameStateManager.updateSurfaceSize(pictureWidth, pictureHeight);
                            String buildBrand = Build.BRAND;
                            if (buildBrand != null && !buildBrand.equalsIgnoreCase("Xiaomi") && !buildBrand.equalsIgnoreCase("Redmi")) {
                                buildBrand.equalsIgnoreCase("blackshark");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                postMessage(30012, arg);
            } else if (TextUtils.equals(cmd, CMDEnum.SuperResolutionStatus.resultCmd)) {
                WLLog.d(TAG_GAME_SDK, "SuperResolutionStatus: 超分连续20次失败");
                postMessage(30013, arg);
            } else if (TextUtils.equals(cmd, CMDEnum.initOpenGlError.resultCmd)) {
                if (messageHandler != null) {
                    postDelayedArgMessage(30015, arg, 300L);
                }
            } else if (TextUtils.equals(cmd, CMDEnum.SwapGsInfo.resultCmd)) {
                WLLog.debug_d(TAG_GAME_SDK, "SwapGsInfo = " + arg);
            	try {
            		gsSdpInfo = (GsSDPEntity) WLCGGsonUtils.parseObject(arg, GsSDPEntity.class);
            		postMessage(6631, arg);
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
            } else if (TextUtils.equals(cmd, CMDEnum.RTC_SDP_PASS.resultCmd)) {
                if (!rtcSdpPassed) {
                    rtcSdpPassed = true;
                    CodecTypeEnum rtcCodecType = CodecTypeEnum.create(Integer.parseInt(arg));
                    gameStateManager.setCodecType(rtcCodecType);
                    sendMessage2(18, new AddRenderViewEntity(rtcCodecType, arg));
                } else {
                    currentCodec = CodecTypeEnum.create(Integer.parseInt(arg));
                    WLLog.debug_d(TAG_GAME_SDK, currentCodec + " from RtcSdpPass");
                }
            } else if (TextUtils.equals(cmd, CMDEnum.DropFrameStatistics.resultCmd)
                    || TextUtils.equals(cmd, CMDEnum.CLOUD_GAME_SCREENSHOT_PATH.resultCmd)
                    || TextUtils.equals(cmd, CMDEnum.PIPE_STATE.resultCmd)
                    || TextUtils.equals(cmd, CMDEnum.GameInfo.resultCmd)
                    || TextUtils.equals(cmd, CMDEnum.GameState.resultCmd)
                    || TextUtils.equals(cmd, CMDEnum.SDK_UPLOAD_FILE.resultCmd)
                    || TextUtils.equals(cmd, CMDEnum.UPLOAD_FILE_WITH_PART.resultCmd)
                    || TextUtils.equals(cmd, CMDEnum.UPLOAD_FILE_WITH_PART_QUERY.resultCmd)
                    || TextUtils.equals(cmd, CMDEnum.PLAYER_STATE_CHANGED.resultCmd)) {
                // GameInfo also sets whether an ARM game keeps a fixed resolution, defaulting to
                // true when fixed_resolution is missing. reportStatistics and onDecoderChange use
                // it to choose between changing the decoder and lowering the resolution.
                if (TextUtils.equals(cmd, CMDEnum.GameInfo.resultCmd)) {
                    try {
                        JSONObject jsonObject = new JSONObject(arg);
                        gameConfig.armGameIsFixedResolution = jsonObject.optBoolean("fixed_resolution", true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                sendCommandEvent(cmd, arg, arg1, arg2);
            } else {
                sendCommandEvent(cmd, arg, arg1, arg2);
            }
        }
    }

    public final void checkInputVersion() {
        gsSdpInfo.getF().getInput_ver();
    }

    /**
     * Stops stream-dependent work: the container ready flag, receive fps and streamStarted are
     * cleared and queued audio is dropped. CapabilityTask with taskRunnable is scheduled on
     * uiHandler after 150 ms. Unless an exit is already pending and showError is true, the exit
     * code is 6041 when the session never connected and 6075 when it was connected.
     */
    public final void showGameDisconnect(boolean showError, TaskRunnable taskRunnable) {
        WLLog.e("showGameDisconnect", "------->running....");
        gameStateManager.containerReady = false;
        gameStateManager.videoDecoder.getReceiveStats().receiveFps = 0;
        streamStarted = false;
        AudioPlayer player = audioPlayer;
        if (player != null) {
            WLLog.d(AudioPlayer.TAG, "clearAudioBufferQueue");
            player.bufferQueue.clear();
        }
        uiHandler.postDelayed(new CapabilityTask(this, taskRunnable, 5), 150L);
        if (!exitPending) {
            if (showError) {
                if (!connected) {
                    postExitMessage(6041, WLCGResUtils.INSTANCE.getString(GameStatusCodes.obrevo_game_connect_host_fail));
                    markDisconnectTime();
                } else {
                    markDisconnectTime();
                    postExitMessage(6075, WLCGResUtils.INSTANCE.getString(GameStatusCodes.obrevo_game_disconnect_error));
                }
            } else {
                WLLog.d(TAG_GAME_SDK, "do not throwErrorMsg!!!");
            }
        }
    }

    /**
     * Returns per-session fields to their start values. The request map is cleared and the counter
     * zeroed under requestLock, so the reset cannot interleave with takeGameData. streamStarted
     * and exitPending are not touched here.
     */
    public final void resetSessionState() {
        currentCodec = null;
        decoderChanging = false;
        statsTick = 0;
        sessionState.videoBitrate = 0;
        disconnectFlag = false;
        hasErrorReported = false;
        connected = false;
        silentMode = false;
        resetFlag = false;
        authEnabled = false;
        gameConfig.resetData();
        gameStats.resetAllData();
        requestLock.lock();
        try {
            if (requestMap != null) requestMap.clear();
            requestCounter = 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            requestLock.unlock();
        }
        gameStateManager.resetData();
        serverReady = false;
        weakNetworkObserve.resetData();
        resolutionChangePending = false;
        pendingDecoderChange = null;
        decoderChangeFlag = false;
        rtcSdpPassed = false;
        gsSdpInfo = new GsSDPEntity();
        ringerMode = AudioManager.RINGER_MODE_NORMAL;
    }

    /**
     * Posts the wanted orientation as message 6083, for example
     * {"screen_orientation":"landscape","switch_video_type":2}. Type 2 comes from size changes in
     * BitrateChange and is ignored for ARM games. Type 1 comes from ResetDecoder and is always
     * posted.
     */
    public final void switchOrientation(boolean isLandscape, int switchVideoType) {
        WLLog.d(TAG_SWITCH, gameConfig.mGameSchemeEnum + " 切换成横屏=" + isLandscape + " switchVideoType=" + switchVideoType);
        if (switchVideoType == 2 && gameConfig.mGameSchemeEnum == GameSchemeEnum.ARM_GAME) {
            WLLog.d(TAG_SWITCH, "switchVideo return");
            return;
        }
        String screenOrientation = isLandscape ? "landscape" : "portrait";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("screen_orientation", screenOrientation);
            jsonObject.put("switch_video_type", switchVideoType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postMessage(6083, jsonObject.toString());
    }

    /**
     * Sent as message 17 after the entity's wait time. A wait of zero or less sends it at once.
     */
    public final void reloadRenderView(ReloadRenderViewEntity reloadRenderViewEntity) {
        WLLog.d(TAG_GAME_SDK, "reloadRenderView:" + WLCGGsonUtils.toJSONString(reloadRenderViewEntity));
        postDelayedMessage(17, reloadRenderViewEntity, reloadRenderViewEntity.getWaitTime());
    }

    /**
     * Every code passed to postMessage travels as arg1 of a what-100 message, with the payload in
     * obj. Does nothing while messageHandler is null.
     */
    public final void postDelayedArgMessage(int arg, Object obj, long delay) {
        if (messageHandler != null) {
            Message msg = messageHandler.obtainMessage(100);
            msg.arg1 = arg;
            msg.obj = obj;
            if (delay > 0) {
                messageHandler.sendMessageDelayed(msg, delay);
            } else {
                messageHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Only acts after first_video. In silent or vibrate ringer mode with handleMuteButton set, the
     * second switchAVC argument is forced false so audio stays off while video follows open.
     * Otherwise all three arguments follow open.
     */
    public final void switchAudioVideo(boolean open) {
        if (streamStarted) {
            WLLog.d(TAG_GAME_SDK, "switch ------>> " + open + " " + ringerMode + " " + gameConfig.handleMuteButton);
            boolean isSlient = (ringerMode == AudioManager.RINGER_MODE_SILENT || ringerMode == AudioManager.RINGER_MODE_VIBRATE) && gameConfig.handleMuteButton;
            if (isSlient) {
                WLLog.e(TAG_GAME_SDK, "switch ------>> is in slient mode ,audio close");
                ((GameActivity) this).switchAVC(open, false, open);
            } else {
                ((GameActivity) this).switchAVC(open, open, open);
            }
        }
    }

    /**
     * Returns JSON describing how long the session was paused or disconnected, or null when
     * neither exceeds sConnectTimeOut. For example, with a 60000 ms timeout and a pause 90000 ms
     * ago, it returns {"msg":arg1,"pauseTime":90000}. An unset disconnect time of Long.MAX_VALUE
     * gives a negative difference, so it never counts.
     */
    public final String buildTimeoutInfo(String arg1) {
        long timeMillis = System.currentTimeMillis();
        long pauseTime = timeMillis - gameConfig.sOnPauseTime;
        long disconnectTime = timeMillis - gameConfig.sOnDisconnectTime;
        boolean onPauseMoreThanTimeOut = pauseTime > gameConfig.sConnectTimeOut;
        boolean onDisconnectMoreThanTimeOut = disconnectTime > gameConfig.sConnectTimeOut;
        if (onPauseMoreThanTimeOut || onDisconnectMoreThanTimeOut) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("msg", arg1);
                if (onPauseMoreThanTimeOut) {
                    jsonObject.put("pauseTime", pauseTime);
                }
                if (onDisconnectMoreThanTimeOut) {
                    jsonObject.put("disconnectTime", disconnectTime);
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            return jsonObject.toString();
        } else {
            return null;
        }

    }

    /**
     * The first exit message is delayed 500 ms and marks exitPending. Any later exit is sent
     * immediately, so it can be handled before that first delayed one.
     */
    public final void postExitMessage(int code, Object obj) {
        if (messageHandler != null) {
            Message message = messageHandler.obtainMessage(101);
            message.arg1 = code;
            message.obj = obj;
            if (!exitPending) {
                exitPending = true;
                messageHandler.sendMessageDelayed(message, 500);
            } else {
                messageHandler.sendMessage(message);
            }
        }
    }

    /**
     * Decoder output size changes update both the state manager and the surface helper's codec
     * size. surfaceHelper must already be set by initSurfaceView.
     */
    public final void onOutputFormatChange(int width, int height) {
        WLLog.d(TAG_GAME_SDK, "onOutputFormatChange width:" + width + "   height:" + height);
        gameStateManager.updateSurfaceSize(width, height);
        surfaceHelper.codecWidth = width;
        surfaceHelper.codecHeight = height;
    }

    /**
     * Before initSurfaceView sets surfaceHelper, this returns (-1, -1) instead of a mapped point.
     */
    public final PointF mapTouchPoint(float x, float y) {
        if (surfaceHelper == null) {
            return new PointF(-1, -1);
        }
        return surfaceHelper.mapTouchPoint(1, x, y);
    }

    /**
     * Unlike postMessage, the type here is the Message what field. Type 10000 is dropped, and
     * nothing is sent while messageHandler is null.
     */
    public final void sendMessage2(int type, Object obj) {
        if (type == 10000) {
            return;
        }
        if (messageHandler != null) {
            Message message = messageHandler.obtainMessage(type);
            message.obj = obj;
            messageHandler.sendMessage(message);
        }
    }

    /**
     * The JSONObject itself, not its string form, is posted as message 6089.
     */
    public final void notifyX86Restart(int state, String code, String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("state", state);
            jsonObject.put("code", code);
            jsonObject.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postMessage(6089, jsonObject);
    }

    /**
     * Uses messageHandler without a null check, so it requires initSurfaceView to have run.
     */
    public final void sendSdkInfo(SendSdkInfo sendSdkInfo) {
        Message message = messageHandler.obtainMessage(110);
        message.obj = sendSdkInfo;
        message.sendToTarget();
    }

    /**
     * Long.MAX_VALUE marks an unset time. Only the first disconnect is recorded, so
     * buildTimeoutInfo measures from the earliest drop.
     */
    public final void markDisconnectTime() {
        if (gameConfig.sOnDisconnectTime == Long.MAX_VALUE) {
            gameConfig.sOnDisconnectTime = System.currentTimeMillis();
        }
    }

    /**
     * Maps one RTC status JSON onto weakNetworkObserve and gameStats, then sends a report. Missing
     * numeric keys become 0 and missing text keys become empty strings. Invalid JSON is logged and
     * no report is sent.
     */
    public final void updateRtcStats(String content) {
        if (WLCGStringUtils.isEmpty(content)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(content);

            int expSinceLast = jsonObject.optInt("exp_since_last");
            double lostRate = jsonObject.optDouble("lost_rate", 0.0);
            int lostSinceLast = jsonObject.optInt("lost_since_last");
            long audioBps = jsonObject.optLong("audio_bps");
            long videoAllBps = jsonObject.optLong("video_all_bps");

            String videoSrc = jsonObject.optString("video_src_bps");
            String videoFec = jsonObject.optString("video_fec_bps");
            String videoRtx = jsonObject.optString("video_rtx_bps");
            String videoPackets = jsonObject.optString("video_packetes");
            String videoRtxPackets = jsonObject.optString("video_rtx_packetes");
            String videoFecPackets = jsonObject.optString("video_fec_packetes");
            String videoPacketsLost = jsonObject.optString("video_packetes_lost");

            String jitter = jsonObject.optString("jitter");
            String timeJitter = jsonObject.optString("time_jitter");
            String lastPacketReceived = jsonObject.optString("last_packet_received");

            int receiveAudioNum = jsonObject.optInt("receive_audio_num");
            int audioPlayTotalNum = jsonObject.optInt("audio_play_total_num");
            int bandwidth = jsonObject.optInt("bandwidth_statictis");
            int recvFps = jsonObject.optInt("recv_fps");
            int serverFps = jsonObject.optInt("server_fps");
            long jank = jsonObject.optLong("jank");
            long bigJank = jsonObject.optLong("big_jank");
            long largeJank = jsonObject.optLong("large_jank");
            long strSession = jsonObject.optLong("str_session");

            // 更新到 weakNetworkObserve
            weakNetworkObserve.setJank(jank);
            weakNetworkObserve.setBigJank(bigJank);
            weakNetworkObserve.setLargeJank(largeJank);
            weakNetworkObserve.setStrSession(strSession);

            // 更新到 gameStats
            gameStats.receiveFps = recvFps;
            gameStats.bandWidth = bandwidth;
            gameStats.serverFps = serverFps;
            gameStats.packetLossRate = lostRate;
            gameStats.packetLossNum = lostSinceLast;
            // exp_since_last is stored as the packet-loss total, next to lost_since_last as the
            // loss count.
            gameStats.packetLossTotalNum = expSinceLast;
            gameStats.receiveAudioNum = receiveAudioNum;
            gameStats.playAudioNum = audioPlayTotalNum;
            gameStats.setAudioBps(String.valueOf(audioBps));
            gameStats.setVideoAllBps(String.valueOf(videoAllBps));
            gameStats.setVideoFecBps(videoFec);
            gameStats.setVideoFecPacketes(videoFecPackets);
            gameStats.setVideoPacketes(videoPackets);
            gameStats.setVideoPacketesLost(videoPacketsLost);
            gameStats.setVideoRtxBps(videoRtx);
            gameStats.setVideoRtxPacketes(videoRtxPackets);
            gameStats.setVideoSrcBps(videoSrc);
            gameStats.setJitter(jitter);
            gameStats.setTimeJitter(timeJitter);
            gameStats.setLastPacketReceived(lastPacketReceived);

            // 更新瞬时流量
            long currentFlow = (audioBps + videoAllBps) / 8;
            weakNetworkObserve.setCurrentFlow(currentFlow);

            // 计算流量总和
            weakNetworkObserve.setTotalFlow(currentFlow + weakNetworkObserve.getTotalFlow());

            // 触发上报
            reportStatistics();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps an unhandled or pass-through command as {"cmd","arg","arg1","arg2"} and posts the
     * JSONObject as code 31000. Nothing is posted while messageHandler is null.
     */
    public final void sendCommandEvent(String cmd, String arg, String arg1, String arg2) {
        if (messageHandler != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("cmd", cmd);
                jsonObject.put("arg", arg);
                jsonObject.put("arg1", arg1);
                jsonObject.put("arg2", arg2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            postMessage(31000, jsonObject);
        }
    }

    /**
     * Without a target codec, the request usually goes on as message 60 and the current codec is
     * released. The exception is value -11 with resolution support false on a resizable ARM game:
     * the codec is kept and tipsLiveData is set, so the next reportStatistics requests a lower
     * resolution with -101. With a target codec, one DecoderDowngradeTask runs at once if
     * streaming, or is kept for first_video.
     */
    public final void onDecoderChange(VideoDecoderChangeEntity changeEntity) {
        WLLog.d(TAG_GAME_SDK, "onVideoDecoderNeedChange " + WLCGGsonUtils.toJSONString(changeEntity));
        if (changeEntity.getTargetCodec() == null) {
            boolean releaseCodec = true;
            Boolean supportResolution = changeEntity.getSupportResolution();
            if (supportResolution != null && !supportResolution) {
                // 1: 固定分辨率, 2: 支持降分辨率, -1: 不支持
                int resolutionMode;
                switch (gameConfig.mGameSchemeEnum) {
                    case X86_GAME:
                        resolutionMode = 1;
                        break;
                    case ARM_GAME:
                        if (gameConfig.armGameIsFixedResolution) {
                            resolutionMode = 1;
                            break;
                        }
                        resolutionMode = 2;
                        break;
                    default:
                        resolutionMode = -1;
                        break;
                }
                if (resolutionMode == 2) {
                    if (changeEntity.getValue() != -11) {
                        postDelayedMessage(60, changeEntity, -1);
                    } else {
                        WLLog.d(TAG_GAME_SDK, "will save with down resolution....");
                        DecodeLiveData.tipsLiveData.postValue(Boolean.TRUE);
                        releaseCodec = false;
                    }
                } else {
                    postDelayedMessage(60, changeEntity, -1);
                }
            } else {
                postDelayedMessage(60, changeEntity, -1);
            }
            if (releaseCodec) {
                WLLog.w(gameStateManager.logTag, "do releaseMediaCodec!!!");
                gameStateManager.videoDecoder.releaseMediaCodec();
                gameStateManager.decodeDownController.reset();
            }
        } else {
            // The flag is set before the task is created, so a second request with a target codec
            // is ignored until resetSessionState clears the flag.
            if (decoderChangeFlag) {
                WLLog.d(TAG_GAME_SDK, "isDecoderChange ing");
                return;
            }
            decoderChangeFlag = true;
            DecoderDowngradeTask decoderTask = new DecoderDowngradeTask(this, changeEntity);
            pendingDecoderChange = decoderTask;
            if (streamStarted) {
                decoderTask.run();
                pendingDecoderChange = null;
            }
        }
    }

    /**
     * Subclass hooks. sendCmd sends a command to the native side and is used for audio rate,
     * device info and auth. onConnectReady is called on a successful connect, before connected
     * becomes true.
     */
    public abstract void onDecoderReset(int type, int value);

    public abstract int sendCmd(String cmd, String arg, String arg1, String arg2);

    public abstract void onConnectReady();

    public final void muteAudioVideo() {
        switchAudioVideo(false);
    }

    public final void showDisconnectError() {
        showGameDisconnect(true, null);
    }

    /**
     * Removes and returns the entry for an index from queueGameData, holding requestLock. Unknown
     * indexes give null, and so does a map that was never created, because the exception is
     * caught.
     */
    public final GameData takeGameData(int requestCode) {
        requestLock.lock();
        try {
            return (GameData) requestMap.remove(requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            requestLock.unlock();
        }
        return null;
    }

    /**
     * Shorthand for postDelayedArgMessage with no delay, so the type travels in arg1 of a what-100
     * message.
     */
    public final void postMessage(int type, Object obj) {
        postDelayedArgMessage(type, obj, 0);
    }


}
