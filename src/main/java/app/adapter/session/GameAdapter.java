/*
 * Connects a host app to the streaming link behind WLinkConfig for one cloud-game session.
 * startGame reads the launch parameters, builds the render surface inside gameFrame and starts the
 * first connect. Status then comes back through the GameListener callbacks (startGameInfo,
 * startGameError, startGameScreen, showGameStatisticsData, onGameData); it is reported through
 * notifyError and, for most codes, forwarded to the WLCGListener. Touch, mouse, keyboard and
 * gamepad input arrives through mouseCallback, keyCodeCallback and the adapter methods and goes to
 * WLinkConfig, some of it only after gameStarted is set. Failures run through startGameError,
 * reconnectServer and chooseLineAndConnect, which retry with growing delays, drop from H265 to
 * H264 and choose among several server lines by ping. Commands issued before the first frame wait
 * in pendingTasks until startGameScreen runs them, and startGame and exitGame reset the shared
 * flags between sessions.
 */
package app.adapter.session;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;

import obrevo.report.ReportFactory;
import app.adapter.ZennoRioAdapter;
import app.decoder2.DecodeListener;
import app.game.facade.WorkerDispatcher;
import app.game.spi.AudioVideoStateReceiver;
import app.game.spi.DisplayCutoutProvider;
import app.game.spi.ErrorReporter;
import app.game.spi.GameDataListener;
import app.game.spi.GameDeviceConnection;
import app.game.spi.GameInfoStarter;
import app.game.spi.GameSdkController;
import app.game.spi.GameStatistics;
import app.game.spi.MessageInterceptor;
import app.game.spi.StartGameHook;
import app.game.spi.StringMessageHandler;
import app.game.spi.SuperResolutionHandler;
import app.game.spi.TouchReportFilter;
import app.game.spi.VideoStateReceiver;
import app.monitor.SdkConfigUtils;
import app.monitor.NetworkSpeedUtils;
import app.monitor.SensorUtils;
import app.monitor.SurfaceResizeListener;

import com.obrevo.entities.GameAdapterParamEntity;
import com.obrevo.entities.GameData;
import com.obrevo.entities.GameScreenAdaptionConfig;
import com.obrevo.entities.ISPEntity;
import com.obrevo.entities.LineEntity;
import com.obrevo.entities.LocalStartGameData;
import com.obrevo.entities.NetworkStateEntity;
import com.obrevo.entities.StartGameParam;
import com.obrevo.entities.WLCGSDKGameParam;
import com.obrevo.game.utils.GamePadConverMouse;
import com.obrevo.game.utils.IMouseCallback;
import com.obrevo.gamepad.GamePadUtils;
import com.obrevo.gamepad.IKeyCodeCallback;
import com.obrevo.measurenetwork.MeasureNetworkFactory;
import com.obrevo.measurenetwork.entity.ServerLineEntity;
import com.obrevo.media.gamecontainer.GLSurfaceViewGameContainer;
import com.obrevo.media.gamecontainer.GameContainer;
import com.obrevo.media.gamecontainer.SurfaceViewGameContainer;
import com.obrevo.media.render.WLGameSurfaceView;
import com.obrevo.media.render.ObreVoSurfaceView;
import com.obrevo.mobile.GameSuperClass;
import com.obrevo.mobile.WLinkConfig;
import com.obrevo.solid.entity._enum.CMDEnum;
import com.obrevo.mobile.entity.CloudDeviceStatusActionEnum;
import com.obrevo.mobile.entity.CloudDeviceStatusSourceEnum;
import com.obrevo.mobile.entity.GameMsg;
import com.obrevo.mobile.entity.ModelWhiteData;
import com.obrevo.mobile.entity.SdpBridgeInfo;
import com.obrevo.mobile.entity.SwitchVideoTypeEnum;
import com.obrevo.mobile.game.GameListener;
import com.obrevo.mobile.protocol.GetSdkSdpProtocol;
import com.obrevo.mouse.MouseUtilCallback;
import com.obrevo.mouse.WellLinkMouseUtils;
import com.obrevo.protocol.impl.GameActivityLifecycleObserver;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.abs.IWeChatFactor;
import com.obrevo.solid.callback.IWechatMsgCallback;
import com.obrevo.solid.entity._enum.CodecTypeEnum;
import com.obrevo.solid.entity._enum.NetworkTypeEnum;
import com.obrevo.solid.entity.constant.WLCGSDKConstants;
import com.obrevo.storage.StorageProtol;
import com.obrevo.storage.WLStorageFactory;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGDeviceUtil;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGScreenUtils;
import com.obrevo.utils.WLCGStringUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.WLCGTaskRunnable;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.network.NetworkFactory;
import com.obrevo.utils.prototol.GameDataChannelProtocol;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.obrevo.utils.prototol.GameStateProtocol;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.obrevo.wlcgsdk.R;
import com.eldanex.bridge.entity.AudioChannelTypeEnum;
import com.eldanex.bridge.entity.SdkPlatformEnum;
import com.eldanex.bridge.listener.DownloadWithPlayListener;
import com.eldanex.bridge.listener.IWeChatFunCallback;
import com.eldanex.bridge.listener.WLCGListener;
import com.eldanex.wlcg_catchcrash.CrashCatchFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class GameAdapter implements GameListener, ZennoRioAdapter, IMouseCallback {
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("WLCGAdapter");
    /**
     * Receives every forwarded status, error, statistics and data callback. startGame sets it and
     * exitGame clears it to null.
     */
    public WLCGListener gameListener;
    /**
     * Main-looper handler created in startGame. It carries the delayed auto-reconnect and
     * custom-disconnect runnables, and exitGame removes everything still queued on it.
     */
    public Handler mainHandler;
    /**
     * Handler on the "report_detail_info" HandlerThread started by startGame.
     * showGameStatisticsData posts one GameMsgRunnable per parsed message here, so that work stays
     * off the thread that delivers statistics.
     */
    public Handler reportHandler;
    // 游戏开始前暂存的指令
    public Map<String, WLCGTaskRunnable> pendingTasks = new HashMap<>();
    public int statisticsCount = 0;     // 统计数据回调计数
    public int statisticsTotal = 0;     // 统计数据缓存计数，达到上限后上报
    /**
     * Set in startGame just before the first connect. startGameScreen reports the milliseconds
     * elapsed since then as code 6038.
     */
    public long startTime = 0;         // 启动游戏的时间点(用于计算首帧时延上报)
    public boolean gameStarted = false;
    /**
     * Set by every startGameError call and cleared by the next 6042 or by startGame. setAppId
     * parks the resize command only while this is set and gameStarted is still false.
     */
    public boolean startError = false;
    /**
     * True from the first auto-reconnect attempt until a 6042 reports success or the retry limit
     * is reached. While set, reconnectServer uses the configured auto-reconnect timeout, and the
     * next 6042 is forwarded as 6107.
     */
    public boolean autoReconnecting = false;
    /**
     * Attempts made in the current auto-reconnect run. It is compared with
     * getAutoReconnectMaxCount, and each attempt adds one second to the retry delay.
     */
    public int reconnectCount = 0;
    public boolean lowDelayAudio = true;
    /**
     * While true, link failures before the first frame are rewritten (6041 to 6071, 6043 to 6044,
     * 6075 to 6072) and retried. The retry rules in startGameError and the first call to
     * startGameScreen clear it.
     */
    public boolean firstConnect = true;

    //安卓手柄参数
    public int gamePadUserIndex = -1;

    public int bitrateSetting = 0;
    /**
     * -2 means no gear has been chosen. startGameScreen applies the stored gear again only when
     * the value is above -2.
     */
    public int bitrateGear = -2;
    public boolean sensorEnabled = false;
    public boolean sensorOpened = false;
    public boolean gameExited = false;

    public int autoBitrateLevel = 0;
    /**
     * Set when release schedules the custom disconnect, so a second release is ignored. The next
     * 6042 clears it.
     */
    public boolean cusDisconnecting = false;
    /**
     * Set by every reconnectServer call and cleared by release. While it is set, final 6041 and
     * 6043 failures are reported as 6143.
     */
    public boolean reconnectingFlag = false;
    public boolean startErrorReported = false;
    /**
     * True from reconnectServer until the next 6042. That 6042 passes the value to
     * GameStateProtocol.connectSuccess before clearing it.
     */
    public boolean reconnectingServer = false;
    /**
     * Limits the H265-to-H264 switch that startGameError makes for error 6095 to once per
     * startGame.
     */
    public boolean codecFallback = false;
    /**
     * Guards the one-off sensor setup in onGameData. Nothing in this class sets it back to false,
     * so the setup runs once per adapter instance.
     */
    public boolean sensorParamSent = false;
    public String serverLocation = "-";
    /**
     * True when gsIp holds a JSON array of lines. In that case chooseLineAndConnect picks one
     * lineList entry instead of connecting to the given address.
     */
    public boolean singleLineMode = false;
    /**
     * Line types already tried, newest first, each followed by a dash; for example "B-A-" after
     * trying A and then B. A successful 6042 replaces the connected type with "-".
     */
    public String selectedLineTypes;
    public boolean speedTestDone = false;
    public boolean paused = false;
    /**
     * Read by chooseLineAndConnect: above 2 it searches for a line type not yet in
     * selectedLineTypes. startGame and every 6042 reset it to 0.
     */
    public int rateCounter = 0;
    public int lastReportValue = 0;
    /**
     * Frame rate in effect. The refresh-rate watch in showGameStatisticsData reads it, and
     * connectGameServer applies it again when it is above 60.
     */
    public int bitrateFps = 0;
    public int bitrate = 0;
    public boolean autoAdjustFlag = false;
    public int fpsSetting = 0;
    /**
     * startGame copies the packed data into gameParams only when this is false. When it is true,
     * gameParams keeps its previous value.
     */
    public boolean packedMode = false;
    /**
     * startGameError reads this: error 1110 after a pause longer than two minutes is reported as
     * 6064 with the duration as a prefix.
     */
    public long pauseDuration = 0;  // 最近一次 onPause 持续的时间（毫秒）
    public long pauseStartTime = 0;  // 记录上一次onPause开始的时间

    public Activity activity;

    /**
     * Lets gameListener.startGameScreen fire only once per session, even if startGameScreen is
     * called again. startGame and exitGame reset it.
     */
    public boolean gameScreenStarted = false;
    public long lowFpsStartTime = 0; // 记录设置帧率超出刷新率开始的时间
    /**
     * Display refresh rate, read at startGame and again on onResume after a pause. A value of 0
     * turns off the frame-rate watch in showGameStatisticsData.
     */
    public int refreshRate = 0;

    public String nodeId;
    public GameContainer gameContainer;
    // 上次连接成功时的网络类型
    public NetworkTypeEnum networkType = NetworkTypeEnum.NOT_CONNECTED;
    public SdkPlatformEnum platform = SdkPlatformEnum.create("ARM");
    public GameAdapterParamEntity adapterParams = new GameAdapterParamEntity();
    public GameScreenAdaptionConfig screenAdaptionConfig;
    /**
     * screenOrientation mirrors the configuration orientation seen last. expectedOrientation is
     * the shape the stream should fill; startGame sets it to landscape and code 6083 updates it.
     */
    public int screenOrientation = Configuration.ORIENTATION_LANDSCAPE;
    public int expectedOrientation = Configuration.ORIENTATION_LANDSCAPE;
    /**
     * Format is "WIDTHxHEIGHT". adaptGameScreen does nothing while this is empty, and exitGame
     * empties it again.
     */
    public String gameResolution = "";  // 游戏视频流的分辨率
    /**
     * Counts first-connect retries in single-line mode. When it reaches 2, startGameError stops
     * treating failures as first-connect retries.
     */
    public int connectRetry = 0;
    public int operatorState = 0;   // 1 once the ISP lookup answered
    public boolean localStart = false;
    public String localStartParams = "";
    /**
     * Parsed from gsIp in single-line mode. If the array cannot be parsed, this becomes an empty
     * list.
     */
    public List<LineEntity> lineList;
    public DownloadWithPlayListener downloadListener;
    /**
     * Set from code 6112 and sent to wechatFactor by sendGameResolutionToWechat.
     */
    public Point resolution;
    public IWeChatFactor wechatFactor;

    /**
     * 传递鼠标事件回调监听
     */
    public MouseUtilCallback mouseCallback = new MouseUtilCallback() {
        // The position and relative move of the mouse event that WellLinkMouseUtils saves before
        // it sends the event's action and button.
        private float x, y, relativeX, relativeY;

        @Override
        public void saveMouseData(String TAG, MotionEvent motionEvent) {
            x = motionEvent.getX();
            y = motionEvent.getY();
            relativeX = motionEvent.getAxisValue(MotionEvent.AXIS_RELATIVE_X);
            relativeY = motionEvent.getAxisValue(MotionEvent.AXIS_RELATIVE_Y);
        }

        @Override
        public void sendMouseEvent(int action, int keyCode) {
            onMouseEvent(action, keyCode, x, y, relativeX, relativeY);
        }

        // Mouse input arriving before startGameScreen sets gameStarted is dropped, not queued.
        @Override
        public void onMouseEvent(int action, int buttons, float x, float y, float z1, float z2) {
            if (gameStarted) {
                WLinkConfig.onMouseEvent(action, buttons, x, y, z1, z2);
            }
        }

        @Override
        public void onCursorPos(int x, int y) {
            gameListener.onCursorPos(x, y);
        }

        // After forwarding, this also runs a resize that setAppId parked, but only once the game
        // has started. The entry is removed so it runs a single time.
        @Override
        public void onCursorData(String cursorData) {
            gameListener.onCursorData(cursorData);
            WLCGTaskRunnable runnable = pendingTasks.get("resize");
            if (runnable != null && gameStarted) {
                runnable.run();
                pendingTasks.remove("resize");
            }
        }
    };
    public Runnable delayedRunnable = new DelayedRunnable(this);
    /**
     * connectGameServer installs this on wechatFactor.
     */
    public IWechatMsgCallback wechatMsgCallback = new WechatMsgForwarder(this);
    public String lastDeviceType = "";
    /**
     * Address used by the last connectGameServer call, with spaces removed. gsIp is the launch
     * value, which may instead be a JSON array of lines.
     */
    public String gsAddress;
    public String gsIp;
    public int gsPort;
    public String gsmToken;
    public String userId;
    public int webRtcPort;
    public String gameId;
    public String gameParams;
    public int codecType;
    public int connectType;
    public FrameLayout gameFrame;
    /**
     * Stutter samples collected from codes 6110 and 6092. saveGameData copies them into each
     * GameData record and then empties them.
     */
    public List<Integer> audioCartonList;
    public List<Integer> cartonTimeList;
    //audio 丢包数
    public int audioLostCount;
    //视频卡顿次数
    public int cartonCount;
    //视频丢帧数
    public int dropFrameCount;
    //audio卡顿次数
    public int audioCartonCount;
    /**
     * Buffered GameData records. The list is cleared once it exceeds 200 entries, and it is
     * flushed to ReportFactory when statisticsTotal reaches detailMaxCache and on exitGame.
     */
    public List<GameData> gameDataList;
    public SurfaceResizeListener layoutChangeListener;
    public NetworkStateEntity networkStateEntity;

    @Override
    public void switchChannelEncrypt(boolean z) {
        WLinkConfig.switchChannelEncrypt(z);
    }

    /**
     * Before the first frame, the call is parked under "superResolutionSwitch". Because a HashMap
     * put replaces an existing key, only the last value survives until startGameScreen runs it.
     */
    @Override
    public void superResolutionSwitch(boolean isOpen) {
        if (gameStarted) {
            WLinkConfig.superResolutionSwitch(isOpen);
        } else {
            pendingTasks.put("superResolutionSwitch", new SuperResolutionTask(this, "superResolutionSwitch", isOpen));
        }
    }

    /**
     * 传递键盘事件回调监听
     */
    public IKeyCodeCallback keyCodeCallback = new IKeyCodeCallback() {
        @Override
        public void onMouseEvent(int action, int buttons, float x, float y, float z1, float z2) {
            mouseCallback.onMouseEvent(action, buttons, x, y, z1, z2);
        }

        // Keyboard, gamepad button and gamepad axis events are dropped until gameStarted is set.
        // Remote-control, custom touch and custom mouse events in this callback go straight to
        // WLinkConfig.
        @Override
        public void onKeyBoardEvent(int action, int keycode) {
            if (gameStarted) {
                WLinkConfig.onKeyBoardEvent(action, keycode);
            }
        }

        @Override
        public void onGamePadButton(int keycode, int vk, int action) {
            if (gameStarted) {
                WLinkConfig.onGamePadButton(keycode, vk, action);
            }
        }

        @Override
        public void onGamePadAxis(int type, int x, int y, int z) {
            if (gameStarted) {
                WLinkConfig.onGamePadAxis(type, x, y, z);
            }
        }

        @Override
        public void onRemoteControllButton(int flag, int num) {
            WLinkConfig.onRemoteControllButton(flag, num);
        }

        @Override
        public void OnGamePadVibration(int left_value, int right_value, int duration) {
            gameListener.OnGamePadVibration(left_value, right_value, duration);
        }

        @Override
        public void onCustomTouchEvent(MotionEvent event) {
            WLinkConfig.onCustomTouchEvent(event);
        }

        @Override
        public void onCustomMouseEvent(int mouseAction, int mouseButton, int moveX, int moveY) {
            WLinkConfig.onCustomMouseEvent(mouseAction, mouseButton, moveX, moveY);
        }

        @Override
        public void onGamePadSwitchMouse(boolean state, String controlID) {
            GamePadConverMouse.getInstance().setUseGamePad2Mouse(state);
            WLLog.i("YT", "ShowMouse:" + state);

            if (wechatFunCallback != null) {
                wechatFunCallback.onGamePadSwitchMouse(state, controlID);
            }
        }
    };
    public HashMap<Long, Integer> keyTimestamps = new HashMap<>();
    public SensorUtils sensorController;
    public StorageProtol storageProtocol;
    public GameActivityLifecycleObserver lifecycleObserver;
    public GamePadUtils gamePadUtils;
    public boolean lineSwitching = false;  //切线
    /**
     * Line chosen by customOperatorForType. When the resulting 6075 arrives while lineSwitching is
     * set, startGameError connects to this address.
     */
    public String customLineIp = null;
    public int lastRefreshRate = 0;
    public int lastFps = 0;
    /**
     * Posted with a delay by the auto-reconnect branch of startGameError. exitGame removes it
     * along with the rest of mainHandler's queue.
     */
    public Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            reconnectServer();
        }
    };
    /**
     * exitGame destroys this and sets it to null; startGame creates a new one when it finds null.
     */
    public WellLinkMouseUtils mouseUtils = new WellLinkMouseUtils(mouseCallback);
    /**
     * Position within the msgReportInterval cycle, starting at 1. saveGameData resets it when it
     * builds a record, and exitGame resets it too.
     */
    public int saveGameCounter = 1;
    /**
     * Posted by release to run three seconds after the request.
     */
    public Runnable cusDisconnectRunnable = new Runnable() {
        @Override
        public void run() {
            cusDisconnecting = true;
            WLinkConfig.customeDisconnect();
        }
    };
    public IWeChatFunCallback wechatFunCallback;

    /**
     * 处理游戏状态信息回调，按指令码分发处理，未被拦截的指令会上报并回传给客户
     *
     * @param cmd 指令码
     * @param arg 指令内容
     */
    @Override
    public void startGameInfo(int cmd, String arg) {
        // Cases that break fall through to the ErrorReporter and the WLCGListener at the end;
        // cases that return skip both. Any exception, such as a non-numeric arg for 6091, is
        // logged here and that message is dropped.
        try {
            switch (cmd) {
                // 31000 goes only to a registered StringMessageHandler and is not forwarded.
                case 31000: {
                    StringMessageHandler stringMessageHandler = (StringMessageHandler) WLCGProtocolService.getService(StringMessageHandler.class);
                    if (stringMessageHandler != null) {
                        stringMessageHandler.handle(arg, gameListener);
                    }
                    return;
                }
                // 6091 and 6092 add to their counters and 6110 appends a sample, while 6093
                // replaces the dropped-frame count. saveGameData reads all of them and then zeroes
                // them.
                case 6091:
                    audioLostCount += Integer.parseInt(arg);
                    break;
                case 6092:
                    cartonTimeList.add(Integer.parseInt(arg));
                    cartonCount++;
                    break;
                case 6093:
                    dropFrameCount = Integer.parseInt(arg);
                    break;
                // The link is up. On each 6042 before the first frame, this sends the start
                // command: a LocalStartGame event for a local start, otherwise
                // WLinkConfig.startGame with gameParams, followed by the notch parameters. An
                // empty parameter string is only logged.
                case 6042: {
                    if (!gameStarted && WLCGStartService.getInstance().getGameScheme() == GameSchemeEnum.ARM_GAME) {              //发送startIM
                        reportEvent(CMDEnum.LocalIm.callCmd, "true", "", "");
                    }
                    if (!gameStarted) {
                        if (localStart) {
                            if (WLCGStringUtils.isNotEmpty(localStartParams)) {
                                reportEvent(CMDEnum.LocalStartGame.callCmd, localStartParams, "", "");
                            } else {
                                WLLog.e(TAG, "when LocalStartGame ,params is empty");
                            }
                        } else {
                            if (WLCGStringUtils.isNotEmpty(gameParams)) {
                                WLinkConfig.startGame(gameParams);
                            } else {
                                WLLog.e(TAG, "when StartGame ,params is empty");
                            }
                        }
                        DisplayCutoutProvider service = (DisplayCutoutProvider) WLCGProtocolService.getService(DisplayCutoutProvider.class);
                        if (service != null) {
                            String message = service.getDisplayCutoutParam(activity);
                            reportEvent(CMDEnum.DeviceStatus.callCmd, CloudDeviceStatusActionEnum.NOTCH.action, message, "");
                        }
                    }

                    // A successful auto-reconnect is forwarded as 6107 with a success text instead
                    // of 6042, and the retry count starts again at 0.
                    if (autoReconnecting) {
                        cmd = 6107;
                        arg = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_auto_reconnect_success);
                        reconnectCount = 0;
                        autoReconnecting = false;
                    }
                    if (cusDisconnecting) {
                        cusDisconnecting = false;
                    }
                    startErrorReported = false;
                    startError = false;
                    //检测网络类型是否切换
                    NetworkTypeEnum networkType = NetworkFactory.getInstance().getActivityNetworkType();
                    // networkType starts as NOT_CONNECTED, so the first 6042 with an active
                    // network reports 6618. Later 6042s report it only when the type differs from
                    // the last connect. Without a GameStatistics service, the entity collected
                    // earlier is sent.
                    if (this.networkType != networkType) {
                        GameStatistics defaultGameStatistics = (GameStatistics) WLCGProtocolService.getService(GameStatistics.class);
                        if (defaultGameStatistics != null) {
                            this.networkStateEntity = defaultGameStatistics.collect_1m_NetworkInfo();
                        }
                        notifyError(6618, WLCGGsonUtils.toJSONString(networkStateEntity));
                    }
                    this.networkType = networkType;
                    rateCounter = 0;

                    // Marks the connected line as good. For example, with selectedLineTypes "B-A-"
                    // and select type "B", the string becomes "--A-", so only A still counts as
                    // tried for the search in chooseLineAndConnect.
                    try {
                        //去除选择过的type
                        if (WLCGStringUtils.isNotEmpty(selectedLineTypes) && WLCGStringUtils.isNotEmpty(WLCGStartService.ispEntity.getSelectType())) {
                            if (selectedLineTypes.contains(WLCGStartService.ispEntity.getSelectType())) {
                                selectedLineTypes = selectedLineTypes.replaceAll(WLCGStartService.ispEntity.getSelectType(), "-");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // connectSuccess receives whether this connect came from reconnectServer; the
                    // flag is cleared only after that.
                    GameStateProtocol gameState = (GameStateProtocol) WLCGProtocolService.getService(GameStateProtocol.class);
                    if (gameState != null) {
                        gameState.connectSuccess(reconnectingServer);
                    }
                    if (reconnectingServer) {
                        WLLog.d(TAG, "queryAudioVideoState for reconnect...");
                        reconnectingServer = false;
                    }
                    notifyError(cmd, arg);
                    break;
                }
                // arg is "WIDTHxHEIGHT"; for example "1920x1080" becomes Point(1920, 1080) and is
                // sent to wechatFactor. Unlike 6117, the value is taken as is. A non-numeric part
                // is rethrown, and a missing "x" also throws; both end in the outer catch, so the
                // message is not forwarded.
                case 6112: {//返回 width x height
                    try {
                        String[] split = arg.split("x");
                        resolution = new Point(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
                        sendGameResolutionToWechat();
                    } catch (NumberFormatException e) {
                        throw new RuntimeException(e);
                    }
                    WLLog.d(TAG, "wxy gameScreenAdaptation 6112 : " + arg);
                    gameResolution = arg;
                    notifyError(cmd, arg);
                    break;
                }
                case 6110: {//音频卡顿次数
                    int audioCartonNum = Integer.parseInt(arg);
                    audioCartonList.add(audioCartonNum);
                    audioCartonCount++;
                    break;
                }
                case 6111:
                    notifyError(cmd, arg);
                    break;
                // arg must be a JSON array of strings for onServerMessage. This code is never
                // reported or passed through the common tail.
                case 6113:
                    try {
                        String[] object = WLCGGsonUtils.parseArray(arg, String.class).toArray(new String[0]);
                        gameListener.onServerMessage(object);
                    } catch (Exception e) {
                        WLLog.e(TAG, "onServerMessage has error: ", e);
                    }
                    return;
                // Of these codes only 6117 triggers a layout pass; the rest are reported and
                // forwarded unchanged.
                case 6117://6117--游戏视频流分辨率
                case 6080:
                case 6082:
                case 6090:
                case 6094: {
                    //收到此消息后进行屏幕自适应计算
                    if (cmd == 6117) {
                        WLLog.d(TAG, "wxy gameScreenAdaptation 6117 : " + arg);
                        // 与当前分辨率相近时才更新
                        boolean b = isResolutionClose(arg);
                        // The new size is kept only if it is within 32 pixels of the current one
                        // on both axes. gameResolution starts empty, so a first 6117 of normal
                        // size is not taken, and the size must come from 6112 or 30012.
                        // adaptGameScreen still runs, using the old value.
                        if (b) {
                            gameResolution = arg;
                        }
                        adaptGameScreen(false);
                    }

                    notifyError(cmd, arg);
                    break;
                }
                // 6350 is only reported. For 6176 and 6130, an H265 stream is switched to H264 in
                // the controller and the SDP info, and a reconnect starts. With any other codec,
                // 6095 is reported and sent to the listener. None of these reach the common tail.
                case 6176:
                case 6130:
                case 6350: {
                    if (cmd == 6350) {
                        notifyError(cmd, arg);
                        return;
                    }
                    if (codecType == CodecTypeEnum.H265.value) {
                        codecType = CodecTypeEnum.H264.value;
                        GameSdkController gameSdkSwitchController = (GameSdkController) WLCGProtocolService.getService(GameSdkController.class);
                        if (gameSdkSwitchController != null) {                    // 更新sdkSwitchController对象的codecType属性
                            gameSdkSwitchController.updateCodecType(codecType);
                        }

                        GetSdkSdpProtocol presenter = (GetSdkSdpProtocol) WLCGProtocolService.getService(GetSdkSdpProtocol.class);
                        if (presenter != null) {
                            SdpBridgeInfo info = presenter.getSdpBridgeInfo();
                            info.codecType = codecType;
                            presenter.updateSdpBridgeInfo(info);
                        }
                        reconnectServer();
                        notifyError(cmd, arg);
                        // notifyError above has already reported the original code; for 6176 the
                        // listener also gets a 6082 tip text.
                        if (cmd == 6176) {
                            gameListener.startGameInfo(6082,
                                    WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_decode_failed_changeto_264_tips));
                        }
                    } else {
                        notifyError(6095, arg);
                        gameListener.startGameInfo(6095, arg);
                    }
                    return;
                }
                // Marks the start service as started. The code is reported but not forwarded to
                // the listener.
                case 6123:
                    WLLog.e(TAG, "UDP is connected ...");
                    WLCGStartService.getInstance().gameStarted = true;
                    notifyError(cmd, arg);
                    return;
                // arg is JSON with screen_orientation (missing means "landscape") and
                // switch_video_type. The listener receives only the orientation string, and
                // expectedOrientation is updated for the next adaptGameScreen; no layout pass runs
                // here. If parsing fails, the original JSON is forwarded.
                case 6083: {
                    WLLog.d(TAG, "需要执行横竖屏切换：" + arg);
                    try {
                        JSONObject object = new JSONObject(arg);
                        String orientation = object.optString("screen_orientation");
                        if (TextUtils.isEmpty(orientation)) {
                            orientation = "landscape";
                        }
                        SwitchVideoTypeEnum switchVideoType = SwitchVideoTypeEnum.create(object.optInt("switch_video_type"));
                        int currentScreenRes;
                        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            currentScreenRes = R.string.obrevo_game_landscape_screen;
                        } else {
                            currentScreenRes = R.string.obrevo_game_portrait_screen;
                        }
                        String currentScreen = WLCGResUtils.INSTANCE.getString(currentScreenRes);
                        notifyError(cmd, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_change_screen_report_message,
                                new Object[]{currentScreen, switchVideoType.explain, orientation}));
                        arg = orientation;
                        // Any value other than "landscape", for example "portrait" or an unknown
                        // word, counts as portrait.
                        if (TextUtils.equals(orientation, "landscape")) {
                            expectedOrientation = Configuration.ORIENTATION_LANDSCAPE;
                        } else {
                            expectedOrientation = Configuration.ORIENTATION_PORTRAIT;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Only 6161 compares the configuration orientation with the last one seen; on a
                // change it runs adaptGameScreen with isFromListener true. All four codes are
                // reported but not forwarded.
                case 6160:
                case 6161:
                case 6162:
                case 6163: {
                    if (cmd == 6161) {
                        int orientation = activity.getResources().getConfiguration().orientation;
                        if (screenOrientation != orientation) {
                            WLLog.i(TAG, "屏幕旋转为: " + orientation + "(竖屏-1 横屏-2)");
                            screenOrientation = orientation;
                            adaptGameScreen(true);
                        }
                    }
                    notifyError(cmd, arg);
                    return;
                }
                // The report carries a fixed text, while the listener still gets the original arg.
                case 6134:
                    notifyError(cmd, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_receive_clipboard_x86));
                    break;
                // A repeat with unchanged refresh rate and fps is not reported again, but break
                // still forwards it to the listener. showGameStatisticsData resets lastFps and
                // lastRefreshRate whenever the rate is back within limits, so the next excess is
                // reported once more.
                case 6152:
                    if (lastRefreshRate == refreshRate && lastFps == bitrateFps) {
                        break;
                    }
                    lastFps = bitrateFps;
                    lastRefreshRate = refreshRate;
                    notifyError(cmd, arg);
                    break;
                // 30001, 30002 and 6623 go only to their registered service and are neither
                // reported nor forwarded.
                case 30001: {
                    AudioVideoStateReceiver receiver = (AudioVideoStateReceiver) WLCGProtocolService.getService(AudioVideoStateReceiver.class);
                    if (receiver != null) {
                        receiver.receiveAudioVideoState(arg);
                    }
                    return;
                }
                case 30002: {
                    GameDeviceConnection deviceConnection = (GameDeviceConnection) WLCGProtocolService.getService(GameDeviceConnection.class);
                    if (deviceConnection != null) {
                        deviceConnection.receiveGsDeviceData(arg, CloudDeviceStatusSourceEnum.fromGS);
                    }
                    return;
                }
                case 6623: {
                    VideoStateReceiver receiver = (VideoStateReceiver) WLCGProtocolService.getService(VideoStateReceiver.class);
                    if (receiver != null) {
                        receiver.receiveVideoState(arg);
                    }
                    return;
                }
                // 6624 and 6628 are forwarded and reported directly, then return before the common
                // tail, so the ErrorReporter service does not see them.
                case 6624:
                    gameListener.startGameInfo(cmd, arg);
                    notifyError(cmd, "containerScreenRotation = " + arg);
                    return;
                case 6628:
                    gameListener.startGameInfo(cmd, arg);
                    notifyError(cmd, arg);
                    return;
                // 30012 takes the stream size without the closeness check and adapts the layout.
                // After that, the SuperResolutionHandler, GameInfoStarter and MessageInterceptor
                // services are asked in that order. The first one that returns true consumes the
                // message, and the rest are not asked.
                default: {
                    if (cmd == 30012) {
                        WLLog.d(TAG, "wxy gameScreenAdaptation ndk 6117 : " + arg);
                        gameResolution = arg;
                        adaptGameScreen(false);
                    }

                    SuperResolutionHandler superResolutionHandler = (SuperResolutionHandler) WLCGProtocolService.getService(SuperResolutionHandler.class);
                    if (superResolutionHandler != null && superResolutionHandler.handle(this, gameListener, cmd, arg)) {
                        return;
                    }

                    GameInfoStarter gameInfoStarter = (GameInfoStarter) WLCGProtocolService.getService(GameInfoStarter.class);
                    if (gameInfoStarter != null && gameInfoStarter.startGameInfo(cmd, arg)) {
                        return;
                    }

                    MessageInterceptor messageInterceptor = (MessageInterceptor) WLCGProtocolService.getService(MessageInterceptor.class);
                    if (messageInterceptor != null && messageInterceptor.intercept(cmd, arg)) {
                        return;
                    }
                    break;
                }
            }

            //将消息上报并回传客户
            ErrorReporter errorReporter = (ErrorReporter) WLCGProtocolService.getService(ErrorReporter.class);
            // Only messages that reach this tail go to the ErrorReporter service. The notifyError
            // calls above are a separate report to ReportFactory.
            if (errorReporter != null) {
                errorReporter.report(cmd, arg);
            }
            gameListener.startGameInfo(cmd, arg);
        } catch (Exception e) {
            WLLog.e(TAG, "startGameInfo has error: ", e);
        }
    }

    /**
     * True when both dimensions differ by less than 32 pixels. With the current size "1920x1080",
     * "1904x1090" (differences 16 and 10) is close and "1280x720" is not. A part that fails to
     * parse counts as 0, and an empty arg is never close.
     */
    public final boolean isResolutionClose(String arg) {
        if (!TextUtils.isEmpty(arg)) {
            String[] actual = gameResolution.split("x");
            String[] expected = arg.split("x");
            int widthActual = 0;
            int heightActual = 0;
            int widthExpected = 0;
            int heightExpected = 0;
            try {
                widthActual = Integer.parseInt(actual[0]);
                heightActual = Integer.parseInt(actual[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                widthExpected = Integer.parseInt(expected[0]);
                heightExpected = Integer.parseInt(expected[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (Math.abs(widthActual - widthExpected) < 32 && Math.abs(heightActual - heightExpected) < 32) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the type of the lineList entry whose IP equals lineIp once spaces are removed from
     * both. Returns "" when nothing matches, lineIp is empty or no line list exists.
     */
    public final String getLineType(String lineIp) {
        String type = "";
        if (TextUtils.isEmpty(lineIp) || lineList == null) {
            return type;
        }
        for (LineEntity entity : lineList) {
            String ip = entity.getLineIp();
            if (!TextUtils.isEmpty(ip) && Objects.equals(lineIp.replace(" ", ""), ip.replace(" ", ""))) {
                type = entity.getType();
                return type;
            }
        }
        return type;
    }

    /**
     * Reports a touch as 6167 only when a TouchReportFilter service is registered and accepts the
     * event. Without that service, nothing is reported.
     */
    public final void reportTouchEvent(MotionEvent event) {
        TouchReportFilter filter = (TouchReportFilter) WLCGProtocolService.getService(TouchReportFilter.class);
        if (filter != null) {
            if (filter.canReport(event)) {
                notifyError(6167, "touch down:" + event.toString());
            }
        }
    }

    // 屏幕自适应
    public void adaptGameScreen(boolean isFromListener) {
        // Sizes the view tagged "WLSurfaceView" to the largest centered rectangle with the
        // stream's aspect ratio inside the frame, then reports the result as 6627. It returns
        // early without an activity, with adaptation switched off, or before a stream size is
        // known.
        WLLog.i(TAG, "wxy gameScreenAdaptation: currentGameResolution = " + gameResolution
                + " 自适应 = " + adapterParams.isGameScreenAdaptation() + " fromListener = " + isFromListener);
        if (activity == null) {
            return;
        }
        // 宽大于高是横屏, 高大于宽是竖屏
        if (!adapterParams.isGameScreenAdaptation() || TextUtils.isEmpty(gameResolution)) {
            return;
        }

        // 本身游戏的原始分辨率大小
        int frameWidth = 0;
        int frameHeight = 0;
        String[] split = gameResolution.split("x");
        // A malformed size such as "1920" without a height is logged and ends the pass, leaving
        // the layout as it was.
        try {
            frameWidth = Integer.parseInt(split[0]);
            frameHeight = Integer.parseInt(split[1]);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // A mismatch between the expected orientation and the stream's shape is only logged; the
        // swap below makes the stream match anyway.
        if (expectedOrientation == Configuration.ORIENTATION_PORTRAIT && frameWidth > frameHeight) {
            WLLog.i(TAG, "wxy 目标状态为竖屏, 但是当前游戏分辨率不是竖屏, " +
                    "");
        }
        if (expectedOrientation == Configuration.ORIENTATION_LANDSCAPE && frameHeight > frameWidth) {
            WLLog.i(TAG, "wxy 目标状态为横屏, 但是当前游戏分辨率不是横屏, " +
                    "");
        }

        // 强制根据 期望朝向 应用分辨率
        int originWidth = frameWidth;
        int originHeight = frameHeight;
        // Forces the long side to follow the expected orientation. For example, a "1080x1920"
        // stream with landscape expected is treated as 1920x1080.
        switch (expectedOrientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                frameWidth = Math.min(originWidth, originHeight);
                frameHeight = Math.max(originWidth, originHeight);
                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                frameWidth = Math.max(originWidth, originHeight);
                frameHeight = Math.min(originWidth, originHeight);
                break;
        }
        WLLog.i(TAG, "wxy 计算使用的流的分辨率:  frameWidth= " + frameWidth + ",frameHeight= " + frameHeight);
        // 设备本身的分辨率大小
        Point deviceSize = WLCGScreenUtils.getScreenDefaultSize(activity);
        int deviceWidth = 0;
        int deviceHeight = 0;
        // The frame's own size is preferred. Before its first layout it reports 0, so the default
        // screen size is used instead.
        if (gameFrame.getWidth() > 0) {
            deviceWidth = gameFrame.getWidth();
        } else {
            deviceWidth = deviceSize.x;
        }
        if (gameFrame.getHeight() > 0) {
            deviceHeight = gameFrame.getHeight();
        } else {
            deviceHeight = deviceSize.y;
        }
        WLLog.i(TAG, "wxy container deviceWidth = " + deviceWidth + " deviceHeight = " + deviceHeight);

        screenOrientation = activity.getResources().getConfiguration().orientation;
        WLLog.i(TAG, "wxy 实际屏幕方向 = " + screenOrientation + " 预期屏幕方向 = " + expectedOrientation);
        if (screenOrientation != expectedOrientation) {
            WLLog.i(TAG, "wxy 屏幕方向与预期不一致， 可能当前屏幕此时还没旋转成功");
        }

        // 非电视/小度设备，按照目标屏幕方向修正设备宽高
        if (!WLCGDeviceUtil.INSTANCE.isTv(activity)) {
            // TV devices, and devices whose Build.BRAND contains the checked text, keep the
            // measured size. All others have width and height swapped to the expected orientation,
            // so the result is already correct when the rotation finishes.
            boolean uiNavigators = Build.BRAND != null && Build.BRAND.toLowerCase().contains("xiaodu");
            if (!uiNavigators) {
                WLLog.i(TAG, "wxy 不是电视/小度等设备(固定屏幕朝向), 需要按照目标屏幕方向, 对设备宽高进行修正, 等待设备屏幕选装成功后, 会正常显示.");
                if (expectedOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    int width = deviceWidth;
                    int height = deviceHeight;
                    deviceWidth = Math.min(width, height);
                    deviceHeight = Math.max(width, height);
                } else if (expectedOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    int width = deviceWidth;
                    int height = deviceHeight;
                    deviceWidth = Math.max(width, height);
                    deviceHeight = Math.min(width, height);
                }
            }
        }

        WLLog.i(TAG, "wxy 计算使用的deviceWidth = " + deviceWidth + ",deviceHeight =" + deviceHeight);
        // 计算比例 按照最小边进行设置
        float ratio_game = frameWidth * 1.0f / frameHeight;
        float ratio_device = deviceWidth * 1.0f / deviceHeight;
        // 屏幕更 较宽
        int frameViewWidth = -1;
        int frameViewHeight = -1;
        // For example, a 1920x1080 stream (ratio 1.78) on a 2400x1080 frame (2.22): the frame is
        // wider, so height is 1080 and width is (int)(1080*1.78) = 1920, with bars at the sides.
        // On 1920x1200 (1.6), width 1920 wins and height becomes 1080.
        if (ratio_device > ratio_game) {
            frameViewHeight = deviceHeight;
            frameViewWidth = (int) (deviceHeight * ratio_game);
        } else {
            frameViewWidth = deviceWidth;
            frameViewHeight = (int) (deviceWidth / ratio_game);
        }

        WLLog.i(TAG, "wxy gameScreenAdaptation，deviceWidth：" + deviceWidth + " deviceHeight：" + deviceHeight
                + "自适应后的 frameViewWidth：" + frameViewWidth + " frameViewHeight：" + frameViewHeight);

        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(frameViewWidth,
                frameViewHeight);
        layoutParams.gravity = Gravity.CENTER;
        // 保存自适应结果
        screenAdaptionConfig = new GameScreenAdaptionConfig();
        // The saved ratios map stream pixels to view pixels; in the 1920x1080 examples above both
        // are 1.0.
        screenAdaptionConfig.setGameAdaptation_width(frameViewWidth);
        screenAdaptionConfig.setGameAdaptation_height(frameViewHeight);
        screenAdaptionConfig.setGameWidthRatio(frameViewWidth * 1.0f / frameWidth);
        screenAdaptionConfig.setGameHeightRatio(frameViewHeight * 1.0f / frameHeight);
        // The layout change is posted so it runs on the frame's UI thread. The view is found by
        // the tag that startGame sets, so both places must use the same tag.
        gameFrame.post(new Runnable() {
            @Override
            public void run() {
                View surfaceView = gameFrame.findViewWithTag("WLSurfaceView");
                if (surfaceView != null) {
                    surfaceView.setLayoutParams(layoutParams);
                }
            }
        });
        // 上报自适应结果
        JSONObject params = new JSONObject();
        try {
            params.put("frameWidth", frameViewWidth);
            params.put("frameHeight", frameViewHeight);
            params.put("screenWidth", deviceWidth);
            params.put("screenHeight", deviceHeight);
            params.put("screenOrientation", screenOrientation);
            params.put("isFromListener", isFromListener);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        notifyError(6627, params.toString());
    }

    /**
     * The first call only records the type of the address. Each later call reports 6626 with the
     * old and new type, even when they are equal, and then remembers the new type.
     * connectGameServer calls it before updating gsAddress.
     */
    public final void reportLineTypeChange(String gsAddress) {
        if (TextUtils.isEmpty(lastDeviceType)) {
            lastDeviceType = getLineType(gsAddress);
        } else {
            JSONObject info = new JSONObject();
            String newDeviceType = getLineType(gsAddress);
            try {
                info.put("oldType", lastDeviceType);
                info.put("newType", newDeviceType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notifyError(6626, info.toString());
            lastDeviceType = newDeviceType;
        }
    }

    @Override
    public void autoBitrateAdjust(int flag) {
        // The level is stored so that startGameScreen can apply it again when it is above 0.
        autoBitrateLevel = flag;
        WLinkConfig.autoBitrateAdjust(flag);
    }

    /**
     * Manual line switch, honored only after the first frame and while no switch is in progress.
     * It stores the chosen type and IP, then disconnects; startGameError routes the 6075 that
     * follows to connectGameServer with customLineIp. If the type is unknown, the link still
     * disconnects and customLineIp keeps its old value.
     */
    @Override
    public void customOperatorForType(String type) {
        if (WLCGStringUtils.isEmpty(type)) {
            return;
        }
        if (gameStarted && !lineSwitching) {
            WLLog.i(TAG, "cu_android切换运营商");

            lineSwitching = true;
            for (LineEntity entity : lineList) {
                if (entity.getType().equals(type)) {
                    if (WLCGStartService.ispEntity == null) {
                        WLCGStartService.ispEntity = new ISPEntity();
                    }
                    WLCGStartService.ispEntity.setSelectType(entity.getType());
                    customLineIp = entity.getLineIp();
                }
            }
            WLinkConfig.customeDisconnect();
        }
    }

    @Override
    public void defaultOnGenericMotionEvent(MotionEvent event) {
        // GamePadUtils is created on first use here and in the two key methods.
        // initGamePadAndStorage replaces it with a fully configured instance.
        if (gamePadUtils == null) {
            gamePadUtils = new GamePadUtils(keyCodeCallback);
        }
        gamePadUtils.defaultOnGenericMotionEvent(event);
    }

    @Override
    public void defaultOnKeyDown(int keyCode, KeyEvent event) {
        if (gamePadUtils == null) {
            gamePadUtils = new GamePadUtils(keyCodeCallback);
        }
        gamePadUtils.defaultOnKeyDown(keyCode, event);
    }

    @Override
    public void defaultOnKeyUp(int keyCode, KeyEvent event) {
        if (gamePadUtils == null) {
            gamePadUtils = new GamePadUtils(keyCodeCallback);
        }
        gamePadUtils.defaultOnKeyUp(keyCode, event);
    }

    @Override
    public void enableLowDelayAudio(boolean isAuto) {
        lowDelayAudio = isAuto;
    }

    @Override
    public void exitGame(boolean isStart) {
        // Tears the session down in a fixed order: observers and listeners are detached, flags are
        // cleared so input stops, the link exits, buffered GameData is flushed, then handlers are
        // emptied and sensor, cursor and mouse helpers are released. The 6118 report runs before
        // gameListener is cleared and does not use it.
        if (activity != null && lifecycleObserver != null && activity instanceof ComponentActivity) {
            ((ComponentActivity) activity).getLifecycle().removeObserver(lifecycleObserver);
        }
        if (gameFrame != null && layoutChangeListener != null) {
            gameFrame.removeOnLayoutChangeListener(layoutChangeListener);
            layoutChangeListener = null;
        }
        //exit game
        gameScreenStarted = false;
        gameStarted = false;
        gameExited = true;
        saveGameCounter = 1;
        GamePadConverMouse.getInstance().setIMouseCallback(null);
        if (wechatFactor != null) {
            wechatFactor.setWechatCallback(null);
        }
        reconnectingServer = false;
        WLinkConfig.exitGame(isStart);
        // Records that were buffered but not yet sent go to ReportFactory before the list is
        // dropped.
        if (gameDataList != null && gameDataList.size() > 0) {
            ReportFactory.getInstance().reportSdkDetailInfo(WLCGStartService.application, gameDataList);
            gameDataList.clear();
            gameDataList = null;
        }
        notifyError(6118, "exitGame");
        if (audioCartonList != null) {
            audioCartonList.clear();
        }
        if (cartonTimeList != null) {
            cartonTimeList.clear();
        }
        autoReconnecting = false;
        // Drops any pending reconnect or custom-disconnect runnable, so neither fires after exit.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (reportHandler != null) {
            reportHandler.removeCallbacksAndMessages(null);
        }
        lowDelayAudio = true;
        sensorOpened = false;
        sensorEnabled = false;
        if (sensorController != null) {
            sensorController.unregisterSensors();
            sensorController = null;
        }
        screenAdaptionConfig = null;
        NetworkSpeedUtils.getInstance().stop();
        downloadListener = null;
        gameListener = null;
        // 重置游戏分辨率
        gameResolution = "";
        // startGame creates a new WellLinkMouseUtils when it finds this null.
        mouseUtils.onDestory();
        mouseUtils = null;
    }

    @Override
    public void onCursorData(String data) {
        gameListener.onCursorData(data);
    }

    @Override
    public void onCursorPos(int x, int y) {
        gameListener.onCursorPos(x, y);
    }

    @Override
    public void onCustomMouseEvent(int mouseAction, int mouseButton, int moveX, int moveY) {
        WLinkConfig.onCustomMouseEvent(mouseAction, mouseButton, moveX, moveY);
    }

    @Override
    public void onCustomTouchEvent(MotionEvent event) {
        WLinkConfig.onCustomTouchEvent(event);
    }

    @Override
    public void onGameData(byte[] data) {
        // Each packet goes first to the GameDataChannelProtocol service. It then goes to the
        // listener unless a GameDataListener service returns true to consume it.
        GameDataChannelProtocol protocol = (GameDataChannelProtocol) WLCGProtocolService.getService(GameDataChannelProtocol.class);
        if (protocol != null) {
            protocol.onGameData(data);
        }
        GameDataListener gameDataListener = (GameDataListener) WLCGProtocolService.getService(GameDataListener.class);
        if (gameDataListener == null || !gameDataListener.onGameData(this, data, gameListener)) {
            gameListener.onGameData(data);
        }
        // Runs on the first packet only. It sends the custom sensor base values scaled by 100000
        // (0.25 becomes 25000, and digits past the fifth decimal are cut), then opens or closes
        // the sensors according to sensorEnabled, which initGamePadAndStorage loaded from storage.
        if (!sensorParamSent) {
            sensorParamSent = true;
            WLLog.e(TAG, "CU_Android设置陀螺仪自定义参数基数");
            WLinkConfig.sendSensorData(12544, (int) (WLCGStartService.customSensorX * 100000.0), (int) (WLCGStartService.customSensorY * 100000.0), 0);
            sensorEnabled = sensorEnabled;
            if (sensorEnabled) {
                if (!sensorOpened) {
                    sensorOpened = true;
                    WLLog.e(TAG, "cu_android陀螺仪开关--打开");
                    sensorController = new SensorUtils(this);
                    sensorController.initSensors();

                }
            } else {
                sensorOpened = false;
                WLLog.e(TAG, "cu_android陀螺仪开关--关闭");
                if (sensorController != null)
                    sensorController.unregisterSensors();
            }
        }
    }

    @Override
    public void onGameDataWithKey(String key, byte[] data) {
        GameDataChannelProtocol protocol = (GameDataChannelProtocol) WLCGProtocolService.getService(GameDataChannelProtocol.class);
        if (protocol != null) {
            protocol.onGameDataWithKey(key, data);
        }
        gameListener.onGameDataWithKey(key, data);
    }

    @Override
    public void onGamePadAxis(int type, int x, int y, int z) {
        WLinkConfig.onGamePadAxis(type, x, y, z);
    }

    @Override
    public void onGamePadButton(int keycode, int vk, int action) {
        WLinkConfig.onGamePadButton(keycode, vk, action);
    }

    @Override
    public void OnGamePadVibration(int userIndex, int largeMotor, int smallMotor) {
        gameListener.OnGamePadVibration(userIndex, largeMotor, smallMotor);
    }

    @Override
    public void onGamePadSwitchMouse(boolean state, String controlID) {
        // This repeats what keyCodeCallback.onGamePadSwitchMouse does, including the optional
        // forward to wechatFunCallback.
        GamePadConverMouse.getInstance().setUseGamePad2Mouse(state);
        WLLog.i("YT", "ShowMouse:" + state);
        // 添加微信实现的 手柄切换鼠标回调
        if (wechatFunCallback != null) {
            wechatFunCallback.onGamePadSwitchMouse(state, controlID);
        }
    }

    @Override
    public void onKeyBoardEvent(int action, int keycode) {
        WLinkConfig.onKeyBoardEvent(action, keycode);
    }

    @Override
    public void onMouseEvent(int action, int buttons, float x, float y, float z1, float z2) {
        WLinkConfig.onMouseEvent(action, buttons, x, y, z1, z2);
    }

    @Override
    public void onMouseMove(int dx, int dy) {
        GamePadConverMouse.getInstance().setXY(dx, dy);
    }

    @Override
    public void onPause() {
        // The start time lets onResume measure the pause. Sensors are unregistered only when
        // enabled, matching the re-registration in onResume.
        paused = true;
        pauseStartTime = System.currentTimeMillis();
        if (sensorController != null && sensorEnabled) {
            sensorController.unregisterSensors();
        }
        WLinkConfig.onPause();
        notifyError(6124, "onPause");
    }

    @Override
    public void onPhysicsGamepadNone(String data) {
        // This and the virtual-device methods below are forwarded only after bindWeChatCallback
        // has supplied a callback; otherwise they are dropped.
        if (wechatFunCallback != null) {
            wechatFunCallback.onWechatVirtualQrData(data);
        }
    }

    @Override
    public void onRemoteControllButton(int flag, int num) {
        WLinkConfig.onRemoteControllButton(flag, num);
    }

    @Override
    public void onResume() {
        // Measures only a pause that onPause started. For example, after a 150000 ms pause,
        // pauseDuration becomes 150000 and a later 1110 is reported as 6064. The refresh rate is
        // read again because the display may have changed.
        if (paused) {
            paused = false;
            notifyError(6124, "onResume");

            if (pauseStartTime != 0) {
                pauseDuration = System.currentTimeMillis() - pauseStartTime;
                pauseStartTime = 0;
            }

            refreshRate = WLCGDeviceUtil.INSTANCE.getRefreshRate(activity);
        }
        if (sensorController != null && sensorEnabled) {
            sensorController.registerSensors();
        }
        WLinkConfig.onResume();
    }

    @Override
    public void onVirtualConnect(int devCode, String devId, String devName) {
        if (wechatFunCallback != null) {
            wechatFunCallback.onVirtualConnect(devCode, devId, devName);
        }
    }

    @Override
    public void onVirtualDisConnect(int devCode, String devId, String devName) {
        if (wechatFunCallback != null) {
            wechatFunCallback.onVirtualDisConnect(devCode, devId, devName);
        }
    }

    @Override
    public void onVirtualGamePadAxisEvent(int actionCode, int rockerCode, int horizontal, int vertical) {
        if (wechatFunCallback != null) {
            wechatFunCallback.onVirtualGamePadAxisEvent(actionCode, rockerCode, horizontal, vertical);
        }
    }

    @Override
    public void onVirtualGamePadOnkKey(int actionCode, int keyCode, int pressed) {
        if (wechatFunCallback != null) {
            wechatFunCallback.onVirtualGamePadOnkKey(actionCode, keyCode, pressed);
        }
    }

    @Override
    public void openNewInputMethod(boolean isOpen) {
        WLinkConfig.openNewInputMethod(isOpen);
    }

    @Override
    public void openSensor(boolean open) {
        // sensorOpened stops repeated open calls from creating a second SensorUtils. Closing
        // unregisters the sensors but keeps the instance, and the next open builds a new one.
        sensorEnabled = open;
        if (open) {
            if (!sensorOpened) {
                sensorOpened = true;
                WLLog.e(TAG, "cu_android陀螺仪开关--打开");
                sensorController = new SensorUtils(this);
                sensorController.initSensors();
            }
        } else {
            sensorOpened = false;
            WLLog.e(TAG, "cu_android陀螺仪开关--关闭");
            if (sensorController != null)
                sensorController.unregisterSensors();
        }
    }

    @Override
    public void reStartGame() {
        WLinkConfig.reStartGame();
    }

    @Override
    public void reconnectServer() {
        // Reconnects with the stored launch values through connectWithLines, so line selection
        // runs again. Auto-reconnects use the adapter's configured timeout; all other reconnects
        // use CONNECT_TIMEOUT.
        WLLog.d(TAG, "do reconnect...");
        reconnectingServer = true;
        reconnectingFlag = true;
        if (WLCGStringUtils.isNotEmpty(gsIp) && gsPort > 0 && WLCGStringUtils.isNotEmpty(gsmToken)) {
            int connectTimeout = autoReconnecting ? adapterParams.getAutoReconnectTimeout() : WLCGSDKConstants.Time.CONNECT_TIMEOUT;
            connectWithLines(gsIp, gsPort, connectType, gsmToken, userId, codecType, connectTimeout);
        } else {
            // With a missing address, port or token, the reconnect fails as 6106, and only when a
            // listener is set.
            if (gameListener != null) {
                startGameError(6106, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_auto_reconnect_failed));
            }
        }
    }

    @Override
    public void sendAudioPCMDataToGame(short[] audioBuffer) {
        WLinkConfig.sendAudioPCMDataToGame(audioBuffer);
    }

    @Override
    public void sendCameraEncodeStream(byte[] cameraData) {
        WLinkConfig.sendCameraEncodeStream(cameraData);
    }

    @Override
    public void sendDataToGame(byte[] data, int size) {
        // Payloads must be strictly smaller than sendGameDataMax. Larger ones go through
        // startGameError as 6121, which also calls GameStateProtocol.disConnect and clears the
        // start service's started flag.
        if (size < WLCGStartService.sendGameDataMax) {
            WLinkConfig.sendDataToGame(data, size);
        } else {
            startGameError(6121, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_senddata_is_too_large));
        }
    }

    @Override
    public void sendDataToGameWithKey(String key, byte[] data, int size) {
        if (size < WLCGStartService.sendGameDataMax) {
            WLinkConfig.sendDataToGameWithKey(key, data, size);
        } else {
            startGameError(6121, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_senddata_is_too_large));
        }
    }

    @Override
    public void sendHighFqDataToGame(String subChannel, byte[] arrywData, int isSendNow) {
        WLinkConfig.sendHighFqDataToGame(subChannel, arrywData, isSendNow);
    }

    @Override
    public void sendMSGToGame(String msg) {
        WLinkConfig.sendMSGToGame(msg);
    }

    @Override
    public void sendStrToClipboard(String data) {
        WLinkConfig.sendStrToClipboard(data);
    }

    @Override
    public void setAVLagThreshold(int audioVideoLagTime, int videoAudioLagTime) {
        WLinkConfig.setAVLagThreshold(audioVideoLagTime, videoAudioLagTime);
    }

    @Override
    public void setAudioChannelType(AudioChannelTypeEnum channelType) {
        // Only the enum's numeric value reaches WLinkConfig.
        WLinkConfig.setAudioChannelType(channelType.value);
    }

    @Override
    public void setBitrate(int bitrate) {
        // bitrateSetting is what startGameScreen applies again after the first frame when it is
        // above 0.
        this.bitrate = bitrate;
        this.bitrateSetting = bitrate;
        WLinkConfig.setBitrate(bitrate);
    }

    @Override
    public String setBitrateByLevel(final int level) {
        return WLinkConfig.setBitrateByLevel(level);
    }

    @Override
    public void setBitrateGear(int gear) {
        bitrateGear = gear;
        WLinkConfig.setBitrateGear(gear);
    }

    @Override
    public void setCursorMode(int mode) {
        WLinkConfig.setCursorMode(mode);
    }

    @Override
    public void setCustomSensorParameter(double x, double y) {
        // For example, x = 0.25 and y = 0.5 are sent as 25000 and 50000; digits past the fifth
        // decimal are cut off by the int cast.
        WLinkConfig.sendSensorData(12544, (int) (x * 100000.0), (int) (y * 100000.0), 0);
    }

    @Override
    public void setDeviceType(int deviceType) {
        WLinkConfig.setDeviceType(deviceType);
    }

    @Override
    public void setDownloadWithPlay(DownloadWithPlayListener listener) {
        // A non-null listener turns on limitDownloadBandwidth for every statistics message.
        downloadListener = listener;
    }

    @Override
    public void setFps(int fps) {
        // Above 60 fps, the value may exceed the display refresh rate by at most 5. With a 60 Hz
        // display, 65 is accepted, while 90 is refused, reported as 6152 and sent to the listener,
        // and the previous fps stays in place. Without an activity, no check is made.
        if (activity != null && fps > 60) {
            float reFreshRate = WLCGDeviceUtil.INSTANCE.getRefreshRate(activity);
            if (fps > reFreshRate + 5) {
                try {
                    Map<String, Object> data = new HashMap<>();
                    data.put("msg", WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_setfps_error_message));
                    data.put("setFps", fps);
                    data.put("reFreshRate", reFreshRate);
                    gameListener.startGameInfo(6152, WLCGGsonUtils.toJSONString(data));
                    notifyError(6152, WLCGGsonUtils.toJSONString(data));
                } catch (Exception e) {
                }
                return;
            }
        }
        this.bitrateFps = fps;
        this.fpsSetting = fps;
        WLinkConfig.setFps(fps);
    }

    @Override
    public void setGamePadUserIndex(final int index) {
        // The index is also applied by initGamePadAndStorage when it creates its GamePadUtils, but
        // only if it is above -1.
        this.gamePadUserIndex = index;
        if (gamePadUtils != null) {
            gamePadUtils.setGamePadUserIndex(index);
        }
    }

    @Override
    public void setGameResolution(int windowWidth, int windowHeight) {
        WLinkConfig.setGameResolution(windowWidth, windowHeight);
    }

    @Override
    public void setOAID(String oaid) {
        WLinkConfig.setOAID(oaid);
    }

    @Override
    public void setUA(String ua) {
        WLinkConfig.setUA(ua);
    }

    @Override
    public void setVideoArea(short x, short y, short w, short h) {
        WLinkConfig.setVideoArea(x, y, w, h);
    }

    @Override
    public void showConfigView() {
        gameListener.showConfigView();
    }

    @Override
    public void showGameStatisticsData(String data) {
        // Forwards every n-th message to the listener, where n is the stored wlcg_ReceiveDateTime
        // (default 1, so every message). With 3, calls 3, 6 and 9 are forwarded. Each parsed
        // message also goes to the GameStatistics service and is posted to reportHandler.
        statisticsCount += 1;
        statisticsTotal += 1;
        int i = 1;
        if (storageProtocol != null) {
            i = storageProtocol.getInt("wlcg_ReceiveDateTime", 1);
        }
        try {
            GameMsg msg = (GameMsg) WLCGGsonUtils.parseObject(data, GameMsg.class);
            if (msg != null) {
                GameStatistics gameStatistics = (GameStatistics) WLCGProtocolService.getService(GameStatistics.class);
                if (gameStatistics != null) {
                    gameStatistics.doStatistics(msg, gameListener);
                }

                // For one platform value, the message gets the machine room, port and address. For
                // all other values, delays of 0 are sent as -1.
                switch (platform) {
                    case CLOUD_GENSHIN:
                        msg.setMachineRoom(TextUtils.isEmpty(serverLocation) ? "-" : serverLocation);
                        msg.setGsPort("" + gsPort);
                        msg.setGsIp(gsAddress);
                        break;
                    default:
                        if (msg.getNetWorkDelay() == 0L) {
                            msg.setNetWorkDelay(-1L);
                        }
                        if (msg.getNetWorkDelayUDP() == 0L) {
                            msg.setNetWorkDelayUDP(-1L);
                        }
                        break;
                }
                // Runs before forwarding, so the download limit info is already part of the JSON
                // that the listener receives.
                limitDownloadBandwidth(msg);
                if (statisticsCount >= i) {
                    statisticsCount = 0;
                    gameListener.showGameStatisticsData(WLCGGsonUtils.toJSONString(msg));
                }
                reportHandler.post(new GameMsgRunnable(this, msg));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 监听当前的设置帧率  如果设置帧率高于屏幕刷新率5持续5秒的话，提示不能跑当前设置的fps
        try {
            // For example, with 60 Hz and fps 90, the first sample starts the timer. A sample at
            // least 5000 ms later reads the refresh rate again and, if it is still more than 5
            // below the fps, raises 6152 through startGameInfo; the timer then starts over. The
            // check runs only when samples arrive, so the real wait can exceed 5 s.
            if (refreshRate > 0 && bitrateFps > refreshRate + 5) {
                long currentTime = System.currentTimeMillis();
                if (lowFpsStartTime == 0) {
                    // 记录第一次达到条件的时间
                    lowFpsStartTime = currentTime;
                } else {
                    // 检查是否已持续5秒
                    if (currentTime - lowFpsStartTime >= 5000) {
                        refreshRate = WLCGDeviceUtil.INSTANCE.getRefreshRate(activity);
                        //在检查一遍刷新率
                        if (refreshRate + 5 < bitrateFps) {
                            Map<String, Object> fpsData = new HashMap<>();
                            fpsData.put("msg", WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_setfps_error_message));
                            fpsData.put("setFps", bitrateFps);
                            fpsData.put("reFreshRate", refreshRate);
                            startGameInfo(6152, WLCGGsonUtils.toJSONString(fpsData));
                            WLLog.e(TAG, "当前设备的刷新率不足，不能跑当前设置的fps   上报6152状态码  RefreshRate " + WLCGDeviceUtil.INSTANCE.getRefreshRate(activity) + "  setFps ：" + bitrateFps);
                        }
                        lowFpsStartTime = 0;  // 重置时间
                    }
                }
            } else {
                // 如果帧率不再满足条件，重置计时器
                lastRefreshRate = refreshRate;
                // Keeps the 6152 duplicate check in startGameInfo in step, so the next excess
                // after a good period is reported again.
                lastFps = bitrateFps;
                lowFpsStartTime = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void startGameError(int error, String desc) {
        // Central failure path. Any call marks startError, disconnects GameStateProtocol and
        // clears the start service's started flag before the error is classified.
        startError = true;
        GameStateProtocol gameStateProtocol = (GameStateProtocol) WLCGProtocolService.getService(GameStateProtocol.class);
        if (gameStateProtocol != null) {
            gameStateProtocol.disConnect();
        }
        WLLog.e(TAG, "startGameError: code=" + error + " " + gameStarted + " " + adapterParams.isOpenAutoReConnect());
        WLCGStartService.getInstance().gameStarted = false;
        // Link errors 6075, 6041 and 6043 after the first frame trigger an auto-reconnect when it
        // is enabled. A 6075 caused by a manual line switch is excluded so it is not treated as a
        // drop.
        if ((error == 6075 || error == 6041 || error == 6043) && gameStarted && adapterParams.isOpenAutoReConnect()
                && !(error == 6075 && lineSwitching)) {
            notifyError(error, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_auto_reconnect_willbe, new Object[]{desc}));
            autoReconnecting = true;
            if (reconnectCount < adapterParams.getAutoReconnectMaxCount()) {
                reconnectCount += 1;
                WLLog.d(TAG, "will AutoReconnect:" + reconnectCount);
                startGameInfo(6105, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_auto_reconnect_ing));

                // 为了防止重连太过频繁，每次重连的间隔 随着 重连次数 不断增大，不超过设定的最大间隔
                long reconnectDelay = reconnectCount * 1 * 1000;
                // For example, the third attempt waits 3000 ms unless
                // AUTO_RECONNECT_RUNNABLE_DELAY is smaller. The 6105 sent just before this is
                // forwarded to the listener as a progress message.
                if (reconnectDelay > WLCGSDKConstants.Time.AUTO_RECONNECT_RUNNABLE_DELAY) {
                    reconnectDelay = WLCGSDKConstants.Time.AUTO_RECONNECT_RUNNABLE_DELAY;
                }
                mainHandler.postDelayed(reconnectRunnable, reconnectDelay);

            } else {
                // After the last allowed attempt, the counters reset and 6106 comes back through
                // this method. It reaches the final branch because 6106 is not one of the link
                // error codes.
                reconnectCount = 0;
                autoReconnecting = false;
                startGameError(6106, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_auto_reconnect_failed));
            }
        } else {
            boolean isConnect = NetworkFactory.getInstance().isNetworkConnected();
            WLLog.e("isConnect------>>>", " Connect state----" + ">> " + (isConnect ? "true" : "false") + " ---" + NetworkFactory.getInstance().getActivityNetworkType());
            // Before the first frame, these codes are rewritten as first-connect failures,
            // reported, and retried through reconnectServer.
            if ((error == 6075 || error == 6041 || error == 6043) && !gameStarted && firstConnect) {
                switch (error) {
                    case 6041:
                        error = 6071;
                        break;
                    case 6043:
                        error = 6044;
                        break;
                    case 6075:
                        error = 6072;
                        break;
                }

                notifyError(error, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_firstconnect_failed_retry_connect, new Object[]{desc}));

                //单线模式且有网络时
                if (singleLineMode && isConnect) {
                    // In single-line mode with a network, a second retry is allowed only when
                    // autoAdjustFlag is set, and the second failure ends retries through
                    // connectRetry. Outside that case, only this one retry is made.
                    if (!autoAdjustFlag) {
                        firstConnect = false;
                    }
                    connectRetry++;
                    if (connectRetry >= 2) {
                        firstConnect = false;
                    }

                } else {
                    firstConnect = false;
                }

                reconnectServer();

            } else if (error == 6119) {
                notifyError(error, desc);
                reconnectServer();
            } else if (codecType == CodecTypeEnum.H265.value && error == 6095 && !codecFallback) {
                // The first 6095 on an H265 stream switches the codec to H264 in the controller
                // and SDP info, tells the listener through 6082, and reconnects; codecFallback
                // stops a second switch.
                codecFallback = true;
                codecType = CodecTypeEnum.H264.value;
                GameSdkController gameSdkSwitchController = (GameSdkController) WLCGProtocolService.getService(GameSdkController.class);
                if (gameSdkSwitchController != null) { // 更新sdkSwitchController对象的codecType属性
                    gameSdkSwitchController.updateCodecType(codecType);
                }

                GetSdkSdpProtocol presenter = (GetSdkSdpProtocol) WLCGProtocolService.getService(GetSdkSdpProtocol.class);
                if (presenter != null) {
                    SdpBridgeInfo info = presenter.getSdpBridgeInfo();
                    info.codecType = codecType;
                    presenter.updateSdpBridgeInfo(info);
                }

                notifyError(6082, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_decode_failed_changeto_264, new Object[]{desc}));
                gameListener.startGameInfo(6082, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_decode_failed_changeto_264_tips));
                reconnectServer();
            } else if (error == 6075 && lineSwitching) {//手动调用切线
                // The disconnect from customOperatorForType lands here, and the chosen line is
                // connected with a fixed 5000 timeout.
                connectGameServer(customLineIp, gsPort, connectType, gsmToken, userId, codecType, 5000);
            } else {
                // A 1001 whose desc contains the fixed marker text is passed on as 1002, both to
                // the listener and in the report.
                if (error == 1001 && desc != null && desc.contains("AGENT停止游戏")) {
                    error = 1002;
                }
                startErrorReported = true;
                gameListener.startGameError(error, WLCGStartService.defaultCustomerCode, desc);
                // These rewrites happen after the listener call, so they change only the report. A
                // 1110 after a pause over 120000 ms becomes 6064 with desc such as
                // "150000_<desc>". A 6041 or 6043 during a reconnect becomes 6143 with
                // "-code:6041" or "-code:6043" appended.
                if (error == 1110 && pauseDuration > 2 * 60 * 1000) {
                    desc = pauseDuration + "_" + desc;
                    error = 6064;
                    pauseDuration = 0;
                }
                if (reconnectingFlag) {
                    if (error == 6041 || error == 6043) {
                        WLLog.d(TAG, "reconnect failed!!!!");
                        desc = desc + "-code:" + error;
                        error = 6143;
                    }
                }
                notifyError(error, desc);
            }
        }
    }

    @Override
    public void startGameScreen() {
        // Runs when the first frame is shown. It runs the parked commands, marks the session
        // started, and clears the start parameters so later connects use the plain connectServer
        // overload. It then applies the stored bitrate, gear, auto level and fps again.
        WLLog.d(TAG, "startGameScreen");
        // 执行游戏开始前暂存的指令
        for (Map.Entry<String, WLCGTaskRunnable> entry : pendingTasks.entrySet()) {
            entry.getValue().run();
        }
        pendingTasks.clear();
        gameStarted = true;
        firstConnect = false;
        gameParams = null;
        localStartParams = null;
        if (lineSwitching) {
            lineSwitching = false;
        }
        // Reports the milliseconds since startTime; a first frame 1.5 s after the connect began is
        // sent as "1500".
        notifyError(6038, "" + (System.currentTimeMillis() - startTime));
        try {
            WLLog.d(TAG, "will set bitrate to " + bitrateSetting + "\ncusBitrateGear to " + bitrateGear
                    + "\nautoBitrateAdjust to " + autoBitrateLevel + "\nsetFps to " + fpsSetting);
            // Each stored setting is applied again only when it holds a chosen value, so defaults
            // from startGame are not pushed to the link.
            if (bitrateSetting > 0) {
                setBitrate(bitrateSetting);
            }
            if (bitrateGear > -2) {
                setBitrateGear(bitrateGear);
            }
            if (autoBitrateLevel > 0) {
                autoBitrateAdjust(autoBitrateLevel);
            }
            if (fpsSetting > 0) {
                applyFps(fpsSetting);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Needs storageProtocol from initGamePadAndStorage. The threshold is stored as two numbers
        // joined by "_", and the default "84_80" gives 84 and 80.
        String[] split = storageProtocol.getString("wlcg_AVLagThreshold", "84_80").split("_");
        setAVLagThreshold(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
        GameStateProtocol gameState = (GameStateProtocol) WLCGProtocolService.getService(GameStateProtocol.class);
        if (gameState != null) {
            gameState.onStartGameScreen();
        }
        // The listener hears about the first screen only once, even if this method runs again.
        if (!gameScreenStarted) {
            gameScreenStarted = true;
            gameListener.startGameScreen();
        }
        switch (SdkConfigUtils.getSdkType()) {
            case NoHotfix:
                CrashCatchFactory.getInstance().setFirstGameScreenTime(System.currentTimeMillis());
                break;
            default:
                break;
        }
    }

    @Override
    public void switchAudioChannel(boolean isOpen, int channelType, int sampleRate) {
        WLinkConfig.switchAudioChannel(isOpen, channelType, sampleRate);
    }

    @Override
    public void switchDataRetransmission(boolean isOpen) {
        WLinkConfig.switchDataRetransmission(isOpen);
    }

    @Override
    public void switchForwardErrorCorrection(boolean isOpen) {
        WLinkConfig.switchForwardErrorCorrection(isOpen);
    }

    @Override
    public void videoCodecError(String error) {
        gameListener.videoCodecError(error);
    }

    @Override
    public void reportStat(String params, String accountId, String userId, String openId) {
        // Unlike reportEvent, which goes through androidCmdAfterConnect, this uses
        // androidCmdAfterFirstVideo.
        WLinkConfig.androidCmdAfterFirstVideo(params, accountId, userId, openId);
    }

    /**
     * Asks the start service for the operator list. OperatorsResultListener receives the address,
     * connect type, user and timeout given here.
     */
    public void connectWithLines(String gsIps, int gsPort, int connectType, String gsmToken, String userId, int codecType, int connectTimeout) {
        WLCGStartService.getInstance().getOperators(new OperatorsResultListener(this, gsIps, connectType, userId, connectTimeout));
    }

    @Override
    public void startGame(Activity activity, FrameLayout gameFrame, StartGameParam entity, boolean isPacked, WLCGListener gameListener) {
        // Resets per-session state, reads the launch parameters, creates the render surface inside
        // gameFrame and starts the first connect. Missing address, port or token gives 6103, and
        // any exception during setup gives 6104 with the stack trace.
        if (activity instanceof ComponentActivity) {
            if (lifecycleObserver == null) {
                lifecycleObserver = new GameActivityLifecycleObserver();
            }
            ((ComponentActivity) activity).getLifecycle().addObserver(lifecycleObserver);
        }

        StartGameHook protocol = (StartGameHook) WLCGProtocolService.getService(StartGameHook.class);
        if (protocol != null) {
            protocol.startGame(activity, gameFrame);
        }

        // setFrame
        ViewGroup adaptTarget = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // The activity's content view is used as the mouse area when present; otherwise gameFrame
        // is used.
        if (adaptTarget == null) {
            adaptTarget = gameFrame;
        }
        if (mouseUtils == null) {
            mouseUtils = new WellLinkMouseUtils(mouseCallback);
        }
        mouseUtils.setFrameLayout(activity, adaptTarget);

        this.gameListener = gameListener;

        screenOrientation = activity.getResources().getConfiguration().orientation;
        // 开启游戏的模式一般都是以横屏为基础的
        expectedOrientation = Configuration.ORIENTATION_LANDSCAPE;
        gameScreenStarted = false;

        startError = false;
        gameStarted = false;
        pendingTasks.clear();
        gameExited = false;
        firstConnect = true;
        codecFallback = false;
        singleLineMode = false;
        localStart = false;
        // reportHandler runs on its own HandlerThread, so statistics work does not block the main
        // looper.
        mainHandler = new Handler(Looper.getMainLooper());
        HandlerThread reportHandlerThread = new HandlerThread("report_detail_info");
        reportHandlerThread.start();
        reportHandler = new Handler(reportHandlerThread.getLooper());
        audioCartonList = new ArrayList<>();
        cartonTimeList = new ArrayList<>();
        this.gameFrame = gameFrame;
        this.activity = activity;
        reconnectCount = 0;
        rateCounter = 0;
        selectedLineTypes = "";
        packedMode = isPacked;
        // 初始化光标位置，居中
        DisplayMetrics dm = WLCGScreenUtils.getDisplayMetrics(activity);
        // The cursor starts in the middle of the display; on a 1080x2400 display it is placed at
        // (540, 1200).
        GamePadConverMouse.getInstance().setXY((int) (dm.widthPixels / 2.0f), (int) (dm.heightPixels / 2.0f));
        lastReportValue = 0;
        pauseDuration = 0;
        pauseStartTime = 0;
        lowFpsStartTime = 0;
        refreshRate = WLCGDeviceUtil.INSTANCE.getRefreshRate(this.activity);

        lastFps = 0;
        lastRefreshRate = 0;
        connectRetry = 0;
        try {
            if (entity instanceof WLCGSDKGameParam) {
                localStart = false;

                WLCGSDKGameParam param = (WLCGSDKGameParam) entity;
                if (!packedMode) {
                    gameParams = param.getPackedData();
                }
                connectType = param.getConnectType();
                codecType = param.getCodecType();
                webRtcPort = param.getWebRtcPort();
                userId = param.getUserId();
                gameId = param.getGameId();
                nodeId = param.getNodeId();
                serverLocation = param.getServerLocation();
                // otherParams keys: m is the token, gi the instance id, b the bitrate, f the fps,
                // gsIp an address or a JSON array of lines, tcpPort the port, and ab the audio
                // buffer. A missing tcpPort makes parseInt throw, which ends in 6104.
                JSONObject paramDic = new JSONObject(param.getOtherParams());
                if (paramDic.has("gsProxy") && paramDic.has("appletUrl") && wechatFactor != null) {
                    wechatFactor.setProxyAddrWechatUrl(paramDic.optString("gsProxy"), paramDic.optString("appletUrl"));
                }
                gsmToken = paramDic.optString("m");
                String gameInstanceId = paramDic.optString("gi");
                bitrate = paramDic.optInt("b");
                bitrateFps = paramDic.optInt("f");
                gsIp = paramDic.optString("gsIp");
                gsPort = Integer.parseInt(paramDic.optString("tcpPort"));
                try {
                    String ab = paramDic.optString("ab");
                    if (WLCGStringUtils.isNotEmpty(ab)) {
                        // The audio buffer length is at least 8: "4" gives 8 and "12" gives 12. A
                        // non-numeric value is logged and ignored.
                        WLCGStartService.audioCacheSize = Integer.parseInt(ab) >= 8 ? Integer.parseInt(ab) : 8;
                        WLinkConfig.setAudioBufferLen(WLCGStartService.audioCacheSize);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (entity instanceof LocalStartGameData) {
                LocalStartGameData localStartGameData = (LocalStartGameData) entity;
                localStart = true;
                connectType = localStartGameData.connectType;
                codecType = localStartGameData.videoCodec;
                webRtcPort = -1;
                userId = localStartGameData.userId;
                gameId = localStartGameData.gameId;
                nodeId = localStartGameData.nodeId;
                serverLocation = "noServerLocation";
                gsmToken = localStartGameData.gsmToken;
                String gameId_ = String.valueOf(localStartGameData.gsmId);
                bitrate = localStartGameData.videoBitrate;
                bitrateFps = localStartGameData.gameFps;
                gsIp = localStartGameData.gsIp;
                gsPort = localStartGameData.gsPort;
            }
            //更新 SDP 参数
            GetSdkSdpProtocol presenter = (GetSdkSdpProtocol) WLCGProtocolService.getService(GetSdkSdpProtocol.class);
            if (presenter != null) {
                SdpBridgeInfo info = presenter.getSdpBridgeInfo();
                info.token = gsmToken;
                info.userId = userId;
                info.codecType = codecType;
                presenter.updateSdpBridgeInfo(info);
            }
            // For a local start, the whole entity is serialized with the SDP info; the next 6042
            // sends it as the LocalStartGame event.
            if (localStart && presenter != null) {
                ((LocalStartGameData) entity).sdkInfo = presenter.getSdkSdpInfo(this.activity);
                localStartParams = WLCGGsonUtils.toJSONString(entity);
                WLLog.d(TAG, "本地组串启动游戏：" + localStartParams);
            }

            // A JSON array in gsIp switches to single-line mode, and the listener receives the
            // list of line types as 6122.
            singleLineMode = WLCGGsonUtils.isJsonArray(gsIp);
            if (singleLineMode) {
                WLLog.e("TAG", "单线模式启动");
                try {
                    lineList = WLCGGsonUtils.parseArray(gsIp, LineEntity.class);
                    if (lineList != null && lineList.size() > 0) {
                        List<String> lineTypes = new ArrayList<>();
                        for (LineEntity entity1 : lineList) {
                            lineTypes.add(entity1.getType());
                        }
                        this.gameListener.startGameInfo(6122, WLCGGsonUtils.toJSONString(lineTypes));
                    }
                } catch (Exception e) {
                    WLLog.e(TAG, "parse GSIPS fail:" + e.getLocalizedMessage());
                    lineList = new ArrayList<>();
                }
            }

            // All three values must be present; otherwise nothing is drawn or connected and 6103
            // is raised.
            if (WLCGStringUtils.isNotEmpty(gsIp) && gsPort > 0 && WLCGStringUtils.isNotEmpty(gsmToken)) {
                startTime = System.currentTimeMillis();
                // start game
                boolean use1080VideoFormat = WLCGStartService.getInstance().isUse1080p();

                boolean useHuaweiLowlatency = WLCGStartService.getInstance().isHuaweiLowLatency();

                boolean useOpenGLRender = WLCGStartService.getInstance().isHardwareDecodeSupported();

                boolean fixNDKRenderGrayBars = WLCGStartService.getInstance().isFixNDKRendGrayBars();

                ModelWhiteData modelWhiteData = new ModelWhiteData();
                modelWhiteData.use1080VideoFormat = use1080VideoFormat;
                modelWhiteData.useHuaweiLowlatency = useHuaweiLowlatency;
                modelWhiteData.useOpenGLRender = useOpenGLRender;
                modelWhiteData.useFixNDKRendGrayBars = fixNDKRenderGrayBars;
                WLinkConfig.setModelWhiteData(modelWhiteData);
                WLinkConfig.setGameScheme(WLCGStartService.getInstance().getGameScheme());
                notifyError(6166, WLCGGsonUtils.toJSONString(modelWhiteData));

                SurfaceView screen;
                // The GL surface is used when hardware decoding is supported and
                // GameSuperClass.sSuportSr is not set; otherwise a plain surface is used.
                if (useOpenGLRender && !GameSuperClass.sSuportSr) {
                    // Renderer errors are reported as point 6998 with their message.
                    screen = new WLGameSurfaceView(activity, WLCGStartService.application, WLGameSurfaceView.RENDER_TYPE_SRS, gameId, new DecodeListener() {
                        @Override
                        public void onFramesReady(ArrayList frames) {
                        }

                        @Override
                        public void onError(String errMsg) {
                            WLCGStartService.getInstance().reportStatistics(6998, errMsg);
                        }
                    });
                } else {
                    screen = new ObreVoSurfaceView(activity);
                }
                // adaptGameScreen finds the surface by this tag.
                screen.setTag("WLSurfaceView");
                gameFrame.addView(screen, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                int codecType = this.codecType;
                WLinkConfig.enableLowDelayAudio(lowDelayAudio);
                if (screen instanceof WLGameSurfaceView) {
                    gameContainer = new GLSurfaceViewGameContainer((WLGameSurfaceView) screen);
                } else {
                    gameContainer = new SurfaceViewGameContainer(screen);
                }
                WLinkConfig.initSurfaceView(WLCGStartService.application, activity, gameContainer, codecType, packedMode, this);
                // Storage settings, the touch listener and gamepad handling must be ready before
                // the connect starts.
                initGamePadAndStorage(screen);
                // connect
                connectWithLines(gsIp, gsPort, connectType, gsmToken, userId, this.codecType, WLCGSDKConstants.Time.CONNECT_TIMEOUT);
                // Once the connect is under way, gamepad-to-mouse movement reports here and the
                // surface follows size changes of the frame.
                GamePadConverMouse.getInstance().setIMouseCallback(this);
                layoutChangeListener = new SurfaceResizeListener(screen);
                this.gameFrame.addOnLayoutChangeListener(layoutChangeListener);
            } else {
                JSONObject errorInfo = new JSONObject();
                try {
                    errorInfo.put("gsIp", gsIp);
                    errorInfo.put("gsPort", gsPort);
                    errorInfo.put("gsmToken", gsmToken);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startGameError(6103, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_startgame_missing_parameter, new Object[]{errorInfo.toString()}));
            }
        } catch (Exception e) {
            WLLog.e(TAG, "启动游戏失败：", e);
            JSONObject object = new JSONObject();
            try {
                object.put("error", WLCGCommonUtils.getStackFromException(e));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            // Any exception thrown during setup ends here; its stack trace is sent as JSON with
            // code 6104.
            startGameError(6104, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_startgame_missing_parameter, new Object[]{object.toString()}));
        }

    }

    /**
     * Ping results for the current node, sorted and stored by getBestLineId. getDefaultLineIp and
     * chooseLineAndConnect read them.
     */
    public List<ServerLineEntity> pingResultList;

    /**
     * Unless pings are turned off, returns the first line in ping order that has an entry in
     * lineList. Every pick also sets the select type in ispEntity, which must already exist.
     */
    public final String getDefaultLineIp() {
        if (pingResultList != null && pingResultList.size() > 0 && !WLCGStartService.noPingNodes) {
            for (int i = 0; i < pingResultList.size(); i++) {
                for (LineEntity entity : lineList) {
                    if (entity.getType().equals(WLCGConfigUtils.getTypeForLineId(pingResultList.get(i).getLineId()))) {
                        WLCGStartService.ispEntity.setSelectType(entity.getType());
                        return entity.getLineIp();
                    }
                }
            }
        }
        // 优先选择 BGP 线路，否则随机选择
        String ip = null;
        // Without a ping match, the first BGP line wins.
        for (LineEntity entity : lineList) {
            if (entity.getType().equals("BGP")) {
                WLCGStartService.ispEntity.setSelectType(entity.getType());
                ip = entity.getLineIp();
                break;
            }
        }

        // Otherwise a random line is used; nextInt needs a non-empty lineList.
        if (WLCGStringUtils.isEmpty(ip)) {
            int index = new Random().nextInt(lineList.size());
            ip = lineList.get(index).getLineIp();
            WLCGStartService.ispEntity.setSelectType(lineList.get(index).getType());
        }
        return ip;
    }

    @Override
    public void setMouseLock(boolean isShow) {
        WLLog.i("YT", "ShowMouse:" + isShow);
    }

    // 收到游戏分辨率后，上报分辨率给微信
    public final void sendGameResolutionToWechat() {
        // Sends {"resolution":{"width":1920,"height":1080},"code":0} for a 1920x1080 stream.
        // Before any 6112 arrives, an error message is sent instead.
        if (wechatFactor != null) {
            if (resolution != null) {
                JSONObject json = new JSONObject();
                try {
                    JSONObject resolutionJson = new JSONObject();
                    resolutionJson.put("width", resolution.x);
                    resolutionJson.put("height", resolution.y);
                    json.put("resolution", resolutionJson);
                    json.put("code", 0);
                    wechatFactor.sendMessage(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    WLLog.e(TAG, "sendGameResolutionToWechat: error = " + e.getMessage());
                    wechatFactor.sendMessage("{\"error\":" + e.getMessage() + "}");
                }
            } else {
                wechatFactor.sendMessage("{\"error\":\"" + WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_wechat_can_not_get_resolution) + "\"}");
            }
        }
    }

    /**
     * Suggests a download speed to the DownloadWithPlay listener, based on the stream's current
     * flow and packet loss. A maxSpeed of -1 means no maximum is known, and -1 is then passed on
     * unchanged.
     */
    public final void limitDownloadBandwidth(GameMsg msg) {
        if (downloadListener != null) {
            long videoFlow = msg.getCurrentflow();
            double lostRate = msg.getPacketLossRate();
            NetworkSpeedUtils instance = NetworkSpeedUtils.getInstance();
            long maxDownloadSpeed = instance.maxSpeed;
            long limitSpeed = -1L;
            if (maxDownloadSpeed != -1L) {
                // 丢包严重时清零限速比例，稍后再恢复
                if (lostRate >= 10.0) {
                    // Loss of 10% or more sets the limit rates to 0 and schedules limitMaxRunnable
                    // 950 ms later, replacing any pending one. Until then, the limit computed
                    // below is 0.
                    WLLog.d("NetworkSpeedUtils", "getMaxDownloadSpeed: : maxLimitRate = " + BigDecimal.valueOf(instance.maxLimitRate).toString());
                    instance.maxLimitRate = 0.0;
                    instance.limitRate = 0.0;
                    instance.handler.removeCallbacks(instance.limitMaxRunnable);
                    instance.handler.postDelayed(instance.limitMaxRunnable, 950L);
                }
                // The usable maximum is maxSpeed scaled by maxLimitRate.
                maxDownloadSpeed = (long) ((double) instance.maxSpeed * instance.maxLimitRate);
            }
            WLLog.e(TAG, "wxy : setDownloadLimitBandwidth bandwidth = " + maxDownloadSpeed + " videoFlow =  " + videoFlow + " lostRate " + lostRate);
            // A negative maximum skips the calculation, and limitSpeed stays -1.
            if (maxDownloadSpeed >= 0L) {
                if (lostRate >= NetworkSpeedUtils.DEFAULT_SPEED_LIMIT) {
                    limitSpeed = 0L;
                } else {
                    long speed;
                    try {
                        // The spare bandwidth left after the scaled video flow shrinks with loss
                        // through the square root. For example, loss at a quarter of
                        // DEFAULT_SPEED_LIMIT keeps sqrt(0.75), about 87%. A negative result
                        // becomes 0.
                        speed = (long) (((double) maxDownloadSpeed - (double) videoFlow * NetworkSpeedUtils.SPEED_SCALE)
                                * NetworkSpeedUtils.WAVE_THRESHOLD_HIGH * Math.sqrt(1.0 - lostRate / NetworkSpeedUtils.DEFAULT_SPEED_LIMIT));
                    } catch (Exception e) {
                        e.printStackTrace();
                        speed = 0L;
                    }
                    limitSpeed = Math.max(0L, speed);
                }
            }
            WLLog.v(TAG, "limitBandwidth 返回值 = " + limitSpeed + " 换算kB -> " + limitSpeed / 1024L);
            downloadListener.suggestSpeed(limitSpeed);
            JSONObject json = new JSONObject();
            try {
                json.put("maxSpeed", maxDownloadSpeed);
                json.put("limitSpeed", limitSpeed);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The JSON with maxSpeed and limitSpeed rides along in the statistics message that
            // goes to the listener.
            msg.setDownloadLimitInfo(json.toString());
        }
    }

    /**
     * Builds one GameData record every msgReportInterval calls. With an interval of 3, the first
     * two calls only move saveGameCounter to 2 and 3, and the third builds a record and resets it
     * to 1. Errors are logged, and the record is lost.
     */
    public final void saveGameData(GameMsg msg) {
        try {
            if (WLCGStartService.msgReportInterval != saveGameCounter) {
                saveGameCounter++;
                return;
            }
            saveGameCounter = 1;
            GameData data = new GameData();
            data.setAudioLost(audioLostCount);
            data.setBandWidth(msg.getBandWidth());
            data.setBitrate(msg.getBitrate());
            data.setCartonTime(cartonCount);
            data.setDecodecTime(msg.getDecodecTime());
            data.setErrorMsg(msg.getErrorMsg());
            data.setFps(msg.getFps());
            data.setDropFrames(dropFrameCount);
            data.setNetWorkDelay(msg.getNetWorkDelay());
            data.setAudioCatonTime(audioCartonCount);
            data.setServerFps(msg.getServerFps());
            data.setPacketLossCont(msg.getPacketLossCont());
            data.setPacketLossRate(msg.getPacketLossRate());
            data.setPacketLossTime(msg.getPacketLossTime());
            data.setDecodeFps(msg.getDecodeFps());
            data.setRenderFps(msg.getRenderFps());
            data.setNetWorkDelayUDP(msg.getNetWorkDelayUDP());
            data.setNowTime(msg.getNowTime());
            data.setAudioCartonList(WLCGGsonUtils.toJSONString(audioCartonList));
            data.setCartonTimeList(WLCGGsonUtils.toJSONString(cartonTimeList));
            data.setPacketLoss(msg.getPacketLoss());
            data.setPacketTime(msg.getPacketTime());
            data.setPacketTotal(msg.getPacketTotal());
            data.setReceiveAudioNum(msg.getReceiveAudioNum());
            data.setPlayAudioNum(msg.getPlayAudioNum());
            data.setCurrentSetBitrate(bitrate);
            data.setCurrentSetFps(bitrateFps);
            data.setSrAvgTime(msg.getSrAvgTime());
            data.setSrMaxTime(msg.getSrMaxTime());
            data.setJank(msg.getJank());
            data.setBigJank(msg.getBigJank());
            data.setCurrentFlow(msg.getCurrentflow());
            data.setTotalFlow(msg.getTotalflow());
            data.setLatency(msg.getLatency());
            data.setAudioBps(msg.getAudioBps());
            data.setVideoAllBps(msg.getVideoAllBps());
            data.setVideoFecBps(msg.getVideoFecBps());
            data.setVideoFecPacketes(msg.getVideoFecPacketes());
            data.setVideoPacketes(msg.getVideoPacketes());
            data.setVideoPacketesLost(msg.getVideoPacketesLost());
            data.setVideoRtxBps(msg.getVideoRtxBps());
            data.setVideoRtxPacketes(msg.getVideoRtxPacketes());
            data.setVideoSrcBps(msg.getVideoSrcBps());
            data.setJitter(msg.getJitter());
            data.setTimeJitter(msg.getTimeJitter());
            data.setLastPacketReceived(msg.getLastPacketReceived());
            // The buffer is capped: once it exceeds 200 records, it is emptied before the new
            // record is added.
            if (gameDataList == null) {
                gameDataList = new ArrayList<>();
            } else if (gameDataList.size() > 200) {
                gameDataList.clear();
            }
            gameDataList.add(data);

            // Counters and stutter samples start over after each record, so each record covers
            // only its own interval.
            if (audioCartonList != null && audioCartonList.size() > 0) {
                audioCartonList.clear();
            }
            if (cartonTimeList != null && cartonTimeList.size() > 0) {
                cartonTimeList.clear();
            }
            audioLostCount = 0;
            cartonCount = 0;
            dropFrameCount = 0;
            audioCartonCount = 0;
            // When enough statistics have arrived, the buffer is sent and cleared. Otherwise it is
            // handed to WorkerDispatcher to be held.
            if (statisticsTotal >= WLCGStartService.detailMaxCache) {
                statisticsTotal = 0;
                ReportFactory.getInstance().reportSdkDetailInfo(WLCGStartService.application, gameDataList);
                gameDataList.clear();
            } else {
                WorkerDispatcher.getInstance().saveHoldSdkDetailInfo(gameDataList);
            }
        } catch (Exception e) {
            WLLog.e(TAG, "saveGameData has error:", e);
        }
    }

    /**
     * Unlike setFps, this skips the refresh-rate check.
     */
    public final void applyFps(int gameFps) {
        this.bitrateFps = gameFps;
        this.fpsSetting = gameFps;
        WLinkConfig.setFps(gameFps);
    }

    /**
     * Returns the lineId of the preferred pinged line for nodeId, or null when pings are turned
     * off or no results match. It also stores the sorted results in pingResultList.
     */
    public final String getBestLineId() {
        if (WLCGStartService.noPingNodes) {
            return null;
        }
        String currentNodeId = nodeId;
        List<ServerLineEntity> allResult = MeasureNetworkFactory.getInstance().getPingResultList();
        List<ServerLineEntity> resultList = null;
        if (allResult != null && allResult.size() > 0) {
            resultList = new ArrayList<>();
            // Only results for the current node are kept. An earlier entry for the same line on
            // another address is dropped when its ping is not lower than the new one's.
            for (ServerLineEntity entity : allResult) { // 合并相同线路不同域名的ping值
                if (entity.getNodeId().equals(currentNodeId)) {
                    resultList.add(entity);
                    for (ServerLineEntity inner : resultList) {
                        if (inner.getLineId().equals(entity.getLineId())
                                && !inner.getLineAddr().equals(entity.getLineAddr())
                                && inner.getPingResult() >= entity.getPingResult()) {
                            // The break right after the removal stops the loop before it goes on
                            // over the changed list.
                            resultList.remove(inner);
                            break;
                        }
                    }
                }
            }
            if (resultList.size() <= 0) {
                resultList = null;
            }
        } else {
            WLLog.e(TAG, "getNodeListForNodeId: pingResultList is null or empty!!!");
        }
        if (resultList != null && resultList.size() > 0) { // 对于lineId对应的线路作排序
            // After sorting with PingComparator, the first entry is the reference line.
            Collections.sort(resultList, new PingComparator(this));
            pingResultList = resultList;

            ServerLineEntity entity = resultList.get(0);
            // Without ispEntity, without a type, or with a single type and a non-empty "other"
            // field, the first sorted line is used. A "/"-separated type list, or a single type
            // without "other", goes through findBestLineIdForTypes.
            if (WLCGStartService.ispEntity == null) {
                return entity.getLineId();
            } else {
                String type = WLCGStartService.ispEntity.getType();
                String other = WLCGStartService.ispEntity.getOther();
                if (WLCGStringUtils.isNotEmpty(type)) {
                    if (type.contains("/")) {
                        // 多个线路类型
                        return findBestLineIdForTypes(resultList, type.split("/"));
                    } else if (WLCGStringUtils.isNotEmpty(other)) {
                        // 其他线路
                        return entity.getLineId();
                    }
                    // 其余的返回具体的线路
                    return findBestLineIdForTypes(resultList, new String[]{type});
                } else {
                    return entity.getLineId();
                }
            }
        }
        return null;
    }

    /**
     * Picks the lowest-ping result whose lineId maps from one of the given types, and keeps it
     * only if it is no more than switchTelecomPingMax slower than the first sorted entry.
     * Otherwise it returns that first entry.
     */
    public final String findBestLineIdForTypes(List<ServerLineEntity> resultList, String[] lineType) {
        ServerLineEntity tempEntity = null;
        for (ServerLineEntity entity : resultList) {
            for (String type : lineType) {
                String lineId = WLCGConfigUtils.getLineIdForType(type);
                if (entity.getLineId().equals(lineId)) {
                    if (tempEntity == null) {
                        tempEntity = entity;
                        break;
                    }
                    // A later match replaces the current choice only when its ping is strictly
                    // lower.
                    if (tempEntity.getPingResult() > entity.getPingResult()) {
                        tempEntity = entity;
                        break;
                    }
                }
            }
        }
        if (tempEntity != null) {
            // For example, with the first entry at 30 and a preferred line at 45, and
            // switchTelecomPingMax 20, the offset is 15 and the preferred line wins. At 60 the
            // offset is 30, and the first entry wins.
            int pingOffset = tempEntity.getPingResult() - resultList.get(0).getPingResult();
            if (pingOffset >= 0 && pingOffset < WLCGStartService.switchTelecomPingMax) {
                return tempEntity.getLineId();
            }
        }
        return resultList.get(0).getLineId();
    }

    /**
     * Static and acts on the given adapter. The port, token and codec always come from the
     * adapter's fields, not from the matching parameters. Outside single-line mode, ipAddr is
     * connected as given.
     */
    public static void chooseLineAndConnect(GameAdapter adapter, String ipAddr, int gsPort, int connectType, String gsmToken, String userId, int codecType, int delayTime) {
        // 进行分线路重连
        if (adapter.singleLineMode) {
            // A single line is used directly, with no selection bookkeeping.
            if (adapter.lineList.size() == 1) {
                adapter.connectGameServer(adapter.lineList.get(0).getLineIp(), adapter.gsPort, connectType, adapter.gsmToken, userId, adapter.codecType, delayTime);
                return;
            }
            // rateCounter above 2 turns on the search for a line type not yet tried, further
            // below.
            boolean isP2P = adapter.rateCounter > 2;
            String ip = null;
            // After the first frame, the ispEntity type list is preferred. Before it, the best
            // pinged line, then the ispEntity types, then getDefaultLineIp are tried.
            if (adapter.gameStarted) {
                if (WLCGStartService.ispEntity != null) {
                    // 之前存有切线过的记录
                    String type = WLCGStartService.ispEntity.getType();

                    if (WLCGStringUtils.isNotEmpty(type)) {
                        // Types are separated by "/". The first lineList entry matching any of
                        // them wins, scanning lineList in order.
                        String[] types = type.split("/");
                        for (LineEntity entity : adapter.lineList) {
                            for (String s : types) {
                                if (entity.getType().equals(s)) {
                                    ip = entity.getLineIp();
                                    WLCGStartService.ispEntity.setSelectType(entity.getType());
                                    break;
                                }
                            }
                            if (WLCGStringUtils.isNotEmpty(ip)) {
                                break;
                            }
                        }
                    }
                }
                // 防止ip = null
                if (WLCGStringUtils.isEmpty(ip)) {
                    // Falls back to the address of the last connect and keeps its type selected;
                    // without one, the first line is used.
                    ip = adapter.gsAddress;
                    if (!WLCGStringUtils.isEmpty(ip)) {
                        for (LineEntity entity : adapter.lineList) {
                            if (entity.getLineIp().contains(ip)) {
                                WLCGStartService.ispEntity.setSelectType(entity.getType());
                                break;
                            }
                        }
                    } else {
                        ip = adapter.lineList.get(0).getLineIp();
                        WLCGStartService.ispEntity.setSelectType(adapter.lineList.get(0).getType());
                    }

                }
            } else {
                // ispEntity is created here so the selection steps below can record the chosen
                // type.
                if (WLCGStartService.ispEntity == null) {
                    WLCGStartService.ispEntity = new ISPEntity();
                }
                try {
                    // getBestLineId also fills pingResultList, which getDefaultLineIp and the
                    // untried-line search read.
                    String ispNodeId = adapter.getBestLineId();
                    if (WLCGStringUtils.isNotEmpty(ispNodeId)) {
                        for (LineEntity entity : adapter.lineList) {
                            if (entity.getType().equals(WLCGConfigUtils.getTypeForLineId(ispNodeId))) {
                                ip = entity.getLineIp();
                                WLCGStartService.ispEntity.setSelectType(entity.getType());
                                break;
                            }
                        }
                    }

                    // No pinged line matched lineList, so the stored type list is tried, then the
                    // default choice.
                    if (WLCGStringUtils.isEmpty(ip)) {
                        if (WLCGStartService.ispEntity == null) {
                            ip = adapter.getDefaultLineIp();
                        } else {
                            String type = WLCGStartService.ispEntity.getType();
                            if (WLCGStringUtils.isNotEmpty(type)) {
                                String[] types = type.split("/");
                                for (LineEntity entity : adapter.lineList) {
                                    for (String s : types) {
                                        if (entity.getType().equals(s)) {
                                            ip = entity.getLineIp();
                                            WLCGStartService.ispEntity.setSelectType(entity.getType());
                                            break;
                                        }
                                    }
                                    if (WLCGStringUtils.isNotEmpty(ip)) {
                                        break;
                                    }
                                }
                            }
                            if (WLCGStringUtils.isEmpty(ip)) {
                                ip = adapter.getDefaultLineIp();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure during selection falls back to the first line.
                    if (adapter.lineList.size() > 0) {
                        ip = adapter.lineList.get(0).getLineIp();
                        WLCGStartService.ispEntity.setSelectType(adapter.lineList.get(0).getType());
                    }
                }
            }
            // 重连次数较多时，尝试切换为未使用过的线路，如无法切换，则保持当前线路
            if (isP2P) {
                // For example, with selectedLineTypes "A-" and select type A, the ping order is
                // searched for a line whose type is not in the string. Next comes
                // getDefaultLineIp, and then any lineList entry not yet tried. If every type was
                // tried, the default line stays.
                if (WLCGStringUtils.isNotEmpty(adapter.selectedLineTypes) && adapter.selectedLineTypes.contains(WLCGStartService.ispEntity.getSelectType())) {
                    ip = "";
                    if (adapter.pingResultList != null && adapter.pingResultList.size() > 0) {
                        for (int i = 0; i < adapter.pingResultList.size(); i++) {
                            for (LineEntity entity : adapter.lineList) {
                                if (entity.getType().equals(WLCGConfigUtils.getTypeForLineId(adapter.pingResultList.get(i).getLineId()))) {
                                    if (!adapter.selectedLineTypes.contains(entity.getType())) {
                                        WLCGStartService.ispEntity.setSelectType(entity.getType());
                                        ip = entity.getLineIp();
                                        break;
                                    }
                                }
                            }
                            if (WLCGStringUtils.isNotEmpty(ip)) {
                                break;
                            }
                        }
                    }

                    if (!WLCGStringUtils.isNotEmpty(ip)) {
                        ip = adapter.getDefaultLineIp();
                        if (WLCGStringUtils.isNotEmpty(adapter.selectedLineTypes) && adapter.selectedLineTypes.contains(WLCGStartService.ispEntity.getSelectType())) {
                            for (LineEntity entity : adapter.lineList) {
                                if (!adapter.selectedLineTypes.contains(entity.getType())) {
                                    WLCGStartService.ispEntity.setSelectType(entity.getType());
                                    ip = entity.getLineIp();
                                    break;
                                }
                            }

                        }
                    }

                }
            }
            // The chosen type is prepended, so selectedLineTypes records every attempt until a
            // 6042 marks the working one.
            adapter.selectedLineTypes = WLCGStartService.ispEntity.getSelectType() + "-" + adapter.selectedLineTypes;
            adapter.connectGameServer(ip, adapter.gsPort, connectType, adapter.gsmToken, userId, adapter.codecType, delayTime);
        } else {
            adapter.connectGameServer(ipAddr, adapter.gsPort, connectType, adapter.gsmToken, userId, adapter.codecType, delayTime);
        }
    }

    /**
     * Opens the link to one concrete address. Errors are turned into 6041, which startGameError
     * may retry.
     */
    public final void connectGameServer(String gsAddress, int gsPort, int connectType, String gsmToken, String userId, int codecTpte, int timeDelay) {
        WLLog.debug_d(TAG, "connectGameServer:" + gsAddress + " " + gsPort + " " + gsmToken);
        try {
            // Spaces are removed before the address is compared, stored or used.
            gsAddress = gsAddress.replace(" ", "");
            reportLineTypeChange(gsAddress);
            this.gsAddress = gsAddress;
            // speedTestDone only makes this log line appear on the first connect.
            if (!speedTestDone) {
                speedTestDone = true;
                String gameId = this.gameId;
                String nodeId = this.nodeId;
                WLLog.d(TAG, "测速完成时已经进行上报了！！！");
            }
            // The wechatFactor setup runs only when bindWeChatCallback has supplied both objects,
            // and it runs again on every connect with the current address.
            if (wechatFunCallback != null && wechatFactor != null) {
                wechatFactor.setWechatCallback(wechatMsgCallback);
                wechatFactor.UpdateGsInfo(gsAddress, gsPort, webRtcPort, this.gsmToken, WLCGStartService.getInstance().getGameScheme().toString());
                wechatFactor.init(this.userId);
            }

            WLLog.e(TAG, "connect .....");
            // While start parameters are still pending, the overload with the extra false argument
            // is used. startGameScreen clears them, so later reconnects use the shorter call.
            if (WLCGStringUtils.isNotEmpty((localStart ? localStartParams : gameParams))) {//启动游戏
                WLinkConfig.connectServer(gsAddress, gsPort, connectType, gsmToken, userId, codecTpte, timeDelay, false);
            } else {
                WLinkConfig.connectServer(gsAddress, gsPort, connectType, gsmToken, userId, codecTpte, timeDelay);
            }
            // A frame rate above 60 is applied through applyFps, so the refresh-rate check in
            // setFps does not block it.
            if (bitrateFps > 60) {
                applyFps(bitrateFps);
            }
        } catch (Exception e) {
            e.printStackTrace();
            WLLog.e(TAG, "connectGameServer has error: ", e);
            JSONObject object = new JSONObject();
            try {
                object.put("error", WLCGCommonUtils.getStackFromException(e));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            startGameError(6041, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_connect_server_failed_ip, new Object[]{object.toString()}));
        }
    }

    /**
     * Loads settings from the "wlcg_sdk_setting" store and configures touch, debug, decode-failure
     * time, lag thresholds, statistics buffering and gamepads. startGame calls it before
     * connecting, and startGameScreen relies on storageProtocol being set here.
     */
    public final void initGamePadAndStorage(SurfaceView mGameView) {
        storageProtocol = WLStorageFactory.getInstance().getStorageProtocol(
                WLCGStartService.application,
                "wlcg_sdk_setting"
        );

        // Touch forwarding is on unless the setting is stored as false.
        if (storageProtocol.getBoolean("wlcg_open_touch", true)) {
            mGameView.setOnTouchListener(new TouchListener(this));
        }
        boolean debug = storageProtocol.getBoolean("wlcg_open_debug", false);
        WLinkConfig.openDebug(debug);
        // The decode-failure time defaults to 15 when nothing is stored.
        int decodeFailedTime = storageProtocol.getInt("wlcg_DecodeFailedTime", 15);
        WLinkConfig.setDecodeFailedTime(decodeFailedTime);
        String avLagThreshold = storageProtocol.getString("wlcg_AVLagThreshold", "84_80");
        String[] split = avLagThreshold.split("_");
        WLinkConfig.setAVLagThreshold(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
        // Statistics are requested with the fixed setting 1.
        WLinkConfig.setReceiveDataTime(1);
        // A new session starts with an empty statistics buffer.
        if (gameDataList == null) {
            gameDataList = new ArrayList<>();
        } else if (gameDataList.size() > 0) {
            gameDataList.clear();
        }
        // Replaces any GamePadUtils created lazily by the default input handlers, so the user
        // index and game scheme are applied.
        gamePadUtils = new GamePadUtils(keyCodeCallback);
        if (gamePadUserIndex > -1) {
            gamePadUtils.setGamePadUserIndex(gamePadUserIndex);
        }
        boolean isGameSchemeArm = WLCGStartService.getInstance().getGameScheme() == GameSchemeEnum.ARM_GAME;
        gamePadUtils.setGameSchemeForArm(isGameSchemeArm);
        // This stored flag decides whether onGameData opens the sensors on the first packet.
        sensorEnabled = storageProtocol.getBoolean("wlcg_open_sensor", false);
    }

    @Override
    public void setVideoScreen(int index) {
        WLinkConfig.setVideoScreen(index);
    }

    @Override
    public void notifyError(int errorCode, String desc) {
        // Every status code this class reports goes here to ReportFactory.reportSdkInfo; the
        // listener is not called.
        ReportFactory.getInstance().reportSdkInfo(WLCGStartService.application, errorCode, desc);
    }

    @Override
    public void setTouchArea(int topX, int topY, int size1, int size2) {
        // The four values reach the link through the sensor data channel.
        WLinkConfig.sendSensorData(topX, topY, size1, size2);
    }

    @Override
    public void release() {
        // Ends the session only if it has started and no custom disconnect is pending. Clearing
        // reconnectingFlag keeps later 6041 and 6043 failures from being reported as 6143.
        if (gameStarted && !cusDisconnecting) {
            WLLog.e(TAG, "cu_android -->>执行手动结束操作");
            cusDisconnecting = true;
            reconnectingFlag = false;
            mainHandler.postDelayed(cusDisconnectRunnable, 3000);
        } else {
            WLLog.d(TAG, "cusDisconnect,mIsStart: " + gameStarted + " mIscusDis:" + cusDisconnecting);
        }
    }

    @Override
    public void setDebugMode(final boolean debug) {
        WLLog.d(TAG, "cu_android发送自定义指令，保活接口--------》》》》");
        WLinkConfig.sendSensorData(12288, 1, 1, 1);
    }

    @Override
    public void reportEvent(String params, String accountId, String userId, String openId) {
        WLinkConfig.androidCmdAfterConnect(params, accountId, userId, openId);
    }

    @Override
    public void setAppId(String appId) {
        // 游戏未开始且已出错时，先暂存 resize 指令，游戏开始后再执行
        if (!gameStarted && startError) {
            // The parked task replaces any earlier one, and startGameScreen runs it.
            pendingTasks.put("resize", new ResizeTask(this, "resize", appId));
        } else {
            WLinkConfig.resize(appId);
        }
    }

    @Override
    public void bindWeChatCallback(IWeChatFactor wechatFactory, IWeChatFunCallback callback) {
        // connectGameServer uses these only when both are non-null; the virtual-device forwards
        // need only the callback.
        this.wechatFunCallback = callback;
        this.wechatFactor = wechatFactory;
    }

    @Override
    public void setAdapterParam(GameAdapterParamEntity param) {
        // A null argument keeps the current parameters.
        if (param != null) {
            adapterParams = param;
        }
    }
}
