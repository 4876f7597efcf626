/*
 * Exposes the SDK's public calls through one lazily created shared instance. Most methods pass
 * their arguments straight on to the WLCGStartService singleton or to a service looked up through
 * WLCGProtocolService, and keep no state here. A facade method's name often differs from the
 * service method it reaches, so trace a call by the service method it invokes. getMediaCodecType
 * and handleGenericMethod hold the only real logic. getMediaCodecType picks a codec from a forced
 * setting, a device white list and H265 support. handleGenericMethod routes an enum-tagged string
 * parameter to a specific service call or to a generic fallback.
 */
package app.game.facade;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import app.base.util.log.LogMessageBuilder;
import app.game.spi.CloudIme;
import app.game.spi.TenantConfigService;

import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.abs.IWeChatFactor;
import com.obrevo.solid.entity.DeviceModeEntity;
import com.obrevo.solid.entity._enum.CodecTypeEnum;
import com.obrevo.solid.entity._enum.SdkMethodCallType;
import com.obrevo.solid.entity.constant.WLCGSDKConstants;
import com.obrevo.utils.WLCGDeviceUtil;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.bridge.entity.AudioChannelTypeEnum;
import com.eldanex.bridge.entity.GenericMethodEnum;
import com.eldanex.bridge.entity.MeasureSpeedConfigEnum;
import com.eldanex.bridge.entity.StartGameEntity;
import com.eldanex.bridge.listener.CheckPlayPerformanceListener;
import com.eldanex.bridge.listener.DownloadWithPlayListener;
import com.eldanex.bridge.listener.IWeChatFunCallback;
import com.eldanex.bridge.listener.ResultCallBackListener;
import com.eldanex.bridge.listener.WLCGListener;

/**
 * SDK对外接口，调用转发到WLCGStartService
 */
public class WLCGGameFacade {

    /**
     * Public and writable, so outside code can replace or clear the shared instance; getInstance
     * then builds a new one when it finds null.
     */
    public static WLCGGameFacade instance;

    /**
     * Creates the instance on first use. The second null check inside the lock stops two threads
     * that both passed the first check from each building an instance.
     */
    public static WLCGGameFacade getInstance() {
        if (instance == null) {
            synchronized (WLCGGameFacade.class) {
                if (instance == null) {
                    instance = new WLCGGameFacade();
                }
            }
        }
        return instance;
    }

    /**
     * Tag for the warning getMediaCodecType logs when the service has no device white list loaded.
     */
    public final static String logTag = WLCGTAGUtils.INSTANCE.buildLogTAG("WLCGGameConfig");

    ////////////////////////// SDK初始化相关接口

    /**
     * 初始化SDK
     *
     * @param appKey    外部应用标识
     * @param channelNo 渠道号
     * @param channelUserId  渠道用户id
     */
    public void init(String appKey, Application application, String channelNo, String channelUserId) {
        // The version banner is read from the service and logged before the service's init runs.
        WLLog.i("SDK_VERSION",
                LogMessageBuilder.build("---------- WELINKSDK --------")
                        .append(WLCGStartService.getInstance().getSdkVersion())
                        .append(" -----------")
                        .toString()
        );
        WLCGStartService.getInstance().init(appKey, application, channelNo, channelUserId);
    }

    /**
     * 设置userToken
     */
    public void setUserToken(String token) {
        // The token goes to the service's sendMSGToGame; what it does with it is decided there.
        WLCGStartService.getInstance().sendMSGToGame(token);
    }

    /**
     * 设置TenantId
     */
    public void setTenantId(String tenantId) {
        // The tenant id reaches the service through setCameraEncodeConfig.
        WLCGStartService.getInstance().setCameraEncodeConfig(tenantId);
    }

    /**
     * 开启或关闭SDK内部日志的输出
     */
    public void setLogEnabled(boolean enable) {
        // The log flag reaches the service through keepAlive.
        WLCGStartService.getInstance().keepAlive(enable);
    }

    /**
     * 开启或关闭调试模式
     */
    public void setDebugEnabled(boolean enable) {
        // The debug flag reaches the service through exitGame.
        WLCGStartService.getInstance().exitGame(enable);
    }


    /**
     * 使用默认的次数和超时设置断流重连
     */
    public void enableAutoReconnect(boolean enable) {
        // Same as calling setTimeouts with the SDK's default retry count and timeout constants, so
        // only the on/off flag is chosen by the caller.
        setTimeouts(enable, WLCGSDKConstants.Count.AUTO_RECONNECT_COUNT, WLCGSDKConstants.Time.AUTO_RECONNECT_TIMEOUT);
    }


    public void setTimeouts(boolean enable, int total, int second) {
        // The flag, retry total and timeout seconds are forwarded unchanged; nothing here checks
        // their ranges, so zero or negative values reach the service as given.
        WLCGStartService.getInstance().setAutoReconnect(enable, total, second);
    }

    /**
     * 设置渠道号
     */
    public void setChannel(String channelNo) {
        WLCGStartService.getInstance().customOperatorForType(channelNo);
    }

    /**
     * 设置AccountInfo
     */
    public void setAccountInfo(String accountInfo) {
        WLCGStartService.getInstance().setPluginDecoderWhiteList(accountInfo);
    }

    /**
     * 设置OAID
     */
    public void setGameParam(String gifaUserId) {
        WLCGStartService.getInstance().setOAID(gifaUserId);
    }

    /**
     * 设置屏幕的宽高
     */
    public void setScreenSize(int width, int height) {
        // Width and height are passed in that order to the service's setBitrateRange.
        WLCGStartService.getInstance().setBitrateRange(width, height);
    }

    /**
     * 设置横竖屏方向
     */
    public void setOrientation(Context context, int orientation) {
        WLCGStartService.getInstance().setReceiveDateTime(context, orientation);
    }

    /**
     * 设置是否全屏模式
     */
    public void setFullScreen(boolean fullScreen) {
        // The full-screen flag reaches the service through switchDataRetransmission.
        WLCGStartService.getInstance().switchDataRetransmission(fullScreen);
    }

    /**
     * 设置UserAgent
     */
    public void setGpsData(String gpsData) {
        WLCGStartService.getInstance().setUserAgent(gpsData);
    }

    /**
     * 开启debug模式
     */
    public void setRecordingParams(boolean openVideoRecording, int seconds) {
        // Both the recording flag and the seconds value go to the service's openDebug.
        WLCGStartService.getInstance().openDebug(openVideoRecording, seconds);
    }

    /////////////////////////// SDK运行时相关接口

    /**
     * 检查玩游戏前环境是否正常
     *
     * @param listener 检查结果回调
     */
    public void checkPlayPerformance(Activity context, boolean runMode, CheckPlayPerformanceListener listener) {
        WLCGStartService.getInstance().checkHevcPlayPerformance(context, runMode, listener);
    }

    /**
     * 启动游戏
     */
    public void startGame(final Activity context, final FrameLayout frameLayout, final StartGameEntity startGameEntity, final WLCGListener listener) {
        WLCGStartService.getInstance().startGame(context, frameLayout, startGameEntity, listener);
    }

    /**
     * 获取当前SdkVersion
     */
    public String getSdkVersion() {
        return WLCGStartService.getInstance().getSdkVersion();
    }

    /**
     * 判断游戏是否已链接
     */
    public boolean isConnected() {
        // The answer is whatever the service reports from isGameStarted; it is not cached here.
        return WLCGStartService.getInstance().isGameStarted();
    }

    /**
     * 重新启动游戏
     */
    public void disconnect() {
        // This calls the service's reStartGame, not a separate disconnect path.
        WLCGStartService.getInstance().reStartGame();
    }

    /**
     * 注册微信
     */
    public void registerWeChat(IWeChatFactor weChatEnableInterface, IWeChatFunCallback iWeChatFunCallback) {
        WLCGStartService.getInstance().bindWeChatCallback(weChatEnableInterface, iWeChatFunCallback);
    }

    /**
     * 设置Viewport
     */
    public void setViewport(int width, int height) {
        // Shares its service call, setGameResolution, with setCursorPosition, so both facade
        // methods send their int pair down the same path.
        WLCGStartService.getInstance().setGameResolution(width, height);
    }

    /**
     * 设置网络类型
     */
    public void setNetworkType(int networkType) {
        WLCGStartService.getInstance().setBitrateGear(networkType);
    }

    /**
     * 设置CPU等级
     */
    public void setCpuLevel(int cpuLevel) {
        WLCGStartService.getInstance().setVideoSize(cpuLevel);
    }

    /**
     * 设置设备类型
     */
    public void setDeviceType(int deviceType) {
        WLCGStartService.getInstance().setDeviceType(deviceType);
    }

    /**
     * 设置手柄用户序号
     */
    public void setGamePadUserIndex(int userIndex) {
        WLCGStartService.getInstance().setGamePadUserIndex(userIndex);
    }

    ////////////////////////// 输入相关接口

    /**
     * 发送触点
     */
    public void sendTouchEvent(MotionEvent event) {
        // Goes to the service's custom touch handler. dispatchTouchEvent sends the same
        // MotionEvent type to the generic motion handler instead.
        WLCGStartService.getInstance().onCustomTouchEvent(event);
    }

    /**
     * 分发MotionEvent
     */
    public void dispatchTouchEvent(MotionEvent event) {
        // Generic motion path, separate from the custom touch path that sendTouchEvent uses.
        WLCGStartService.getInstance().defaultOnGenericMotionEvent(event);
    }

    /**
     * 发送按键事件
     */
    public void sendKeyEvent(int keyCode, KeyEvent event) {
        // Reaches the service's key-up handler. dispatchKeyEvent reaches the key-down handler, so
        // the two facade calls map to the two key phases.
        WLCGStartService.getInstance().defaultOnKeyUp(keyCode, event);
    }

    /**
     * 分发按键事件
     */
    public void dispatchKeyEvent(int keyCode, KeyEvent event) {
        // Key-down counterpart of sendKeyEvent.
        WLCGStartService.getInstance().defaultOnKeyDown(keyCode, event);
    }

    /**
     * 是否发送触点数据
     */
    public void setTouchEnabled(boolean enable) {
        WLCGStartService.getInstance().openSensor(enable);
    }

    /**
     * 是否发送键盘数据
     */
    public void setKeyboardEnabled(boolean enable) {
        WLCGStartService.getInstance().openTouchForSurfaceView(enable);
    }


    /**
     * 是否开启麦克风
     */
    public void setMicEnabled(boolean enable) {
        WLCGStartService.getInstance().openNewInputMethod(enable);
    }

    /**
     * 是否播放远端传递过来的声音
     */
    public void setAudioEnabled(boolean enable) {
        WLCGStartService.getInstance().setOpenVerification(enable);
    }

    /**
     * 设置媒体流开启扬声器
     */
    public void setSpeakerOn(boolean on) {
        WLCGStartService.getInstance().switchForwardErrorCorrection(on);
    }

    /**
     * 设置是否震动
     */
    public void setVibrationEnabled(boolean enable) {
        WLCGStartService.getInstance().openVibration(enable);
    }

    /**
     * 恢复媒体播放
     */
    public void resumeStream() {
        WLCGStartService.getInstance().onGameResume();
    }

    /**
     * 暂停媒体播放
     */
    public void pauseStream() {
        WLCGStartService.getInstance().onGamePause();
    }

    /**
     * 设置裁剪区域
     */
    public void setCropRect(int top, int right, int bottom, int left) {
        // The four ints are forwarded in top, right, bottom, left order, which differs from
        // setViewRect's left, up, right, down order.
        WLCGStartService.getInstance().onGamePadAxis(top, right, bottom, left);
    }

    /**
     * 设置游戏画面尺寸
     */
    public void setGameSize(int x, int y) {
        WLCGStartService.getInstance().onKeyBoardEvent(x, y);
    }

    /**
     * 设置光标模式
     */
    public void setCursorMode(int cursorId) {
        WLCGStartService.getInstance().setCursorMode(cursorId);
    }

    /**
     * 获取业务数据
     */
    public String getBizData() {
        return WLCGStartService.getInstance().getBizData();
    }

    /**
     * 获取Ali上报的数据
     */
    public String getSessionId() {
        return WLCGStartService.getInstance().getAliData();
    }

    /**
     * 设置画质范围
     */
    public void setQualityRange(boolean enable, int minSize, int maxSize) {
        // The enable flag and the min and max sizes are forwarded unchanged to switchAudioChannel;
        // min is not checked against max here.
        WLCGStartService.getInstance().switchAudioChannel(enable, minSize, maxSize);
    }

    /**
     * 更新Paas配置
     */
    public void updatePaasConfig() {
        WLCGStartService.getInstance().reconnectServer();
    }

    /**
     * 设置编码参数
     */
    public void setEncodeParams(int width, int height, int bitRate) {
        WLCGStartService.getInstance().onGamePadButton(width, height, bitRate);
    }

    /**
     * 发送消息给云手机
     */
    public void sendCloudMessage(String messageInfo) {
        WLCGStartService.getInstance().sendStrToClipboard(messageInfo);
    }

    /**
     * 发送字节数据
     */
    public void sendBytes(byte[] buffer, int size) {
        // size is forwarded as given; nothing here compares it with buffer.length.
        WLCGStartService.getInstance().sendDataToGame(buffer, size);
    }

    /**
     * 发送二进制数据
     */
    public void sendBinary(byte[] buffer) {
        WLCGStartService.getInstance().sendCameraEncodeStream(buffer);
    }

    /**
     * 发送字符串及附带数据
     */
    public void sendData(String data, byte[] patchBuffer, int bufferSize) {
        // sendData and sendNamedData take the same arguments but reach different service methods:
        // sendHighFqDataToGame here, sendDataToGameWithKey in sendNamedData.
        WLCGStartService.getInstance().sendHighFqDataToGame(data, patchBuffer, bufferSize);
    }

    /**
     * 发送字符串及附带数据
     */
    public void sendNamedData(String data, byte[] patchBuffer, int bufferSize) {
        WLCGStartService.getInstance().sendDataToGameWithKey(data, patchBuffer, bufferSize);
    }

    public void setSwapRect(short s1, short s2, short s3, short s4) {
        WLCGStartService.getInstance().setVideoArea(s1, s2, s3, s4);
    }

    public void getConfig(String config, ResultCallBackListener callBackLisenter) {
        WLCGStartService.getInstance().getNodeByGameId(config, callBackLisenter);
    }

    /**
     * 设置视图RECT
     */
    public void setViewRect(int left, int up, int right, int down) {
        // Arguments keep the left, up, right, down order of the signature.
        WLCGStartService.getInstance().onCustomMouseEvent(left, up, right, down);
    }

    public void setRenderParams(int width, int height, float left, float top, float right, float bottom) {
        WLCGStartService.getInstance().onMouseEvent(width, height, left, top, right, bottom);
    }

    /**
     * 测试网速
     */
    public void measureSpeed(String terminal, MeasureSpeedConfigEnum measureModel, boolean validModel, ResultCallBackListener listener) {
        // The result is not returned; it arrives later through the listener.
        WLCGStartService.getInstance().getNodeWithConfig(terminal, measureModel, validModel, listener);
    }

    public String getConfigValue(int code) {
        return WLCGStartService.getInstance().setBitrateByLevel(code);
    }

    /**
     * 获取视频解码类型
     */
    public int getMediaCodecType() {
        // Returns the int value of a CodecTypeEnum constant rather than the enum.
        int codecType;
        // A forced-H264 setting on the service overrides the white list and the capability check.
        if (WLCGStartService.getInstance().isForceH264()) {
            codecType = CodecTypeEnum.H264.value;
        } else {
            boolean isH264 = false;
            // Both the device model and each white-list model are lowercased before comparing, so
            // the match ignores case but needs the whole string equal; model "ABC-1" matches entry
            // "abc-1" but not "abc".
            String phoneModelName = Build.MODEL.toLowerCase();
            // With no white list loaded the method only logs a warning, isH264 stays false, and
            // the choice falls to the H265 capability check.
            if (WLCGStartService.getInstance().deviceWhiteEntity != null) {
                // 机型在H264白名单中则强制使用H264
                if (WLCGStartService.getInstance().deviceWhiteEntity.getH264() != null
                        && WLCGStartService.getInstance().deviceWhiteEntity.getH264().size() > 0) {
                    for (DeviceModeEntity deviceId : WLCGStartService.getInstance().deviceWhiteEntity.getH264()) {
                        if (deviceId.getM().toLowerCase().equals(phoneModelName)) {
                            isH264 = true;
                            // The first matching entry settles the choice, so duplicate entries
                            // make no difference.
                            break;
                        }
                    }
                }
            } else {
                WLLog.w(logTag, "getMediaCodecType: DeviceWhiteEntity is null,这个类目前由壳传过来字符串解析----");
            }
            if (isH264) {
                codecType = CodecTypeEnum.H264.value;
            } else {
                // A model not on the white list gets H265 only when the device utility reports
                // H265 support; otherwise H264 is the fallback.
                if (WLCGDeviceUtil.INSTANCE.isCanUseH265Codec()) {
                    codecType = CodecTypeEnum.H265.value;
                } else {
                    codecType = CodecTypeEnum.H264.value;
                }
            }
        }
        String message = "getMediaCodecType=" + codecType;
        // Every call sends one statistics report under code 6418 with text such as
        // "getMediaCodecType=<value>", so repeated calls report repeatedly.
        WLCGStartService.getInstance().reportStatistics(6418, message);
        return codecType;
    }

    public void getConfigByKey(String key, ResultCallBackListener callBackLisenter) {
        WLCGStartService.getInstance().getOptimalNode(key, callBackLisenter);
    }

    ////////////////////////// 其它底层服务/功能接口

    /**
     * 边下边玩
     */
    public void startDownloadWithPlay(DownloadWithPlayListener downloadWithPlayListener) {
        WLCGStartService.getInstance().setDownloadWithPlay(downloadWithPlayListener);
    }


    /**
     * 云机的X,Y坐标
     */
    public void setCursorPosition(int x, int y) {
        // Same service call as setViewport, so the cursor pair and the viewport pair travel one
        // path.
        WLCGStartService.getInstance().setGameResolution(x, y);
    }

    /**
     * 设置音频样本
     */
    public void setAudioSamples(short[] audioSamples) {
        WLCGStartService.getInstance().sendAudioPCMDataToGame(audioSamples);
    }

    /**
     * 通用方法调用分发
     */
    public void handleGenericMethod(GenericMethodEnum genericMethodEnum ,String parameter) {
        // Any exception, including a bad number such as "abc" in Float.parseFloat or
        // Integer.parseInt, a null parameter to either, or a null enum in the switch, is caught
        // and only printed, so the caller gets no error signal.
        try {
            switch (genericMethodEnum) {
                case setGPSData :
                    WLCGStartService.getInstance().sendGpsInfo(parameter);
                    break;
                case closeCloudIme:
                    WLCGStartService.getInstance().resetCloudImeHeightRatio();
                    break;
                case sdkListenIme:
                    // The IME service is optional: when getService returns null the flag is
                    // dropped. Boolean.parseBoolean yields true only for "true" in any letter
                    // case, so null or "yes" gives false.
                    CloudIme cloudIme = (CloudIme) WLCGProtocolService.getService(CloudIme.class);
                    if (cloudIme != null) {
                        cloudIme.sdkListenIme(Boolean.parseBoolean(parameter));
                    }

                    break;
                case setCloudImeHeightRatio:
                    // A parameter such as "0.5" becomes 0.5f; a non-numeric one throws and ends in
                    // the catch below.
                    WLCGStartService.getInstance().setCloudImeHeightRatio(Float.parseFloat(parameter));
                    break;
                case sendActionId2CloudIme:
                    WLCGStartService.getInstance().sendActionId2CloudIme(Integer.parseInt(parameter));
                    break;
                case initSR:
                    WLCGStartService.getInstance().initSuperResolution(parameter);
                    break;
                case openSR:
                    // Same parsing as sdkListenIme: only "true" in any case turns super resolution
                    // on; any other text turns it off.
                    WLCGStartService.getInstance().resizeSuperResolution(Boolean.parseBoolean(parameter));
                    break;
                default:
                    // Any enum value without its own case above goes to the service's
                    // handleGenericMethod with the raw parameter string.
                    WLCGStartService.getInstance().handleGenericMethod(genericMethodEnum,parameter);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置声道
     */
    public void setAudioChannel(AudioChannelTypeEnum audioChannelTypeEnum) {
        WLCGStartService.getInstance().setAudioChannelType(audioChannelTypeEnum);
    }

    /**
     * 设置码率
     *
     * @param bitRate 码率
     */
    public void setBitrate(int bitRate) {
        WLCGStartService.getInstance().setBitrate(bitRate);
    }

    /**
     * 设置码率范围
     */
    public void setBitrateRange(int bitRateLow, int bitRateHigh) {
        // The low and high values are forwarded to setAVLagThreshold in that order; low is not
        // checked against high here.
        WLCGStartService.getInstance().setAVLagThreshold(bitRateLow, bitRateHigh);
    }

    /**
     * 设置帧率
     *
     * @param fps 帧率
     */
    public void setFrameRate(int fps) {
        WLCGStartService.getInstance().setFps(fps);
    }

    /**
     * 设置经纬度
     */
    public void setLocation(double latitude, double longitude) {
        WLCGStartService.getInstance().setCustomSensorParameter(latitude, longitude);
    }

    /**
     * 设置自动旋转
     */
    public void setAutoRotate(boolean autoRotate) {
        // The auto-rotate flag reaches the service through setLowDelayAudio.
        WLCGStartService.getInstance().setLowDelayAudio(autoRotate);
    }

    /**
     * 设置自动码率调整
     */
    public void setAutoBitrateAdjust(boolean autoBitrateAdjust) {
        // true becomes 1 and false 0 on the same int call that setPlayMode feeds, so
        // setPlayMode(1) reaches the service exactly as setAutoBitrateAdjust(true) does.
        WLCGStartService.getInstance().autoBitrateAdjust(autoBitrateAdjust ? 1 : 0);
    }

    /**
     * 设置画面播放模式
     */
    public void setPlayMode(int mode) {
        WLCGStartService.getInstance().autoBitrateAdjust(mode);
    }

    /**
     * 获取码率
     */
    public void getBitrate(ResultCallBackListener callBackListener) {
        // Looked up at call time. When no implementation is registered the method returns and the
        // listener is never called.
        TenantConfigService tenantConfigService = (TenantConfigService) WLCGProtocolService.getService(TenantConfigService.class);
        if (tenantConfigService != null) {
            tenantConfigService.getBitrate(callBackListener);
        }
    }

    /**
     * 查询App调用状态
     */
    public void requestAppCallStatus(ResultCallBackListener resultListener) {
        // Queries with the APP_CALL call type through getNodeList.
        WLCGStartService.getInstance().getNodeList(SdkMethodCallType.APP_CALL, resultListener);
    }

    /**
     * 查询设备状态
     */
    public void requestDeviceStatus(ResultCallBackListener resultListener) {
        // Uses the internal node-list call with its boolean set to false and the same APP_CALL
        // type as requestAppCallStatus.
        WLCGStartService.getInstance().getNodeListInternal(false, SdkMethodCallType.APP_CALL, resultListener);
    }

}
