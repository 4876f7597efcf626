package com.obrevo.game.wlcg;

import com.obrevo.service.WLCGStartService;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import app.game.facade.WLCGGameFacade;

import com.obrevo.solid.abs.IWeChatFactor;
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
 * 云游戏 SDK 的静态入口，所有调用都转发给 WLCGGameFacade 单例。
 * Static entry point of the cloud game SDK; every call is forwarded to the WLCGGameFacade singleton, the two that it
 * has no method for (gamepad-as-mouse and remote-control buttons) to WLCGStartService.
 */
@SuppressWarnings("ALL")
public class WLCGConfig {

    /**
     * 获取节点
     * Get node
     */
    public static void getNode(ResultCallBackListener listener) {
        // Each overload reaches the facade method that GameBridge's overload of the same form
        // reaches; the overloads are separate facade calls, not wrappers over one another.
        WLCGGameFacade.getInstance().requestAppCallStatus(listener);
    }

    /**
     * 获取节点列表
     * Get node list
     */
    public static void getNodeList(ResultCallBackListener listener) {
        WLCGGameFacade.getInstance().requestDeviceStatus(listener);
    }

    /**
     * UDP是否连接正常
     * Is UDP connected normally
     */
    public static boolean isUDPConnected() {
        return WLCGGameFacade.getInstance().isConnected();
    }


    /**
     * 设置音频声道类型
     * Set the audio channel type
     */
    public static void setAudioChannelType(AudioChannelTypeEnum type) {
        WLCGGameFacade.getInstance().setAudioChannel(type);
    }

    /**
     * 开启调试模式
     * Turn on debug mode
     */
    public static void openDebug(boolean debug, int size) {
        WLCGGameFacade.getInstance().setRecordingParams(debug, size);
    }

    /**
     * 获取SDK版本
     * Get the SDK version
     */
    public static String getSDKVersion() {
        // Returns the facade's string as is, with no caching here.
        String strVector = WLCGGameFacade.getInstance().getSdkVersion();
        return strVector;
    }

    /**
     * 初始化
     * Initialize
     */
    @Deprecated
    public static void init(Application application, String appId, String secret) {
        // The deprecated form is the same as init(null, application, appId, secret); the
        // four-argument init is the one that passes a backend URL.
        WLCGGameFacade.getInstance().init(null, application, appId, secret);
    }

    /**
     * 初始化
     * Initialize
     */
    public static void init(String backendUrl, Application application, String appId, String secret) {
        WLCGGameFacade.getInstance().init(backendUrl, application, appId, secret);
    }

    /**
     * 启动游戏
     * Start the game
     *
     * @param activity
     * @param layout
     * @param gameId
     * @param gameIdListener
     */

    public static void startGame(Activity activity, FrameLayout layout, StartGameEntity gameId, WLCGListener gameIdListener) {
        WLCGGameFacade.getInstance().startGame(activity, layout, gameId, gameIdListener);
    }

    /**
     * 启动边下边玩
     * Start download-while-playing
     */
    public static void setDownloadWithPlay(DownloadWithPlayListener downloadWithPlayListener) {

        WLCGGameFacade.getInstance().startDownloadWithPlay(downloadWithPlayListener);
    }

    /**
     * Keyed variant of getNode that looks up config by key through the listener.
     */
    public static void getNode(String key,ResultCallBackListener listener){
        WLCGGameFacade.getInstance().getConfig(key,listener);
    }

    public static void getNodeList(String key, ResultCallBackListener listener) {
        WLCGGameFacade.getInstance().getConfigByKey(key, listener);
    }

    /**
     * measure and speedConfig are forwarded together, and the result arrives on listener.
     */
    public static void getNode(String key, MeasureSpeedConfigEnum speedConfig, boolean measure, ResultCallBackListener listener) {
        WLCGGameFacade.getInstance().measureSpeed(key, speedConfig, measure, listener);
    }

    /**
     * SDK是否监听输入法
     * Whether the SDK listens to the input method
     */
    public static void sdkListenIme(boolean isIme) {
        // handleGenericMethod takes only strings, so the flag arrives as "true" or "false".
        WLCGGameFacade.getInstance().handleGenericMethod(GenericMethodEnum.sdkListenIme,String.valueOf(isIme));
    }

    /**
     * 发送 actionId 给云端输入法
     * Send actionId to the cloud IME
     */
    public static void sendActionId2CloudIme(int actionId) {
        // The int is sent as its decimal text, so an actionId of 6 becomes "6".
        WLCGGameFacade.getInstance().handleGenericMethod(GenericMethodEnum.sendActionId2CloudIme,String.valueOf(actionId));

    }

    /**
     * 关闭云端输入法
     * Close the cloud IME
     */
    public static void closeCloudIme() {
        // This command takes no value, so an empty string fills the parameter slot.
        WLCGGameFacade.getInstance().handleGenericMethod(GenericMethodEnum.closeCloudIme,"");

    }

    /**
     * 获取当前解码类型
     * get current decode format
     */
    public static int getMediaCodecType() {
        int type = WLCGGameFacade.getInstance().getMediaCodecType();
        return type;
    }


    /**
     * 发送数据给游戏
     * Send data to the game
     */
    public static void sendDataToGame(byte[] bytes, int ndkCommand) {
        // This path goes to sendBytes with no key, while sendHighFqDataToGame uses sendData and
        // sendDataToGameWithKey uses sendNamedData. Each of the three is a different facade call.
        WLCGGameFacade.getInstance().sendBytes(bytes, ndkCommand);
    }


    /**
     * 按 key 发送数据给游戏
     * Send data to the game with a key
     */
    public static void sendDataToGameWithKey(String key, byte[] bytes, int size) {
        // size is forwarded separately from the array, so callers keep it consistent with
        // bytes.length.
        WLCGGameFacade.getInstance().sendNamedData(key, bytes, size);
    }

    /**
     * 发送高频数据给游戏
     * Send high frequency data to the game
     */
    public static void sendHighFqDataToGame(String key, byte[] bytes, int ndkCommand) {
        WLCGGameFacade.getInstance().sendData(key, bytes, ndkCommand);
    }

    /**
     * 设置OAID
     * Set OAID
     */
    public static void setOAID(String devInfo) {
        // The value is forwarded as the facade's game parameter, under setGameParam.
        WLCGGameFacade.getInstance().setGameParam(devInfo);
    }


    /**
     * 获取业务数据
     * Get business data
     */
    public static String getBizData() {
        // Returns the facade's getDeviceInfo result unchanged.
        String strVector = WLCGGameFacade.getInstance().getBizData();
        return strVector;
    }

    /**
     * 设置鼠标模式
     * Set cursor mode
     */
    public static void setCursorMode(int mode) {
        WLCGGameFacade.getInstance().setCursorMode(mode);
    }

    /**
     * 设置 UA
     * Set UA
     */
    public static void setUA(String ua) {
        WLCGGameFacade.getInstance().setGpsData(ua);
    }

    /**
     * 获取扩展数据
     * Get extended data
     */
    public static String getExtData() {
        String strVector = WLCGGameFacade.getInstance().getSessionId();
        return strVector;
    }

    /**
     * ime输入框onGenericMotionEvent事件
     * ime input box onGenericMotionEvent event
     */
    public static void defaultOnGenericMotionEvent(MotionEvent motionEvent) {
        WLCGGameFacade.getInstance().dispatchTouchEvent(motionEvent);

    }

    /**
     * ime输入框onKeyDown事件
     * ime input box onKeyDown event
     */
    public static void defaultOnKeyDown(int keyCode, KeyEvent event) {
        WLCGGameFacade.getInstance().dispatchKeyEvent(keyCode, event);
    }

    /**
     * ime输入框onKeyUp事件
     * ime input box onKeyUp event
     */
    public static void defaultOnKeyUp(int keyCode, KeyEvent event) {
        WLCGGameFacade.getInstance().sendKeyEvent(keyCode, event);
    }

    /**
     * 发送消息给游戏
     * Send a message to the game
     */
    public static void sendMSGToGame(String oaidStr) {
        WLCGGameFacade.getInstance().setUserToken(oaidStr);
    }

    /**
     * 发送字符串到剪贴板
     * Send a string to the clipboard
     */
    public static void sendStrToClipboard(String strVector) {
        WLCGGameFacade.getInstance().sendCloudMessage(strVector);
    }


    /**
     * 切换音频通道
     * on audio channel switch
     */
    public static void switchAudioChannel(boolean z, int i, int i2) {
        WLCGGameFacade.getInstance().setQualityRange(z, i, i2);
    }

    /**
     * 低延迟的音频开关 true 开启，false 不开启
     * Low latency audio switch true on, false off
     */
    public static void enableLowDelayAudio(boolean isOpenAudio) {
        WLCGGameFacade.getInstance().setAutoRotate(isOpenAudio);
    }

    /**
     * Forwards to the facade's onPause with no state kept in this class.
     */
    public static void onPause() {
        WLCGGameFacade.getInstance().pauseStream();
    }

    public static void onResume() {
        WLCGGameFacade.getInstance().resumeStream();
    }


    /**
     * 重新连接云游服务器
     * Reconnect to the cloud game server
     */
    public static void reconnectServer() {
        WLCGGameFacade.getInstance().updatePaasConfig();
    }

    /**
     * 重新开始游戏
     * Restart the game
     */
    public static void reStartGame() {
        WLCGGameFacade.getInstance().disconnect();
    }


    /**
     * 退出游戏
     * Exit Game
     */
    public static void exitGame() {
        // The no-argument exit is the same as exitGame(true).
        WLCGGameFacade.getInstance().setDebugEnabled(true);
    }
    /**
     * 退出游戏
     * Exit Game
     */
    public static void exitGame(boolean isBackExitBtn) {
        WLCGGameFacade.getInstance().setDebugEnabled(isBackExitBtn);
    }


    /**
     * 开启新输入法
     * Turn on the new input method
     */
    public static void openNewInputMethod(boolean open) {
        WLCGGameFacade.getInstance().setMicEnabled(open);
    }

    /**
     * 开启自动重连服务器功能
     * Turn on automatic server reconnection
     */
    public static void openAutoReconnectServer(boolean open) {
        // The three-argument overload also forwards retryCount and interval; this form lets the
        // facade choose them.
        WLCGGameFacade.getInstance().enableAutoReconnect(open);
    }

    /**
     * 开启自动重连服务器功能
     * Turn on automatic server reconnection
     */
    public static void openAutoReconnectServer(boolean open, int retryCount, int interval) {
        WLCGGameFacade.getInstance().setTimeouts(open, retryCount, interval);
    }


    /**
     * 游戏保活
     * Keep the game alive
     */
    public static void keepAliveForGame() {
        // setKeepAlive is only ever called with true in this class, so it offers no way to turn
        // keep-alive off.
        WLCGGameFacade.getInstance().setLogEnabled(true);
    }


    /**
     * 开关数据重传
     * Switch data retransmission
     */
    public static void switchDataRetransmission(boolean isOpen) {
        WLCGGameFacade.getInstance().setFullScreen(isOpen);
    }

    /**
     * 开关前向纠错
     * Switch forward error correction
     */
    public static void switchForwardErrorCorrection(boolean correctionEnabled) {
        WLCGGameFacade.getInstance().setSpeakerOn(correctionEnabled);
    }

    /**
     * 手柄转鼠标
     * Convert gamepad input to mouse
     */
    public static void gamePadConvertMouse(boolean isSuccess) {
        WLCGStartService.getInstance().setGamePadMouseMode(isSuccess);
    }


    /**
     * SurfaceView 是否处理触摸
     * Whether the SurfaceView handles touch
     */
    public static void openTouchForSurfaceView(boolean isEnable) {
        WLCGGameFacade.getInstance().setKeyboardEnabled(isEnable);
    }

    /**
     * 是否校验上次游戏数据
     * Whether to verify the last game data
     */
    public static void openVerificationForLastGameData(boolean isOpen) {
        WLCGGameFacade.getInstance().setAudioEnabled(isOpen);
    }

    /**
     * 是否开启震动反馈
     * Whether vibration feedback is enabled
     */
    public static void openVibration(boolean openVibrate) {
        WLCGGameFacade.getInstance().setVibrationEnabled(openVibrate);
    }

    /**
     * 设置方法调用回调
     * Set method call callback
     */
    public static void setWeChatFunCallback(IWeChatFactor iWeChatFactor, IWeChatFunCallback iWeChatFunCallback) {
        WLCGGameFacade.getInstance().registerWeChat(iWeChatFactor, iWeChatFunCallback);
    }

    /**
     * 设置视频区域
     * Set the video area
     */
    public static void setVideoArea(short anInt1, short anInt2, short anInt3, short anInt4) {
        // The four values must fit in a short (-32768 to 32767), so int arguments need an explicit
        // cast, and that cast truncates values outside the range.
        WLCGGameFacade.getInstance().setSwapRect(anInt1, anInt2, anInt3, anInt4);

    }

    /**
     * 设置手柄用户序号
     * Set the gamepad user index
     */
    public static void setGamePadUserIndex(int userIndex) {
        WLCGGameFacade.getInstance().setGamePadUserIndex(userIndex);
    }

    /**
     * 发送自定义鼠标事件
     * Send a custom mouse event
     */
    public static void onCustomMouseEvent(int anInt1, int anInt2, int anInt3, int anInt4) {
        WLCGGameFacade.getInstance().setViewRect(anInt1, anInt2, anInt3, anInt4);
    }

    /**
     * 发送自定义触摸事件
     * Send a custom touch event
     */
    public static void onCustomTouchEvent(MotionEvent motionEvent) {
        WLCGGameFacade.getInstance().sendTouchEvent(motionEvent);
    }

    /**
     * 设置云端输入法高度比例
     * Set the cloud IME height ratio
     */
    public static void setCloudImeHeightRatio(float setDpi) {
        // Float.toString decides the text, so 0.5f is sent as "0.5" and 1f as "1.0".
        WLCGGameFacade.getInstance().handleGenericMethod(GenericMethodEnum.setCloudImeHeightRatio,String.valueOf(setDpi));
    }

    /**
     * 设置视频画面
     * Set the video screen
     */
    public static void setVideoScreen(int screen) {
        WLCGGameFacade.getInstance().setCpuLevel(screen);
    }

    /**
     * 设置音画延迟阈值，第二个值默认为 80
     * Set the audio/video lag threshold, the second value defaults to 80
     */
    public void setAVLagThreshold(int value) {
        // Unlike the other methods, this one and its two-argument overload are instance methods,
        // so callers need a WLCGConfig object. This form is the same as calling
        // setAVLagThreshold(value, 80), so 80 always lands in the second slot, which the overload
        // names screenHeight.
        WLCGGameFacade.getInstance().setBitrateRange(value, 80);
    }

    /**
     * 设置音画延迟阈值
     * Set the audio/video lag threshold
     */
    public void setAVLagThreshold(int videoScreen, int screenHeight) {
        WLCGGameFacade.getInstance().setBitrateRange(videoScreen, screenHeight);
    }

    /**
     * 设置码率
     * Set the bit rate
     */
    public static void setBitrate(int bitrate) {
        WLCGGameFacade.getInstance().setBitrate(bitrate);
    }

    /**
     * 自动调整码率
     * Automatically adjust the bit rate
     */
    public static void autoBitrateAdjust(int value) {
        WLCGGameFacade.getInstance().setPlayMode(value);
    }

    /**
     * 按等级设置码率
     * Set the bit rate by level
     */
    public static String setBitrateByLevel(int code) {
        // Returns whatever string the facade produces for the level code.
        String strVector = WLCGGameFacade.getInstance().getConfigValue(code);
        return strVector;

    }

    /**
     * 按类型自定义操作
     * Custom operation for a type
     */
    public static void customOperatorForType(String custom) {
        WLCGGameFacade.getInstance().setChannel(custom);
    }

    /**
     * 设置设备类型
     * Set the device type
     */
    public static void setDeviceType(int deviceType) {
        WLCGGameFacade.getInstance().setDeviceType(deviceType);
    }

    /**
     * 发送手柄按键
     * Send a gamepad button
     */
    public static void onGamePadButton(int userIndex, int button, int action) {
        WLCGGameFacade.getInstance().setEncodeParams(userIndex, button, action);
    }

    /**
     * 发送手柄摇杆
     * Send a gamepad axis
     */
    public static void onGamePadAxis(int userIndex, int axis, int x, int y) {
        WLCGGameFacade.getInstance().setCropRect(userIndex, axis, x, y);
    }

    /**
     * 设置游戏分辨率
     * Set the game resolution
     */
    public static void setGameResolution(int gameResolutionWidth, int gameResolutionHeight) {
        WLCGGameFacade.getInstance().setCursorPosition(gameResolutionWidth, gameResolutionHeight);
    }

    /**
     * 发送键盘事件
     * Send a keyboard event
     */
    public static void onKeyBoardEvent(int keyCode, int action) {
        WLCGGameFacade.getInstance().setGameSize(keyCode, action);
    }

    /**
     * 开启传感器
     * Turn on the sensor
     */
    public static void openSensor(boolean show) {
        WLCGGameFacade.getInstance().setTouchEnabled(show);
    }

    /**
     * 发送鼠标事件，后两个坐标值先于前两个传入
     * Send a mouse event, the last two coordinates are passed before the first two
     */
    public static void onMouseEventKeyCode(int action, int button, float x, float y, float dx, float dy) {
        // The facade receives dx and dy in its third and fourth positions and x and y last, so
        // this wrapper's own parameter order does not match the call. Reordering either side
        // changes which pair the facade treats as which.
        WLCGGameFacade.getInstance().setRenderParams(action, button, dx, dy, x, y);
    }

    /**
     * 开启超分
     * open super resolution
     */
    public static void openSuperResolution(boolean isOpen) {
        // As with sdkListenIme, the flag travels as the text "true" or "false" under
        // GenericMethodEnum.openSR.
        WLCGGameFacade.getInstance().handleGenericMethod(GenericMethodEnum.openSR,String.valueOf(isOpen));
    }

    /**
     * 初始化超分
     * Initialize super resolution
     */
    public static void initSuperResolution(String model) {
        // The model string is passed to initSR unchanged, with no checking here.
        WLCGGameFacade.getInstance().handleGenericMethod(GenericMethodEnum.initSR,model);

    }

    /**
     * 发送摄像头编码流
     * Send the camera encoded stream
     */
    public static void sendCameraEncodeStream(byte[] cameraData) {
        WLCGGameFacade.getInstance().sendBinary(cameraData);
    }

    /**
     * 设置摄像头编码配置
     * Set the camera encode config
     */
    public static void setCameraEncodeConfig(String config) {
        WLCGGameFacade.getInstance().setTenantId(config);
    }

    /**
     * 发送麦克风的PCM到游戏
     * Send microphone PCM to the game
     */
    public static void sendAudioPCMDataToGame(short[] audioPCM) {
        WLCGGameFacade.getInstance().setAudioSamples(audioPCM);
    }

    /**
     * 发送GPS数据给游戏
     * Send GPS data to the game
     */
    public static void setGPSData(String gpsData) {
        // gpsData goes to handleGenericMethod as given; any formatting is up to the caller.
        WLCGGameFacade.getInstance().handleGenericMethod(GenericMethodEnum.setGPSData,gpsData);

    }


    /**
     * 游戏画面自适应
     * Game screen adaptive
     */
    public static void setGameScreenAdaptation(boolean gameScreenAdaptation) {
        // The flag is sent as "true" or "false", like the other generic-method switches.
        WLCGGameFacade.getInstance().handleGenericMethod(GenericMethodEnum.gameScreenAdaptation,String.valueOf(gameScreenAdaptation));

    }

    /**
     * 设置码率范围
     * Set the bit rate range
     */
    public static void setBitrateRange(int minBitrate, int maxBitrate) {
        WLCGGameFacade.getInstance().setScreenSize(minBitrate, maxBitrate);
    }

    /**
     * 获取码率配置
     * Get bit rate config
     */
    public static void getBitrateConfig(ResultCallBackListener cardLayerCallback) {
        WLCGGameFacade.getInstance().getBitrate(cardLayerCallback);
    }

    /**
     * 设置码率档位
     * Set bit rate gear
     */
    public static void setBitrateGear(int bitrate) {
        WLCGGameFacade.getInstance().setNetworkType(bitrate);
    }


    /**
     * 设置帧率
     * Set the frame rate
     */
    public static void setFps(int fps) {
        WLCGGameFacade.getInstance().setFrameRate(fps);
    }

    /**
     * 发送遥控器按键
     * Send a remote controller button
     */
    public static void onRemoteControllButton(int anInt1, int anInt2) {
        WLCGStartService.getInstance().onRemoteControllButton(anInt1, anInt2);
    }

    /**
     * 设置接收时间
     * Set the receive date time
     */
    public static void setReceiveDateTime(Context context, int value) {
        WLCGGameFacade.getInstance().setOrientation(context, value);
    }


    /**
     * 检测视频流播放能力
     *
     */
    public static void checkHevcPlayPerformance(Activity mActivity, boolean auth,
                                    CheckPlayPerformanceListener callback) {
        // The performance check result comes back through callback, not a return value.
        WLCGGameFacade.getInstance().checkPlayPerformance( mActivity,  auth, callback);


    }

}
