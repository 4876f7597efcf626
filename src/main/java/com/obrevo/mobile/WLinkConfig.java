/*
 * Exposes the SDK's game controls as static methods, so callers need no instance. Nearly every
 * method is a one-line pass-through to the GameConfig singleton. Input, gamepad and buffer-queue
 * calls go to GameConfig itself, while session, streaming, audio, video and lifecycle calls go to
 * its gameActivity field. initSurfaceView hands the application, activity and GameContainer to
 * GameConfig.initGame. Any method that dereferences gameActivity throws NullPointerException if
 * that field is still null when it runs. openOperateLog is the only flag read here, and it only
 * adds debug logging before most input methods forward.
 */
package com.obrevo.mobile;

import android.app.Activity;
import android.app.Application;
import android.view.MotionEvent;

import obrevo.game.GameConfig;

import com.obrevo.media.gamecontainer.GameContainer;
import com.obrevo.mobile.entity.ModelWhiteData;
import com.obrevo.mobile.game.GameListener;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;

public class WLinkConfig {

    /**
     * Log tag built by WLCGTAGUtils.buildWLCGLogTAG from the simple class name and used by every
     * debug line below.
     */
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildWLCGLogTAG(WLinkConfig.class.getSimpleName());

    /**
     * Defaults to false; nothing in this class reads it.
     */
    public static boolean openPbLog = false;

    /**
     * Defaults to false, so input events are forwarded silently unless a caller switches it on.
     */
    public static boolean openOperateLog = false;

    /**
     * All six arguments pass straight to GameConfig.initGame; this method does not validate
     * rotation or the reflection flag.
     */
    public static void initSurfaceView(Application application,
                                       Activity activity,
                                       GameContainer gameLayout,
                                       int rotation,
                                       boolean isEnableReflection,
                                       GameListener gameListener) {
        GameConfig.getInstance().initGame(application, activity, gameLayout, rotation,
                isEnableReflection, gameListener);
    }

    public static void startGame(String gameId) {
        GameConfig.getInstance().gameActivity.startGame(gameId);
    }

    /**
     * enableIPV6 goes to the eight-argument gameActivity.connectServer. The overload below omits
     * it and leaves the IPv6 choice to gameActivity's seven-argument form.
     */
    public static void connectServer(String serverIp, int serverPort,
                                     int scheme, String accessToken,
                                     String userAgent, int nodeLine, int reConnected, boolean enableIPV6) {
        GameConfig.getInstance().gameActivity.connectServer(serverIp, serverPort, scheme, accessToken,
                userAgent, nodeLine, reConnected, enableIPV6);

    }

    public static void connectServer(String serverIp, int serverPort,
                                     int scheme, String accessToken,
                                     String userAgent, int nodeLine, int reConnected) {
        GameConfig.getInstance().gameActivity.connectServer(serverIp, serverPort, scheme, accessToken,
                userAgent, nodeLine, reConnected);

    }

    public static void onKeyBoardEvent(int keyBoard, int keyMouseInputType) {
        if (openOperateLog)
            WLLog.d(TAG, "onKeyBoardEvent: keyCode=" + keyBoard + "\naction=" + keyMouseInputType);
        // Forwarding happens whether or not logging is on. The first argument to sendKeyboardEvent
        // is fixed at 0, so callers cannot choose it through this method.
        GameConfig.getInstance().sendKeyboardEvent(0, keyBoard, keyMouseInputType);
    }

    /**
     * 自定义鼠标事件
     *
     * @param keyBoard          键值编码 mbina 1-6分别表示(无动作,DOWN,UP,共三种)
     * @param keyMouseInputType keyBoard:(1表示键盘，2表示鼠标) mbina:（1单击，0双击）
     * @param x                 PC端下发的分辨率范围内x
     * @param y
     */
    @Deprecated
    public static void onCustomMouseEvent(int keyBoard, int keyMouseInputType, int x, int y) {
        if (openOperateLog)
            WLLog.d(TAG, "onCustomMouseEvent: keyCode=" + keyBoard + "\nxValue=" + x + "\nyValue=" + y);
        // Unlike onMouseEvent, this path takes integer coordinates and calls sendMouseEvent. The
        // log line above leaves out keyMouseInputType.
        GameConfig.getInstance().sendMouseEvent(keyBoard, keyMouseInputType, x, y);
    }

    /**
     * 发送鼠标数据，包括点击和移动，不会映射ROI
     *
     * @param type       （0滚轮、1指针、2中键、3左键、4右键、5多键（仅作用于微策略））
     * @param action
     * @param x          type=1时只用指针移动（PC端下发分辨率的X坐标）
     * @param y
     */
    public static void onMouseEvent(int type, int action, float x, float y, float deltaX, float deltaY) {

        // Nothing is logged here even when openOperateLog is on. The deltas travel alongside the
        // absolute x and y to sendMouseData.
        GameConfig.getInstance().sendMouseData(type, action, x, y, deltaX, deltaY);
    }

    /**
     * 自定义触摸事件，不会映射ROI
     *
     * @param touchEvent MotionEvent初始值
     */
    public static void onCustomTouchEvent(MotionEvent touchEvent) {
        // touchEvent.toString() runs only when logging is on. In that case a null event fails
        // here, before GameConfig is reached; otherwise it goes on to sendTouchEvent.
        if (openOperateLog)
            WLLog.d(TAG, "onCustomTouchEvent: " + touchEvent.toString());
        GameConfig.getInstance().sendTouchEvent(touchEvent);
    }

    /**
     * @param gamepadIndex：当前连接的手柄编号
     * @param connectState：当前手柄的链接状态（true -> 连接，false -> 断开）
     * @param gamepadType：当前连接的手柄类型 （1->XBOX/XINPUT协议，2->PS4/PS5协议）
     */
    public static void UpdateGamePadConnectState(int gamepadIndex, boolean connectState, int gamepadType) {
        if (openOperateLog)
            WLLog.d(TAG, "UpdateGamePadConnectState: index=" + gamepadIndex + "\naction=" + connectState + "\ngamepadMode=" + gamepadType);
        // Index, state and type pass through unchanged. The log above labels connectState as
        // action and gamepadType as gamepadMode.
        GameConfig.getInstance().setGamePadConnectState(gamepadIndex, connectState, gamepadType);
    }

    /**
     * 自定义游戏手柄按钮事件事件
     *
     * @param gamepadIndex: 手柄编号
     * @param button: 按键编码
     * @param action: MotionEvent Action ( DOWN(0),UP(1))
     */
    public static void onGamePadButton(int gamepadIndex, int button, int action) {
        if (openOperateLog)
            WLLog.d(TAG, "onGamePadButton: user_index=" + gamepadIndex + "\nkeycode=" + button + "\naction=" + action);
        GameConfig.getInstance().sendGamePadButton(gamepadIndex, button, action);
    }

    /**
     * 自定义游戏手柄摇杆事件
     *
     * @param gamepadIndex
     * @param button:      按键编码
     * @param xValue, yValue   数值
     */
    public static void onGamePadAxis(int gamepadIndex, int button, int xValue, int yValue) {

        if (openOperateLog) {
            WLLog.d(TAG, "onGamePadAxis: user_index=" + gamepadIndex + "\ntype=" + button + "\nxValue=" + xValue + "\nyValue=" + yValue);
        }
        GameConfig.getInstance().sendGamePadAxis(gamepadIndex, button, xValue, yValue);
    }

    /**
     * 自定义游戏遥控事件
     *
     * @param type(        MEDIA_BUTTON_FAST_FORWARD
     *                     MEDIA_BUTTON_PLAY_PAUSE
     *                     MEDIA_BUTTON_STOP )
     * @param action(MotionEvent Action)
     */
    public static void onRemoteControllButton(int type, int action) {
        if (openOperateLog)
            WLLog.d(TAG, "onRemoteControllButton：" + "\nkeycode=" + type + "\naction=" + action);
        GameConfig.getInstance().sendRemoteControl(type, action);
    }

    /**
     * Sensor values go out as integers and are never logged, so openOperateLog cannot be used to
     * trace them.
     */
    public static void sendSensorData(int sensorType, int xValue, int yValue, int zValue) {
        GameConfig.getInstance().sendSensorData(sensorType, xValue, yValue, zValue);
    }

    public static void sendCameraEncodeStream(byte[] buffer) {
        GameConfig.getInstance().gameActivity.sendCameraEncodeStream(buffer);
    }

    /**
     * These data senders pass the array and a separate length to gameActivity as given. This class
     * does no check of length against protoData.length, and does no null check.
     */
    public static void sendDataToGame(byte[] protoData, int length) {
        GameConfig.getInstance().gameActivity.sendDataToGame(protoData, length);
    }

    public static void sendDataToGameWithKey(String key, byte[] protoData, int length) {
        GameConfig.getInstance().gameActivity.sendDataToGameWithKey(key, protoData, length);
    }

    /**
     * Takes the same key, array and length as sendDataToGameWithKey but calls a different
     * gameActivity method. Any difference in delivery is decided there.
     */
    public static void sendHighFqDataToGame(String key, byte[] protoData, int length) {
        GameConfig.getInstance().gameActivity.sendHighFqDataToGame(key, protoData, length);
    }

    public static void sendAudioPCMDataToGame(short[] audio) {
        GameConfig.getInstance().gameActivity.sendAudioPCMDataToGame(audio);
    }

    /**
     * These lifecycle forwards run only when the host calls them; nothing in this class hooks into
     * Activity callbacks on its own.
     */
    public static void onPause() {
        GameConfig.getInstance().gameActivity.onPause();
    }

    public static void onResume() {
        GameConfig.getInstance().gameActivity.onResume();
    }

    public static void sendMSGToGame(String type) {
        GameConfig.getInstance().gameActivity.sendMSGToGame(type);
    }

    /**
     * This method and androidCmdAfterConnect take identical arguments. They differ only in which
     * gameActivity method receives the command.
     */
    public static void androidCmdAfterFirstVideo(String userId, String deviceId, String cmdAndroid, String value) {

        GameConfig.getInstance().gameActivity.androidCmdAfterFirstVideo(userId, deviceId, cmdAndroid, value);
    }

    public static void androidCmdAfterConnect(String userId, String deviceId, String cmdAndroid, String value) {

        GameConfig.getInstance().gameActivity.androidCmdAfterConnect(userId, deviceId, cmdAndroid, value);
    }

    public static void setGameScheme(GameSchemeEnum enumValue) {

        GameConfig.getInstance().gameActivity.setGameScheme(enumValue);
    }

    public static void setBitrateGear(int gear) {

        GameConfig.getInstance().gameActivity.setBitrateGear(gear);
    }

    /**
     * 处理在client端的大延迟
     */
    public static void setAVLagThreshold(int maxTimeout) {
        // Uses a fixed capacity of 80. For example, setAVLagThreshold(500) becomes
        // setAVLagThreshold(500, 80).
        setAVLagThreshold(maxTimeout, 80);
    }

    public static void setAVLagThreshold(int maxTimeout, int capacity) {
        GameConfig.getInstance().gameActivity.setAVLagThreshold(maxTimeout, capacity);
    }

    public static void resize(String size) {

        GameConfig.getInstance().gameActivity.resize(size);
    }

    /**
     * 根据分辨率来处理码率
     */
    public static String setBitrateByLevel(int level) {
        // Only -1 selects the no-argument setGameDisplay. Any other value, including other
        // negatives such as -2, is passed as setGameDisplay(level). Either way, the String from
        // gameActivity is returned directly.
        return (level == -1) ? GameConfig.getInstance().gameActivity.setGameDisplay() : GameConfig.getInstance().gameActivity.setGameDisplay(level);
    }

    public static void superResolutionSwitch(boolean enableAvc) {
        GameConfig.getInstance().gameActivity.superResolutionSwitch(enableAvc);
    }

    public static void customeDisconnect() {

        GameConfig.getInstance().gameActivity.cusDisconnect();
    }

    public static void reStartGame() {
        GameConfig.getInstance().gameActivity.reStartGame();
    }

    public static void onStop() {
        GameConfig.getInstance().gameActivity.onStop();
    }

    public static void exitGame(boolean isUserExit) {
        // Exit maps onto gameActivity.onDestroy, not onStop. The no-argument overload below passes
        // true, so it always counts as a user exit.
        GameConfig.getInstance().gameActivity.onDestroy(isUserExit);
    }

    public static void exitGame() {
        GameConfig.getInstance().gameActivity.onDestroy(true);
    }

    public static void openDebug(boolean bDeb) {
    }

    public static void setBitrate(int bit) {

        GameConfig.getInstance().gameActivity.setBitrate(bit);
    }

    public static void setModelWhiteData(ModelWhiteData modelWhiteData) {

        GameConfig.getInstance().gameActivity.setModelWhiteData(modelWhiteData);
    }

    @Deprecated
    public static void openGRTCInputMethod(boolean isEnable) {
        GameConfig.getInstance().gameActivity.openGRTCInputMethod(isEnable);
    }

    public static void openNewInputMethod(boolean isEnable) {

        GameConfig.getInstance().gameActivity.openNewInputMethod(isEnable);
    }

    public static void autoBitrateAdjust(int adjustTimeMs) {

        GameConfig.getInstance().gameActivity.autoBitrateAdjust(adjustTimeMs);
    }

    public static void setVideoArea(short x, short y, short width, short height) {

        GameConfig.getInstance().gameActivity.setVideoArea(x, y, width, height);
    }

    public static void setOptimizationMultiWindowMode(boolean isOptimize) {

        GameConfig.getInstance().gameActivity.setOptimizationMultiWindowMode(isOptimize);
    }

    public static void switchAudioChannel(boolean isClose, int codeRate, int channel) {
        GameConfig.getInstance().gameActivity.switchAudioChannel(isClose, codeRate, channel);
    }

    public static void setAudioBufferLen(int length) {
        GameConfig.getInstance().gameActivity.setAudioBufferLen(length);
    }

    public static void enableLowDelayAudio(boolean isEnable) {
        GameConfig.getInstance().gameActivity.enableLowDelayAudio(isEnable);
    }

    public static void switchChannelEncrypt(boolean isEncrypt) {

        GameConfig.getInstance().gameActivity.switchChannelEncrypt(isEncrypt);
    }

    /**
     * 请求数据重传功能开关
     */
    public static void switchDataRetransmission(boolean enable) {

        GameConfig.getInstance().gameActivity.switchDataRetransmission(enable);
    }

    /**
     * 请求数据FEC功能开关
     */
    public static void switchForwardErrorCorrection(boolean enableFec) {

        GameConfig.getInstance().gameActivity.switchForwardErrorCorrection(enableFec);
    }

    public static void setFps(int fps) {

        GameConfig.getInstance().gameActivity.setFps(fps);
    }

    public static void setGameResolution(int width, int height) {
        GameConfig.getInstance().gameActivity.setGameResolution(width, height);
    }

    public static void setVideoScreen(int rotation) {

        GameConfig.getInstance().gameActivity.setVideoScreen(rotation);
    }

    public static void setBufferQueueMaxSize(int size) {
        // Unlike its neighbours, this calls GameConfig directly rather than going through
        // gameActivity, so it works even while gameActivity is null.
        GameConfig.getInstance().setBufferQueueMaxSize(size);
    }

    public static void setAudioChannelType(int type) {
        GameConfig.getInstance().gameActivity.setAudioChannelType(type);
    }

    public static void setCursorMode(int mod) {
        GameConfig.getInstance().gameActivity.setCursorMode(mod);
    }

    public static void sendStrToClipboard(String string) {
        GameConfig.getInstance().gameActivity.sendStrToClipboard(string);
    }

    public static void reportSDKInfo(int type, String string) {
        GameConfig.getInstance().gameActivity.reportSDKInfo(type, string);
    }

    public static void setUA(String ua) {
        GameConfig.getInstance().gameActivity.setUA(ua);
    }

    public static void setDeviceType(int type) {
        GameConfig.getInstance().gameActivity.setDeviceType(type);
    }

    public static void setOAID(String oaid) {
        GameConfig.getInstance().gameActivity.setOAID(oaid);
    }

    public static void setReceiveDataTime(int time) {
        // Timing values are forwarded as given with no range check here, so zero or negative times
        // reach gameActivity unchanged.
        GameConfig.getInstance().gameActivity.setReceiveDataTime(time);
    }

    public static void setDecodeFailedTime(int time) {
        GameConfig.getInstance().gameActivity.setDecodeFailedTime(time);
    }

}
