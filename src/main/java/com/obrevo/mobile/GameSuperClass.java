/*
 * Runs one cloud-game streaming session on Android. It binds an activity and GameContainer to a
 * video decoder helper and an audio player, and sends connect, auth and tuning commands through
 * abstract *Abs methods that a subclass implements. It also turns the string callbacks received in
 * MsgFromCppAbs into numbered messages for the app's GameListener. Almost all state is static, so
 * flags, handlers, statistics and the pending-data cache are shared by every instance until
 * resetData clears them. mGameHandler carries info, error and UI messages, and mHandler on the
 * main looper runs timeouts, retries and delayed tasks.
 */
package com.obrevo.mobile;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import app.model.CacheEntry;

import obrevo.game.GameHandler;

import app.game.callbacks.AppExtraDataRunnable;
import app.game.callbacks.AuthTimeoutTask;
import app.game.callbacks.CreateCodecRunnable;
import app.game.callbacks.ConnectTimeoutTask;
import app.game.callbacks.DataSendTask;
import app.game.callbacks.DecodeCompatibilityCallback;
import app.game.callbacks.DecoderDowngradeTask;
import app.game.callbacks.GameMessageHandler;
import app.game.callbacks.MsgPostTask;
import app.game.callbacks.PauseSendResetTask;
import app.game.callbacks.ReleaseCmdTask;
import app.game.callbacks.rotation.RotationManager;

import app.base.util.log.LogMessageBuilder;

import com.obrevo.gamelibrary.R;
import com.obrevo.media.IVideoDecodeCallback;
import com.obrevo.media.NDKMediaCodecCMDEnum;
import com.obrevo.media.RequestIFrameTypeEnum;
import com.obrevo.media.ObreVoAsyncCreateCodecTask;
import com.obrevo.media.ObreVoVideoUtil;
import com.obrevo.media.audio_play.AudioPlayUtil;
import com.obrevo.media.entity.DecoderDowngradeEnum;
import com.obrevo.media.entity.GetTouchLocationEnum;
import com.obrevo.media.gamecontainer.GameContainer;
import com.obrevo.solid.entity._enum.CMDEnum;
import com.obrevo.mobile.entity.CloudDeviceStatusEntity;
import com.obrevo.mobile.entity.DefineBitrateEnum;
import com.obrevo.mobile.entity.GameConfigParams;
import com.obrevo.mobile.entity.GameMsg;
import com.obrevo.mobile.entity.GameStatisticsData;
import com.obrevo.mobile.entity.GsSDPEntity;
import com.obrevo.mobile.entity.ModelWhiteData;
import com.obrevo.mobile.entity.OperateResultEnum;
import com.obrevo.mobile.entity.StateSyncEnum;
import com.obrevo.mobile.entity.SwitchVideoTypeEnum;
import com.obrevo.mobile.entity.WeakNetworkObserve;
import com.obrevo.mobile.game.GameListener;
import com.obrevo.mobile.protocol.GamePadEventProtocol;
import com.obrevo.mobile.protocol.GetSdkSdpProtocol;
import com.obrevo.mobile.protocol.SaveVideoStreamProtocol;
import com.obrevo.solid.entity.constant.WLCGSDKConstants;
import com.obrevo.storage.StorageProtol;
import com.obrevo.storage.WLStorageFactory;
import com.obrevo.utils.WLCGDeviceUtil;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGScreenUtils;
import com.obrevo.utils.WLCGStringUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.obrevo.utils.prototol.WLCGProtocolService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passed as the callback to mObrevoVideoUtil.init, so decoder events come back through the
 * IVideoDecodeCallback overrides near the end of the class. Subclasses supply the transport by
 * implementing every abstract *Abs method. Because the fields are static, running two instances at
 * once would make them overwrite each other's handlers, flags and statistics.
 */
public abstract class GameSuperClass implements IVideoDecodeCallback {


    /**
     * Index into mDisplayArray. getBitratePosition reloads it from storage key "VideoBitrate", and
     * saveBitratePosition writes it back, so the choice carries over to later sessions. It is read
     * before each first frame and before every decoded frame.
     */
    public static int mDiaplayPostion;
    /**
     * Four quality levels at indexes 0 to 3. setDefintion turns a position into one of them and
     * sends that entry's bitrate. setGameDisplay and SwitchDisplay return that entry's bitrateStr
     * as the display label.
     */
    public static DefineBitrateEnum[] mDisplayArray = new DefineBitrateEnum[]{DefineBitrateEnum.流畅, DefineBitrateEnum.标清,
            DefineBitrateEnum.高清, DefineBitrateEnum.蓝光};
    /**
     * Built in init with mGameHandler and registered there and in onResume. It is unregistered in
     * onPause and dropped in onDestroy. getWindowRotation dereferences it, so that method is only
     * usable between initSurfaceView and onDestroy.
     */
    public RotationManager mWindowRotationUtils;
    public static Activity mActivity;
    /**
     * Created once on the main looper and kept across sessions, because initHandler only builds it
     * while it is null. onDestroy empties its queue but keeps the handler. Timeouts, the resize
     * retry, the downgrade task and the two what codes declared below all run on it.
     */
    public static Handler mHandler;
    public static GlobalInfoNew mGameInfo = new GlobalInfoNew();
    public static WeakNetworkObserve mWeakNetworkObserve = new WeakNetworkObserve();
    /**
     * Replaced by every initSurfaceView so that messages reach the newest GameListener. While it
     * is null, each send2StartGame*, handleUIRequest and MsgFromGame* call drops its message
     * without error.
     */
    public static GameHandler mGameHandler = null;
    /**
     * Becomes true on the first_video callback and false in showGameDisconnectImpl and onDestroy.
     * Most runtime tuning calls (fps, cursor mode, clipboard, state sync, bitrate gear and others)
     * do nothing while it is false.
     */
    public static boolean isRunning = false;
    public static StorageProtol mStorageProtol;
    /**
     * send2StartGameError sets it on the first error and delays that error by 500 ms; later errors
     * go out at once. Once it is set, showGameDisconnectImpl stops reporting its own errors.
     * connectServer and onDestroy clear it.
     */
    public static boolean isShowErrorMsg = false;
    /**
     * Becomes true when onConnected arrives with "1" and false at the start of each connectServer
     * and in onDestroy. It gates sendDataToGame and androidCmdAfterConnect. It also picks error
     * 6075 over 6041 when a disconnect is shown.
     */
    public static boolean isConnect = false;
    /**
     * Set by connectServer when mGameConfigParams.isConnected survives from an earlier attempt. On
     * that path the decoder is reset instead of posting msgRunnable, first_video skips its 6111
     * report, and onDestroy waits while a connect is still in progress.
     */
    public static boolean reConnect = false;
    /**
     * Counts editGameData passes while playing. When it reaches mGameInfo.receiveDataTime a
     * statistics message is sent and the counter returns to 0. It is also forced back to 0 at
     * 10000.
     */
    public static int gameDatatime = 0;
    /**
     * Set on onDisconnect, on OnAuthResult and on offline code 1110, and cleared only by
     * resetData. This class only writes it.
     */
    public static boolean AUTHFLAG = false;
    /**
     * Set by onPause. While it is true, the audio_lost, video_lost and two lag subcommands are not
     * reported to the listener. resetData clears it.
     */
    public static boolean ONPAUSE_SEND = false;
    /**
     * onDestroy sets it and initSurfaceView clears it. While it is set, connectServer stops before
     * any command is sent and onPause returns after recording the pause time.
     */
    public static boolean ExitGame = false;
    /**
     * connectServer sets it, and any MsgFromCppAbs callback clears it. onDestroy uses it together
     * with reConnect to decide whether to sleep before tearing down.
     */
    public static boolean isConnecting = false;
    /**
     * Set once connectServer gets past its argument checks. exitGame only sends STOP_GAME or
     * RELEASE while it is true. resetData clears it, which is why onDestroy calls exitGame first.
     */
    public static boolean isInitClient = false;
    /**
     * Copied from the auth argument of connectServer. When it is true, the onConnected callback
     * sends AUTH_V2 and then AUTH or AUTH_EX, and starts the auth timeout.
     */
    public static boolean isAuth = false;
    public static boolean isSendTouchDown = false;
    public static ObreVoVideoUtil mObrevoVideoUtil = new ObreVoVideoUtil();
    public static Application mApplication;
    public static GameContainer mGameContainer;
    public static GameConfigParams mGameConfigParams = new GameConfigParams();
    public static GameStatisticsData mGameStatisticsData = new GameStatisticsData();
    public static AudioPlayUtil mAudioPlayUtil;
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildGameSdkLogTAG("game-sdk");
    public static final String TAG_CODEC = WLCGTAGUtils.INSTANCE.buildGameSdkLogTAG("codec");
    public static final String TAG_SWITCH = WLCGTAGUtils.INSTANCE.buildGameSdkLogTAG("switch");
    public static final String TAG_SENDDATA = WLCGTAGUtils.INSTANCE.buildGameSdkLogTAG("sendData");
    /**
     * Kept in step with the decoder by setSuportSr. connectServer sends "0" to the NDK init
     * command when it is true and "1" when it is false. While it is true, editGameData does not
     * count toward a decoder downgrade.
     */
    public static boolean sSuportSr = false;
    /**
     * Replaced on each SwapGsInfo callback by the parsed JSON from arg0. The new value is also
     * reported as type 6631.
     */
    public static GsSDPEntity sGsSDPEntity = new GsSDPEntity();

    /**
     * Next index given to a cached send. addGameData wraps it to 0 once it reaches 2147483547, so
     * the post-increment stays below Integer.MAX_VALUE.
     */
    public static int gameDataIndex;
    /**
     * Sends waiting for confirmation, in the order they were added. The list is created lazily by
     * addGameData. Entries leave only when a BusinessDataConfirm callback carries their index, or
     * when resetData clears the list.
     */
    public static List<CacheEntry> gameDataList;


    /**
     * what codes posted to mHandler, which GameMessageHandler handles. They are separate from the
     * small numbers that go to mGameHandler. A cursor position travels as arg1 and arg2 of
     * UPDATE_ON_CURSOR_POS.
     */
    public static final int UPDATE_ON_CURSOR_POS = 21616;
    public static final int RE_START_GAME_FAILED_MESSAGE = 21617;
    public static final int NDK_DECODE_SET_FIXED_SIZE = 21618;


    /**
     * Mirrored into mObrevoVideoUtil so the decoder follows the flag.
     */
    public static void setSuportSr(boolean suportSr) {
        // connectServer reads the static flag when it builds the NDK init command, so a change
        // made after connecting only reaches the decoder through the mirror call.
        GameSuperClass.sSuportSr = suportSr;
        if (mObrevoVideoUtil != null) {
            mObrevoVideoUtil.setsSuportSr(suportSr);
        }
    }

    /**
     * Moves to the next quality level through SwitchDisplay, and returns "" when the decoder has
     * not started.
     */
    public String setGameDisplay() {
        return SwitchDisplay();
    }

    /**
     * 设置游戏清晰度
     */
    public String setGameDisplay(int position) {
        // Out-of-range positions are clamped to the last index in both branches, for example 7 or
        // -1 becomes 3. Only a started decoder stores the position and sends the bitrate.
        // Otherwise the label is returned and nothing is saved.
        if (mObrevoVideoUtil.isStarted()) {
            if (position > mDisplayArray.length - 1 || position < 0) {
                position = mDisplayArray.length - 1;
            }
            mDiaplayPostion = position;
            saveBitratePosition();
            String display = mDisplayArray[position].bitrateStr;
            setDefintion(mDiaplayPostion);
            return display;
        } else {
            if (position > mDisplayArray.length - 1 || position < 0) {
                position = mDisplayArray.length - 1;
            }
            return mDisplayArray[position].bitrateStr;
        }
    }

    /**
     * 切换声道
     *
     * @param sampleRate   采样率
     * @param mChannelMask 声道数
     */
    public void switchAudioChannel(boolean is2CAudio, int sampleRate, int mChannelMask) {
        // Only sent while connected. Opening passes the channel type, sample rate and mask as
        // decimal strings, for example "48000". Closing sends three empty arguments.
        if (isConnect) {
            WLLog.d(TAG_SWITCH, "switchAudioChannel " + is2CAudio + " sampleRate=" + sampleRate + " channel=" + mChannelMask + " audioChannelType=" + mGameInfo.audioChannelType);
            if (is2CAudio) {
                AndroidCmdAbs(CMDEnum.AUDIO_INPUT_OPEN.callCmd, String.valueOf(mGameInfo.audioChannelType), String.valueOf(sampleRate), String.valueOf(mChannelMask));
            } else {
                AndroidCmdAbs(CMDEnum.AUDIO_INPUT_CLOSE.callCmd, "", "", "");
            }
        } else {
            WLLog.w(TAG_SWITCH, "when call [switchAudioChannel] found is not running!!!");
        }
    }

    public void switchChannelEncrypt(boolean open) {
        WLLog.d(TAG_SWITCH, "switchChannelEncrypt " + open);
        // Sent whether or not a connection exists. true becomes "1" and false becomes "0".
        AndroidCmdAbs(CMDEnum.CHANNEL_ENCRYPT.callCmd, "" + (open ? 1 : 0), "", "");
    }

    public void setAudioChannelType(int audioChannelType) {
        mGameInfo.audioChannelType = audioChannelType;
    }

    public void setReceiveDataTime(int receiveDataTime) {
        mGameInfo.receiveDataTime = receiveDataTime;
    }

    public void setDeviceType(int deviceType) {
        mGameConfigParams.mDeviceType = deviceType;
    }

    public void setGameScheme(GameSchemeEnum mGameSchemeEnum) {
        mGameConfigParams.mGameSchemeEnum = mGameSchemeEnum;
    }

    public void setDecodeFailedTime(int decodeFailedTime) {
        mGameInfo.decodeFailedTime = decodeFailedTime;
    }

    public void setOAID(String OAID) {
        mGameConfigParams.mOAID = OAID;
    }

    public void setUA(String UA) {
        mGameConfigParams.mUA = UA;
    }

    /**
     * The command channel used throughout the class: four strings in, one int out. Its return
     * value is only examined in connectServer, where 1 from INIT_CLIENT skips the connect timeout.
     */
    public abstract int AndroidCmdAbs(String arg0, String arg1, String arg2, String arg3);

    public abstract void HighFqDataToGameAbs(String key, byte[] byteBuffer, int length);

    public abstract void InputAbs(byte[] byteBuffer, int length);

    public abstract void InputV2Abs(byte[] byteBuffer, int length);

    public abstract void InputSensorAbs(byte[] byteBuffer, int length);

    public abstract void InputSensorV2Abs(byte[] byteBuffer, int length);

    public abstract void InputStringAbs(String msg);

    public abstract void SendAudioAbs(short[] pucData);

    public abstract void SendDataToGameAbs(byte[] byteBuffer, int length, int index);

    public abstract void SendDataToGameWithKeyAbs(int index, String key, byte[] bytes, int length);

    public abstract void SendStartGameKeyAbs(byte[] bytes, int length, String param);

    public abstract void SendVideoAbs(byte[] pucData);

    /**
     * Does nothing here; subclasses may override it. Disconnect, pause and first_video switch it
     * off and on.
     */
    public void SetEaseAbs(boolean ease) {
    }

    public abstract void SetVideoAreaAbs(short x, short y, short w, short h);

    public abstract void TouchEventAbs(int eventtype, int id, int x, int y, int p1, int p2);

    /**
     * Reloads the stored position, then steps forward and wraps past the end. A stored 1 becomes
     * 2, and a stored 3 becomes 0. The new position is saved before its bitrate is sent.
     */
    public String SwitchDisplay() {
        if (mObrevoVideoUtil.isStarted()) {
            getBitratePosition();
            int mTemp = mDiaplayPostion + 1;
            if (mTemp > mDisplayArray.length - 1) {
                mTemp = 0;
            }
            mDiaplayPostion = mTemp;
            saveBitratePosition();
            String display = mDisplayArray[mDiaplayPostion].bitrateStr;
            setDefintion(mDiaplayPostion);
            return display;
        } else {
            return "";
        }
    }

    public abstract boolean runOnceAbs();

    public abstract void initRenderAbs(Surface surface, int width, int height);

    /**
     * Turns ease off first. The stream switch-off is sent only while running, because the
     * one-argument switchAVCAbs also checks isRunning.
     */
    private void StopAvc() {
        SetEaseAbs(false);
        if (isRunning) {
            switchAVCAbs(false);
        }
    }

    public abstract void setChannelTypeAbs(String clientChannelType);

    public abstract void switchAVCAbs(boolean bAVC, boolean tempNeedMonitorFirstFrame, boolean bSD);

    /**
     * Passes one flag for all three parameters, so true means a full switch-on and false a full
     * switch-off. Nothing is sent while isRunning is false.
     */
    private void switchAVCAbs(boolean bAVC) {
        if (isRunning) {
            WLLog.e(TAG, "switch ------>> " + bAVC);
            switchAVCAbs(bAVC, bAVC, bAVC);
        }
    }

    /**
     * 21 sets setUseHevc(true) and stores 21. Any other value, such as 19, clears it and stores
     * 18, so video_codec only ever holds 18 or 21 after this call.
     */
    private void initMimeType(int video_codec) {
        mObrevoVideoUtil.setUseHevc(video_codec == 21);
        mGameInfo.video_codec = !mObrevoVideoUtil.isUseHevc() ? 18 : 21;
    }

    /**
     * Must run before connectServer, which returns at once while mApplication or mActivity is
     * null. It sets up storage, the decoder helper, rotation, audio and both handlers, then clears
     * the session flags. The listener passed here receives every message this class produces.
     */
    @TargetApi(16)
    public void initSurfaceView(Application mApplication, Activity activity, GameContainer surfaceView, int video_codec, boolean controlChannel, GameListener gameListener) {
        GameSuperClass.mApplication = mApplication;
        GameSuperClass.mActivity = activity;
        mGameConfigParams.isControlClient = controlChannel;
        // The handlers must exist before init(), which hands mGameHandler to RotationManager,
        // and before getAppExtraDataRunnable is posted at the end.
        initHandler(gameListener);
        // Set by enableLowDelayAudio, which must be called before this method for the choice to
        // take effect. The sample rate is sent before any connection exists.
        if (mGameConfigParams.audioSimpleBate) {
            WLLog.e(TAG, "设置低延迟模式: 48000");
            AndroidCmdAbs(CMDEnum.AUDIO_SIMPLE_RATE.callCmd, "48000", "", "");
        } else {
            WLLog.e(TAG, "音频播放模式: 44100");
            AndroidCmdAbs(CMDEnum.AUDIO_SIMPLE_RATE.callCmd, "44100", "", "");
        }
        // The connect timeout comes from key "gs2client_timeout" and defaults to 60000 ms.
        // ProcessDisconnectTime compares pause and disconnect gaps against it.
        mStorageProtol = WLStorageFactory.getInstance().getStorageProtocol(mApplication, "wlcg_sdk_setting");
        mGameConfigParams.sConnectTimeOut = mStorageProtol.getInt("gs2client_timeout", 60000);
        mGameContainer = surfaceView;
        // init creates the decoder and starts audio before resetData clears the session.
        // mObrevoVideoUtil.resetData therefore acts on the decoder just created, and
        // initSurfaceView then binds it to the container.
        init();
        initMimeType(video_codec);
        resetData();
        mObrevoVideoUtil.initSurfaceView(activity, surfaceView, sSuportSr);
        mObrevoVideoUtil.setUse1080VideoFormat(mGameConfigParams.use1080VideoFormat);
        mObrevoVideoUtil.setUseHuaweiLowlatency(mGameConfigParams.useHuaweiLowlatency);
        mObrevoVideoUtil.setControlClient(controlChannel);
        mObrevoVideoUtil.setIDecodeCompatibility(new DecodeCompatibilityCallback(this));
        // Cleared here so a new session can connect after an earlier onDestroy set it.
        ExitGame = false;
        isConnecting = false;
        mHandler.post(getAppExtraDataRunnable);
    }

    private void init() {
        // Falls back to 1280x720 unless mGameInfo already holds a positive width and height from
        // an earlier stream.
        int screenWidth = 1280;
        int screenHeight = 720;
        if (mGameInfo != null && mGameInfo.video_width > 0 && mGameInfo.video_height > 0) {
            screenWidth = mGameInfo.video_width;
            screenHeight = mGameInfo.video_height;
        }
        // 10-bit output is requested only on API level 31 and above.
        boolean use10Bit = Build.VERSION.SDK_INT >= 31;
        mObrevoVideoUtil.init(this, screenWidth, screenHeight, use10Bit);
        // Registering right away starts orientation tracking for getWindowRotation. onPause and
        // onResume later unregister and register it again.
        mWindowRotationUtils = new RotationManager(mActivity, mGameHandler);
        mWindowRotationUtils.register();     //获取屏幕旋转角度
        startAudioPlay();
    }

    private void initHandler(GameListener mGameListener) {
        mGameHandler = new GameHandler(mGameListener);
        // Kept across sessions. Its queue is emptied in onDestroy, but the object itself is not
        // rebuilt.
        if (mHandler == null) {
            mHandler = new GameMessageHandler(this, Looper.getMainLooper());
        }
    }

    private void resetData() {
        // Clears the per-session flags, counters, cache and statistics. isRunning, isShowErrorMsg,
        // ExitGame and both handlers are left alone and handled in connectServer and onDestroy.
        gameDatatime = 0;
        mGameInfo.resetData();
        AUTHFLAG = false;
        reConnect = false;
        isConnect = false;
        ONPAUSE_SEND = false;
        isInitClient = false;
        isAuth = false;
        mGameConfigParams.resetData();
        mGameStatisticsData.resetAllData();
        // Entries still waiting for confirmation are dropped here, so they will not be resent
        // after the reset.
        if (gameDataList != null && gameDataList.size() > 0) {
            gameDataList.clear();
        }
        gameDataIndex = 0;
        mObrevoVideoUtil.resetData();
        isSendTouchDown = false;
        mWeakNetworkObserve.resetData();
        isSendChangeGameResolution = false;
        decoderDowngradeRunnable = null;
        isDecoderDowngrading = false;
    }

    /**
     * Hands the raw bytes to the listener as message 27. length is not forwarded; only the array
     * goes along.
     */
    public void MsgFromGameAbs(byte[] bytes, int length) {
        if (mGameHandler != null) {
            Message msg = mGameHandler.obtainMessage(27);
            msg.obj = bytes;
            mGameHandler.sendMessage(msg);
        }
    }

    /**
     * Same as MsgFromGameAbs, but sent as message 28 with the key and length in a Bundle under
     * "key" and "length".
     */
    public void MsgFromGameWithKeyAbs(String key, byte[] bytes, int length) {
        if (mGameHandler != null) {
            Message msg = mGameHandler.obtainMessage(28);
            Bundle bundle = new Bundle();
            bundle.putString("key", key);
            bundle.putInt("length", length);
            msg.setData(bundle);
            msg.obj = bytes;
            mGameHandler.sendMessage(msg);
        }
    }

    /**
     * Dispatches one callback by its subcommand, in the order written. Many branches use contains,
     * so an earlier branch wins when one name holds another. Any call clears isConnecting, and a
     * null or empty subCmd is ignored. Parse failures are mostly caught and printed, leaving
     * earlier values in place.
     */
    public void MsgFromCppAbs(String subCmd, String arg0, String arg1, String arg2) {
        isConnecting = false;
        if (WLCGStringUtils.isNotEmpty(subCmd)) {
            if (subCmd.equals("onConnected") && WLCGStringUtils.isNotEmpty(arg0)) {
                // "1" means the link is up. The order is: report 6042, send the device string, and
                // if isAuth, send the SDP JSON ("{}" when no protocol service is registered), then
                // AUTH or AUTH_EX depending on whether a uid is set, then start the auth timeout.
                if (arg0.equals("1")) {
                    send2StartGameInfo(6042, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_connect_success));

                    String deviceStr = WLCGDeviceUtil.INSTANCE.getDeviceInfoStr(mApplication, mGameConfigParams.mOAID, mGameConfigParams.mUA, mGameConfigParams.mDeviceType);
                    WLLog.i("HB", "  getDeviceInfoStr======>" + deviceStr);
                    AndroidCmdAbs(CMDEnum.MICRO_TERMINAL.callCmd, deviceStr, "", "");

                    if (isAuth) {

                        GetSdkSdpProtocol sdpProtocol = (GetSdkSdpProtocol) WLCGProtocolService.getService(GetSdkSdpProtocol.class);
                        String sdpInfo;
                        if (sdpProtocol != null) {
                            sdpInfo = sdpProtocol.getSdkSdpInfo(mActivity);
                        } else {
                            sdpInfo = new JSONObject().toString();
                        }

                        AndroidCmdAbs(CMDEnum.AUTH_V2.callCmd, sdpInfo, "", "");
                        WLLog.i("HB", "  SDPINFO======>" + sdpInfo.toString());

                        if (WLCGStringUtils.isEmpty(mGameConfigParams.uid)) {
                            AndroidCmdAbs(CMDEnum.AUTH.callCmd, mGameConfigParams.token, "" + mGameInfo.video_codec, "");
                        } else {
                            AndroidCmdAbs(CMDEnum.AUTH_EX.callCmd, mGameConfigParams.token, "" + mGameInfo.video_codec, mGameConfigParams.uid);
                        }
                        // authRunnable fires after WLCGSDKConstants.Time.AUTH_TIME on mHandler.
                        // onDestroy removes it.
                        mHandler.postDelayed(authRunnable, WLCGSDKConstants.Time.AUTH_TIME);
                    }
                    // isConnect is set only after the auth commands are queued. A disconnect shown
                    // before this point reports 6041 rather than 6075.
                    SetVideoAreaAbs((short) 0, (short) 0, (short) 0, (short) 0);
                    isConnect = true;
                } else if (arg0.equals("0")) {
                    showGameDisconnect();
                    removeConnectRunnable();
                }
            } else if (subCmd.equals("onDisconnect")) {
                WLLog.debug_e("MsgFromCpp", "cmd=== " + subCmd);
                // Marks the auth phase as finished and takes the normal disconnect path, which
                // cancels the connect timeout.
                AUTHFLAG = true;
                showGameDisconnect();
                removeConnectRunnable();
            } else if (subCmd.equals("audio_lost")) {
                try {
                    if (!ONPAUSE_SEND) {
                        send2StartGameInfo(6091, arg0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (subCmd.equals("video_lost")) {
                // Reports 6093 with the value 1, and adds 6092 with arg1 only when arg1 is not
                // empty. Nothing is reported while paused.
                if (!ONPAUSE_SEND) {
                    try {
                        send2StartGameInfo(6093, 1);
                        if (WLCGStringUtils.isNotEmpty(arg1)) {
                            send2StartGameInfo(6092, arg1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (subCmd.contains("发生卡顿")) {
                try {
                    if (!ONPAUSE_SEND) {
                        send2StartGameInfo(6092, arg0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (subCmd.contains("OnAuthResult")) {
                // Any OnAuthResult ends the auth phase. Only an arg0 containing "success" produces
                // report 6080.
                AUTHFLAG = true;
                if (WLCGStringUtils.isNotEmpty(arg0) && arg0.contains("success")) {
                    send2StartGameInfo(6080, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_auth_success));
                }
            } else if (subCmd.contains("BitrateChange") && WLCGStringUtils.isNotEmpty(arg0)) {
                try {
                    mGameInfo.video_bitrate = Integer.parseInt(arg0);
                    if (WLCGStringUtils.isNotEmpty(arg2) && !arg2.contains("0x0")) {
                        try {
                            String[] split = arg2.split("x");
                            int width = Integer.parseInt(split[0]);
                            int height = Integer.parseInt(split[1]);
                            if (mGameContainer.updateServerVideoSize(width, height)) {
                                send2StartGameInfo(6112, arg2);
                                switchVideo(width > height, SwitchVideoTypeEnum.REMOTE_RESOLUTION_CHANGE);
                                // Set by setGameResolution. The first real size change after that
                                // call rebuilds the codec at the new size, asks for a key frame,
                                // and clears the flag so later changes skip the rebuild.
                                if (isSendChangeGameResolution) {
                                    mObrevoVideoUtil.setPlaying(false);
                                    mObrevoVideoUtil.setVideoFormatWidthHeight(width, height);
                                    WLLog.e(TAG, "dkw isSendChangeGameResolution = " + isSendChangeGameResolution);
                                    mObrevoVideoUtil.ResetMediaCodec();
                                    mObrevoVideoUtil.requestIFrame(RequestIFrameTypeEnum.reSetMediaCodec);
                                    isSendChangeGameResolution = false;
                                }
                            }
                        } catch (Exception e) {
                            // A malformed "WxH" still reaches the listener as 6112 with the raw
                            // string.
                            WLLog.e(TAG, "get server width height error " + e.getLocalizedMessage());
                            send2StartGameInfo(6112, arg2);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (subCmd.contains(CMDEnum.GAME_EXIT.resultCmd) && WLCGStringUtils.isNotEmpty(arg0)) {
                try {
                    // Expects "code-msg", for example "1234-text", which becomes error 1234 with
                    // "text" before the disconnect. An arg0 without a dash is ignored.
                    if (arg0.contains("-")) {
                        String[] split = arg0.split("-");
                        send2StartGameError(Integer.parseInt(split[0]), split[1]);
                        showGameDisconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(subCmd, CMDEnum.GAME_EXIT_V2.resultCmd)) {
                try {
                    // The V2 form sends the code and message as separate arguments. A code that
                    // does not parse stops the branch before the disconnect.
                    send2StartGameError(Integer.parseInt(arg0), arg1);
                    showGameDisconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (subCmd.contains("first_audio")) {
                send2StartGameInfo(6094, "");
            } else if (subCmd.contains("OnCursorData")) {
                WLLog.d(TAG, "OnCursorData:arg=" + arg0 + " userIndex=" + arg2 + " data=" + arg1);
                // All three arguments are required. Any arg0 containing "show" gives isShow 1.
                // arg1 is parsed as JSON and isShow is added to it. If parsing fails, a new object
                // wraps arg1 as "data" with both hotspots at 0, so the listener receives the same
                // shape.
                if (WLCGStringUtils.isNotEmpty(arg0) && WLCGStringUtils.isNotEmpty(arg1) && WLCGStringUtils.isNotEmpty(arg2)) {
                    boolean isShow = arg0.contains("show");
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(arg1);
                        WLLog.d(TAG, "get CursorData from json");
                        try {
                            jsonObject.put("isShow", isShow ? 1 : 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sendCursorData(jsonObject);
                    } catch (Exception e) {
                        WLLog.e(TAG, "get CursorData from arg1--->", e);
                        jsonObject = new JSONObject();
                        try {
                            jsonObject.put("isShow", isShow ? 1 : 0);
                            jsonObject.put("data", arg1);
                            jsonObject.put("xHotspot", 0);
                            jsonObject.put("yHotspot", 0);
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                        sendCursorData(jsonObject);
                    }
                }
            } else if (subCmd.contains("OnCursorPos")) {
                // Both coordinates are parsed into arg1 and arg2 of UPDATE_ON_CURSOR_POS on
                // mHandler. A value that does not parse drops the update.
                if (mHandler != null && WLCGStringUtils.isNotEmpty(arg0) && WLCGStringUtils.isNotEmpty(arg1)) {
                    try {
                        Message message = mHandler.obtainMessage();
                        message.what = UPDATE_ON_CURSOR_POS;
                        message.arg1 = Integer.parseInt(arg0);
                        message.arg2 = Integer.parseInt(arg1);
                        mHandler.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (subCmd.equalsIgnoreCase("ping")) {
                // An empty value resets the ping to 0, while an unparsable one keeps the previous
                // value. editGameData clears it after each pass and prefers udpping when both are
                // positive.
                if (WLCGStringUtils.isNotEmpty(arg0)) {
                    try {
                        mGameStatisticsData.ping_data = Integer.parseInt(arg0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mGameStatisticsData.ping_data = 0L;
                }
            } else if (subCmd.equalsIgnoreCase("udpping")) {
                if (WLCGStringUtils.isNotEmpty(arg0)) {
                    try {
                        mGameStatisticsData.udpping = Integer.parseInt(arg0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mGameStatisticsData.udpping = 0L;
                }
            } else if (subCmd.contains("first_video")) {
                // The first decoded-frame callback marks the session as running and sends UI
                // message 19. 6111 is reported only on a first connection. The stored quality
                // level is reloaded before the stream is switched on or off.
                isRunning = true;
                handleUIRequest(19, "");
                if (!reConnect && WLCGStringUtils.isNotEmpty(arg0)) {
                    send2StartGameInfo(6111, arg0);
                }
                getBitratePosition();
                // Only when IsSurfaceViewD is false does the stream get ease and a full switch-on.
                // Otherwise a switch-off is sent.
                if (!mObrevoVideoUtil.IsSurfaceViewD()) {
                    SetEaseAbs(true);
                    switchAVCAbs(true);
                } else {
                    switchAVCAbs(false);
                }
                // Removing before posting keeps only one dataRunnable queued when first_video
                // arrives more than once.
                mGameHandler.removeCallbacks(dataRunnable);
                mGameHandler.post(dataRunnable);

                // Brings the server up to date with lifecycle changes made during connection:
                // ON_RESUME after an onStop, and StopAvc when the activity is still paused.
                Boolean backstage = mGameConfigParams.backstage;
                if (backstage != null && backstage) {
                    setStateSync(StateSyncEnum.ON_RESUME);
                }
                if (mGameConfigParams.mPauseFlag) {
                    StopAvc();
                }
                // A downgrade that onVideoDecodePostMsg set up while the session was not running
                // is started 300 ms after the first frame.
                if (decoderDowngradeRunnable != null) {
                    mHandler.postDelayed(decoderDowngradeRunnable, 300);
                }
            } else if (subCmd.contains("声音卡顿")) {
                if (!ONPAUSE_SEND) {
                    send2StartGameInfo(6110, arg0);
                }
            } else if (subCmd.contains(CMDEnum.OFFLINE.resultCmd)) {
                try {
                    // Acts only while started and when arg0 splits into exactly two parts.
                    // setStarted(false) comes before the report, so a repeated OFFLINE is ignored.
                    // Code 1110 also ends the auth phase.
                    if (mObrevoVideoUtil.isStarted() && WLCGStringUtils.isNotEmpty(arg0)) {
                        String[] split = arg0.split("-");
                        if (split.length == 2) {
                            String resultCode = split[0];
                            String resultMsg = split[1];
                            int resultCodeInt = Integer.parseInt(resultCode);
                            if (resultCodeInt == 1110) {
                                AUTHFLAG = true;
                            }
                            mObrevoVideoUtil.setStarted(false);
                            String disconnectTimeInfo = ProcessDisconnectTime(resultMsg);
                            // For 1110 or 1112, when ProcessDisconnectTime returns timing JSON,
                            // the report becomes 6064 with that JSON. For example, "1112-msg"
                            // after a pause longer than the timeout gives 6064. Any other code is
                            // reported as received.
                            if ((resultCodeInt == 1110 || resultCodeInt == 1112) && !TextUtils.isEmpty(disconnectTimeInfo)) {
                                send2StartGameError(6064, !TextUtils.isEmpty(disconnectTimeInfo) ? disconnectTimeInfo : resultMsg);
                            } else {
                                send2StartGameError(resultCodeInt, resultMsg);
                            }
                            showGameDisconnect();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(subCmd, CMDEnum.OFFLINE_V2.resultCmd)) {
                // Same rules as OFFLINE, but the code and message arrive as arg0 and arg1 instead
                // of "code-msg".
                if (mObrevoVideoUtil.isStarted() && WLCGStringUtils.isNotEmpty(arg0)) {
                    try {
                        int resultCodeInt = Integer.parseInt(arg0);
                        if (resultCodeInt == 1110) {
                            AUTHFLAG = true;
                        }
                        mObrevoVideoUtil.setStarted(false);
                        String disconnectTimeInfo = ProcessDisconnectTime(arg1);
                        if ((resultCodeInt == 1110 || resultCodeInt == 1112) && !TextUtils.isEmpty(disconnectTimeInfo)) {
                            send2StartGameError(6064, TextUtils.isEmpty(disconnectTimeInfo) ? arg1 : disconnectTimeInfo);
                        } else {
                            send2StartGameError(resultCodeInt, arg1);
                        }
                        showGameDisconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (subCmd.contains("BandwidthAndFPS")) {
                try {
                    // arg0 is bandwidth, arg1 the received fps and arg2 the server fps. They are
                    // stored only while running and started, and then editGameData runs its
                    // per-report pass.
                    if (isRunning && mObrevoVideoUtil.isStarted()) {
                        if (WLCGStringUtils.isNotEmpty(arg0) && WLCGStringUtils.isNotEmpty(arg1) && WLCGStringUtils.isNotEmpty(arg2)) {
                            mGameStatisticsData.receiveFps = Integer.parseInt(arg1);
                            mGameStatisticsData.bandWidth = Integer.parseInt(arg0);
                            mGameStatisticsData.serverFps = Integer.parseInt(arg2);
                            editGameData();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (subCmd.contains("RTCStatusReport")) {
                try {
                    // The JSON report replaces several counters at once through makeStaticsData. A
                    // non-numeric field ends up in the catch here.
                    if (isRunning && mObrevoVideoUtil.isStarted()) {
                        makeStaticsData(arg0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (subCmd.contains("decode_video_err")) {
                mGameStatisticsData.error_msg = arg0;
            } else if (subCmd.contains("open_ime") || subCmd.contains("ime_close")) {
                // Passed to the listener as a 31000 JSON object with fields cmd, arg, arg1 and
                // arg2.
                sendCmdParams(subCmd, arg0, arg1, arg2);
            } else if (subCmd.contains("open_url")) {
                send2StartGameInfo(6079, arg0);
            } else if (subCmd.contains("ServerMessage")) {
                try {
                    send2StartGameInfo(6113, WLCGGsonUtils.toJSONString(new String[]{arg0, arg1, arg2}));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (subCmd.equalsIgnoreCase("PacketLossCont")) {
                try {
                    // arg2 holds "rate,count,time", for example "0.5,3,120". arg1 holds
                    // "num,total,totalTime". Each is applied only when it splits into exactly
                    // three parts, and a failed parse skips the rest of the branch.
                    if (WLCGStringUtils.isNotEmpty(arg2)) {
                        String[] split = arg2.split(",");
                        if (split.length == 3) {
                            mGameStatisticsData.packetLossRate = Double.parseDouble(split[0]);
                            mGameStatisticsData.packetLossCont = Integer.parseInt(split[1]);
                            mGameStatisticsData.packetLossTime = Integer.parseInt(split[2]);
                            if (mGameStatisticsData.packetLossRate > 0) {
                                WLLog.i(TAG, arg0 + "--" + arg1);
                            }
                        }
                    }
                    if (WLCGStringUtils.isNotEmpty(arg1)) {
                        String[] split = arg1.split(",");
                        if (split.length == 3) {
                            mGameStatisticsData.packetLossNum = Integer.parseInt(split[0]);
                            mGameStatisticsData.packetLossTotalNum = Integer.parseInt(split[1]);
                            mGameStatisticsData.packetLossTotalTime = Integer.parseInt(split[2]);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (subCmd.equalsIgnoreCase("BusinessDataConfirm")) {
                // arg0 is the index of a confirmed send. Its cache entry is removed so
                // reSendGameDataToGame stops repeating it. 6125 is reported even when the index
                // does not parse.
                if (WLCGStringUtils.isNotEmpty(arg0)) {
                    WLLog.e(TAG, "BusinessDataConfirm --->>" + arg0);
                    try {
                        int index = Integer.parseInt(arg0);
                        removeGameData(index);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    send2StartGameInfo(6125, arg0);
                }
            } else if (subCmd.equalsIgnoreCase("NoInputNotify")) {
                if (WLCGStringUtils.isNotEmpty(arg0) && WLCGStringUtils.isNotEmpty(arg1)) {
                    // Both values travel as strings inside a JSON map under noInputTime and
                    // noInputTotal.
                    Map<String, String> noInputData = new HashMap<>();
                    noInputData.put("noInputTime", arg0);
                    noInputData.put("noInputTotal", arg1);
                    send2StartGameInfo(6066, WLCGGsonUtils.toJSONString(noInputData));
                }
            } else if (subCmd.equalsIgnoreCase("onUdpConnected")) {
                if (WLCGStringUtils.isNotEmpty(arg0)) {
                    send2StartGameInfo(6123, arg0);
                }
            } else if (subCmd.equalsIgnoreCase("receive_audio_num")) {
                if (WLCGStringUtils.isNotEmpty(arg0)) {
                    try {
                        mGameStatisticsData.receiveAudioNum = Integer.parseInt(arg0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (subCmd.equalsIgnoreCase("audio_play_total_num")) {
                if (WLCGStringUtils.isNotEmpty(arg0)) {
                    try {
                        mGameStatisticsData.playAudioNum = Integer.parseInt(arg0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (subCmd.equalsIgnoreCase("ResetDecoder")) {
                WLLog.d(TAG_CODEC, "ResetDecoder " + arg0);
                send2StartGameInfo(6624, arg1);

                // arg0 equal to "Rotation" switches to portrait. Any other value, including null,
                // switches to landscape.
                switchVideo(!TextUtils.equals(arg0, "Rotation"), SwitchVideoTypeEnum.RESET_DECODER);
            } else if (subCmd.equalsIgnoreCase("ClipBoard")) {
                send2StartGameInfo(6134, arg0);
            } else if (TextUtils.equals(subCmd.toLowerCase(), "udppingerror")) {
                send2StartGameInfo(6168, arg0);
            } else if (TextUtils.equals(subCmd, CMDEnum.RESTART_GAME.resultCmd)) {
                WLLog.d(TAG, "reStartGame success,wait for frame!!!");
                // Cancels the failure message that reStartGame queued for 3 s later, so only a
                // restart without this reply is reported as failed.
                mHandler.removeMessages(RE_START_GAME_FAILED_MESSAGE);
                send2StartGameInfo(6319, OperateResultEnum.SUCCESS.result);
            } else if (subCmd.equalsIgnoreCase("SceneMatch")) {
                if (WLCGStringUtils.isNotEmpty(arg0)) {
                    try {
                        handleUIRequest(44, arg0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (TextUtils.equals(subCmd, CMDEnum.CONSULT_AUDIO_VIDEO_STATE.resultCmd)) {
                send2StartGameInfo(30001, arg0);
            } else if (TextUtils.equals(subCmd, CMDEnum.JANK_AND_BIG_JANK.resultCmd)) {
                try {
                    // Both values must parse as long. A failure in arg1 leaves both values
                    // unchanged.
                    mWeakNetworkObserve.setJank(Long.parseLong(arg1));
                    mWeakNetworkObserve.setBigJank(Long.parseLong(arg2));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(subCmd, CMDEnum.JANK_AND_BIG_JANK_EX.resultCmd)) {
                send2StartGameInfo(6088, "ave_jank:" + arg1 + "--ave_bigJank:" + arg2);
            } else if (TextUtils.equals(subCmd, CMDEnum.UDP_RATE_STATISTICS.resultCmd)) {
                try {
                    mWeakNetworkObserve.setCurrentFlow(Long.parseLong(arg1));
                    mWeakNetworkObserve.setTotalFlow(Long.parseLong(arg2));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(subCmd, CMDEnum.X86_GAME_RESTART.resultCmd)) {
                try {
                    // Expects "code-msg". Reports 6089 with state 0 and sets
                    // needMonitorFirstFrame, so the next decoded frame reports state 1 through
                    // onVideoDecodeAbs.
                    String[] failCodeMsg = arg0.split("-");
                    if (failCodeMsg != null && failCodeMsg.length >= 2) {
                        sendGameReStartMsg(0, failCodeMsg[0], failCodeMsg[1]);
                        mGameConfigParams.needMonitorFirstFrame = true;
                    } else {
                        WLLog.e(TAG, "x86GameReStart message error:" + arg0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(subCmd, CMDEnum.X86_GAME_RESTART_V2.resultCmd)) {
                sendGameReStartMsg(0, arg0, arg1);
                mGameConfigParams.needMonitorFirstFrame = true;
            } else if (TextUtils.equals(subCmd, CMDEnum.CAMERA_CMD.resultCmd)) {
                send2StartGameInfo(6623, arg0);
            } else if (TextUtils.equals(subCmd, CMDEnum.DeviceStatus.resultCmd)) {
                WLLog.d(TAG, "DeviceStatus arg=" + arg0 + " arg1=" + arg1);
                CloudDeviceStatusEntity deviceStatusEntity = new CloudDeviceStatusEntity();
                deviceStatusEntity.setAction(arg0);
                deviceStatusEntity.setInfo(arg1);
                send2StartGameInfo(30002, WLCGGsonUtils.toJSONString(deviceStatusEntity));

            } else if (TextUtils.equals(subCmd, CMDEnum.GSServerVersion.resultCmd)) {
                send2StartGameInfo(6067, arg0);
            } else if (TextUtils.equals(subCmd, CMDEnum.ReSize.resultCmd)) {
                WLLog.d(TAG, "ResizeTexture: " + arg0 + "  " + arg1 + "  " + arg2);
                // A ReSize reply stops the retry loop started by resize before 30010 is reported.
                removeResizeRetryRunnable();
                send2StartGameInfo(30010, arg0);
            } else if (TextUtils.equals(subCmd, CMDEnum.SuperResolutionInfo.resultCmd)) {
                WLLog.d(TAG, "sr Info:" + arg0 + " " + arg1 + " " + arg2);
                // arg1 is "avg-max" in whole numbers, for example "12-30". A missing arg1 throws
                // here, because this branch has no outer catch.
                String[] failCodeMsg = arg1.split("-");
                if (failCodeMsg != null && failCodeMsg.length >= 2) {
                    try {
                        mGameStatisticsData.srAvgTime = Integer.parseInt(failCodeMsg[0]);
                        mGameStatisticsData.srMaxTime = Integer.parseInt(failCodeMsg[1]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } else if (TextUtils.equals(subCmd, CMDEnum.RenderInfo.resultCmd)) {
                // Only the first dash-separated part of arg0 is used, as the render fps.
                String[] failCodeMsg = arg0.split("-");
                if (failCodeMsg != null && failCodeMsg.length >= 1) {
                    try {
                        mObrevoVideoUtil.setRenderFps(Integer.parseInt(failCodeMsg[0]));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } else if (TextUtils.equals(subCmd, CMDEnum.DecodecInfo.resultCmd)) {
                try {
                    mObrevoVideoUtil.setDecodecNum(Integer.parseInt(arg0));
                    mObrevoVideoUtil.setDecodeEndTime(Integer.parseInt(arg1));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(subCmd, CMDEnum.ResolutionChanged.resultCmd)) {
                WLLog.d(TAG, "sr formatChange:" + arg0 + " " + arg1);
                // "WxH" updates the stored stream size and the container's cloud size. 30012 is
                // reported even when arg0 has no "x".
                if (arg0.contains("x")) {
                    String[] failCodeMsg = arg0.split("x");
                    if (failCodeMsg != null && failCodeMsg.length >= 2) {
                        try {
                            mGameInfo.video_width = Integer.parseInt(failCodeMsg[0]);
                            mGameInfo.video_height = Integer.parseInt(failCodeMsg[1]);
                            mGameContainer.setCloudVideoStreamSize(mGameInfo.video_width, mGameInfo.video_height);
                            String brand = Build.BRAND;
                            if (brand != null && !brand.equalsIgnoreCase("Xiaomi") && !brand.equalsIgnoreCase("Redmi")) {
                                brand.equalsIgnoreCase("blackshark");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                send2StartGameInfo(30012, arg0);
            } else if (TextUtils.equals(subCmd, CMDEnum.SuperResolutionStatus.resultCmd)) {
                //超分连续20次失败
                WLLog.d(TAG, "SuperResolutionStatus: 超分连续20次失败");
                send2StartGameInfo(30013, arg0);
            } else if (TextUtils.equals(subCmd, CMDEnum.initOpenGlError.resultCmd)) {
                // Stops the session without an error report, then sends 30015 300 ms later. Both
                // steps are skipped while mGameHandler is null.
                if (mGameHandler != null) {
                    showGameDisconnectImpl(false);
                    send2StartGameInfo(30015, arg0, 300);
                }
            } else if (TextUtils.equals(subCmd, CMDEnum.DropFrameStatistics.resultCmd)) {
                sendCmdParams(subCmd, arg0, arg1, arg2);
            } else if (TextUtils.equals(subCmd, CMDEnum.SwapGsInfo.resultCmd)) {
                WLLog.debug_d(GameSuperClass.TAG, "SwapGsInfo = " + arg0);
                try {
                    // If parsing fails, the earlier entity is kept and no 6631 report is sent.
                    sGsSDPEntity = (GsSDPEntity) WLCGGsonUtils.parseObject(arg0, GsSDPEntity.class);
                    reportSDKInfo(6631, arg0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns JSON with msg, plus pauseTime and/or disconnectTime for each gap longer than
     * sConnectTimeOut; otherwise it returns null. With a 60000 ms timeout and a pause 90000 ms
     * ago, the result holds pauseTime 90000.
     */
    private String ProcessDisconnectTime(String msg) {
        long time = System.currentTimeMillis();
        boolean pauseTime = time - mGameConfigParams.sOnPauseTime > mGameConfigParams.sConnectTimeOut;
        boolean disconnectTime = time - mGameConfigParams.sOnDisconnectTime > mGameConfigParams.sConnectTimeOut;
        if (pauseTime || disconnectTime) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("msg", msg);
                if (pauseTime) {
                    jsonObject.put("pauseTime", time - mGameConfigParams.sOnPauseTime);
                }
                if (disconnectTime) {
                    jsonObject.put("disconnectTime", time - mGameConfigParams.sOnDisconnectTime);
                }
            } catch (JSONException e) {
                // A JSONException here is rethrown as a RuntimeException. The OFFLINE callers
                // catch it within their own handlers.
                throw new RuntimeException(e);
            }
            return jsonObject.toString();
        } else {
            return null;
        }
    }

    /**
     * Reads the named fields with optString, which returns "" when a field is missing. parseInt
     * then throws NumberFormatException, which the JSONException catch does not handle, so it
     * reaches the caller. Fields assigned before the failing one keep their new values.
     */
    private void makeStaticsData(String statusReport) {
        if (WLCGStringUtils.isEmpty(statusReport)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(statusReport);
            String expSinceLast = jsonObject.optString("exp_since_last");
            String lostRate = jsonObject.optString("lost_rate");
            String lostSinceLast = jsonObject.optString("lost_since_last");
            String audioBps = jsonObject.optString("audio_bps");
            String videoAllBps = jsonObject.optString("video_all_bps");
            String videoSrcBps = jsonObject.optString("video_src_bps");
            String videoFecBps = jsonObject.optString("video_fec_bps");
            String videoRtxBps = jsonObject.optString("video_rtx_bps");
            String videoPacketes = jsonObject.optString("video_packetes");
            String videoRtxPacketes = jsonObject.optString("video_rtx_packetes");
            String videoFecPacketes = jsonObject.optString("video_fec_packetes");
            String videoPacketesLost = jsonObject.optString("video_packetes_lost");
            String jitter = jsonObject.optString("jitter");
            String timeJitter = jsonObject.optString("time_jitter");
            String lastPacketReceived = jsonObject.optString("last_packet_received");
            String receiveAudioNum = jsonObject.optString("receive_audio_num");
            String audioPlayTotalNum = jsonObject.optString("audio_play_total_num");
            String bandwidth = jsonObject.optString("bandwidth_statictis");
            String recvFps = jsonObject.optString("recv_fps");
            String serverFps = jsonObject.optString("server_fps");
            mGameStatisticsData.receiveFps = Integer.parseInt(recvFps);
            mGameStatisticsData.bandWidth = Integer.parseInt(bandwidth);
            mGameStatisticsData.serverFps = Integer.parseInt(serverFps);
            mGameStatisticsData.packetLossRate = Double.parseDouble(lostRate);
            mGameStatisticsData.packetLossNum = Integer.parseInt(lostSinceLast);
            mGameStatisticsData.packetLossTotalNum = Integer.parseInt(expSinceLast);
            mGameStatisticsData.receiveAudioNum = Integer.parseInt(receiveAudioNum);
            mGameStatisticsData.playAudioNum = Integer.parseInt(audioPlayTotalNum);
            mGameStatisticsData.setAudioBps(audioBps);
            mGameStatisticsData.setVideoAllBps(videoAllBps);
            mGameStatisticsData.setVideoFecBps(videoFecBps);
            mGameStatisticsData.setVideoFecPacketes(videoFecPacketes);
            mGameStatisticsData.setVideoPacketes(videoPacketes);
            mGameStatisticsData.setVideoPacketesLost(videoPacketesLost);
            mGameStatisticsData.setVideoRtxBps(videoRtxBps);
            mGameStatisticsData.setVideoRtxPacketes(videoRtxPacketes);
            mGameStatisticsData.setVideoSrcBps(videoSrcBps);
            mGameStatisticsData.setJitter(jitter);
            mGameStatisticsData.setTimeJitter(timeJitter);
            mGameStatisticsData.setLastPacketReceived(lastPacketReceived);
            // Current flow is audio bps plus video bps, for example 128000 + 4000000 = 4128000.
            // Total flow adds each new current value to the running sum.
            mWeakNetworkObserve.setCurrentFlow(Long.parseLong(audioBps) + Long.parseLong(videoAllBps));
            mWeakNetworkObserve.setTotalFlow(mWeakNetworkObserve.getCurrentFlow() + mWeakNetworkObserve.getTotalFlow());
            editGameData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps a callback as JSON with cmd, arg, arg1 and arg2, and sends it as info type 31000.
     * Nothing is built while mGameHandler is null.
     */
    public void sendCmdParams(String subCmd, String arg0, String arg1, String arg2) {
        if (mGameHandler != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("cmd", subCmd);
                jsonObject.put("arg", arg0);
                jsonObject.put("arg1", arg1);
                jsonObject.put("arg2", arg2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            send2StartGameInfo(31000, jsonObject);
        }
    }

    public void sendCursorData(JSONObject cursorData) {
        if (mGameHandler != null) {
            // Cursor data goes to the listener as message 35, as a JSON string.
            Message message = mGameHandler.obtainMessage(35);
            message.obj = cursorData.toString();
            message.sendToTarget();
        }
    }

    /**
     * Sent as info 6089 as JSON with state, code and msg. State 0 marks a restart in progress, and
     * 1 marks the first frame after it.
     */
    private void sendGameReStartMsg(int result, String errorCode, String errorMsg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("state", result);
            jsonObject.put("code", errorCode);
            jsonObject.put("msg", errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send2StartGameInfo(6089, jsonObject);
    }

    /**
     * Errors travel as message 101 with the code in arg1. The first error after a reset waits 500
     * ms and sets isShowErrorMsg; later ones are sent at once.
     */
    public void send2StartGameError(int what, Object msg) {
        if (mGameHandler != null) {
            Message message = mGameHandler.obtainMessage(101);
            message.arg1 = what;
            message.obj = msg;
            if (!isShowErrorMsg) {
                isShowErrorMsg = true;
                mGameHandler.sendMessageDelayed(message, 500);
            } else {
                mGameHandler.sendMessage(message);
            }
        }
    }

    private void setDisconnectTime() {
        // Long.MAX_VALUE serves as the unset value, so only the first failed connect after a reset
        // is timestamped.
        if (mGameConfigParams.sOnDisconnectTime == Long.MAX_VALUE) {
            mGameConfigParams.sOnDisconnectTime = System.currentTimeMillis();
        }
    }

    public void showGameDisconnect() {
        showGameDisconnectImpl(true);
    }

    /**
     * Stops the decoder flag and the running state, clears queued audio and schedules
     * releaseRunnable 150 ms later. It then reports at most one error: 6041 if the link never came
     * up, 6075 if it did. Nothing is reported when an error was already shown or isThrowErrorMsg
     * is false.
     */
    public final void showGameDisconnectImpl(boolean isThrowErrorMsg) {
        WLLog.e("showGameDisconnect", "------->running....");
        mObrevoVideoUtil.setStarted(false);
        isRunning = false;
        SetEaseAbs(false);
        if (mAudioPlayUtil != null) {
            mAudioPlayUtil.clearAudioBufferQueue();
        }
        mHandler.postDelayed(releaseRunnable, 150);
        // Release is scheduled before these early returns, so teardown happens whether or not an
        // error is reported.
        if (isShowErrorMsg) {
            return;
        }
        if (!isThrowErrorMsg) {
            WLLog.d(TAG, "do not throwErrorMsg!!!");
            return;
        }
        if (!isConnect) {
            send2StartGameError(6041, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_connect_host_fail));
            setDisconnectTime();
        } else {
            send2StartGameError(6075, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_disconnect_error));
        }
    }

    public final void removeConnectRunnable() {
        // connectRunnable is queued on mGameHandler by connectServer, so it has to be removed from
        // the same handler.
        if (mGameHandler != null) {
            mGameHandler.removeCallbacks(connectRunnable);
        }
    }

    private void getBitratePosition() {
        // Without storage (before initSurfaceView), the position keeps its current value.
        if (mStorageProtol != null) {
            mDiaplayPostion = mStorageProtol.getInt("VideoBitrate", 0);
        }
    }

    private void saveBitratePosition() {
        if (mStorageProtol != null) {
            mStorageProtol.save("VideoBitrate", mDiaplayPostion);
        }
    }

    /**
     * Caches the data before checking the connection, so data sent while offline is kept and
     * resent after reconnecting. The fixed key "_obrevo_Android_" marks entries that have no key
     * of their own.
     */
    public void sendDataToGame(byte[] bytes, int length) {
        int index = addGameData("_obrevo_Android_", bytes, length);
        if (isConnect) {
            SendDataToGameAbs(bytes, length, index);
        }
    }

    public void sendDataToGameWithKey(String key, byte[] bytes, int length) {
        int index = addGameData(key, bytes, length);
        if (isConnect) {
            SendDataToGameWithKeyAbs(index, key, bytes, length);
        }
    }

    /**
     * Stored and sent only while the decoder has started; otherwise the call does nothing.
     */
    public void setBitrate(int bitrate) {
        if (mObrevoVideoUtil.isStarted()) {
            mGameInfo.video_bitrate = bitrate;
            AndroidCmdAbs(CMDEnum.RESET_VIDEO_BITRATE.callCmd, "" + bitrate, "", "");
        }
    }

    /**
     * Positions 1 to 3 select that entry. Every other value, including 0, -1 and 5, falls back to
     * entry 0. This method does not check the decoder state.
     */
    public void setDefintion(int position) {
        DefineBitrateEnum bitrateEnum;
        switch (position) {
            case 1:
                bitrateEnum = mDisplayArray[1];
                break;
            case 2:
                bitrateEnum = mDisplayArray[2];
                break;
            case 3:
                bitrateEnum = mDisplayArray[3];
                break;
            default:
                bitrateEnum = mDisplayArray[0];
                break;
        }
        mGameInfo.video_bitrate = bitrateEnum.bitrate;
        AndroidCmdAbs(CMDEnum.RESET_VIDEO_BITRATE.callCmd, "" + mGameInfo.video_bitrate, "", "");
    }

    /**
     * The argument is passed to the decoder helper and then as the SET_FPS value. Both happen only
     * while running.
     */
    public void setFps(int bitrate) {
        if (isRunning) {
            WLLog.e(TAG, "setFps -> " + bitrate);
            if (mObrevoVideoUtil != null) {
                mObrevoVideoUtil.setSetFps(bitrate);
            }
            AndroidCmdAbs(CMDEnum.SET_FPS.callCmd, "" + bitrate, "", "");
        }
    }

    public void superResolutionSwitch(boolean enable) {
        AndroidCmdAbs(CMDEnum.SuperResolutionSwitch.callCmd, (enable ? "1" : "0"), "", "");
    }

    public void setCursorMode(int model) {
        if (isRunning) {
            WLLog.e(TAG, "SetCursorMode -> " + model);
            AndroidCmdAbs(CMDEnum.SET_CURSOR_MODE.callCmd, "" + model, "", "");
        }
    }

    public void sendMSGToGame(String msg) {
        // Sent whether or not the session is running.
        InputStringAbs(msg);
    }

    public void sendHighFqDataToGame(String key, byte[] bytes, int length) {
        if (isRunning) {
            HighFqDataToGameAbs(key, bytes, length);
        }
    }

    public void sendAudioPCMDataToGame(short[] pucData) {
        if (isRunning) {
            SendAudioAbs(pucData);
        }
    }


    public void sendCameraEncodeStream(byte[] pucData) {
        if (isRunning) {
            SendVideoAbs(pucData);
        }
    }

    public void sendStrToClipboard(String clipboardString) {
        if (isRunning) {
            WLLog.d(TAG_SENDDATA, "sendStrToClipboard:" + clipboardString);
            AndroidCmdAbs(CMDEnum.CLIPBOARD.callCmd, clipboardString, "", "");
        }
    }

    public void setStateSync(StateSyncEnum state) {
        if (isRunning) {
            AndroidCmdAbs(CMDEnum.STATE_SYNC.callCmd, "" + state.value, "", "");
        }
    }

    /**
     * Info messages are what 100 with the info type in arg1. A delay of 0 or less sends at once.
     */
    public void send2StartGameInfo(int msgType, Object obj) {
        send2StartGameInfo(msgType, obj, 0);
    }

    public void send2StartGameInfo(int msgType, Object obj, long delay) {
        if (mGameHandler != null) {
            Message message = mGameHandler.obtainMessage(100);
            message.arg1 = msgType;
            message.obj = obj;
            if (delay > 0) {
                mGameHandler.sendMessageDelayed(message, delay);
            } else {
                mGameHandler.sendMessage(message);
            }
        }
    }

    /**
     * Here what is the listener message code itself, such as 19 for the first frame, 24 for
     * statistics or 44 for SceneMatch.
     */
    public void handleUIRequest(int what, String msg) {
        if (mGameHandler != null) {
            Message message = mGameHandler.obtainMessage(what);
            message.obj = msg;
            mGameHandler.sendMessage(message);
        }
    }

    public void handleUIRequest(int what, int arg1, int arg2, String msg) {
        if (mGameHandler != null) {
            Message message = mGameHandler.obtainMessage(what);
            message.obj = msg;
            message.arg1 = arg1;
            message.arg2 = arg2;
            mGameHandler.sendMessage(message);
        }
    }

    public void VibrationAbs(int vibrationType, int leftValue, int rightValue) {
        // Vibration goes out as UI message 30 with arg1 set to -1, the type in arg2, and
        // "left,right" as the text, for example "128,64".
        handleUIRequest(30, -1, vibrationType, leftValue + "," + rightValue);
    }

    public void androidCmdAfterConnect(String eventName, String argument, String eventBody, String extra) {
        if (isConnect) {
            AndroidCmdAbs(eventName, argument, eventBody, extra);
        } else {
            WLLog.w(TAG, "[" + eventName + "]is not after connected!!");
        }
    }

    public void androidCmdAfterFirstVideo(String eventName, String argument, String eventBody, String extra) {
        if (isRunning) {
            AndroidCmdAbs(eventName, argument, eventBody, extra);
        } else {
            WLLog.w(TAG, "[" + eventName + "]is not after firstVideo!!");
        }
    }

    /**
     * Resends every cached entry added more than 800 ms ago, in order, with its original index.
     * Add times are not updated, so an unconfirmed entry goes out again on each later call. At
     * time 1000, an entry added at 100 is resent and one added at 500 is not.
     */
    public final void reSendGameDataToGame() {
        try {
            if (gameDataList == null || gameDataList.size() <= 0) {
                return;
            }
            for (int i = 0; i < gameDataList.size(); i++) {
                CacheEntry gameDataEntry = gameDataList.get(i);
                if (gameDataEntry == null) {
                    continue;
                }
                long cacheTime = gameDataEntry.getAddTime();
                long now = System.currentTimeMillis();
                if ((now - cacheTime) > 800) {
                    WLLog.e(TAG, "---- 重新发送游戏数据给服务端 ---  gameDataList.Size--->" + gameDataList.size() + " index = " + gameDataEntry.getIndex());
                    if (TextUtils.equals(gameDataEntry.getKey(), "_obrevo_Android_")) {
                        SendDataToGameAbs(gameDataEntry.getData(), gameDataEntry.getLength(), gameDataEntry.getIndex());
                    } else {
                        SendDataToGameWithKeyAbs(gameDataEntry.getIndex(), gameDataEntry.getKey(), gameDataEntry.getData(), gameDataEntry.getLength());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called for each bandwidth or RTC report. While playing, it counts reports whose decode queue
     * has input but whose IsOneCodecFps is false. When that count reaches decodeFailedTime (unless
     * SR is on), it requests a downgrade. Every receiveDataTime passes it sends a GameMsg snapshot
     * as UI message 24.
     */
    private void editGameData() {
        if (mObrevoVideoUtil.isPlaying()) {
            if (mObrevoVideoUtil.getQueueInputnanoTime() > 0 && !mObrevoVideoUtil.IsOneCodecFps()) {
                if (!GameSuperClass.sSuportSr) {
                    mGameConfigParams.recordNum++;
                    // With decodeFailedTime 5, the fifth qualifying report triggers the downgrade
                    // and sets the count back to 0.
                    if (mGameConfigParams.recordNum >= mGameInfo.decodeFailedTime) {
                        mGameConfigParams.recordNum = 0;
                        mObrevoVideoUtil.decoderDowngrade(DecoderDowngradeEnum.DECODE_FIRST_FRAME_TIMEOUT, mGameInfo.video_codec, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_decode_first_frame_timeout));
                    }
                }
            }
            gameDatatime++;
            if (mObrevoVideoUtil.isStarted() && mGameInfo.receiveDataTime <= gameDatatime) {
                gameDatatime = 0;
                GameMsg gameMsg = new GameMsg();
                gameMsg.setBandWidth(mGameStatisticsData.bandWidth);
                gameMsg.setBitrate(mGameInfo.video_bitrate);
                gameMsg.setErrorMsg(mGameStatisticsData.error_msg);
                gameMsg.setFps(mGameStatisticsData.receiveFps);
                gameMsg.setNetWorkDelay(mGameStatisticsData.ping_data);
                gameMsg.setNetWorkDelayUDP(mGameStatisticsData.udpping);
                // UDP ping is preferred as the latency; TCP ping is used only when UDP is 0 or
                // below.
                long netWorkDelay = mGameStatisticsData.udpping > 0 ? mGameStatisticsData.udpping : mGameStatisticsData.ping_data;
                gameMsg.setLatency(netWorkDelay);
                gameMsg.setNowTime(System.currentTimeMillis());
                gameMsg.setDecodecTime(mObrevoVideoUtil.getDecodeEndTime());
                gameMsg.setServerFps(mGameStatisticsData.serverFps);
                gameMsg.setPacketLossRate(mGameStatisticsData.packetLossRate);
                gameMsg.setPacketLossCont(mGameStatisticsData.packetLossCont);
                gameMsg.setPacketLossTime(mGameStatisticsData.packetLossTime);
                gameMsg.setDecodeFps(mObrevoVideoUtil.getDecodecNum());
                gameMsg.setRenderFps(mObrevoVideoUtil.getRenderFps());

                gameMsg.setPacketLoss(mGameStatisticsData.packetLossNum);
                gameMsg.setPacketTime(mGameStatisticsData.packetLossTotalTime);
                gameMsg.setPacketTotal(mGameStatisticsData.packetLossTotalNum);

                gameMsg.setReceiveAudioNum(mGameStatisticsData.receiveAudioNum);
                gameMsg.setPlayAudioNum(mGameStatisticsData.playAudioNum);

                gameMsg.setSrAvgTime(mGameStatisticsData.srAvgTime);
                gameMsg.setSrMaxTime(mGameStatisticsData.srMaxTime);

                gameMsg.setJank(mWeakNetworkObserve.getJank());
                gameMsg.setBigJank(mWeakNetworkObserve.getBigJank());

                gameMsg.setCurrentflow(mWeakNetworkObserve.getCurrentFlow());
                gameMsg.setTotalflow(mWeakNetworkObserve.getTotalFlow());

                gameMsg.setAudioBps(mGameStatisticsData.getAudioBps());
                gameMsg.setVideoAllBps(mGameStatisticsData.getVideoAllBps());
                gameMsg.setVideoFecBps(mGameStatisticsData.getVideoFecBps());
                gameMsg.setVideoFecPacketes(mGameStatisticsData.getVideoFecPacketes());
                gameMsg.setVideoPacketes(mGameStatisticsData.getVideoPacketes());
                gameMsg.setVideoPacketesLost(mGameStatisticsData.getVideoPacketesLost());
                gameMsg.setVideoRtxBps(mGameStatisticsData.getVideoRtxBps());
                gameMsg.setVideoRtxPacketes(mGameStatisticsData.getVideoRtxPacketes());
                gameMsg.setVideoSrcBps(mGameStatisticsData.getVideoSrcBps());
                gameMsg.setJitter(mGameStatisticsData.getJitter());
                gameMsg.setTimeJitter(mGameStatisticsData.getTimeJitter());
                gameMsg.setLastPacketReceived(mGameStatisticsData.getLastPacketReceived());

                // The decoder receives the fps figures before the snapshot is sent. Its own
                // per-period counters are cleared after the key-frame check.
                mObrevoVideoUtil.UpdateDecodeInfo(mGameStatisticsData.receiveFps, gameMsg.getRenderFps());
                handleUIRequest(24, WLCGGsonUtils.toJSONString(gameMsg));
                mObrevoVideoUtil.RequestIFrameIfNeeded(mGameStatisticsData.receiveFps);
                mObrevoVideoUtil.clearGameStatisticsData();
            }
            if (gameDatatime >= 10000) {
                gameDatatime = 0;
            }
            // Pings are cleared after each pass, so a report without a fresh ping shows 0 rather
            // than a stale value.
            if (mGameStatisticsData.ping_data > 0) {
                mGameStatisticsData.ping_data = 0L;
            }
            if (mGameStatisticsData.udpping > 0) {
                mGameStatisticsData.udpping = 0L;
            }
            mGameStatisticsData.resetSRData();
        }
        // Runs whether or not the decoder is playing, so fps, bandwidth and error text cover a
        // single report period.
        if (mObrevoVideoUtil.isStarted()) {
            //FPS更新
            mGameStatisticsData.receiveFps = 0;
            mGameStatisticsData.bandWidth = 0L;
            mGameStatisticsData.error_msg = "";
        }
    }

    private int addGameData(String key, byte[] bytes, int length) {
        if (gameDataList == null) {
            gameDataList = new ArrayList<>();
        }
        try {
            // Wraps at 2147483547: an entry added at that value gets index 0 and the next gets 1.
            if (gameDataIndex >= 2147483547) {
                gameDataIndex = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            gameDataIndex = 0;
        }
        CacheEntry cacheEntry = new CacheEntry();
        cacheEntry.setData(bytes);
        cacheEntry.setLength(length);
        cacheEntry.setAddTime(System.currentTimeMillis());
        cacheEntry.setIndex(gameDataIndex++);
        cacheEntry.setKey(key);
        gameDataList.add(cacheEntry);
        return cacheEntry.getIndex();
    }

    /**
     * Every entry with a matching index is removed.
     */
    private void removeGameData(int index) {
        try {
            if (gameDataList == null || gameDataList.size() <= 0) {
                return;
            }
            for (int i = 0; i < gameDataList.size(); i++) {
                CacheEntry item = gameDataList.get(i);
                if (item == null) {
                    continue;
                }
                if (item.getIndex() == index) {
                    gameDataList.remove(item);
                    WLLog.e(TAG, "---- 删除缓存游戏数据 ---  gameDataList.Size--->" + gameDataList.size() + "  确认index = " + index + "  当前确认队列位置 = " + i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the resize and then starts a retry loop one second later. Any earlier loop is
     * cancelled first, so only the newest size is retried. A ReSize reply in MsgFromCppAbs ends
     * the loop.
     */
    public void resize(String sizeMsg) {
        WLLog.d(TAG, "resize: " + sizeMsg + "--video_width" + mGameInfo.video_width
                + "--video_height" + mGameInfo.video_height);
        AndroidCmdAbs(CMDEnum.ReSize.callCmd, sizeMsg, "", "");
        if (mHandler != null) {
            removeResizeRetryRunnable();
            mResizeRetryRunnable = new ResizeRetryRunnable(sizeMsg);
            mHandler.postDelayed(mResizeRetryRunnable, 1000);
        }
    }

    /**
     * Static, so a later resize from any instance can cancel the pending retry.
     */
    public static ResizeRetryRunnable mResizeRetryRunnable;

    /**
     * Each run adds one to the count. Runs one to three resend the size while running and
     * reschedule after 1000 ms. The fourth run reports 30011 and stops. Starting at 0 s, resends
     * happen at 1, 2 and 3 s and the failure at 4 s. Runs made while not running still count.
     */
    private class ResizeRetryRunnable implements Runnable {
        public int retryCount = 0;
        public String resizeArg;

        public ResizeRetryRunnable(String resizeArg) {
            this.resizeArg = resizeArg;
            retryCount = 0;
        }

        @Override
        public void run() {
            WLLog.d(TAG, "resize ResizeRetryRunnable -----run: ");
            retryCount++;
            if (retryCount > 3) {
                send2StartGameInfo(30011,
                        WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_sr_resize_failed_3retry));
            } else {
                if (isRunning) {
                    AndroidCmdAbs(CMDEnum.ReSize.callCmd, resizeArg, "", "");
                } else {
                    WLLog.w(TAG, "resize must be after connect!!! ");
                }
                mHandler.postDelayed(this, 1000);
            }
        }
    }

    public void removeResizeRetryRunnable() {
        if (mHandler != null && mResizeRetryRunnable != null) {
            WLLog.d(TAG, "removeResizeRetryRunnable-----------");
            mHandler.removeCallbacks(mResizeRetryRunnable);
        }
    }

    public void reportSDKInfo(int type, String msg) {
        send2StartGameInfo(type, msg);
    }

    @Override
    public void onCreateVideoDecoderError(String mime, Exception e) {
        if (mGameHandler != null) {
            Message msg = mGameHandler.obtainMessage(26);
            Bundle bundle = new Bundle();
            bundle.putString("mime", mime);
            bundle.putString("errorMsg", e == null ? "null" : e.toString());
            msg.setData(bundle);
            msg.sendToTarget();
        }
    }

    public void setVideoArea(short x, short y, short w, short h) {
        // Ignored until connected. The decoder helper is marked as using an explicit area before
        // the command is sent.
        if (isConnect) {
            mObrevoVideoUtil.setArea(true);
            SetVideoAreaAbs(x, y, w, h);
        }
    }

    public void enableLowDelayAudio(boolean enabled) {
        mGameConfigParams.audioSimpleBate = enabled;
    }

    public GlobalInfoNew getGameInfo() {
        return mGameInfo;
    }

    public void setAVLagThreshold(int aidle, int videoQueue) {
        if (isRunning) {
            AndroidCmdAbs(CMDEnum.AV_THRESHOLD.callCmd, "" + aidle, "" + videoQueue, "");
        }
    }

    public void setBitrateGear(int gear) {
        if (isRunning) {
            WLLog.e(TAG, "setVideoBitrateGear -> " + gear);
            AndroidCmdAbs(CMDEnum.SET_VIDEO_BITRATE_GEAR.callCmd, "" + gear, "", "");
        }
    }

    public void autoBitrateAdjust(int mode) {
        if (isRunning) {
            WLLog.e(TAG, "autoBitrateAdjust -> " + mode);
            AndroidCmdAbs(CMDEnum.AUTO_BITRATE_ADJUST.callCmd, "" + mode, "", "");
        }
    }

    public void setAudioBufferLen(int audioBufferLen) {
        WLLog.e("cu_android", "setAudioBufferLen --> " + audioBufferLen);
        AndroidCmdAbs(CMDEnum.AUDIO_BUFFER_LEN.callCmd, "" + audioBufferLen, "", "");
    }

    public void switchForwardErrorCorrection(boolean open) {
        if (isRunning) {
            WLLog.e(TAG, LogMessageBuilder.newBuilder("switchForwardErrorCorrection -> ").append(open ? "1" : "0").toString());
            AndroidCmdAbs(CMDEnum.SWITCH_FORWARD_ERROR_CORRECTION.callCmd, !open ? "0" : "1", "", "");
        }
    }

    public void switchDataRetransmission(boolean open) {
        if (isRunning) {
            WLLog.e(TAG, LogMessageBuilder.newBuilder("switchDataRetransmission -> ").append(open ? "1" : "0").toString());
            AndroidCmdAbs(CMDEnum.SWITCH_DATA_RETRANSMISSION.callCmd, !open ? "0" : "1", "", "");
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void exitGame(boolean isDestroy) {
        int SDK_INT = Build.VERSION.SDK_INT;
        if (isInitClient) {
            if (isDestroy) {
                AndroidCmdAbs(CMDEnum.STOP_GAME.callCmd, "", "", "");
            } else {
                AndroidCmdAbs(CMDEnum.RELEASE.callCmd, "", "", "");
            }
        }
        WLLog.i(TAG, "stop game succeeded. ");
    }

    public PointF getTouchLocation(float x, float y) {
        // Returns (-1, -1) when no container is bound, for example after onDestroy.
        return mGameContainer == null ? (new PointF(-1, -1)) : mGameContainer.getTouchPoint(GetTouchLocationEnum.default_get, x, y);
    }

    public PointF getTouchLocationWhenInMultiWindowMod(float x, float y) {
        return mGameContainer == null ? (new PointF(-1, -1)) : mGameContainer.getTouchPoint(GetTouchLocationEnum.inMultiWindowMod, x, y);
    }

    public void setOptimizationMultiWindowMode(boolean optimizationMultiWindowMode) {
        mGameConfigParams.optimizationMultiWindowMode = optimizationMultiWindowMode;
    }

    /**
     * Uses the orientation listener's computed value when it can detect orientation, and otherwise
     * the display rotation. Values 1, 2 and 3 pass through and anything else becomes 0, so 5 gives
     * 0.
     */
    public int getWindowRotation() {
        RotationManager rotationUtils = this.mWindowRotationUtils;
        OrientationEventListener orientationListener = rotationUtils.orientationListener;
        int rotation = 0;
        int currentRotation;
        if (orientationListener != null && orientationListener.canDetectOrientation()) {
            currentRotation = rotationUtils.calculatedOrientation;
        } else {
            Context context = rotationUtils.context;
            if (context != null) {
                currentRotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            } else {
                WLLog.w(RotationManager.logTag, "context is null will return 0");
                currentRotation = 0;
            }
        }
        if (currentRotation == 1) {
            rotation = 1;
        } else if (currentRotation == 2) {
            rotation = 2;
        } else if (currentRotation == 3) {
            rotation = 3;
        }
        return rotation;
    }

    public void connectServer(String host, int videoPort, int audioPort, String token, String uid, int video_codec, int connectTimeout) {
        // Same as the full form with auth set to true.
        connectServer(host, videoPort, audioPort, token, uid, video_codec, connectTimeout, true);
    }

    /**
     * Requires initSurfaceView, a non-empty host and token, and a video port of 0 or more;
     * otherwise it reports 6041. It then sends, in this order, the channel type, NDK init,
     * INIT_CLIENT and the codec type. After that it starts the connect timeout on mGameHandler,
     * unless INIT_CLIENT returned 1.
     */
    public void connectServer(String host, int videoPort, int audioPort, String token, String uid, int video_codec, int connectTimeout, boolean auth) {
        if (mApplication == null || mActivity == null) {
            WLLog.e("GAMEERROR", "mApplication is null.");
            return;
        }
        if (WLCGStringUtils.isEmpty(host) || WLCGStringUtils.isEmpty(token) || videoPort < 0) {
            send2StartGameError(6041, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_connect_host_fail_parameter_error));
            return;
        }
        int sdkInt = Build.VERSION.SDK_INT;
        host = host.replace(" ", "");
        isAuth = auth;
        mGameConfigParams.recordNum = 0;
        isDecoderDowngrading = false;
        isConnecting = true;
        // After onDestroy, the call stops here, past the flag resets but before any command.
        if (ExitGame) {
            return;
        }
        GameHandler.errorReported = false;
        isShowErrorMsg = false;
        // isConnected survives from an earlier call, so every call after a successful one takes
        // the reconnect path.
        if (mGameConfigParams.isConnected) {
            reConnect = true;
        }
        // A first connection posts msgRunnable. A reconnect restarts the decoder helper in place:
        // it recreates the codec when the codec number changed, or resets it when the number is
        // the same, and skips both while IsSurfaceViewD is true.
        if (!reConnect) {
            mHandler.post(msgRunnable);
        } else {
            mObrevoVideoUtil.setStarted(true);
            mObrevoVideoUtil.setPlaying(false);
            isSendTouchDown = false;
            if (!mObrevoVideoUtil.IsSurfaceViewD()) {
                try {
                    if (mGameInfo.video_codec != video_codec) {
                        initMimeType(video_codec);
                        WLLog.i("ObreVoVideoUtil", "解码器改变了");
                        mObrevoVideoUtil.reCreateMediaCodec(true);
                    } else {
                        WLLog.i("ObreVoVideoUtil", "解码器没变");
                        mObrevoVideoUtil.ResetMediaCodec();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        isConnect = false;
        mGameConfigParams.token = token;
        mGameConfigParams.uid = uid;
        isInitClient = true;
        if (mGameConfigParams.isControlClient) {
            // One of two fixed channel labels, picked by the controlChannel flag given to
            // initSurfaceView.
            setChannelTypeAbs("控制流通道");
        } else {
            setChannelTypeAbs("主通道");
        }
        AndroidCmdAbs(NDKMediaCodecCMDEnum.init.cmd, sSuportSr ? "0" : "1", "", "");
        int result = AndroidCmdAbs(CMDEnum.INIT_CLIENT.callCmd, host, "" + videoPort, "" + audioPort);
        AndroidCmdAbs(CMDEnum.InitCodecType.callCmd, "", String.valueOf(mGameInfo.video_codec), "");
        // The timeout is both stored in the config and used as the delay for connectRunnable.
        long delay = mGameConfigParams.connectTimeOut = connectTimeout;
        mGameConfigParams.startConnectTime = System.currentTimeMillis();
        // A result of 1 leaves no timeout queued and isConnected unset, so the next call counts as
        // a first connection again.
        if (result == 1) {
            return;
        }
        mGameHandler.postDelayed(connectRunnable, delay);
        mGameConfigParams.isConnected = true;
    }

    @Deprecated
    public void openGRTCInputMethod(boolean bOpen) {
        mGameConfigParams.useGRTCInputMethod = bOpen;
    }

    public void openNewInputMethod(boolean bIsNewInputMethod) {
        mGameConfigParams.isNewInputMehtod = bIsNewInputMethod;
        WLLog.e("cu_android", "openNewInputMethod -->> " + bIsNewInputMethod);
    }

    public void onAudio(byte[] byteBuffer) {
        // Audio arriving while no player exists, for example between onPause and onResume, is
        // dropped.
        if (mAudioPlayUtil != null) {
            mAudioPlayUtil.receiveAudio(byteBuffer);
        }
    }

    public void setIndexQueueMaxCache(int indexQueueCount) {
        mObrevoVideoUtil.setIndexQueueMaxCache(indexQueueCount);
        WLLog.e(TAG, " setIndexQueueCount：" + indexQueueCount);
    }


    /**
     * Creates and initialises the player lazily with the arguments 48000, 12 and 2, then unpauses
     * and starts it. init and onResume call it; onPause and onDestroy release it.
     */
    public void startAudioPlay() {
        if (mAudioPlayUtil == null) {
            mAudioPlayUtil = new AudioPlayUtil(48000, 12, 2);
            mAudioPlayUtil.init();
        }
        mAudioPlayUtil.setOnPause(false);
        mAudioPlayUtil.start();
    }

    /**
     * The key is sent as bytes in the platform default charset, together with the SDP JSON ("{}"
     * without the protocol service). The screen DPI follows. An empty key sends nothing.
     */
    public void startGame(String gameKey) {
        if (WLCGStringUtils.isNotEmpty(gameKey)) {
            GetSdkSdpProtocol sdpProtocol = (GetSdkSdpProtocol) WLCGProtocolService.getService(GetSdkSdpProtocol.class);
            String sdpInfo = sdpProtocol != null ? sdpProtocol.getSdkSdpInfo(mActivity) : new JSONObject().toString();
            byte[] bytes = gameKey.getBytes();
            SendStartGameKeyAbs(bytes, bytes.length, sdpInfo);
            int densityDpi = WLCGScreenUtils.getDensityDpi(mActivity);
            WLLog.d(TAG, "startGame: " + densityDpi);
            AndroidCmdAbs(CMDEnum.SetDPI.callCmd, String.valueOf(densityDpi), "", "");
        }
    }

    /**
     * Only codec 21 is affected. send2StartGameError sets isShowErrorMsg first, so the disconnect
     * that follows stops without a second report.
     */
    public void testDecodeError() {
        if (mGameInfo.video_codec == 21) {
            WLLog.e(TAG_CODEC, "testDecodeError: 当前是265解码！！！");
            send2StartGameError(6095, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_decode_failed));
            showGameDisconnectImpl(true);
        } else {
            WLLog.e(TAG_CODEC, "testDecodeError: 当前是264解码 不做处理！！！");
        }
    }

    /**
     * Runs for each encoded frame. It reloads the stored quality position, sends restart success
     * (state 1) once after a restart, offers the frame to an optional stream saver, and then
     * decodes it.
     */
    public void onVideoDecodeAbs(byte[] byteBuffer) {
        getBitratePosition();
        if (mGameConfigParams.needMonitorFirstFrame) {
            sendGameReStartMsg(1, "0", "Game ReStart Success");
            mGameConfigParams.needMonitorFirstFrame = false;
        }
        SaveVideoStreamProtocol saveVideoStreamProtocol = (SaveVideoStreamProtocol) WLCGProtocolService.getService(SaveVideoStreamProtocol.class);
        if (saveVideoStreamProtocol != null) {
            saveVideoStreamProtocol.saveVideoStream(byteBuffer, this);
        }
        mObrevoVideoUtil.onVideoDecode(byteBuffer);
    }

    @Override
    public void onInitRender(Surface surface, int widthPixels, int heightPixels) {
        initRenderAbs(surface, widthPixels, heightPixels);
    }

    @Override
    public void onVideoDecodePostMsg(int what, String obj) {
        switch (what) {
            case 6117:
                try {
                    String[] split = obj.split("x");
                    mGameContainer.updateServerVideoSize(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                send2StartGameInfo(what, obj);
                break;
            case 6130:
            case 6176:
                if (mObrevoVideoUtil.isUseHevc()) {
                    if (isDecoderDowngrading) {
                        WLLog.d(TAG, "is decoderDowngrade ing");
                        return;
                    }
                    isDecoderDowngrading = true;
                    mGameConfigParams.recordNum = 0;
                    decoderDowngradeRunnable = new DecoderDowngradeTask(this, obj, what);
                    // The downgrade runs now if the session is running. Otherwise first_video runs
                    // it 300 ms after the first frame.
                    if (GameSuperClass.isRunning) {
                        decoderDowngradeRunnable.run();
                    }
                } else {
                    send2StartGameInfo(what, obj, 500);
                    WLLog.d(TAG, "已经是264了不用降级了");
                }
                break;
            default:
                send2StartGameInfo(what, obj);
        }
    }

    /**
     * Sets ExitGame first so an in-flight connectServer or onPause returns early. It then clears
     * both handler queues, stops the client, resets session state and releases views, rotation and
     * audio.
     */
    public void onDestroy(boolean isDestroy) {
        ExitGame = true;
        WLLog.e(TAG_CODEC, "onDestroy: 清掉缓存");
        if (reConnect && isConnecting) {
            try {
                // Blocks the calling thread for 1.5 s while a reconnect is still in progress.
                Thread.sleep(1500);
            } catch (Exception ignored) {
            }
        }
        GamePadEventProtocol gamePadEventProtocol = (GamePadEventProtocol) WLCGProtocolService.getService(GamePadEventProtocol.class);
        if (gamePadEventProtocol != null) {
            gamePadEventProtocol.resetData();
        }

        if (mHandler != null) {
            if (authRunnable != null) {
                mHandler.removeCallbacks(authRunnable);
            }
            mHandler.removeCallbacks(getAppExtraDataRunnable);
            // Clears every queued message and task, including the cursor, restart-failure and
            // resize messages.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mGameHandler != null) {
            if (connectRunnable != null) {
                mGameHandler.removeCallbacks(connectRunnable);
            }
            mGameHandler.removeCallbacksAndMessages(null);
        }
        isRunning = false;
        isShowErrorMsg = false;
        isConnect = false;
        mObrevoVideoUtil.setStarted(false);
        // exitGame has to run before resetData, which clears isInitClient and would turn this into
        // a no-op.
        exitGame(isDestroy);
        resetData();
        // Runs CreateCodecRunnable on the shared async task after the session state has been
        // cleared.
        ObreVoAsyncCreateCodecTask.getInstance().execute(new CreateCodecRunnable(this));
        if (mGameContainer != null) {
            mGameContainer = null;
        }
        mApplication = null;
        mActivity = null;

        SaveVideoStreamProtocol saveVideoStreamProtocol = (SaveVideoStreamProtocol) WLCGProtocolService.getService(SaveVideoStreamProtocol.class);
        if (saveVideoStreamProtocol != null) {
            saveVideoStreamProtocol.close();
        }
        if (mWindowRotationUtils != null) {
            mWindowRotationUtils.unregister();
            mWindowRotationUtils = null;
        }
        if (mAudioPlayUtil != null) {
            mAudioPlayUtil.setExitGame(true);
        }
        // The player is marked as exiting before it is released and set to null.
        releaseAudioPlay();
        WLLog.e(TAG, "stoping Game =======================>>>>>.....");
    }

    /**
     * Recreates audio and clears the pause flag. If onStop ran, it sends ON_RESUME, but only while
     * connected; the backstage flag is cleared either way.
     */
    public void onResume() {
        startAudioPlay();
        mGameConfigParams.mPauseFlag = false;
        WLLog.i(TAG_CODEC, LogMessageBuilder.newBuilder("CU_Android onResume").append(mObrevoVideoUtil.isStarted()).toString());
        Boolean backstage = mGameConfigParams.backstage;
        if (backstage != null && backstage) {
            if (isConnect) {
                setStateSync(StateSyncEnum.ON_RESUME);
            }
            mGameConfigParams.backstage = false;
        }
        if (mWindowRotationUtils != null) {
            mWindowRotationUtils.register();
        }
        // While the decoder has started, it resumes and onPauseSendRun is queued for 2 s later.
        // Otherwise only a full stream switch-on is requested.
        if (mObrevoVideoUtil.isStarted()) {
            mObrevoVideoUtil.onResume();
            SetEaseAbs(true);
            mGameHandler.postDelayed(onPauseSendRun, 2000);
            mGameStatisticsData.resetSRData();
        } else {
            SetEaseAbs(true);
            switchAVCAbs(true);
        }
    }

    /**
     * 释放音频播放资源audiotrack
     */
    public void releaseAudioPlay() {
        if (mAudioPlayUtil != null) {
            mAudioPlayUtil.setOnPause(true);
            mAudioPlayUtil.release();
            mAudioPlayUtil = null;
        }
    }

    /**
     * ON_PAUSE reaches the server only while running. The backstage flag makes onResume or a later
     * first_video send ON_RESUME.
     */
    public void onStop() {
        WLLog.d(TAG_CODEC, "onStop");
        setStateSync(StateSyncEnum.ON_PAUSE);
        mGameConfigParams.backstage = true;
    }

    /**
     * The pause time is recorded even after onDestroy, because ProcessDisconnectTime compares
     * against it.
     */
    public void onPause() {
        WLLog.e(TAG_CODEC, "onPause ......");
        mGameConfigParams.mPauseFlag = true;
        mGameConfigParams.sOnPauseTime = System.currentTimeMillis();
        if (ExitGame) {
            WLLog.d(TAG, "onPause: already ExitGame");
            return;
        }
        // From here on, lag reports stay quiet until resetData clears the flag.
        ONPAUSE_SEND = true;
        if (mWindowRotationUtils != null) {
            mWindowRotationUtils.unregister();
        }
        mObrevoVideoUtil.onPause();

        SaveVideoStreamProtocol saveVideoProtocol = (SaveVideoStreamProtocol) WLCGProtocolService.getService(SaveVideoStreamProtocol.class);
        if (saveVideoProtocol != null) {
            saveVideoProtocol.close();
        }

        if (mAudioPlayUtil != null) {
            mAudioPlayUtil.setOnPause(true);
        }
        // The player is released rather than paused, so onResume builds a new one through
        // startAudioPlay.
        releaseAudioPlay();
        StopAvc();
        WLLog.i(TAG_CODEC, LogMessageBuilder.newBuilder("CU_Android onPause").append(mObrevoVideoUtil.isStarted()).toString());
    }

    @Override
    public void onRequestVideo() {
        // The decoder asking for video leads to a full stream switch-on, sent only while running.
        switchAVCAbs(true);
    }

    @Override
    public void onVideoStart() {
    }

    @Override
    public void onOutputFormatChange(int width, int height) {
        // The decoder's output size becomes the stored stream size, which init falls back to on a
        // later session.
        WLLog.d(TAG, "onOutputFormatChange width:" + width + "   height:" + height);
        mGameInfo.video_width = width;
        mGameInfo.video_height = height;
        mGameContainer.setCloudVideoStreamSize(mGameInfo.video_width, mGameInfo.video_height);
    }

    @Override
    public void onStopVideo() {
    }

    @Override
    public void executeAndroidCMD(String eventName, String argument, String eventBody, String snapshotPath) {
        if (TextUtils.equals(eventName, NDKMediaCodecCMDEnum.start.cmd)) {
            AndroidCmdAbs(NDKMediaCodecCMDEnum.FixNDKRendGrayBars.cmd, mGameConfigParams.useFixNDKRendGrayBars ? "1" : "0", "", "");
        }
        AndroidCmdAbs(eventName, argument, eventBody, snapshotPath);
    }

    /**
     * 云手机横竖屏切换
     *
     * @param isLandScape 是否横屏
     */
    private void switchVideo(boolean isLandScape, SwitchVideoTypeEnum switchVideoType) {
        WLLog.d(TAG_SWITCH, mGameConfigParams.mGameSchemeEnum + " 切换成横屏=" + isLandScape + " switchVideoType=" + switchVideoType.toString());
        if (switchVideoType.ordinal() == 2 && mGameConfigParams.mGameSchemeEnum == GameSchemeEnum.ARM_GAME) {
            WLLog.d(TAG_SWITCH, "switchVideo return");
            return;
        }
        String type = isLandScape ? "landscape" : "portrait";
        JSONObject data = new JSONObject();
        try {
            data.put("screen_orientation", type);
            data.put("switch_video_type", switchVideoType.value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        send2StartGameInfo(6083, data.toString());

        // On API 28 and below the codec is also reset and a key frame requested. On newer levels,
        // only the report is sent.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            if (mObrevoVideoUtil != null) {
                mObrevoVideoUtil.setPlaying(false);
                WLLog.e(TAG, LogMessageBuilder.newBuilder("dkw 特殊的resetCodec isSendChangeGameResolution = ").append(isSendChangeGameResolution).toString());
                mObrevoVideoUtil.ResetMediaCodec();
                mObrevoVideoUtil.requestIFrame(RequestIFrameTypeEnum.reSetMediaCodec);
            }
        }
    }

    /**
     * initSurfaceView reads use1080VideoFormat and useHuaweiLowlatency, so they need to be set
     * before it. useFixNDKRendGrayBars is read on each start command.
     */
    public void setModelWhiteData(ModelWhiteData modelWhiteData) {
        mGameConfigParams.use1080VideoFormat = modelWhiteData.use1080VideoFormat;
        mGameConfigParams.useHuaweiLowlatency = modelWhiteData.useHuaweiLowlatency;
        mGameConfigParams.useFixNDKRendGrayBars = modelWhiteData.useFixNDKRendGrayBars;
    }

    public void setVideoScreen(int videoScreenMode) {
        if (mGameContainer == null) {
            WLLog.e(TAG, "when setVideoScreen found SurfaceView is null");
            return;
        }
        mGameContainer.setVideoScreenMode(videoScreenMode);
    }

    /**
     * Scales the size by the decode drop factor, truncating toward zero: a factor of 0.5 turns
     * 1920x1080 into 960x540. It sets the flag so the next BitrateChange size change rebuilds the
     * codec. Nothing happens while not running.
     */
    public void setGameResolution(int width, int height) {
        if (GameSuperClass.isRunning) {
            isSendChangeGameResolution = true;
            WLLog.debug_d(GameSuperClass.TAG, "dkw 原始分辨率：" + width + "x" + height);
            int newWidth = (int) (mObrevoVideoUtil.getDecodeDropSize() * width);
            int newHeight = (int) (mObrevoVideoUtil.getDecodeDropSize() * height);
            WLLog.debug_d(GameSuperClass.TAG, "dkw 结算后的分辨率：" + newWidth + "x" + newHeight);
            AndroidCmdAbs(CMDEnum.SetGameResolution.callCmd, "" + newWidth, "" + newHeight, "");
            mObrevoVideoUtil.clearDrop_size_count();
        }
    }

    /**
     * 重启游戏
     */
    public void reStartGame() {
        // Calls less than 3 s apart are ignored. Each accepted call queues
        // RE_START_GAME_FAILED_MESSAGE for 3 s later, which the RESTART_GAME reply cancels.
        if (isConnect) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - mGameConfigParams.lastReStartGameTime <= 3 * 1000) {
                WLLog.w(TAG, "相近的[reStartGame]两次调用必须大于3s!!!");
                return;
            }
            mGameConfigParams.lastReStartGameTime = currentTime;
            AndroidCmdAbs(CMDEnum.RESTART_GAME.callCmd, "", "", "");
            mHandler.sendEmptyMessageDelayed(RE_START_GAME_FAILED_MESSAGE, 3 * 1000);
        } else {
            WLLog.e(TAG, "client has not connected to cloud game, do not excute [reStartGame]!!!!");
        }
    }

    /**
     * Shows a disconnect with an error report. Any exception it throws is caught and printed.
     */
    public void cusDisconnect() {
        try {
            showGameDisconnectImpl(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each task keeps a reference to this instance and is final, so the same object is both posted
     * and passed to removeCallbacks. A new instance brings new task objects.
     */
    public final Runnable authRunnable = new AuthTimeoutTask(this);

    public final Runnable getAppExtraDataRunnable = new AppExtraDataRunnable(this);

    public final Runnable onPauseSendRun = new PauseSendResetTask(this);

    public final Runnable connectRunnable = new ConnectTimeoutTask(this);

    public final Runnable releaseRunnable = new ReleaseCmdTask(this);

    public final Runnable msgRunnable = new MsgPostTask(this);

    public final Runnable dataRunnable = new DataSendTask(this);


    /**
     * Set by setGameResolution and cleared once a BitrateChange size change rebuilds the codec, or
     * by resetData.
     */
    public static boolean isSendChangeGameResolution = false;

    /**
     * Prevents a second downgrade from starting while one is pending. connectServer and resetData
     * clear it.
     */
    public static boolean isDecoderDowngrading = false;
    /**
     * Holds the downgrade task for first_video to post when it was created before the session
     * started running. resetData clears it.
     */
    public static Runnable decoderDowngradeRunnable;
}
