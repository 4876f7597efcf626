/*
 * Serves as the process-wide entry point of the cloud-gaming SDK. It checks the init keys, keeps a
 * node list that refreshes on a timer, runs node speed tests one at a time, and forwards app calls
 * to a per-session ZennoRioAdapter. A static block binds protocol interfaces to implementations in
 * WLCGProtocolService, and every lookup in this class is null-checked before use. init must run
 * first because it sets the static application, the storage and initVerified; startGame then
 * builds the adapter and replays settings cached while no adapter existed, and exitGame drops it.
 * Remote config from setStaticConfig and applyPaasConfig overwrites shared static fields, mostly
 * only when a numeric value is positive.
 */
package com.obrevo.service;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.media.MediaCodecInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import obrevo.report.DistributePingTask;
import obrevo.report.ReportFactory;
import app.adapter.ZennoRioAdapter;
import app.adapter.mock.MockAliGameAdapter;
import app.adapter.session.GameAdapter;
import app.overlay.DevInfoOverlayListener;
import app.monitor.NetworkSpeedUtils;
import app.monitor.SdkConfigUtils;
import app.game.facade.BestNodeCallback;
import app.game.facade.TenantConfigRefresher;
import app.game.facade.GamePadStateCallback;
import app.game.facade.HdrInfoRunnable;
import app.game.facade.IspInfoCallback;
import app.game.facade.MeasureSpeedTask;
import app.game.facade.NetworkChangeListener;
import app.game.facade.PingNodeListTask;
import app.game.facade.PingStartRunnable;
import app.game.facade.PlayPerformanceListenerProxy;
import app.game.facade.ProtobufFailReporterV1;
import app.game.facade.ProtobufFailReporterV2;
import app.game.facade.SpeedReportCallback;
import app.game.facade.SpeedResultCallback;
import app.game.facade.StaticConfigCallback;
import app.game.facade.SuperResolutionCallback;
import app.game.facade.TenantConfigCallback;
import app.game.facade.TenantConfigLoopRunnable;
import app.game.spi.GameDataListener;
import app.game.spi.ProtobufReportFilter;
import app.game.spi.ClearTrigger;
import app.game.spi.StringMessageHandler;
import app.game.spi.CpuModelProvider;
import app.game.spi.DisplayCutoutProvider;
import app.game.spi.GameDeviceConnection;
import app.game.spi.VideoStateReceiver;
import app.game.spi.GameSdkController;
import app.game.spi.StartGameHook;
import game.protocol.VirtualConfigListener;
import app.game.spi.GameStatistics;
import app.game.spi.SuperResolutionHandler;
import app.game.spi.ImeResendManager;
import app.game.spi.SuperResolutionSupport;
import app.game.spi.MessageInterceptor;
import app.game.spi.MultiWindowRegistrar;
import app.game.spi.AudioVideoStateReceiver;
import app.game.spi.ErrorReporter;
import app.game.spi.GameInfoStarter;
import app.game.spi.SdkReporter;
import app.game.spi.TouchReportFilter;
import app.game.spi.ResendCache;
import game.protocol.GameStateOnly;
import app.game.spi.SrSoRequester;
import app.game.spi.StateSyncProtocol;
import app.game.spi.SuperResolutionController;
import app.game.spi.TenantConfigService;
import app.game.spi.CloudIme;

import com.obrevo.bussiness.config.StaticConfigManager;
import com.obrevo.check_playperformance.entity.CheckPlayPerformanceConstants;
import com.obrevo.check_playperformance.protocol.CheckPlayPerformanceImpl;
import com.obrevo.check_playperformance.protocol.CheckPlayPerformanceProtocol;
import com.obrevo.entities.GameAdapterParamEntity;
import com.obrevo.entities.GetTenantConfigTypeEnum;
import com.obrevo.entities.ISPEntity;
import com.obrevo.entities.ImeResendEntity;
import com.obrevo.entities.ImeResendTypeEnum;
import com.obrevo.entities.MihoyoGameEnum;
import com.obrevo.entities.ResendDataEnum;
import com.obrevo.entities.SdkSendDataEnum;
import com.obrevo.entities.SuperReslutionDownInfo;
import com.obrevo.entities.WLCGSDKGameParam;
import com.obrevo.file_downloader.FileTransferUtils;
import com.obrevo.game.SoLoader;
import com.obrevo.game.utils.GamePadConverMouse;
import com.obrevo.game.utils.ProtoBufUtils;
import com.obrevo.game.utils.ProtoBufUtilsV2;
import com.obrevo.gamepad.WLCGInputUtils;
import com.obrevo.measurenetwork.MeasureNetworkFactory;
import com.obrevo.measurenetwork.WLCGPingUtils;
import com.obrevo.measurenetwork.entity.BandWidthEntity;
import com.obrevo.measurenetwork.entity.MeasureNetworkParamsEntity;
import com.obrevo.measurenetwork.entity.ServerLineEntity;
import com.obrevo.measurenetwork.protocol.TestSpeedMarkProtocol;
import com.obrevo.media.utils.DecodeUtils;
import com.obrevo.media.utils.DecoderTypeEnum;
import com.obrevo.mobile.GameSuperClass;
import com.obrevo.mobile.WLinkConfig;
import com.obrevo.solid.entity._enum.CMDEnum;
import com.obrevo.mobile.entity.CloudDeviceStatusActionEnum;
import com.obrevo.protocol.impl.AppActivityStateImpl;
import com.obrevo.protocol.impl.ArmGameDataImpl;
import com.obrevo.protocol.impl.CanReportProSerializeFailImpl;
import com.obrevo.protocol.impl.ClearCacheDataImpl;
import com.obrevo.protocol.impl.CloudCMDParamsImpl;
import com.obrevo.protocol.impl.CloudImeImpl;
import com.obrevo.protocol.impl.VirtualConfigClient;
import com.obrevo.protocol.impl.VirtualControlUi;
import com.obrevo.protocol.impl.GSDeviceStatusImpl;
import com.obrevo.protocol.impl.GameCameraImpl;
import com.obrevo.protocol.impl.GetCpuModelImpl;
import com.obrevo.protocol.impl.GetLocalDisplayCutoutParamImpl;
import com.obrevo.protocol.impl.GetTenantConfigImpl;
import com.obrevo.protocol.impl.InterceptStartGameInfoImpl;
import com.obrevo.protocol.impl.OpenAudioSyncImpl;
import com.obrevo.protocol.impl.ProxyGameDataChannelImpl;
import com.obrevo.protocol.impl.ProxyGameLifeImpl;
import com.obrevo.protocol.impl.ProxyGameStateImpl;
import com.obrevo.protocol.impl.ReportSdkInfoFromStartGameInfoImpl;
import com.obrevo.protocol.impl.ReportStatisticsDataImpl;
import com.obrevo.protocol.impl.ReportToPaasImpl;
import com.obrevo.protocol.impl.ReportTouchFibonacciIntervalImpl;
import com.obrevo.protocol.impl.ResendSomeDataImpl;
import com.obrevo.protocol.impl.SendMsg2CloudImpl;
import com.obrevo.protocol.impl.StateSyncImpl;
import com.obrevo.protocol.impl.StatisticsNetworkImpl;
import com.obrevo.protocol.impl.UltraImeImpl;
import com.obrevo.protocol.impl.WLCGSDKGameParamImpl;
import com.obrevo.protocol.impl.srs.HandleSuperResolutionImpl;
import com.obrevo.protocol.impl.srs.InitSuperResolutionModeImpl;
import com.obrevo.protocol.impl.srs.RequestSuperResolutionImpl;
import com.obrevo.protocol.impl.srs.RequestSuperResolutionSoImpl;
import com.obrevo.solid.abs.IWeChatFactor;
import com.obrevo.solid.callback.IUpdateGamePadConnectState;
import com.obrevo.solid.entity.DeviceModeEntity;
import com.obrevo.solid.entity.DeviceWhiteEntity;
import com.obrevo.solid.entity.GlobalStaticConfig;
import com.obrevo.solid.entity._enum.Base64ModeEnum;
import com.obrevo.solid.entity._enum.EncryptModeEnum;
import com.obrevo.solid.entity._enum.SDKEnvEnum;
import com.obrevo.solid.entity._enum.SdkChannelEnum;
import com.obrevo.solid.entity._enum.SdkMethodCallType;
import com.obrevo.solid.entity.constant.WLCGSDKConstants;
import com.obrevo.solid.entity.constant.WLCGSDKUrlConstant;
import com.obrevo.storage.StorageProtol;
import com.obrevo.storage.WLStorageFactory;
import com.obrevo.utils.WLCGAsyncTask;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGMediacodecUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGSignUtils;
import com.obrevo.utils.WLCGStringUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.network.NetworkChangeCallback;
import com.obrevo.utils.network.NetworkFactory;
import com.obrevo.utils.prototol.GameDataChannelProtocol;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.obrevo.utils.prototol.GameStateProtocol;
import com.obrevo.utils.prototol.IGameLife;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.obrevo.wlcgsdk.R;
import com.eldanex.bridge.entity.AudioChannelTypeEnum;
import com.eldanex.bridge.entity.GenericMethodEnum;
import com.eldanex.bridge.entity.MeasureSpeedConfigEnum;
import com.eldanex.bridge.entity.SdkPlatformEnum;
import com.eldanex.bridge.entity.StartGameEntity;
import com.eldanex.bridge.entity.VideoEncoderModeEnum;
import com.eldanex.bridge.listener.CheckPlayPerformanceListener;
import com.eldanex.bridge.listener.DownloadWithPlayListener;
import com.eldanex.bridge.listener.IWeChatFunCallback;
import com.eldanex.bridge.listener.ResultCallBackListener;
import com.eldanex.bridge.listener.WLCGListener;
import com.eldanex.wlcg_catchcrash.CrashCatchFactory;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class WLCGStartService {
  /**
   * Set by init and read by most reporting calls. While it is null, reportStatistics only logs an
   * error and getUniqueId returns an empty string.
   */
  public static Application application;
  @Keep
  public static WLCGStartService instance;
  public static ISPEntity ispEntity;
  public static final String logTag = WLCGTAGUtils.INSTANCE.buildLogTAG("StartService");
  /**
   * Default report domain. setStaticConfig replaces it with a non-empty configured value, and
   * startGame replaces it with a non-empty report URL from the parsed sdkMsg. The crash catcher
   * receives whatever value the field holds when the idle task runs.
   */
  public static String reportDomain = "https://paas-collect.example";
  /**
   * Both values can be raised by the report section of the static config. detailMaxCache can also
   * be set by the logFreq key in applyPaasConfig. Zero or negative inputs leave them unchanged.
   */
  public static int detailMaxCache = 30;
  public static int msgReportInterval = 1;

  public static String defaultCustomerCode = "CUS001";
  /**
   * setCustomSensorParameter updates these even when no adapter exists, so they always hold the
   * last values the app supplied.
   */
  public static double customSensorX = 2.5;
  public static double customSensorY = 2.6;
  /**
   * Overwritten by a positive sendGameDataMax from the game server section of the static config;
   * the incoming int is widened into this double.
   */
  public static double sendGameDataMax = 1.9922944E6;

  /**
   * Filled from the stored nodeList_tag the first time refreshNodeListInternal runs. Finding a tag
   * also clears useDefaultNodeList and raises pingNodeNum to 2.
   */
  public static String nodeTag = "";
  /**
   * switchTelecomPingMax, telecomRetryCount and ispTimeout are written by both the telecom section
   * of setStaticConfig and the velocityDiffer, getIspNum and ispTimeOut keys of applyPaasConfig.
   * Only positive values are taken, and whichever call runs last wins.
   */
  public static int switchTelecomPingMax = 999;
  /**
   * Set to true by initPingUrls when no node list is cached; no method in this class sets it back
   * to false.
   */
  public static boolean noPingNodes = false;
  public static boolean useDefaultNodeList = true;
  /**
   * Cleared whenever retryNodeListInternal stops retrying or parseNodeListResponse finishes.
   */
  public static boolean nodeListLoading = false;
  public static long ispTimeout = 500L;
  public static int telecomRetryCount = 5;
  /**
   * When the static config supplies a positive size, that size is stored here and also passed to
   * WLinkConfig.setAudioBufferLen.
   */
  public static int audioCacheSize = 8;

  /**
   * Holds the last whitelist parsed by setPluginDecoderWhiteList; a parse failure leaves the
   * earlier value here.
   */
  public DeviceWhiteEntity deviceWhiteEntity;
  /**
   * Both flags come from the decode section of the static config. forceOpengl is one of the inputs
   * that make isHardwareDecodeSupported consider OpenGL.
   */
  public boolean forceH264;
  public boolean forceOpengl;
  /**
   * Memoized results for getUniqueId. An empty result is stored as is, so it does not stop storage
   * from being read again on the next call.
   */
  public String deviceIdCache;
  public String uniqueIdCache;
  /**
   * Timestamps collected by keepAlive. The list is created on the first call and flushed into a
   * report when it reaches the count limit, or at exitGame.
   */
  public List<String> keepAliveTimes;
  /**
   * init stores the encrypted vKey here and the app key in initKey. initKey also serves as the AES
   * key in parseNodeListResponse and as the tenant key for speed measurements and super-resolution
   * requests.
   */
  public String initParams;
  /**
   * Set by startGame before the verification check, so a verification error reaches that caller.
   * Cleared by exitGame.
   */
  public WLCGListener listener;
  /**
   * Kept so that a second init can unregister the previous NetworkChangeListener before adding a
   * new one, leaving exactly one registered.
   */
  public NetworkChangeCallback networkChangeCallback;
  @Keep
  public String initKey;
  /**
   * The callback and factor are cached here while no adapter exists. startGame replays the pair
   * only when the callback is non-null.
   */
  public IWeChatFunCallback weChatFunCallback;
  public IWeChatFactor weChatFactor;
  @Keep
  public String mSdkHostUrl;
  /**
   * Session adapter. It is null before startGame and after exitGame, and the forwarding methods
   * below quietly do nothing while it is null.
   */
  public ZennoRioAdapter gameAdapter;
  /**
   * Settings storage opened by init. startGame, initPingUrls and parseNodeListResponse use it
   * without a null check, so init must have run before them.
   */
  public StorageProtol storage;
  //限制码 0:不限制
  public int limitCode = 0;
  /**
   * Main-thread handler for the delayed node-list work. init removes every pending message and
   * callback on it.
   */
  public Handler handler = new Handler(Looper.getMainLooper());
  /**
   * Becomes true after a successful node list parse. Until then getNodeListInternal waits 3000 ms
   * before starting its pings.
   */
  public boolean nodeListReady = false;
  /**
   * Result of the key check in init. While it is false, every initVerify call reports error 6108.
   */
  public boolean initVerified = false;
  public boolean lowDelayAudio = true;
  public String nodeListError = "";
  /**
   * Set by openDebug; startGame writes it to storage again on each start.
   */
  public boolean debugOpen = false;
  /**
   * Delay between node list refreshes: 300000 ms is five minutes. The static config supplies it in
   * milliseconds, the PaaS config in minutes.
   */
  public long nodeRefreshMillis = 300000L;
  /**
   * Upper bound on the retries in retryNodeListInternal: 1 by default, and 2 once a cached node
   * tag has been found.
   */
  public int pingNodeNum = 1;
  /**
   * Retry flag and counter for the node list request. Both are reset whenever retrying ends or a
   * response is parsed.
   */
  public boolean isGetNodeAgain = false;
  public int getNodeAgainNum = 0;
  /**
   * Reset to false at the start of each startGame and read through isGameStarted.
   */
  public boolean gameStarted = false;
  /**
   * Per-model feature flags set by the whitelist. use1080VideoFormat and the low-latency flag are
   * also overwritten by the decode section of the static config, so whichever of those two calls
   * runs later decides their value.
   */
  public boolean useOpenGLRender = false;
  public boolean use1080VideoFormat = false;
  public boolean useHuaweiLowLatency = false;
  public boolean useFixNDKRendGrayBars = false;
  /**
   * Copied from the start entity in startGame, reported, and passed on to the adapter's startGame.
   */
  public boolean controlClient = false;
  /**
   * Whether the open super resolution needs the game resized (X86 games): set when SR opens, read when it
   * closes.
   */
  public boolean needCallResize = false;
  /**
   * Both are overwritten from the start entity on every startGame, before they are applied to the
   * adapter and to storage.
   */
  public boolean channelEncrypt = true;
  public boolean openVerification = false;
  /**
   * Chosen from the sdkMsg scheme type in startGame. reStartGame and sendStrToClipboard branch on
   * it.
   */
  public GameSchemeEnum gameScheme = GameSchemeEnum.UNKNOW_GAME_SCHEME;
  /**
   * Records why a tenant config request is made: init sets init and retryNodeListInternal sets
   * retry. reportGetNodeByTenantTime maps the value to a report command, and a loopGet parse
   * leaves nodeListReady untouched.
   */
  public GetTenantConfigTypeEnum tenantConfigType = GetTenantConfigTypeEnum.init;
  //上次设置的最小码率
  public int lastMinBitrate = -1;
  /**
   * Adapter settings kept across sessions. setAutoReconnect and handleGenericMethod change them,
   * and startGame applies them to each new adapter.
   */
  public GameAdapterParamEntity gameAdapterParam = new GameAdapterParamEntity();
  /**
   * Id of the latest node request. getNodeInternal and getNodeListInternal replace it; startGame
   * reports it and getBizData includes it.
   */
  public String requestUuid = null;
  public SDKEnvEnum sdkEnv = SDKEnvEnum._NULL;
  public boolean nodeCallbackFlag = false;
  public IUpdateGamePadConnectState gamePadStateCallback;
  /**
   * Both stay null until the first pause or resume call. startGame replays whichever of them is
   * true to the new adapter.
   */
  public Boolean paused;
  public Boolean resumed;
  /**
   * Speed test tasks that wait while speedTestRunning is true. distributeGetNode and initPingUrls
   * refuse new work once more than four tasks are waiting.
   */
  public LinkedList<DistributePingTask> speedTestQueue;
  public boolean speedTestRunning;
  /**
   * A single runnable is used for the periodic node refresh, so removeCallbacks can cancel the
   * pending run before another one is posted.
   */
  public final Runnable nodeRetryTask;
  public String oaid;
  public String userAgent;
  /**
   * A value of -1 means not set; startGame replays only values of zero or more to a new adapter.
   */
  public int deviceType;

  static {
    // Runs once, when the class loads. After creating SoLoader, it binds each protocol interface
    // to its implementation, so the getService lookups in this class resolve to these objects.
    new SoLoader();
    WLCGProtocolService.registerService(GameDataListener.class, new ArmGameDataImpl());
    WLCGProtocolService.registerService(ClearTrigger.class, new ClearCacheDataImpl());
    WLCGProtocolService.registerService(GameDataChannelProtocol.class, new ProxyGameDataChannelImpl());
    WLCGProtocolService.registerService(GameInfoStarter.class, new ReportStatisticsDataImpl());
    WLCGProtocolService.registerService(MessageInterceptor.class, new InterceptStartGameInfoImpl());
    WLCGProtocolService.registerService(TouchReportFilter.class, new ReportTouchFibonacciIntervalImpl());
    WLCGProtocolService.registerService(SdkReporter.class, new ReportToPaasImpl());
    WLCGProtocolService.registerService(ErrorReporter.class, new ReportSdkInfoFromStartGameInfoImpl());
    WLCGProtocolService.registerService(TenantConfigService.class, new GetTenantConfigImpl());
    WLCGProtocolService.registerService(GameStatistics.class, new StatisticsNetworkImpl());
    WLCGProtocolService.registerService(AudioVideoStateReceiver.class, new OpenAudioSyncImpl());
    WLCGProtocolService.registerService(VideoStateReceiver.class, new GameCameraImpl());
    WLCGProtocolService.registerService(GameStateOnly.class, new SendMsg2CloudImpl());
    WLCGProtocolService.registerService(CheckPlayPerformanceProtocol.class, new CheckPlayPerformanceImpl());
    WLCGProtocolService.registerService(IGameLife.class, new ProxyGameLifeImpl());
    WLCGProtocolService.registerService(GameStateProtocol.class, new ProxyGameStateImpl());
    WLCGProtocolService.registerService(ProtobufReportFilter.class, new CanReportProSerializeFailImpl());
    WLCGProtocolService.registerService(SrSoRequester.class, new RequestSuperResolutionSoImpl());
    WLCGProtocolService.registerService(SuperResolutionController.class, new RequestSuperResolutionImpl());
    WLCGProtocolService.registerService(MultiWindowRegistrar.class, new AppActivityStateImpl());
    WLCGProtocolService.registerService(SuperResolutionSupport.class, new InitSuperResolutionModeImpl());
    WLCGProtocolService.registerService(SuperResolutionHandler.class, new HandleSuperResolutionImpl());
    WLCGProtocolService.registerService(GameDeviceConnection.class, new GSDeviceStatusImpl());
    WLCGProtocolService.registerService(DisplayCutoutProvider.class, new GetLocalDisplayCutoutParamImpl());
    WLCGProtocolService.registerService(StateSyncProtocol.class, new StateSyncImpl());
    WLCGProtocolService.registerService(StringMessageHandler.class, new CloudCMDParamsImpl());
    WLCGProtocolService.registerService(ImeResendManager.class, new CloudImeImpl());
    WLCGProtocolService.registerService(GameSdkController.class, new WLCGSDKGameParamImpl());
    WLCGProtocolService.registerService(CpuModelProvider.class, new GetCpuModelImpl());
    WLCGProtocolService.registerService(ResendCache.class, new ResendSomeDataImpl());
    WLCGProtocolService.registerService(CloudIme.class, new UltraImeImpl());
    WLCGProtocolService.registerService(VirtualConfigListener.class, new VirtualConfigClient());
    WLCGProtocolService.registerService(StartGameHook.class, new VirtualControlUi());
  }

  @Keep
  public WLCGStartService() {
    // SdkChannelEnum.create is called with a fixed channel name. The other assignments give the
    // lifecycle fields, the speed test queue and the cached device values their starting state.
    SdkChannelEnum.create("Main");
    gamePadStateCallback = new GamePadStateCallback(this);
    paused = null;
    resumed = null;
    speedTestQueue = new LinkedList<>();
    speedTestRunning = false;
    nodeRetryTask = new TenantConfigLoopRunnable(this);
    oaid = "";
    userAgent = "";
    deviceType = -1;
  }

  @Keep
  public static WLCGStartService getInstance() {
    // Creates the shared instance on first use. The second null check inside the class lock stops
    // two threads that both saw null from each creating an instance.
    if (instance == null) {
      synchronized (WLCGStartService.class) {
        if (instance == null) {
          instance = new WLCGStartService();
        }
      }
    }
    return instance;
  }

  public boolean isFixNDKRendGrayBars() {
    String model = Build.MODEL;
    // Once the flag is true, set either by the whitelist or by Build.MODEL matching one of the two
    // hard-coded models ignoring case, it stays true for later calls. Otherwise the model is
    // checked again on every call.
    if (!useFixNDKRendGrayBars && !TextUtils.isEmpty(model)) {
      if (model.equalsIgnoreCase("SM-S9010") || model.equalsIgnoreCase("SM-S9110")) {
        useFixNDKRendGrayBars = true;
      }
    }
    return useFixNDKRendGrayBars;
  }

  public boolean isHuaweiLowLatency() {
    return this.useHuaweiLowLatency;
  }

  public boolean isUse1080p() {
    return this.use1080VideoFormat;
  }

  public void setDeviceType(int deviceType) {
    // A live adapter receives the value directly; otherwise it is cached for startGame. A value
    // sent to a live adapter is not cached, so the next session replays the older cached value.
    if (this.gameAdapter != null) {
      this.gameAdapter.setDeviceType(deviceType);
    } else {
      this.deviceType = deviceType;
    }
  }

  public boolean isNodeCallbackFlag() {
    return this.nodeCallbackFlag;
  }

  public boolean isGameStarted() {
    return this.gameStarted;
  }

  public boolean isForceH264() {
    return this.forceH264;
  }

  public ZennoRioAdapter getGameAdapter() {
    return this.gameAdapter;
  }

  public GameSchemeEnum getGameScheme() {
    return this.gameScheme;
  }

  public SDKEnvEnum getSdkEnv() {
    return this.sdkEnv;
  }

  public void reportStatistics(int eventCode, String msg) {
    // Requires init to have set application; before that, the call only logs an error and reports
    // nothing.
    if (application == null) {
      WLLog.e(logTag, "还没有进行初始化就上报打点了!");
      return;
    }
    ReportFactory.getInstance().reportSdkInfo(application, eventCode, msg);
  }

  public String getAliData() {
    // Always returns the JSON of a one-entry map whose value is the empty string.
    Map<String, String> map = new HashMap<>();
    map.put("aliData", "");
    return WLCGGsonUtils.toJSONString(map);
  }

  /**
   * 优先返回存储的uniqueId，没有时返回设备id
   */
  public String getUniqueId() {
    // Lookup order is: memoized unique id, stored uniqueId, memoized device id, stored
    // app_device_id. Example: with no stored uniqueId and a device id of "d1", the result is "d1",
    // and the uniqueId store is read again on every later call.
    if (application == null) {
      return "";
    }
    if (TextUtils.isEmpty(this.uniqueIdCache)) {
      StorageProtol storageProtol = WLStorageFactory.getInstance().getStorageProtocol(application, "obrevo_storage");
      String uniqueId = storageProtol.getString("uniqueId");
      this.uniqueIdCache = uniqueId;
    }
    if (!TextUtils.isEmpty(this.uniqueIdCache)) {
      return this.uniqueIdCache;
    }

    if (TextUtils.isEmpty(this.deviceIdCache)) {
      StorageProtol storageProtol = WLStorageFactory.getInstance().getStorageProtocol(application, "wl_hotfix_sdk");
      String deviceId = storageProtol.getString("app_device_id", "");
      this.deviceIdCache = deviceId;
    }
    return this.deviceIdCache;
  }

  /**
   * Start-up work that a successful init adds to the message queue of its calling thread.
   * queueIdle returns false, so the handler is removed after its first idle run and the work
   * happens once per init.
   */
  private class IdleTaskHandler implements MessageQueue.IdleHandler {
    @Override
    public boolean queueIdle() {
      WLLog.d(logTag, "wlcgsdkInnerIdleTask start");
      reportStatistics(6300, "init");
      //获取运营商信息
      getOperators(null);

      // gamePadStateCallback receives connection changes from this receiver registration, which is
      // made once per successful init.
      WLCGInputUtils.sf_InputUtils.RegisterReceiver(application, gamePadStateCallback);

      ClearTrigger proto = WLCGProtocolService.getService(ClearTrigger.class);
      if (proto != null) {
        proto.startClear();
      }

      WLLog.d(logTag, "wlcgsdkInnerIdleTask end");
      // Only NoHotfix builds configure the crash catcher here. For those builds, the current
      // initKey, reportDomain and getSdkVersion value are handed over at idle time.
      switch (SdkConfigUtils.getSdkType()) {
        case NoHotfix:
          CrashCatchFactory.getInstance().init(application);
          CrashCatchFactory.getInstance().setTenantId(initKey);
          CrashCatchFactory.getInstance().setContainerSdkVerCode("noContainerSdkVerCode");
          CrashCatchFactory.getInstance().setContainerSdkVerName("NoContainerSdkVerName");
          CrashCatchFactory.getInstance().setGameSdkVerName(getSdkVersion());
          CrashCatchFactory.getInstance().setGameSdkVerCode("noGameSdkVerCode");
          CrashCatchFactory.getInstance().setGameSdkBaseVerCode("noGameSdkBaseVerCode");
          CrashCatchFactory.getInstance().setReportUrlDomain(reportDomain);
          break;
        default:
          break;
      }
      return false;
    }
  }


  public final boolean initVerify() {
    // Returns the flag set by the key check in init. When the flag is false, each call also sends
    // error 6108 with the key and params to the current listener and to the pre-start report.
    if (!initVerified) {
      JSONObject jsonObject = new JSONObject();
      try {
        jsonObject.put("initKey", initKey);
        jsonObject.put("initParams", initParams);
      } catch (JSONException exception) {
        exception.printStackTrace();
      }
      String msg = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_init_parameter_verify_failed, initKey, initParams);
      reportStartGameError(6108, msg, listener);
    }

    return initVerified;
  }

  /**
   * 是否使用OpenGL渲染，首个H264硬件解码器为amlogic时不使用
   */
  public boolean isHardwareDecodeSupported() {
    // OpenGL is a candidate when it is forced by config, set by the whitelist, or the lowercased
    // model name contains the checked substring. A candidate is still rejected if no hardware AVC
    // decoder exists, or if the first one's name contains the excluded substring. Example:
    // forceOpengl true with a single matching decoder whose name lacks the substring gives true.
    boolean isMiTvBox = forceOpengl || useOpenGLRender || (!TextUtils.isEmpty(Build.MODEL)
      && Build.MODEL.toLowerCase().contains("mitv"));
    if (isMiTvBox) {
      List<MediaCodecInfo> avcHardware =
        DecodeUtils.findDecoderMediaCodecInfo(WLCGMediacodecUtils.getAvcMimeType(), DecoderTypeEnum.HARDWARE);
      isMiTvBox = avcHardware.size() > 0 && !avcHardware.get(0).getName().toLowerCase().contains("amlogic");
    }
    return isMiTvBox;
  }

  public void scheduleDelayedTask() {
    // TenantConfigRefresher runs on the main handler 3000 ms after this call.
    handler.postDelayed(new TenantConfigRefresher(this), 3000L);
  }

  public void onGamePause() {
    // The state is recorded even without an adapter so that startGame can replay it. Then the
    // adapter, the IGameLife service and, in NoHotfix builds, the crash catcher are told, in that
    // order.
    paused = true;
    resumed = false;
    if (this.gameAdapter != null) {
      this.gameAdapter.onPause();
    }

    // 回调子游戏SDK接口.
    IGameLife gameLife = WLCGProtocolService.getService(IGameLife.class);
    if (gameLife != null) {
      gameLife.onGamePause();
    }

    switch (SdkConfigUtils.getSdkType()) {
      case NoHotfix:
        CrashCatchFactory.getInstance().callGamePause();
        break;
      default:
        break;
    }
  }

  public void onGameResume() {
    // Mirrors onGamePause: the state is recorded first, then the adapter, IGameLife and the crash
    // catcher are notified in that order.
    resumed = true;
    paused = false;
    if (this.gameAdapter != null) {
      this.gameAdapter.onResume();
    }

    // 回调子游戏SDK接口.
    IGameLife gameLife = WLCGProtocolService.getService(IGameLife.class);
    if (gameLife != null) {
      gameLife.onGameResume();
    }

    switch (SdkConfigUtils.getSdkType()) {
      case NoHotfix:
        CrashCatchFactory.getInstance().callGameResume();
        break;
      default:
        break;
    }
  }

  /**
   * 给云端发送重启指令。
   */
  public void reStartGame() {
    reportStatistics(6319, "app call reStartGame");
    // A scheme other than ARM only adds a log line; the restart command is still forwarded to the
    // adapter.
    if (gameScheme != GameSchemeEnum.ARM_GAME) {
      WLLog.d(logTag, "reStartGame:当前不是arm游戏，可能不支持这个指令");
    }
    if (this.gameAdapter != null) {
      gameAdapter.reStartGame();
    }
  }

  public void reconnectServer() {
    reportStatistics(6321, "app call reconnectServer");
    if (this.gameAdapter != null) {
      gameAdapter.reconnectServer();
    }
  }

  /**
   * 设置当前码率等级
   */
  public String setBitrateByLevel(int bitrateLevel) {
    reportStatistics(6400, "setBitrateByLevel:" + bitrateLevel);
    // Returns the adapter's answer, or an empty string when no session exists; the report is sent
    // in both cases.
    if (this.gameAdapter != null) {
      return gameAdapter.setBitrateByLevel(bitrateLevel);
    }
    return "";
  }

  /**
   * 给云端发送文本数据。
   */
  public void sendMSGToGame(String msg) {
    reportStatistics(6320, "sendMSGToGame");
    // The message is cached for IME resend only after it has been handed to a live adapter.
    // Without an adapter, nothing is sent or cached.
    if (this.gameAdapter != null) {
      this.gameAdapter.sendMSGToGame(msg);

      ImeResendManager imeResendManager = WLCGProtocolService.getService(ImeResendManager.class);
      if (imeResendManager != null){
        ImeResendEntity imeResendEntity = new ImeResendEntity();
        imeResendEntity.setSendMsg(msg);
        imeResendEntity.setImeResendTypeEnum(ImeResendTypeEnum.sendMsg);
        imeResendManager.cacheImeRelatedData(imeResendEntity);
      }
    }
  }

  public void setVideoSize(int videoSize) {
    reportStatistics(6401, "setVideoSize:" + videoSize);

    if (this.gameAdapter != null) {
      gameAdapter.setVideoScreen(videoSize);
    }
  }

  public WLCGListener getWLCGListener() {
    return this.listener;
  }

  /**
   * 获取节点列表，异步回调
   */
  public void getNodeList(SdkMethodCallType sdkMethodCallType, ResultCallBackListener callback) {
    // Fails at once with 6114 when offline, then records the call count. The caller's callback is
    // wrapped in BestNodeCallback and passed to the optimal-node path of getNodeListInternal. The
    // callback must not be null here, unlike in getNodeListInternal.
    if (!NetworkFactory.getInstance().isNetworkConnected()) {
      callback.error(6114, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_get_node_for_network_error));
      return;
    }

    String uuid = UUID.randomUUID().toString();
    long startTime = System.currentTimeMillis();
    JSONObject jsonObj = WLCGConfigUtils.genJOSNObj(uuid, "getNode[listener]", MeasureSpeedConfigEnum.ALL.name(), String.valueOf(startTime),
      WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_call_get_node_count), true);

    TestSpeedMarkProtocol ms = WLCGProtocolService.getService(TestSpeedMarkProtocol.class);
    if (ms != null) {
      ms.markTestSpeedCount(jsonObj);
    }

    ResultCallBackListener callBackListener = new BestNodeCallback(this, callback);

    getNodeListInternal(true, sdkMethodCallType, callBackListener);
  }

  /**
   * 设置游戏界面宽高
   * @param width  -- 宽
   * @param height -- 高
   */
  public void setGameResolution(int width, int height) {
    reportStatistics(6426, width + "x" + height);

    // Only with a live adapter is the size first cached under SetGameResolution in ResendCache and
    // then sent. Example: 1280 by 720 is cached as {"width":1280,"height":720}.
    if (gameAdapter != null) {
      ResendCache resendCache = WLCGProtocolService.getService(ResendCache.class);
      if (resendCache != null) {
        JSONObject jsonObject = new JSONObject();
        try {
          jsonObject.put("width", width);
          jsonObject.put("height", height);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        resendCache.cache(ResendDataEnum.SetGameResolution, jsonObject.toString());
      }
      gameAdapter.setGameResolution(width, height);
    }
  }

  /**
   * 记录调用时间，累计到上限后上报并清空
   */
  public void keepAlive(boolean keepAlive) {
    // Each call appends a formatted timestamp. When the list reaches KEEP_ALIVE_MAX_COUNT, all
    // entries go into one report and the list is emptied; with a limit of three, the third call
    // reports three timestamps. Errors in this bookkeeping are caught, so the flag still reaches
    // the adapter's setDebugMode.
    try {
      if (this.keepAliveTimes == null) {
        this.keepAliveTimes = new ArrayList<>();
      }
      String formatTime = WLCGSDKConstants.Format.timeFormat_full.format(System.currentTimeMillis());
      this.keepAliveTimes.add(formatTime);
      if (this.keepAliveTimes.size() >= WLCGSDKConstants.Count.KEEP_ALIVE_MAX_COUNT) {
        String msg = "keepAliveForGame:" + WLCGGsonUtils.toJSONString(this.keepAliveTimes);
        reportStatistics(6323, msg);
        this.keepAliveTimes.clear();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (this.gameAdapter != null) {
      this.gameAdapter.setDebugMode(keepAlive);
    }
  }

  /**
   * 设置gamePad用户编号
   */
  public void setGamePadUserIndex(int gamePadUserIndex) {
    if (this.gameAdapter != null) {
      this.gameAdapter.setGamePadUserIndex(gamePadUserIndex);
    }
  }

  public void setOpenVerification(boolean encrypt) {
    reportStatistics(6414, "openVerification:" + encrypt);
    // Writes the stored flag that startGame reads for its repeated-sdkMsg check. The write happens
    // only while this.openVerification, copied from the last start entity, is false.
    if (!this.openVerification) {
      if (this.storage != null) {
        this.storage.save("verificationForlastgamedatamd5", encrypt);
      }
    }
  }

  /**
   * 根据游戏ID 拿到最近的点
   */
  public void getNodeByGameId(String gameId, ResultCallBackListener callback) {
    // The three public node lookups differ only in the flags they pass to distributeGetNode. This
    // one uses ALL with unClosed and the list flag both false. getNodeWithConfig passes the
    // caller's config and unClosed with the list flag true. getOptimalNode uses ALL with unClosed
    // true.
    distributeGetNode(gameId, MeasureSpeedConfigEnum.ALL, false, false, callback);
  }

  public void getNodeWithConfig(String gameId, MeasureSpeedConfigEnum measureSpeedConfigEnum, boolean unClosed, ResultCallBackListener callback) {
    distributeGetNode(gameId, measureSpeedConfigEnum, unClosed, true, callback);
  }


  public final void getNodeInternal(String instanceGameId, MeasureSpeedConfigEnum measureSpeedConfigEnum, boolean unClosed, boolean getOptimalNodeWithList, ResultCallBackListener resultCallBackListener) {
    // Starts one measurement. A fresh requestUuid is shared by the count mark, the measurement
    // params and later reports. The params carry the tenant key, game id and flags to
    // MeasureNetworkFactory, which answers through the given listener.
    this.requestUuid = UUID.randomUUID().toString();

    JSONObject jsonObject = WLCGConfigUtils
      .genJOSNObj(this.requestUuid, "getNode[gameId]", measureSpeedConfigEnum.name(),
        String.valueOf(System.currentTimeMillis()),
        WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_call_get_node_count), unClosed);

    TestSpeedMarkProtocol tm = WLCGProtocolService.getService(TestSpeedMarkProtocol.class);
    if (tm != null) {
      tm.markTestSpeedCount(jsonObject);
    }


    MeasureNetworkParamsEntity measureNetworkParamsEntity = new MeasureNetworkParamsEntity();
    measureNetworkParamsEntity.setUuid(requestUuid);
    measureNetworkParamsEntity.setTenantKey(initKey);
    measureNetworkParamsEntity.setInstanceGameId(instanceGameId);
    measureNetworkParamsEntity.setMeasureSpeedConfigEnum(measureSpeedConfigEnum);
    measureNetworkParamsEntity.setNeedOptimalNode(unClosed);
    measureNetworkParamsEntity.setNeedOptimalNodeAsList(getOptimalNodeWithList);
    measureNetworkParamsEntity.setStartTime(System.currentTimeMillis());
    measureNetworkParamsEntity.setSdkMethodCallType(SdkMethodCallType.APP_CALL);
    MeasureNetworkFactory.getInstance().getNodeByGameId(application, measureNetworkParamsEntity,
      resultCallBackListener);

  }

  public final void distributeGetNode(String gameId, MeasureSpeedConfigEnum measureSpeedConfigEnum, boolean unClosed, boolean getOptimalNodeWithList, ResultCallBackListener callback) {
    WLLog.d(logTag, "distributeGetNode:" + speedTestQueue.size());
    // Checks run in this order: verification (which reports 6108 by itself without calling
    // callback), network (6114), then queue size. With five or more tasks waiting, the call is
    // rejected with -1.
    if (!initVerify()) {
      return;
    }
    if (!NetworkFactory.getInstance().isNetworkConnected()) {
      callback.error(6114, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_get_node_for_network_error));
      return;
    }
    if (speedTestQueue.size() > 4) {
      callback.error(-1, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_frequent_calls_getnode));
      return;
    }
    // The name includes the queue size at creation time; for example, it is distributeGetNode-2
    // when two tasks are waiting.
    final String name = "distributeGetNode-" + speedTestQueue.size();
    DistributePingTask task = new MeasureSpeedTask(this, name, null, gameId, measureSpeedConfigEnum, unClosed,
      getOptimalNodeWithList, name, callback);

    // 同一时间只执行一个测速任务，其余排队
    if (speedTestRunning) {
      speedTestQueue.offer(task);
    } else {
      // The flag is set before run, so a call made from inside the task queues instead of starting
      // a second test. Only runNextSpeedTest clears it.
      speedTestRunning = true;
      task.run();
    }
  }

  public void disconnect() {
    if (this.gameAdapter != null) {
      // Releases the adapter but keeps the reference, so later forwarding calls still reach it
      // until exitGame clears it.
      this.gameAdapter.release();
    } else {
      WLLog.w(logTag, "cusDisconnect: gameAdapter is null");
    }
  }

  public void setBitrate(int bitrate) {
    reportStatistics(6405, "setBitrate:" + bitrate);

    if (this.gameAdapter != null) {
      // limitCode 0 passes the bitrate through unchanged. Otherwise the smaller of the two values
      // is used: a limit of 4000 turns a request of 6000 into 4000.
      if (limitCode == 0) {
        this.gameAdapter.setBitrate(bitrate);
      } else {
        //如果是受限制的，那么使用设置过来的码率和额定码率比较取最小的
        this.gameAdapter.setBitrate(Math.min(bitrate, limitCode));
      }
    }
  }

  public void setBitrateGear(int bitrateGear) {
    reportStatistics(6405, "setBitrateGear:" + bitrateGear);
    // Accepts -1 through 100 inclusive. For example, 101 or -2 is only logged and never forwarded.
    if (bitrateGear <= 100 && bitrateGear >= -1) {
      if (this.gameAdapter != null) {
        this.gameAdapter.setBitrateGear(bitrateGear);
      }
      return;
    }
    WLLog.e(logTag, "when setBitrateGear found not suport bitrateGear=" + bitrateGear);
  }

  public void resetCloudImeHeightRatio() {
    // Sends -1.0 as heightScale through setCloudImeHeightRatio, along the same report, event and
    // resend path as any other ratio.
    setCloudImeHeightRatio(-1.0F);
  }

  /**
   * @param nativeMinBitrate 客户设置的最小码率
   * @param nativeMaxBitrate 客户设置的最大码率
   */
  public void setBitrateRange(int nativeMinBitrate, int nativeMaxBitrate) {
    // Sets the max first when the new max is above the previous min, and the min first otherwise.
    // Example: from the start value -1, (2000, 8000) sets 8000 and then min 2000. A later (500,
    // 1500) has 1500 not above 2000, so min 500 is applied before max 1500.
    if (nativeMinBitrate > nativeMaxBitrate) {
      throw new IllegalArgumentException("please check your input arguments, min must be lower than max");
    }

    if (nativeMaxBitrate > lastMinBitrate) {
      setBitrate(nativeMaxBitrate);
      autoBitrateAdjust(nativeMinBitrate);
    } else {
      autoBitrateAdjust(nativeMinBitrate);
      setBitrate(nativeMaxBitrate);
    }

    // Remembered so the next call can choose its order; exitGame resets it to -1.
    lastMinBitrate = nativeMinBitrate;
  }

  /**
   * 设置GPS数据
   * @param gpsInfo gps 数据
   */
  public void sendGpsInfo(String gpsInfo) {
    // GPS data travels as a device-status event through reportEvent, so it is dropped when no
    // adapter exists.
    this.reportEvent(CMDEnum.DeviceStatus.callCmd, CloudDeviceStatusActionEnum.GPS.action,
      gpsInfo, "");
  }

  /**
   * 设置帧率
   */
  public void setFps(int fsp) {
    reportStatistics(6407, "setFps:" + fsp);
    if (this.gameAdapter != null) {
      this.gameAdapter.setFps(fsp);
    }
  }

  /**
   * 拿到运营商。
   */
  public void getOperators(ResultCallBackListener callback) {
    WLLog.d(logTag, "---开始获取运营商消息---");
    // callback may be null, as it is in the idle task; IspInfoCallback receives it together with
    // this instance.
    TenantConfigService proto = WLCGProtocolService.getService(TenantConfigService.class);
    if (proto != null) {
      proto.getOperators(new IspInfoCallback(this, callback));
    }
  }

  public void customOperatorForType(String corporation) {
    reportStatistics(6324, "customOperatorForType:" + corporation);

    if (this.gameAdapter != null) {
      this.gameAdapter.customOperatorForType(corporation);
    }
  }

  /**
   * 初始化sdk
   */
  public void init(String sdkUrl, Application context, String appKey, String vKey) {
    // Application, resource context and CPU model are set before the GameSdkController check, so
    // they remain set even when init returns early because no controller is registered.
    application = context;
    WLCGResUtils.INSTANCE.setContext(context);
    CpuModelProvider provider = WLCGProtocolService.getService(CpuModelProvider.class);
    if (provider != null) {
      provider.initCpuModel(context);
    }
    GameSdkController proto = WLCGProtocolService.getService(GameSdkController.class);
    if (proto == null) {
      WLLog.e(logTag, "init: 没有注册StartGameParamProtocol！！！");
      return;
    }
    String nativeLibraryDir = context.getApplicationInfo().nativeLibraryDir;
    WLLog.d(logTag, "nativeLibraryDir: " + nativeLibraryDir);
    // A colon in the native library directory path selects plugin mode; any other path selects
    // normal mode.
    if (nativeLibraryDir.contains(":")) {
      WLLog.d(logTag, "当前处于插件模式");
      this.sdkEnv = SDKEnvEnum.IN_PLUGIN_MODE;
    } else {
      WLLog.d(logTag, "当前处于正常模式");
      this.sdkEnv = SDKEnvEnum.NORMAL_MODE;
    }

    // These values are reset before verification, so a re-init that fails its key check leaves
    // initVerified false and the node list not ready.
    this.initKey = appKey;
    this.initParams = vKey;
    this.nodeListError = "";
    this.nodeListReady = false;
    this.initVerified = false;
    // Drops every pending callback on the main handler, including the periodic nodeRetryTask and
    // any delayed ping start left by an earlier init.
    handler.removeCallbacksAndMessages(null);//清空所有消息

    MeasureNetworkFactory.getInstance().setReportDotCallback(new SpeedReportCallback(this));
    FileTransferUtils.init(context);
    NetworkFactory.getInstance().init(context);
    if (networkChangeCallback != null) {
      NetworkFactory.getInstance().removeNetworkChangeCallback(networkChangeCallback);
    }
    this.networkChangeCallback = new NetworkChangeListener(this);
    NetworkFactory.getInstance().addNetworkChangeCallback(networkChangeCallback);
    proto.init(context);
    MultiWindowRegistrar registrar = WLCGProtocolService.getService(MultiWindowRegistrar.class);
    if (registrar != null) {
      registrar.register(context);
    }
    this.storage = WLStorageFactory.getInstance()
      .getStorageProtocol(context, "wlcg_sdk_setting");
    //租户变更时清空之前存储的数据
    WLCGSDKGameParam gameParam = proto.getSDKGameParam();
    // When the tenant key stored by the controller differs from the new appKey, both this storage
    // and the controller's data are cleared. If either key is empty, nothing is cleared.
    if (gameParam != null && WLCGStringUtils.isNotEmpty(appKey) && WLCGStringUtils.isNotEmpty(gameParam.getTenantKey())) {
      if (!appKey.equals(gameParam.getTenantKey())) {
        WLLog.debug_w(logTag,
          "执行清空数据操作 1111 。。。。。。 user.id --- " + gameParam.getUserId() + "  tenantKey --- " + gameParam.getTenantKey());
        this.storage.clearAll();
        proto.clearAll();
        WLLog.debug_w(logTag,
          "执行清空数据操作 222。。。。。。 user.id --- " + gameParam.getUserId() + "  tenantKey --- " + gameParam.getTenantKey());
      }
    }

    this.storage.remove("PINGRESULT");
    // decryptVKey stays null if decryption throws, and the map built from it is then checked the
    // same way.
    String decryptVKey = null;
    String aesKey = appKey;
    try {
      decryptVKey = WLCGSignUtils
        .decryptByAES(vKey, aesKey, EncryptModeEnum.METHODKEY_AESKEY, Base64ModeEnum.DECRYPT_DATA_FROM_PAAS);
    } catch (Exception e) {
      e.printStackTrace();
    }

    Map<String, String> decryptMap = WLCGConfigUtils.getDataToMap(decryptVKey);
    String key = decryptMap.get("key");
    // Verification passes when the decrypted key entry contains appKey as a substring; for
    // example, key "xA1y" with appKey "A1" passes. Only then are the host URL, secrets, node list
    // loop and idle task set up.
    if (WLCGStringUtils.isNotEmpty(key) && key.contains(appKey)) {
      this.initVerified = true;
      this.mSdkHostUrl = sdkUrl;
      if (TextUtils.isEmpty(this.mSdkHostUrl)) {
        this.mSdkHostUrl = decryptMap.get("url");
      }
      if(TextUtils.isEmpty(this.mSdkHostUrl)){
        WLLog.e(logTag, "init-->hostUrl is empty");
      }
      proto.setInitParams(mSdkHostUrl,appKey, decryptMap.get("secret"),decryptMap.get("secretKey"));
      //判断下是否是云原神sdk
      SdkPlatformEnum platformEnum = SdkPlatformEnum.create("ARM");
      if (platformEnum == SdkPlatformEnum.CLOUD_GENSHIN) {
        MihoyoGameEnum mihoyoGameEnum = MihoyoGameEnum.create(appKey);
        WLLog.d(logTag, "云原神sdk，自动执行超分支持---->" + mihoyoGameEnum.getDesc());
        initSuperResolution(mihoyoGameEnum.getGameId());
      }
      // Tags this request as init for reportGetNodeByTenantTime. refreshNodeListInternal then
      // starts the node list loop, and the idle task runs the remaining start-up work later.
      tenantConfigType = GetTenantConfigTypeEnum.init;
      WLLog.d("测速", "init 执行 getTenantConfig");
      refreshNodeListInternal();
      Looper.myQueue().addIdleHandler(new IdleTaskHandler());
    } else {
      WLLog.e(logTag, "初始化失败-----》》key 不一致");
    }

    //获取StaticConfig
    switch (SdkConfigUtils.getSdkType()) {
      case NoHotfix:
        fetchStaticConfig(context, appKey);
        break;
      default:
        break;
    }

    WLCGAsyncTask.run(new HdrInfoRunnable(this, context), 101);
  }


  public final void fetchStaticConfig(Application context, String key) {
    // StaticConfigCallback receives the fetched result; handleGenericMethod can also feed a config
    // string straight into setStaticConfig.
    StaticConfigManager.getInstance().getStaticConfig(context, key, new StaticConfigCallback(this));
  }

  public final void setStaticConfig(String result) {
    // A parse failure or a null result returns before anything changes. Each section is optional,
    // and within a section a numeric value replaces the current setting only when it is positive,
    // so 0 or a missing field keeps the existing value.
    GlobalStaticConfig globalStaticConfigEntity = null;
    try {
      globalStaticConfigEntity = WLCGGsonUtils.parseObject(result, GlobalStaticConfig.class);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (globalStaticConfigEntity == null) {
      WLLog.e(logTag, "setStaticConfig:globalStaticConfigEntity is null");
      return;
    }
    MeasureNetworkFactory.getInstance().parseMeasureNetworkConfig(globalStaticConfigEntity);
    GlobalStaticConfig.HostUrl hostUrlEntity = globalStaticConfigEntity.getHostUrl();
    if (hostUrlEntity != null) {
      if (!TextUtils.isEmpty(hostUrlEntity.getReportDomain())) {
        WLCGStartService.reportDomain = hostUrlEntity.getReportDomain();
      }
      if (!TextUtils.isEmpty(hostUrlEntity.getPingUrl())) {
        WLCGSDKUrlConstant.PING_URL = hostUrlEntity.getPingUrl();
      }
      if (!TextUtils.isEmpty(hostUrlEntity.getPingBackupUrl())) {
        WLCGSDKUrlConstant.PING_URL_BACKUP = hostUrlEntity.getPingBackupUrl();
      }
      if (!TextUtils.isEmpty(hostUrlEntity.getBandwidthUrl())) {
        WLCGSDKUrlConstant.BANDWITDH_URL_DEFAULT = hostUrlEntity.getBandwidthUrl();
      }
      if (!TextUtils.isEmpty(hostUrlEntity.getBandwidthBackupUrl())) {
        WLCGSDKUrlConstant.BANDWITDH_URL_BACKUP_DEFAULT = hostUrlEntity.getBandwidthBackupUrl();
      }
    }
    GlobalStaticConfig.Bandwidth bandwidth = globalStaticConfigEntity.getBandwidth();
    if (bandwidth != null) {
      if (bandwidth.getPingTimeOut() > 0) {
        WLCGSDKConstants.Time.PING_TIMEOUT = bandwidth.getPingTimeOut();
      }
      if (bandwidth.getPingCout() > 0) {
        WLCGSDKConstants.Count.PING_COUNT = bandwidth.getPingCout();
      }
      if (bandwidth.getSwitchBandwidthInterval() > 0) {
        WLCGSDKConstants.Time.MEASURE_BANDWITDH_INTERVAL = bandwidth.getSwitchBandwidthInterval();
      }
      if (bandwidth.getBandwidthReadTimeout() > 0) {
        WLCGSDKConstants.Time.MEASURE_BANDWITDH_READ_TIMEOUT = bandwidth.getBandwidthReadTimeout();
      }
      if (bandwidth.getBandwidthMaxData() > 0) {
        WLCGSDKConstants.Time.MEASURE_BANDWITDH_MAX_BYTE_DATA = bandwidth.getBandwidthMaxData();
      }
    }

    GlobalStaticConfig.NetworkUnitConfig networkUnitConfig = globalStaticConfigEntity.getNetworkUnitConfig();
    if (networkUnitConfig != null){
      if(networkUnitConfig.getRttMax() > 0){
        GameStatistics.NetworkThresholds.sampleLimit = networkUnitConfig.getRttMax();
      }
      if(networkUnitConfig.getRttWeight() > 0.0){
        GameStatistics.NetworkThresholds.lossThreshold = networkUnitConfig.getRttWeight();
      }
      if(networkUnitConfig.getPlrMax() > 0){
        GameStatistics.NetworkThresholds.windowSize = networkUnitConfig.getPlrMax();
      }
      if(networkUnitConfig.getPlrWeight() > 0.0){
        GameStatistics.NetworkThresholds.jitterThreshold = networkUnitConfig.getPlrWeight();
      }

      // After positive values are copied into the GameStatistics thresholds, the service is told
      // to reload them. Without this section, no reload happens.
      GameStatistics  gameStatistics = WLCGProtocolService.getService(GameStatistics.class);
      if (gameStatistics != null) {
        gameStatistics.updateConfig();
      }
    }
    GlobalStaticConfig.TelecomConfig telecomConfig = globalStaticConfigEntity.getTelecomConfig();
    if (telecomConfig != null) {
      int switchTelecomPingMax = telecomConfig.getSwitchTelecomPingMax();
      int getTelecomRetryCount = telecomConfig.getGetTelecomRetryCount();
      int getTelecomRetryDelayMills = telecomConfig.getGetTelecomRetryDelayMills();

      if (switchTelecomPingMax > 0) {
        WLCGStartService.switchTelecomPingMax = switchTelecomPingMax;
      }
      if (getTelecomRetryCount > 0) {
        WLCGStartService.telecomRetryCount = getTelecomRetryCount;
      }
      if (getTelecomRetryDelayMills > 0) {
        WLCGStartService.ispTimeout = getTelecomRetryDelayMills;
      }
    }
    GlobalStaticConfig.TenantConfig tenantConfig = globalStaticConfigEntity.getTenantConfig();
    if (tenantConfig != null) {
      // getConfigDelayMills is already in milliseconds, unlike nodeRefreshTime in applyPaasConfig.
      // The new delay takes effect the next time parseNodeListResponse schedules the refresh.
      int getConfigDelayMills = tenantConfig.getGetConfigDelayMills();
      int bitrate = tenantConfig.getBitrate();
      if (getConfigDelayMills > 0) {
        this.nodeRefreshMillis = getConfigDelayMills;
      }
      if (bitrate > 0) {
        if (WLCGProtocolService.getService(TenantConfigService.class) != null) {
          TenantConfigService protocol = WLCGProtocolService
            .getService(TenantConfigService.class);
          // The configured bitrate is passed on as a one-element array.
          protocol.setBettors(new Integer[]{bitrate});
        }
      }
    }

    GlobalStaticConfig.Audio audio = globalStaticConfigEntity.getAudio();
    if (audio != null) {
      int cacheFileSizeByte = audio.getCacheFileSizeByte();
      if (cacheFileSizeByte > 0) {
        WLCGStartService.audioCacheSize = cacheFileSizeByte;
        WLinkConfig.setAudioBufferLen(WLCGStartService.audioCacheSize);
      }
    }


    GlobalStaticConfig.Report report = globalStaticConfigEntity.getReport();
    if (report != null) {
      int detailMaxCache = report.getDetailMaxCache();
      int msgReportInterval = report.getMsgReportInterval();
      if (detailMaxCache > 0) {
        WLCGStartService.detailMaxCache = detailMaxCache;
      }
      if (msgReportInterval > 0) {
        WLCGStartService.msgReportInterval = msgReportInterval;
      }
    }

    GlobalStaticConfig.ConnectServer connectServer = globalStaticConfigEntity.getConnectServer();
    if (connectServer != null) {
      int authTimeOut = connectServer.getAuthTimeOut();
      int connectTimeOut = connectServer.getConnectTimeOut();
      if (authTimeOut > 0) {
        WLCGSDKConstants.Time.AUTH_TIME = authTimeOut;
      }
      if (connectTimeOut > 0) {
        WLCGSDKConstants.Time.CONNECT_TIMEOUT = connectTimeOut;
      }
    }
    GlobalStaticConfig.GameServer gameServer = globalStaticConfigEntity.getGameServer();
    if (gameServer != null) {
      // openNewInputMethod is called with whatever flag arrives, false included. Like
      // setVideoEncoderMode, it reaches the cloud only when an adapter exists. A strategy for
      // which valueOf returns null is skipped.
      boolean useProtocalV2 = gameServer.isUseProtocolV2();
      this.openNewInputMethod(useProtocalV2);
      int bitrateStrategy = gameServer.getBitrateStrategy();
      VideoEncoderModeEnum modeEnum = VideoEncoderModeEnum.valueOf(bitrateStrategy);
      if (modeEnum != null) {
        this.setVideoEncoderMode(modeEnum);
      }

      int sendgamedatamax = gameServer.getSendGameDataMax();
      if(sendgamedatamax > 0){
        sendGameDataMax = sendgamedatamax;
      }
    }

    GlobalStaticConfig.DownloadWithPlay downloadWithPlay = globalStaticConfigEntity.getDownloadWithPlay();
    if (downloadWithPlay != null) {
      int testIntervalMills = downloadWithPlay.getTestIntervalMills();
      double fluctuationPassedRange = downloadWithPlay.getFluctuationPassedRange();
      int fluctuationPassedCount = downloadWithPlay.getFluctuationPassedCount();
      double bitrateMaxRate = downloadWithPlay.getBitrateMaxRate();
      double slowUpRate = downloadWithPlay.getSlowUpRate();
      double maxPlr = downloadWithPlay.getMaxPlr();
      double otherAppRate = downloadWithPlay.getOtherAppRate();
      if (testIntervalMills > 0) {
        NetworkSpeedUtils.DEFAULT_WAVE_INTERVAL = testIntervalMills;
      }
      if (fluctuationPassedRange > 0) {
        NetworkSpeedUtils.WAVE_THRESHOLD = fluctuationPassedRange;
      }
      if (fluctuationPassedCount > 0) {
        NetworkSpeedUtils.PEACE_COUNT_LIMIT = fluctuationPassedCount;
      }
      if (bitrateMaxRate > 0) {
        NetworkSpeedUtils.SPEED_SCALE = bitrateMaxRate;
      }
      if (slowUpRate > 0) {
        NetworkSpeedUtils.SQUARE_DIVISOR = BigDecimal.valueOf(slowUpRate);
      }
      if (maxPlr > 0) {
        NetworkSpeedUtils.DEFAULT_SPEED_LIMIT = maxPlr;
      }
      if (otherAppRate > 0) {
        NetworkSpeedUtils.WAVE_THRESHOLD_HIGH = otherAppRate;
      }
    }

    GlobalStaticConfig.DeviceH265 deviceH265 = globalStaticConfigEntity.getDeviceH265();
    if(deviceH265 != null){
      int minDecodeFrameNum = deviceH265.getMinDecodeFrameNum();
      int minDecode60fpsNum = deviceH265.getMinDecode60fpsNum();
      int testCachedSeconds = deviceH265.getTestCachedSeconds();//有效时间

      if (minDecodeFrameNum > 0) {
        CheckPlayPerformanceConstants.PLAY_PERFORMANCE_DECODE_FPS_THRESHOLD = minDecodeFrameNum;
      }
      if (minDecode60fpsNum > 0) {
        CheckPlayPerformanceConstants.PLAY_PERFORMANCE_RENDER_FPS_THRESHOLD = minDecode60fpsNum;
      }
      if (testCachedSeconds > 0) {
        CheckPlayPerformanceConstants.PLAY_PERFORMANCE_VALID_TIME = testCachedSeconds;
      }

    }

    GlobalStaticConfig.Decode decode = globalStaticConfigEntity.getDecode();
    if (decode != null) {
      // Unlike the numeric fields, these four booleans are copied as they are, so a section
      // carrying false turns the feature off. The whitelist can later change two of them again.
      forceH264 = decode.isForceUseH264();
      forceOpengl = decode.isForceUseOpengl();
      use1080VideoFormat = decode.isUse1080p();
      useHuaweiLowLatency = decode.isHuaweiLowDelay();

      int bufferQueueMaxSize = decode.getBufferQueueMaxSize();
      decode.getWebRenderMethod();

      if (bufferQueueMaxSize > 0) {
        WLinkConfig.setBufferQueueMaxSize(bufferQueueMaxSize);
      }
    }
  }


  /**
   * @param videoTime 视频通道缓冲时间
   * @param audioTime 音频通道缓冲时间
   */
  public void setAVLagThreshold(int videoTime, int audioTime) {
    reportStatistics(6403, "setAVLagThreshold:videoTime=" + videoTime + ",audioTime=" + audioTime);
    if (this.storage != null) {
      // Stored as video and audio times joined by an underscore; for example, 200 and 100 become
      // "200_100".
      this.storage.save("wlcg_AVLagThreshold", videoTime + "_" + audioTime);
    }
    if (this.gameAdapter != null) {
      this.gameAdapter.setAVLagThreshold(videoTime, audioTime);
    }
  }

  /**
   * 设置oaid，游戏未启动时先缓存
   */
  public void setOAID(String oaid) {
    // Follows the same cache rule as setDeviceType: an empty cached value is not replayed by
    // startGame.
    if (this.gameAdapter != null) {
      this.gameAdapter.setOAID(oaid);
    } else {
      this.oaid = oaid;
    }
  }

  public void setCursorMode(int cursorMode) {
    reportStatistics(6410, "setCursorMode:" + cursorMode);
    if (gameAdapter != null) {
      gameAdapter.setCursorMode(cursorMode);
    }
  }

  public void setCameraEncodeConfig(String json) {
    WLLog.i(logTag, "setCameraEncodeConfig: " + json);
    // The json reaches the cloud through reportStat only when an adapter exists, but it is
    // reported with 6622 either way.
    reportStat(CMDEnum.CAMERA_CMD.callCmd, json, "", "");
    reportStatistics(6622, json);
  }

  public void setUserAgent(String userAgent) {
    if (this.gameAdapter != null) {
      this.gameAdapter.setUA(userAgent);
    } else {
      this.userAgent = userAgent;
    }
  }

  public void openTouchForSurfaceView(boolean open) {
    reportStatistics(6416, "openTouchForSurfaceView:" + open);
    // Only persisted to storage; nothing here forwards the flag to an adapter. openVibration and
    // setReceiveDateTime behave the same way.
    if (this.storage != null) {
      this.storage.save("wlcg_open_touch", open);
    }
  }

  public void openSensor(boolean open) {
    reportStatistics(6322, "openSensor:" + open);
    // Persisted to storage and also sent at once to a live adapter.
    if (this.storage != null) {
      this.storage.save("wlcg_open_sensor", open);
    }
    if (this.gameAdapter != null) {
      this.gameAdapter.openSensor(open);
    }
  }

  public void openVibration(boolean open) {
    reportStatistics(6421, "openVibration=" + open);
    if (this.storage != null) {
      this.storage.save("wlcg_OpenVibration", open);
    }
  }

  public void openNewInputMethod(boolean open) {
    // The report is sent even without an adapter; the flag itself is only forwarded to a live one.
    reportStatistics(6409, "openNewInputMethod:" + open);
    if (this.gameAdapter != null) {
      this.gameAdapter.openNewInputMethod(open);
    }
  }

  public void setPluginDecoderWhiteList(String whiteListJson) {
    WLLog.d(logTag, "setPluginDecoderWhiteList " + whiteListJson);
    // If parsing throws, the previous entity stays in place and is used by the checks below.
    try {
      this.deviceWhiteEntity = WLCGGsonUtils.parseObject(whiteListJson, DeviceWhiteEntity.class);
    } catch (Exception e) {
      e.printStackTrace();
    }

    String model = Build.MODEL;
    // A missing entity or an empty model name turns all four flags off.
    if (this.deviceWhiteEntity == null || TextUtils.isEmpty(model)) {
      WLLog.w(logTag, "useOpenGLRender: mDeviceWhiteEntity is null ");
      this.useOpenGLRender = false;
      this.use1080VideoFormat = false;
      this.useHuaweiLowLatency = false;
      this.useFixNDKRendGrayBars = false;
      return;
    }

    // 机型命中白名单时开启对应功能，未命中时保持原值
    List<DeviceModeEntity> openGLList = this.deviceWhiteEntity.getOpenGL();
    if (openGLList != null && !openGLList.isEmpty()) {
      for (DeviceModeEntity entity : openGLList) {
        if (model.equalsIgnoreCase(entity.getM())) {
          this.useOpenGLRender = true;
          break;
        }
      }
    } else {
      // An absent or empty list turns its own flag off; the other lists are still evaluated.
      WLLog.w(logTag, "useOpenGLRender: openglList is null ");
      this.useOpenGLRender = false;
    }

    List<DeviceModeEntity> rendGrayBarsList = this.deviceWhiteEntity.getRendGrayBars();
    if (rendGrayBarsList != null && !rendGrayBarsList.isEmpty()) {
      for (DeviceModeEntity entity : rendGrayBarsList) {
        if (model.equalsIgnoreCase(entity.getM())) {
          this.useFixNDKRendGrayBars = true;
          break;
        }
      }
    } else {
      WLLog.w(logTag, "useFixNDKRendGrayBars: rendGrayBars is null ");
      this.useFixNDKRendGrayBars = false;
    }

    List<DeviceModeEntity> videoFormatList = this.deviceWhiteEntity.getVideoFormat();
    if (videoFormatList != null && !videoFormatList.isEmpty()) {
      for (DeviceModeEntity entity : videoFormatList) {
        if (model.equalsIgnoreCase(entity.getM())) {
          this.use1080VideoFormat = true;
          break;
        }
      }
    } else {
      WLLog.w(logTag, "use1080VideoFormat: videoFormatList is null ");
      this.use1080VideoFormat = false;
    }

    List<DeviceModeEntity> huaweiLowLatencyList = this.deviceWhiteEntity.getHuaweiLowLatency();
    if (huaweiLowLatencyList != null && !huaweiLowLatencyList.isEmpty()) {
      for (DeviceModeEntity entity : huaweiLowLatencyList) {
        if (model.equalsIgnoreCase(entity.getM())) {
          this.useHuaweiLowLatency = true;
          break;
        }
      }
    } else {
      WLLog.w(logTag, "useHuaweiLowLatency: huaweiLowLatencyList is null ");
      this.useHuaweiLowLatency = false;
    }
  }

  public void bindWeChatCallback(IWeChatFactor factor, IWeChatFunCallback callback) {
    // Follows the same cache-or-forward rule as setDeviceType, for both the factor and the
    // callback.
    if (this.gameAdapter != null) {
      this.gameAdapter.bindWeChatCallback(factor, callback);
    } else {
      this.weChatFunCallback = callback;
      this.weChatFactor = factor;
    }
  }

  public void openDebug(boolean open, int logLevel) {
    // Logging changes immediately; the flag is stored here and stored again by every startGame.
    WLLog.openLog(open, logLevel);
    reportStatistics(6417, "openDebug:" + open + ",logLevel:" + logLevel);
    this.debugOpen = open;
    if (this.storage != null) {
      this.storage.save("wlcg_open_debug", open);
    }
  }

  /**
   * 设置接受数据的时间.
   */
  public void setReceiveDateTime(Context context, int dateTime) {
    reportStatistics(6415, "setReceiveDateTime:" + dateTime);
    if (this.storage != null) {
      this.storage.save("wlcg_ReceiveDateTime", dateTime);
    }
  }

  /**
   * 游戏退出时调用。
   */
  public void exitGame(boolean normalExit) {
    // Teardown runs in this order: crash catcher (NoHotfix builds), flush of any remaining
    // keep-alive timestamps, IGameLife, adapter exit, then the adapter and per-session listeners
    // are dropped. Cached pause state, OAID, user agent and device type survive for the next
    // startGame.
    switch (SdkConfigUtils.getSdkType()) {
      case NoHotfix:
        CrashCatchFactory.getInstance().callGameExit(normalExit);
        break;
      default:
        break;
    }
    if (this.keepAliveTimes != null && this.keepAliveTimes.size() > 0) {
      reportStatistics(6323, "keepAliveForGame:" + WLCGGsonUtils.toJSONString(this.keepAliveTimes));
      this.keepAliveTimes.clear();
    }
    IGameLife gameLife = WLCGProtocolService.getService(IGameLife.class);
    if (gameLife != null) {
      gameLife.onGameExit(normalExit);
    }
    if (this.gameAdapter != null) {
      this.gameAdapter.exitGame(normalExit);
      this.gameAdapter = null;
    }
    // Resetting to -1 makes the next setBitrateRange call set the max before the min.
    lastMinBitrate = -1;
    listener = null;
    weChatFunCallback = null;
    ProtoBufUtils.getInstance().setProtobufSerializeFailListener(null);
    ProtoBufUtilsV2.getInstance().setProtobufSerializeFailListener(null);
  }

  public void setDownloadWithPlay(DownloadWithPlayListener listener) {
    // A null listener stops the NetworkSpeedUtils monitor and any other listener starts it. The
    // listener reaches the adapter only if one exists.
    if (listener == null) {
      NetworkSpeedUtils.getInstance().stop();
    } else {
      NetworkSpeedUtils.getInstance().start();
    }
    if (gameAdapter != null) {
      gameAdapter.setDownloadWithPlay(listener);
    }
  }

  public void setAutoReconnect(boolean open, int maxCount, int timeout) {
    // Always kept in gameAdapterParam, so startGame applies it to a later adapter; a live adapter
    // also gets it immediately, together with a report.
    gameAdapterParam.setOpenAutoReConnect(open);
    gameAdapterParam.setAutoReconnectMaxCount(maxCount);
    gameAdapterParam.setAutoReconnectTimeout(timeout);
    if (this.gameAdapter != null) {
      reportStatistics(6413, WLCGGsonUtils.toJSONString(gameAdapterParam));
      this.gameAdapter.setAdapterParam(gameAdapterParam);
    }
  }

  public void setVideoArea(short left, short top, short right, short bottom) {
    // The report labels the four edges as x, y, width and height, while the adapter receives them
    // as left, top, right and bottom.
    reportStatistics(6406, "x=" + left + ",y=" + top + ",width="
      + right + ",height=" + bottom);
    if (this.gameAdapter != null) {
      gameAdapter.setVideoArea(left, top, right, bottom);
    }
  }

  public void sendPingResultToServer(String uuid, BandWidthEntity bandWidthEntity) {
    // The ping list is reported first, whenever ReportFactory accepts the context. The bandwidth
    // entity is checked only afterwards, and a null entity means no bandwidth test ran.
    List<ServerLineEntity> pingResultList = MeasureNetworkFactory.getInstance().getPingResultList();
    if (pingResultList == null) {
      WLLog.e(logTag, "sendPingResultToServer: pingResultList is null or empty");
      return;
    }
    ReportFactory reportFactory = ReportFactory.getInstance();
    Application app = application;
    if (reportFactory.checkContext(app)) {
      WLLog.debug_d(ReportFactory.LOG_TAG, "reportPingResult: uuid=" + uuid + " " + WLCGGsonUtils.toJSONString(bandWidthEntity));
      SdkReporter reportToPaas = WLCGProtocolService.getService(SdkReporter.class);
      if (reportToPaas != null) {
        reportToPaas.reportPingResult(app, uuid, bandWidthEntity, pingResultList);
      }
    }
    if (bandWidthEntity == null) {
      WLLog.w(logTag, "sendPingResultToServer: bandWidthEntity is null ,maybe is " + MeasureSpeedConfigEnum.ONLY_PING);
      return;
    }
    // Error choice: a failure with code -1200 or -1201 gives 6129, any other failure gives 6128,
    // and success with a bandwidth of 0 or less gives 6131. Otherwise nothing is reported.
    // Example: failure code -1201 gives 6129.
    int errorCode = 0;
    if (!bandWidthEntity.speedTestSuccess()) {
      WLLog.e(logTag, "test bandWidth happen exception：" + WLCGGsonUtils.toJSONString(bandWidthEntity));
      int entityErrorCode = bandWidthEntity.getErrorCode();
      if (entityErrorCode != -1201 && entityErrorCode != -1200) {
        errorCode = 6128;
      } else {
        errorCode = 6129;
      }
    } else if (bandWidthEntity.getBandWidth() <= 0.0) {
      WLLog.e(logTag, "test bandWidth compelete，but bandWidth is less than zero!!!");
      errorCode = 6131;
    }
    if (errorCode > 0) {
      ReportFactory.getInstance().reportSdkInfoBeforeStartGame(application, errorCode, WLCGGsonUtils.toJSONString(bandWidthEntity));
    } else {
      WLLog.d(logTag, "test bandwidth success!");
    }
  }

  public final void applyPaasConfig(JSONObject paasConfig) {
    // optInt and optLong return 0 for a missing key, so absent keys leave values unchanged.
    // nodeRefreshTime is in minutes: 5 becomes 5 * 60 * 1000 = 300000 ms, the default.
    int detailMaxCache = paasConfig.optInt("logFreq");
    if (detailMaxCache > 0) {
      WLCGStartService.detailMaxCache = detailMaxCache;
    }

    int switchTelecomPingMax = paasConfig.optInt("velocityDiffer");
    if (switchTelecomPingMax > 0) {
      WLCGStartService.switchTelecomPingMax = switchTelecomPingMax;
    }

    long nodeRefreshTime = paasConfig.optLong("nodeRefreshTime");
    if (nodeRefreshTime > 0) {
      this.nodeRefreshMillis = nodeRefreshTime * 60 * 1000;
    }

    long ispTimeOut = paasConfig.optLong("ispTimeOut");
    if (ispTimeOut > 0) {
      WLCGStartService.ispTimeout = ispTimeOut;
    }

    int getIspNum = paasConfig.optInt("getIspNum");//轮询获取运营商信息次数
    if (getIspNum > 0) {
      WLCGStartService.telecomRetryCount = getIspNum;
    }

    //测速配置数据解析。
    MeasureNetworkFactory.getInstance().parseMeasureNetworkConfig(paasConfig);
    //网络统计基础数据配置解析。
    GameStatistics gameStatistics = WLCGProtocolService.getService(GameStatistics.class);
    if (gameStatistics != null) {
      gameStatistics.parsePaasConfigData(paasConfig);
    }

    int decodeFpsThreshold = paasConfig.optInt("decodeFps");
    int renderFpsThreshold = paasConfig.optInt("renderFps");
    int validTime = paasConfig.optInt("validTime"); //有效时间

    WLLog.d(logTag, "decodeFpsThreshold=" + decodeFpsThreshold + ",renderFpsThreshold="
      + renderFpsThreshold + ",validTime=" + validTime);

    // The play performance thresholds come from both this JSON and the device H265 section of the
    // static config; whichever is applied last holds.
    if (decodeFpsThreshold > 0) {
      CheckPlayPerformanceConstants.PLAY_PERFORMANCE_DECODE_FPS_THRESHOLD = decodeFpsThreshold;
    }
    if (renderFpsThreshold > 0) {
      CheckPlayPerformanceConstants.PLAY_PERFORMANCE_RENDER_FPS_THRESHOLD = renderFpsThreshold;
    }
    if (validTime > 0) {
      CheckPlayPerformanceConstants.PLAY_PERFORMANCE_VALID_TIME = validTime;
    }
  }

  /**
   * 设置编码器码率模式
   */
  public void setVideoEncoderMode(VideoEncoderModeEnum videoEncoderModeEnum) {
    // The mode value is sent as a reportStat command, so it is dropped when no adapter exists.
    reportStat(CMDEnum.SET_VIDEO_ENCODER_MODE.callCmd, String.valueOf(videoEncoderModeEnum.value), "", "");
  }


  public void setCustomSensorParameter(double sensorWidth, double sensorHeight) {
    reportStatistics(6408, "setCustomSensorParameter:x=" + sensorWidth + ",y=" + sensorHeight);
    // The static values are kept even without an adapter; a live adapter also gets the new
    // parameters.
    customSensorX = sensorWidth;
    customSensorY = sensorHeight;
    if (this.gameAdapter != null) {
      gameAdapter.setCustomSensorParameter(sensorWidth, sensorHeight);
    }
  }

  public void autoBitrateAdjust(int minRate) {
    reportStatistics(6402, "autoBitrateAdjust:" + minRate);
    if (this.gameAdapter != null) {
      this.gameAdapter.autoBitrateAdjust(minRate);
    }
  }

  public void setLowDelayAudio(boolean enable) {
    // Read only in startGame, so a change applies to the next session and not the current one.
    this.lowDelayAudio = enable;
  }

  public void sendAudioPCMDataToGame(short[] data) {
    if (this.gameAdapter != null) {
      this.gameAdapter.sendAudioPCMDataToGame(data);
    }
  }

  /**
   * 设置当前音频通道类型
   */
  public void setAudioChannelType(AudioChannelTypeEnum type) {
    reportStatistics(6420, "audioChannelType=" + type.toString());
    if (this.gameAdapter != null) {
      this.gameAdapter.setAudioChannelType(type);
    }
  }

  public void initPingUrls(final boolean getOptimalNode, SdkMethodCallType sdkMethodCallType, ResultCallBackListener callback) {
    WLLog.d(logTag, "initPingUrls----------");
    // Shares the queue and speedTestRunning flag with distributeGetNode, so pings and measurements
    // never run at the same time. It rejects new work the same way when more than four tasks are
    // waiting; a null callback just returns.
    if (speedTestQueue.size() > 4) {
      WLLog.e(logTag, "initPingUrls: 同时调用测速次数太多");
      if (callback != null) {
        callback.error(-1, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_frequent_calls_getnode));
      }
      return;
    }

    // wlcg_node_list is written by parseNodeListResponse from the lines field. An empty value sets
    // noPingNodes and reports 6018 to a non-null callback.
    final String nodeListStr = this.storage.getString("wlcg_node_list", "");

    if (TextUtils.isEmpty(nodeListStr)) {
      WLLog.e(logTag, "node ping ----》》》 start ping null .....");
      noPingNodes = true;//设置一个没有节点列表标志
      if (callback != null) {
        callback.error(6018, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_no_ping_nodes));
      }
      return;
    }

    final long getNodeStartTime = System.currentTimeMillis();
    final String name = "initPingUrls-" + speedTestQueue.size();

    // The Bundle carries the optimal-node flag and the call type name to the task, next to the
    // node list string.
    Bundle data = new Bundle();
    data.putBoolean("needOptimalNode", getOptimalNode);
    data.putString("sdkMethodCallType", sdkMethodCallType.name());
    DistributePingTask task = new PingNodeListTask(this, name, data, name, getNodeStartTime,
      callback, nodeListStr, sdkMethodCallType);

    if (speedTestRunning) {
      speedTestQueue.offer(task);
    } else {
      speedTestRunning = true;
      task.run();
    }
  }

  public static void runNextSpeedTest(WLCGStartService instance) {
    // Starts the next waiting task or, when the queue is empty, clears speedTestRunning. If a
    // finished task never leads here, the flag stays true and later tasks only queue.
    Runnable next = instance.speedTestQueue.poll();
    if (next != null) {
      instance.speedTestRunning = true;
      next.run();
    } else {
      instance.speedTestRunning = false;
      WLLog.w(logTag, "----测速任务执行完毕----");
    }
  }

  /**
   * 手机获取的超分信息
   */
  public String getBizData() {
    // Adds requestUuid to the common params. When the super-resolution controller exists, it also
    // adds the enable flag as "1" or "0" and a list with one ext-params string per downloaded
    // info, then returns the whole map as JSON.
    Map<String, String> configMap = SdkConfigUtils.buildCommonParams(application);
    configMap.put("uuid", this.requestUuid);
    SuperResolutionController superManger = WLCGProtocolService.getService(SuperResolutionController.class);
    if (superManger != null) {
      List<SuperReslutionDownInfo> superReslutionDownInfos = superManger.getSuperResolutionDownInfoList();
      List<String> list = new ArrayList<>();
      for (SuperReslutionDownInfo info : superReslutionDownInfos) {
        list.add(info.getSuperResolutionInfo().getSuperResolutionExtParams());
      }
      configMap.put("superResolutionEnable", superManger.superResolutionEnable() ? "1" : "0");
      configMap.put("superResolutionExtParams", WLCGGsonUtils.toJSONString(list));
    }

    String result = WLCGGsonUtils.toJSONString(configMap);
    WLLog.debug_jsonLog(logTag, "bizData:" + result);
    return result;
  }

  public void checkHevcPlayPerformance(Activity activity, boolean forceCheck, CheckPlayPerformanceListener performanceListener) {
    // Only a null listener stops the call. A null application or activity is logged and still
    // passed on, and the listener is wrapped in PlayPerformanceListenerProxy.
    if (performanceListener == null) {
      WLLog.e(logTag, "checkHevcPlayPerformance: checkPlayPerformanceListener is null");
      return;
    }
    if (application == null) {
      WLLog.e(logTag, "checkHevcPlayPerformance: application is null");
    }
    if (activity == null) {
      WLLog.e(logTag, "checkHevcPlayPerformance: activity is null");
    }
    CheckPlayPerformanceProtocol protocol = WLCGProtocolService.getService(CheckPlayPerformanceProtocol.class);
    if (protocol != null) {
      protocol.startPlay(application, activity, forceCheck, new PlayPerformanceListenerProxy(this, performanceListener));
    }
  }

  public void startGame(Activity activity, FrameLayout mainFrame, StartGameEntity startParamsEntity, WLCGListener wlcgListener) {
    // Every missing argument is named in one JSON object, so a single 6100 error lists them all. A
    // null entity is reported without checking its sdkMsg.
    if (application == null || activity == null || mainFrame == null || startParamsEntity == null || startParamsEntity.getSdkMsg() == null || wlcgListener == null) {
      JSONObject paramsJson = new JSONObject();
      try {
        if (application == null) {
          paramsJson.put("application", "null");
        }
        if (activity == null) {
          paramsJson.put("activity", "null");
        }
        if (mainFrame == null) {
          paramsJson.put("frameLayout", "null");
        }

        if (startParamsEntity == null) {
          paramsJson.put("startGameEntity", "null");
        } else if (startParamsEntity.sdkMsg == null) {
          paramsJson.put("sdkMsg", "null");
        }

        if (wlcgListener == null) {
          paramsJson.put("listener", "null");
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }


      String errorMsg = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_startgame_missing_parameter, paramsJson.toString());
      reportStartGameError(6100, errorMsg, wlcgListener);
      return;
    }
    // Stored before initVerify, so a verification error reaches this caller's listener.
    this.listener = wlcgListener;
    if (!initVerify()) {
      return;
    }

    this.gameStarted = false;
    String sdkMsg = startParamsEntity.getSdkMsg();
    String userMsg = startParamsEntity.getOnlineUserId();
    this.controlClient = startParamsEntity.isControlClient();
    // The MD5 of sdkMsg detects a repeated start message. When the stored verification flag is on
    // and the stored last MD5 equals this one, the start is refused with 6120. Storage errors
    // count as not repeated.
    String sdkMsgMd5 = WLCGSignUtils.md5FromContent(sdkMsg);
    boolean isMd5Same = false;
    try {
      boolean openVerification1 = this.storage.getBoolean(
        "verificationForlastgamedatamd5", false);
      if (openVerification1) {
        String lastgamedatamd5 = this.storage.getString("lastgamedatamd5", "");
        if (WLCGStringUtils.isNotEmpty(lastgamedatamd5) && sdkMsgMd5.equals(lastgamedatamd5)) {
          isMd5Same = true;
        }
      } else {
        isMd5Same = false;
      }
    } catch (Exception e) {
      e.printStackTrace();
      isMd5Same = false;
    }

    if (isMd5Same) {
      String md5 = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_startgame_same_sdkmsg);
      reportStartGameError(6120, md5, wlcgListener);
      return;
    }
    try {
      GameSdkController paramsProtocol = WLCGProtocolService.getService(GameSdkController.class);
      if (paramsProtocol == null) {
        reportStartGameError(-1, WLCGResUtils.INSTANCE.getString(R.string.obrevo_start_game_no_register_StartGameParamProtocol), wlcgListener);
        return;
      }

      // A false parse result ends the start; no further report is sent here.
      boolean isSdkParseSucess = paramsProtocol.parseSDKMsg(sdkMsg, startParamsEntity.connectType, userMsg, wlcgListener);
      if (!isSdkParseSucess) {//解析不通过，说明sdkMsg有异常。直接终止流程。
        return;
      }

      WLCGSDKGameParam sdkGameParamEntity = paramsProtocol.getSDKGameParam();

      // A non-empty report URL from the parsed params replaces reportDomain for all later reports.
      String reportUrl = sdkGameParamEntity.getReportUrl();
      if (!TextUtils.isEmpty(reportUrl)) {
        reportDomain = reportUrl;
      }
      gameScheme = GameSchemeEnum.create(sdkGameParamEntity.getSchemeType());
      limitCode = sdkGameParamEntity.getLimitCode();
      // This local int shadows the gameScheme field. A provide value containing the checked
      // substring gives 2 and the second adapter class; any other value gives 1 and GameAdapter.
      // The crash catcher and getGameScheme use the field, while the debug overlay gets the int.
      int gameScheme = sdkGameParamEntity.getProvide().contains("ali") ? 2 : 1;
      gameAdapter = gameScheme == 1 ? new GameAdapter() : (gameScheme == 2 ? new MockAliGameAdapter() : new GameAdapter());
      // Settings made while no adapter existed are replayed before the adapter starts: lifecycle
      // state, OAID, user agent, device type, the callback pair and the audio latency choice.
      if (this.paused != null && this.paused) {
        gameAdapter.onPause();
      }

      if (this.resumed != null && this.resumed) {
        gameAdapter.onResume();
      }

      if (!TextUtils.isEmpty(this.oaid)) {
        gameAdapter.setOAID(this.oaid);
      }

      if (!TextUtils.isEmpty(this.userAgent)) {
        gameAdapter.setUA(this.userAgent);
      }

      if (this.deviceType >= 0) {
        gameAdapter.setDeviceType(this.deviceType);
      }

      if (this.weChatFunCallback != null) {
        gameAdapter.bindWeChatCallback(this.weChatFactor, this.weChatFunCallback);
      }

      gameAdapter.enableLowDelayAudio(this.lowDelayAudio);

      //用于展示测试信息
      WLCGListener gameListener = wlcgListener;
      // Debug builds wrap the listener in an overlay. The super-resolution controller and the
      // adapter's startGame both receive the wrapped listener.
      if (WLCGConfigUtils.isDebugSdk()) {
        gameListener = new DevInfoOverlayListener(wlcgListener, activity, mainFrame,
          gameScheme);
      }

      switch (SdkConfigUtils.getSdkType()) {
        case NoHotfix:
          CrashCatchFactory.getInstance().setStartGameTime(System.currentTimeMillis());
          CrashCatchFactory.getInstance().setRecordId(sdkGameParamEntity.getRecordId());
          CrashCatchFactory.getInstance().setUserId(sdkGameParamEntity.getUserId());
          CrashCatchFactory.getInstance().callGameStart(this.gameScheme);
          break;
        default:
          break;
      }
      ReportFactory.getInstance().reportSdkInfo(application, 6180, "call startGame");

      ReportFactory.getInstance().reportSdkInfo(application, 6153, requestUuid);

      // Without a super-resolution controller, support is switched off in GameSuperClass.
      SuperResolutionController superManger = WLCGProtocolService.getService(SuperResolutionController.class);
      if (superManger != null) {
        superManger.parsePassSdkMsg(sdkGameParamEntity, gameAdapter, gameListener);
      } else {
        GameSuperClass.setSuportSr(false);
      }

      // 回调子游戏SDK接口.
      IGameLife gameLife = WLCGProtocolService.getService(IGameLife.class);
      if (gameLife != null) {
        gameLife.onGameStart(getGameScheme());
      }
      // The cloud IME puts its edit text into the game's frame.
      CloudIme cloudIme = WLCGProtocolService.getService(CloudIme.class);
      if (cloudIme != null) {
        cloudIme.startGame(activity, mainFrame);
      }
      this.channelEncrypt = startParamsEntity.isOpenChannelEncrypt();
      this.openVerification = startParamsEntity.isOpenVerification();
      reportStatistics(6411, "channelEncrypt=" + this.channelEncrypt);
      reportStatistics(6414, "openVerification=" + this.openVerification);
      reportStatistics(6413, WLCGGsonUtils.toJSONString(this.gameAdapterParam));
      reportStatistics(6419, "isControlClient=" + this.controlClient);
      // Encryption and adapter params are applied, and the verification flag, debug flag and this
      // start's MD5 are stored, before the adapter starts. The next startGame therefore compares
      // against this message.
      this.gameAdapter.switchChannelEncrypt(this.channelEncrypt);
      this.gameAdapter.setAdapterParam(this.gameAdapterParam);
      this.storage.save("verificationForlastgamedatamd5", this.openVerification);
      this.storage.save("wlcg_open_debug", this.debugOpen);
      this.storage.save("lastgamedatamd5", sdkMsgMd5);
      this.gameAdapter.startGame(activity, mainFrame, sdkGameParamEntity, this.controlClient, gameListener);

      // Serialization-failure listeners are attached only after a successful start, and exitGame
      // removes them.
      ProtoBufUtils.getInstance()
        .setProtobufSerializeFailListener(new ProtobufFailReporterV1(this));
      ProtoBufUtilsV2.getInstance()
        .setProtobufSerializeFailListener(new ProtobufFailReporterV2(this));
    } catch (Exception e) {
      // Any exception in the start sequence is reported as 6104, carrying the sdkMsg and the stack
      // trace.
      e.printStackTrace();
      JSONObject startGameJson = new JSONObject();
      try {
        startGameJson.put("sdkMsg", sdkMsg);
        startGameJson.put("error", WLCGCommonUtils.getStackFromException(e));
      } catch (JSONException exception) {
        exception.printStackTrace();
      }

      String msg = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_startgame_missing_parameter, startGameJson.toString());
      reportStartGameError(6104, msg, wlcgListener);
    }
  }

  public void sendHighFqDataToGame(String key, byte[] gameData, int gameDataSize) {
    if (this.gameAdapter != null) {
      this.gameAdapter.sendHighFqDataToGame(key, gameData, gameDataSize);
    }
  }

  public void switchAudioChannel(boolean isOpen, int audioTrackSampleRate, int audioRecordSampleRate) {
    reportStatistics(6412, "switchAudioChannel=" + isOpen + "," + "sampleRate=" + audioTrackSampleRate
      + "," + "channel=" + audioRecordSampleRate);
    if (this.gameAdapter != null) {
      this.gameAdapter.switchAudioChannel(isOpen, audioTrackSampleRate, audioRecordSampleRate);
    }
  }

  public void reportStat(String cmd, String start, String plateform, String customerCloudInfo) {
    // Shared channel for command-style messages. Without an adapter they are dropped, which also
    // affects setCameraEncodeConfig and setVideoEncoderMode.
    if (this.gameAdapter != null) {
      this.gameAdapter.reportStat(cmd, start, plateform, customerCloudInfo);
    }
  }

  /**
   * 发送输入法id到云端。
   */
  public void sendActionId2CloudIme(int imeActionId) {
    // Builds {"imeActionId":id}, so 6 gives {"imeActionId":6}. The JSON is reported and sent as an
    // IME device-status event; with a live adapter it is also cached as cloud IME params for
    // resend.
    JSONObject imeObj = new JSONObject();
    try {
      imeObj.put("imeActionId", imeActionId);
    } catch (Exception e) {
      e.printStackTrace();
    }
    String imeStr = imeObj.toString();
    WLLog.debug_d(logTag, "sendActionId2CloudIme:" + imeStr);
    this.reportStatistics(6250, imeStr);
    this.reportEvent(CMDEnum.DeviceStatus.callCmd, CloudDeviceStatusActionEnum.IME.action, imeStr, "");
    if (this.gameAdapter != null) {
      ImeResendManager imeResendManager = WLCGProtocolService.getService(ImeResendManager.class);
      if (imeResendManager != null){
        ImeResendEntity imeResendEntity = new ImeResendEntity();
        imeResendEntity.setSendMsg(imeStr);
        imeResendEntity.setImeResendTypeEnum(ImeResendTypeEnum.sendCloudImeParam);
        imeResendManager.cacheImeRelatedData(imeResendEntity);
      }
    }
  }

  /**
   * 向云端发送ime 相关数据
   */
  public void sendUltraImeData2CloudIme(JSONObject jsonObject) {
    // Uses the same report, event and resend path as sendActionId2CloudIme, but with the caller's
    // JSON as given.
    String imeStr = jsonObject.toString();
    WLLog.debug_d(logTag, "sendUltraImeData2CloudIme:" + imeStr);
    this.reportStatistics(6250, imeStr);
    this.reportEvent(CMDEnum.DeviceStatus.callCmd, CloudDeviceStatusActionEnum.IME.action, imeStr, "");
    if (this.gameAdapter != null) {
      ImeResendManager imeResendManager = WLCGProtocolService.getService(ImeResendManager.class);
      if (imeResendManager != null){
        ImeResendEntity imeResendEntity = new ImeResendEntity();
        imeResendEntity.setSendMsg(imeStr);
        imeResendEntity.setImeResendTypeEnum(ImeResendTypeEnum.sendCloudImeParam);
        imeResendManager.cacheImeRelatedData(imeResendEntity);
      }
    }
  }

  public void initSuperResolution(String gameId) {
    // Requires init to have set application. FileTransferUtils is initialised again before the
    // request, which uses initKey as the tenant.
    if(application == null){
      WLLog.e(logTag, "initSuperResolution 出现错误，必须在初始化之后调用");
      return;
    }
    reportStatistics(6428, "initSuperResolution:" + gameId);
    FileTransferUtils.init(application);
    SrSoRequester superRequester = WLCGProtocolService.getService(SrSoRequester.class);
    if (superRequester != null) {
      superRequester.request(application, initKey, gameId);
    }
  }

  public void reportEvent(String event, String key, String value, String timestamp) {
    if (this.gameAdapter != null) {
      this.gameAdapter.reportEvent(event, key, value, timestamp);
    }
  }

  /**
   * This method and the input methods after it pass events to the adapter and drop them when no
   * session exists. Of these, only onKeyBoardEvent also caches its event for IME resend.
   */
  public void onGamePadAxis(int keyCode, int action, int value, int deviceId) {
    if (this.gameAdapter != null) {
      this.gameAdapter.onGamePadAxis(keyCode, action, value, deviceId);
    }
  }

  public void onGamePadButton(int iAction, int iKeyCode, int iDeviceId) {
    if (this.gameAdapter != null) {
      this.gameAdapter.onGamePadButton(iAction, iKeyCode, iDeviceId);
    }
  }

  public void onKeyBoardEvent(int keyCode, int keyAction) {
    if (gameAdapter != null) {
      gameAdapter.onKeyBoardEvent(keyCode, keyAction);
      ImeResendManager imeResendManager = WLCGProtocolService.getService(ImeResendManager.class);
      if (imeResendManager != null){
        ImeResendEntity imeResendEntity = new ImeResendEntity();
        imeResendEntity.setKeyAction(keyAction);
        imeResendEntity.setKeyCode(keyCode);
        imeResendEntity.setImeResendTypeEnum(ImeResendTypeEnum.sendKeyEvent);
        imeResendManager.cacheImeRelatedData(imeResendEntity);
      }
    }
  }

  public void onCustomMouseEvent(int iAction, int button, int x, int y) {
    if (this.gameAdapter != null) {
      this.gameAdapter.onCustomMouseEvent(iAction, button, x, y);
    }
  }

  public void onMouseEvent(int actionType, int buttonCode, float y, float x, float touchHeight, float touchWidth) {
    if (this.gameAdapter != null) {
      this.gameAdapter.onMouseEvent(actionType, buttonCode, y, x, touchHeight, touchWidth);
    }
  }

  public void defaultOnKeyDown(int keyCode, KeyEvent keyEvent) {
    if (this.gameAdapter != null) {
      this.gameAdapter.defaultOnKeyDown(keyCode, keyEvent);
    }
  }

  public void defaultOnKeyUp(int keyCode, KeyEvent keyEvent) {
    if (this.gameAdapter != null) {
      this.gameAdapter.defaultOnKeyUp(keyCode, keyEvent);
    }
  }

  public void defaultOnGenericMotionEvent(MotionEvent keyEvent) {
    if (this.gameAdapter != null) {
      this.gameAdapter.defaultOnGenericMotionEvent(keyEvent);
    }
  }

  /**
   * 自定义手柄button指令发送。
   */
  public void onRemoteControllButton(int iKeyCode, int iAction) {
    if (this.gameAdapter != null) {
      this.gameAdapter.onRemoteControllButton(iKeyCode, iAction);
    }
  }

  public void onCustomTouchEvent(MotionEvent event) {
    if (this.gameAdapter != null) {
      this.gameAdapter.onCustomTouchEvent(event);
    }
  }

  public void sendDataToGame(byte[] gameData, int gameDataSize) {
    if (this.gameAdapter != null) {
      this.gameAdapter.sendDataToGame(gameData, gameDataSize);
    }

    // 回调子游戏SDK接口.
    GameDataChannelProtocol gameLifeChannel = WLCGProtocolService.getService(GameDataChannelProtocol.class);
    if (gameLifeChannel != null) {
      gameLifeChannel.sendDataToGame(gameData, gameDataSize);
    }
  }

  public void sendDataToGameWithKey(String key, byte[] gameData, int gameDataSize) {
    if (this.gameAdapter != null) {
      this.gameAdapter.sendDataToGameWithKey(key, gameData, gameDataSize);
    }

    GameDataChannelProtocol gameLifeChannel = WLCGProtocolService.getService(GameDataChannelProtocol.class);
    if (gameLifeChannel != null) {
      gameLifeChannel.sendDataToGameWithKey(key, gameData, gameDataSize);
    }
  }

  public void getNodeListInternal(boolean getOptimalNode, SdkMethodCallType sdkMethodCallType, ResultCallBackListener nodeListener) {
    if (!NetworkFactory.getInstance().isNetworkConnected()) {
      if (nodeListener != null) {
        nodeListener.error(6114, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_get_node_for_network_error));
      }
      return;
    }

    // The optimal-node path skips this mark because getNodeList has already made it; the mark here
    // uses the previous requestUuid.
    if (!getOptimalNode) {
      JSONObject jsonObject = WLCGConfigUtils.genJOSNObj(this.requestUuid, "getNodeList[listener]", MeasureSpeedConfigEnum.ALL.name(), "", WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_call_get_node_count), false);
      TestSpeedMarkProtocol tm = WLCGProtocolService.getService(TestSpeedMarkProtocol.class);
      if (tm != null) {
        tm.markTestSpeedCount(jsonObject);
      }
    }

    // The wrapper is built before verification. If verification fails, only the 6108 report goes
    // out and nodeListener is not called.
    ResultCallBackListener resultCallBackListener = new SpeedResultCallback(this, nodeListener, sdkMethodCallType);

    if (!this.initVerify()) {
      return;
    }

    this.requestUuid = UUID.randomUUID().toString();
    if (!this.nodeListReady) {//节点列表还没有获取到时，延时后再测速
      if (!NetworkFactory.getInstance().isNetworkConnected()) {
        // Being offline at this point gives 6114 with the no-nodes message. When online,
        // PingStartRunnable tries again after 3000 ms on the main handler.
        resultCallBackListener.error(6114, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_get_node_failed_no_nodes));
      } else {
        this.handler.postDelayed(new PingStartRunnable(this, resultCallBackListener, getOptimalNode, sdkMethodCallType), 3000);
      }
    } else {
      this.initPingUrls(getOptimalNode, sdkMethodCallType, resultCallBackListener);
    }
  }

  /**
   * 获取最优节点列表，异步回调
   */
  public void getOptimalNode(String serverName, ResultCallBackListener callback) {
    distributeGetNode(serverName, MeasureSpeedConfigEnum.ALL, true, false, callback);
  }

  public static void reportGetNodeByTenantTime(WLCGStartService instance, long getNodeTime) {
    String description;
    String callCmd;
    // Maps init to command "0", retry to "1" and networkChange to "2". loopGet and any other type
    // return without a mark.
    switch (instance.tenantConfigType) {
      case init:
        callCmd = "0";
        description = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_get_node_for_tenant_endtime);
        break;
      case networkChange:
        callCmd = "2";
        description = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_get_node_for_tenant_network_change);
        break;
      case retry:
        callCmd = "1";
        description = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_get_node_for_tenant_retry_endtime);
        break;
      case loopGet:
      default:
        return;
    }
    JSONObject jsonObject = WLCGConfigUtils.genJOSNObj("", callCmd, null, String.valueOf(getNodeTime), description, null);
    TestSpeedMarkProtocol tm = WLCGProtocolService.getService(TestSpeedMarkProtocol.class);
    if (tm != null) {
      tm.getNodeByTenantTime(jsonObject);
    }
  }

  public final void refreshNodeListInternal() {
    // Cancels the pending periodic refresh first, so only one loop stays scheduled;
    // parseNodeListResponse posts the next run.
    this.handler.removeCallbacks(this.nodeRetryTask);

    final long getNodeTime = System.currentTimeMillis();

    //第一次获取缓存的节点标签
    if (this.storage != null && !isGetNodeAgain) {
      String nodeTag = this.storage.getString("nodeList_tag");
      if (WLCGStringUtils.isNotEmpty(nodeTag)) {
        WLCGStartService.nodeTag = nodeTag;
        MeasureNetworkFactory.getInstance().setNodeTag(nodeTag);
        useDefaultNodeList = false;
        this.pingNodeNum = 2;
      }
    }

    WLLog.d(logTag, "getNodeListForServer<<node>>---》》》startTime=" + getNodeTime);
    TenantConfigService tenantConfigService = WLCGProtocolService.getService(TenantConfigService.class);

    if (tenantConfigService != null) {
      // getNodeTime goes to TenantConfigCallback together with this instance. With no service,
      // nothing is requested and no refresh is scheduled.
      tenantConfigService.getTenantConfig(initKey, this.tenantConfigType, new TenantConfigCallback(this, getNodeTime));
    } else {
      WLLog.e(logTag, "getNodeListForTime GetTenantConfigProtocol is null");
    }
  }

  public final void retryNodeListInternal() {
    WLLog.debug_d(logTag,
      "getPingNodeAgain,isGetNodeAgain=" + isGetNodeAgain + " getNodeAgainNum=" + getNodeAgainNum + " getPingNodeNum=" + pingNodeNum);
    // The counter is raised before the check. With pingNodeNum 2, the first and second calls
    // retry, and the third falls back to the stored nodeList_parames.
    ++getNodeAgainNum;

    if (isGetNodeAgain && getNodeAgainNum <= pingNodeNum) {
      this.tenantConfigType = GetTenantConfigTypeEnum.retry;
      WLLog.d("测速", "getTenantConfigAgain 执行 getTenantConfig");
      this.refreshNodeListInternal();
    } else {
      if (isGetNodeAgain) {
        isGetNodeAgain = false;
      }

      getNodeAgainNum = 0;
      nodeListLoading = false;
      if (this.storage != null) {
        this.parseNodeListResponse(this.storage.getString("nodeList_parames", ""));
      }
    }

  }

  /**
   * Decrypts with initKey in the MD5 key mode. A decrypt or JSON failure stores a parse error with
   * the stack trace in nodeListError and schedules no refresh.
   */
  public final void parseNodeListResponse(final String nodeListParams) {
    try {
      if (WLCGStringUtils.isNotEmpty(nodeListParams)) {
        String data = WLCGSignUtils.decryptByAES(nodeListParams, this.initKey,
          EncryptModeEnum.METHODKEY_AESKEY_MD5, Base64ModeEnum.DECRYPT_DATA_FROM_PAAS);
        WLLog.debug_d(logTag, "获取后台测速结果:" + data);
        JSONObject result = new JSONObject(data);
        // Config errors are caught separately so the node list is still stored.
        try {
          this.applyPaasConfig(result);
        } catch (Exception e) {
          e.printStackTrace();
          WLLog.w(logTag, "getTanantConfig has error: " + e);
        }

        //缓存后台下来的点信息
        this.storage.save("wlcg_node_list", result.optString("lines"));
        this.storage.save("wlcg_ext", result.optString("ext"));
        WLCGSDKConstants.Config.SPEED_USE_CACHE = (result.optInt("speed_use_cache", 0) != 0);
        WLLog.i(logTag, "SPEED_USE_CACHE:" + WLCGSDKConstants.Config.SPEED_USE_CACHE);

        // Loop refreshes leave nodeListReady unchanged; every other request type sets it once the
        // list is stored.
        if (this.tenantConfigType != GetTenantConfigTypeEnum.loopGet) {
          this.nodeListReady = true;
        }


        if (result.has("gct")) {
          this.storage.save("gs2client_timeout", result.optInt("gct"));
        }
        // Earlier ping results are cleared, so later pings start from an empty result set for the
        // new list.
        WLCGPingUtils.getInstance().getAllNodeResult().clear();

        // When speed_use_cache is non-zero, a list ping starts at once with a null listener, as an
        // inner call.
        if (WLCGSDKConstants.Config.SPEED_USE_CACHE) {
          this.getNodeListInternal(false, SdkMethodCallType.SDK_INNER_CALL, null);
        }

        if (this.handler != null) {
          // Schedules nodeRetryTask after nodeRefreshMillis; cancelling it in
          // refreshNodeListInternal keeps a single pending refresh.
          this.handler.postDelayed(this.nodeRetryTask, this.nodeRefreshMillis);//循环获取节点列表
        }
      } else {
        nodeListError = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_init_failed_no_node_info, "null");
      }
    } catch (Exception e) {
      e.printStackTrace();
      nodeListError = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_init_failed_parse_failed, WLCGCommonUtils.getStackFromException(e));
      WLLog.e("<<node>>---》》》", "解析失败。。。。");
    }

    // Retry state is reset whatever the outcome of the parse.
    if (isGetNodeAgain) {
      isGetNodeAgain = false;
    }

    getNodeAgainNum = 0;
    nodeListLoading = false;
  }

  public String getSdkVersion() {
    // Fixed string, also given to the crash catcher as the game SDK version name.
    return "5.2.4-20240528_20.20.04";
  }

  public void switchDataRetransmission(boolean z) {
    if (this.gameAdapter != null) {
      this.gameAdapter.switchDataRetransmission(z);
    }
  }

  public void switchForwardErrorCorrection(boolean z) {
    if (this.gameAdapter != null) {
      this.gameAdapter.switchForwardErrorCorrection(z);
    }
  }

  public void setGamePadMouseMode(boolean availe) {
    GamePadConverMouse.getInstance().setUseGamePad2Mouse(availe);
    if (this.gameAdapter != null) {
      GamePadConverMouse.getInstance().setUseGamePad2Mouse(availe);
    }
  }

  public void handleGenericMethod(GenericMethodEnum genericMethodEnum, String genericMethodJson) {
    // Boolean.parseBoolean never throws: "true" in any letter case gives true, and anything else,
    // null included, gives false. The flag is kept in gameAdapterParam and applied immediately
    // only when an adapter exists.
    switch (genericMethodEnum) {
      case gameScreenAdaptation:
        try {
          boolean gameScreenAdaptationFlag = Boolean.parseBoolean(genericMethodJson);
          gameAdapterParam.setGameScreenAdaptation(gameScreenAdaptationFlag);
          if (this.gameAdapter != null) {
            reportStatistics(6413, WLCGGsonUtils.toJSONString(gameAdapterParam));
            this.gameAdapter.setAdapterParam(gameAdapterParam);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      case setGameStaticConfig:
        // Routes the json to setStaticConfig, the same handler the static config fetch uses; enum
        // values not listed here are ignored.
        this.setStaticConfig(genericMethodJson);
        break;
      default:
        break;
    }
  }


  public final void reportStartGameError(int stateCode, String msg, WLCGListener wlcgListener) {
    // The listener receives defaultCustomerCode along with the code. The pre-start report is sent
    // even when the listener is null.
    if (wlcgListener != null) {
      wlcgListener.startGameError(stateCode, defaultCustomerCode, msg);
    }
    ReportFactory.getInstance().reportSdkInfoBeforeStartGame(application, stateCode, msg);
  }

  public void resizeSuperResolution(boolean isLandscape) {
    // SuperResolutionCallback receives this instance and the orientation; nothing happens without
    // a controller.
    SuperResolutionController superManager = WLCGProtocolService.getService(SuperResolutionController.class);
    if (superManager != null) {
      superManager.doSuperResolutionResize(isLandscape, new SuperResolutionCallback(this, isLandscape));
    }
  }

  public void setCloudImeHeightRatio(float heightRatio) {
    // Example: 0.5 becomes {"heightScale":0.5}. The reset value -1.0 travels the same way, and
    // caching for resend needs a live adapter.
    JSONObject imeObj = new JSONObject();
    try {
      imeObj.put("heightScale", heightRatio);
    } catch (Exception e) {
      e.printStackTrace();
    }

    String imeStr = imeObj.toString();
    WLLog.debug_d(logTag, "setCloudImeHeightRatio:" + imeStr);
    this.reportStatistics(6250, imeStr);
    this.reportEvent(CMDEnum.DeviceStatus.callCmd, CloudDeviceStatusActionEnum.IME.action, imeStr, "");
    if (this.gameAdapter != null) {
      ImeResendManager imeResendManager = WLCGProtocolService.getService(ImeResendManager.class);
      if (imeResendManager != null){
        ImeResendEntity imeResendEntity = new ImeResendEntity();
        imeResendEntity.setSendMsg(imeStr);
        imeResendEntity.setImeResendTypeEnum(ImeResendTypeEnum.sendCloudImeHeightRatio);
        imeResendManager.cacheImeRelatedData(imeResendEntity);
      }
    }
  }

  public void sendCameraEncodeStream(byte[] cameraEncodeStream) {
    if (this.gameAdapter != null) {
      this.gameAdapter.sendCameraEncodeStream(cameraEncodeStream);
    }
  }

  public void sendStrToClipboard(String str) {
    // X86 games get the text through the adapter followed by a 6133 notice. ARM games get a 6165
    // notice, then the UTF-8 bytes framed by buildGameData as COPY_CLIPBOARD through
    // sendDataToGame. Other schemes do nothing.
    switch (gameScheme) {
      case X86_GAME:
        if (this.gameAdapter != null) {
          this.gameAdapter.sendStrToClipboard(str);
          String notifyErrorMsg = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_send_to_clipboard_x86);
          this.gameAdapter.notifyError(6133, notifyErrorMsg);
        }
        break;
      case ARM_GAME:
        if (this.gameAdapter != null) {
          String notifyErrorMsg = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_send_to_clipboard_arm);
          this.gameAdapter.notifyError(6165, notifyErrorMsg);
        }
        if (!TextUtils.isEmpty(str)) {
          byte[] gameData = null;
          // StandardCharsets exists from API 19, the KITKAT level; older levels use the charset
          // name.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            gameData = str.getBytes(StandardCharsets.UTF_8);
          } else {
            try {
              gameData = str.getBytes("UTF-8");
            } catch (UnsupportedEncodingException exception) {
              exception.printStackTrace();
            }
          }
          byte[] sendBuffer = SdkConfigUtils.buildGameData(SdkSendDataEnum.COPY_CLIPBOARD, gameData, gameData.length);
          if (sendBuffer != null) {
            // sendDataToGame also hands the buffer to the data channel service, even without an
            // adapter.
            sendDataToGame(sendBuffer, sendBuffer.length);
          }
        } else {
          WLLog.w(logTag, "when sendStrToArmClipboad found data is empty");
        }
        break;
      default:
        break;
    }
  }
}
