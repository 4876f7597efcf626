/*
 * Implements the WLCGGame interface by forwarding every call to the WLCGGameFacade singleton,
 * except reportToPaasInPlugin, which goes to WLCGStartService. The facade instance is fetched
 * again on each call, and the bridge has no fields, so all state lives behind the facade. Many
 * interface methods reach a facade method with a different name, so the facade call, not the
 * interface name, shows what each one does. Results come back either as return values or through
 * the ResultCallBackListener, which is passed on unchanged.
 */
package app.plugin.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import app.game.facade.WLCGGameFacade;

import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.abs.IWeChatFactor;
import com.eldanex.bridge.WLCGGame;
import com.eldanex.bridge.entity.AudioChannelTypeEnum;
import com.eldanex.bridge.entity.GenericMethodEnum;
import com.eldanex.bridge.entity.MeasureSpeedConfigEnum;
import com.eldanex.bridge.entity.StartGameEntity;
import com.eldanex.bridge.listener.CheckPlayPerformanceListener;
import com.eldanex.bridge.listener.DownloadWithPlayListener;
import com.eldanex.bridge.listener.IWeChatFunCallback;
import com.eldanex.bridge.listener.ResultCallBackListener;
import com.eldanex.bridge.listener.WLCGListener;

public class GameBridge implements WLCGGame {
    /**
     * The four arguments reach the facade in the same order. The deprecated overload below joins
     * this same path.
     */
    @Override
    public void init(String str, Application application, String str1, String str2) {
        WLCGGameFacade.getInstance().init(str, application, str1, str2);
    }

    /**
     * Same as calling the four-argument init with null as its first argument, so any handling of
     * that missing value is left to the facade.
     */
    @Override
    @Deprecated
    public void init(Application application, String str, String str2) {
        WLCGGameFacade.getInstance().init(null, application, str, str2);
    }

    /**
     * The activity, container layout, start entity and listener are handed on unchanged. Nothing
     * is returned, so the host learns of progress only through the listener.
     */
    @Override
    public void startGame(Activity activity, FrameLayout frameLayout, StartGameEntity startGameEntity, WLCGListener wLCGListener) {
        WLCGGameFacade.getInstance().startGame(activity, frameLayout, startGameEntity, wLCGListener);
    }

    @Override
    public void extraGetMethod(ResultCallBackListener resultCallBackListener) {

    }

    /**
     * The three getNode overloads differ only in their parameters and reach three different facade
     * calls: app call status here, a speed measurement with a config enum, and a config lookup by
     * string.
     */
    @Override
    public void getNode(ResultCallBackListener resultCallBackListener) {
        WLCGGameFacade.getInstance().requestAppCallStatus(resultCallBackListener);
    }

    /**
     * The flag and the int become the facade's recording parameters in that order.
     */
    @Override
    public void openDebug(boolean z, int i) {
        WLCGGameFacade.getInstance().setRecordingParams(z, i);
    }

    @Override
    public void extraSetMethod(int i, String str, ResultCallBackListener resultCallBackListener) {
        
    }

    /**
     * The int goes straight through as the facade's play mode, with no range check here.
     */
    @Override
    public void autoBitrateAdjust(int i) {
        WLCGGameFacade.getInstance().setPlayMode(i);
    }

    @Override
    public void extraSetMethod(int i, boolean z, ResultCallBackListener resultCallBackListener) {
        
    }

    @Override
    public void extraSetMethod(int i, int i2, ResultCallBackListener resultCallBackListener) {

    }

    /**
     * The two ints reach the facade as a cursor position, in the order received.
     */
    @Override
    public void setGameResolution(int i, int i2) {
        WLCGGameFacade.getInstance().setCursorPosition(i, i2);
    }

    @Override
    public void setFps(int i) {
        WLCGGameFacade.getInstance().setFrameRate(i);
    }

    /**
     * The flag is applied as the facade's touch-enabled state.
     */
    @Override
    public void openSensor(boolean z) {
        WLCGGameFacade.getInstance().setTouchEnabled(z);
    }

    @Override
    public void setBitrate(int i) {
        WLCGGameFacade.getInstance().setBitrate(i);
    }

    /**
     * The speed config enum and flag are passed through unchanged. This method returns nothing, so
     * any result comes through the listener.
     */
    @Override
    public void getNode(String str, MeasureSpeedConfigEnum measureSpeedConfigEnum, boolean z, ResultCallBackListener resultCallBackListener) {
        WLCGGameFacade.getInstance().measureSpeed(str, measureSpeedConfigEnum, z, resultCallBackListener);
    }

    @Override
    public void getNode(String str, ResultCallBackListener resultCallBackListener) {
        WLCGGameFacade.getInstance().getConfig(str, resultCallBackListener);
    }

    /**
     * The string is sent as a cloud message, so anything done with the clipboard is decided past
     * the facade.
     */
    @Override
    public void sendStrToClipboard(String str) {
        WLCGGameFacade.getInstance().sendCloudMessage(str);
    }

    /**
     * The caller's array reference itself is handed over; the bridge makes no copy.
     */
    @Override
    public void sendAudioPCMDataToGame(short[] sArr) {
        WLCGGameFacade.getInstance().setAudioSamples(sArr);
    }

    @Override
    public void setDeviceType(int i) {
        WLCGGameFacade.getInstance().setDeviceType(i);
    }

    /**
     * The gear value becomes the facade's network type.
     */
    @Override
    public void setBitrateGear(int i) {
        WLCGGameFacade.getInstance().setNetworkType(i);
    }

    @Override
    public void setCursorMode(int i) {
        WLCGGameFacade.getInstance().setCursorMode(i);
    }

    /**
     * Both doubles are passed as a location, first value then second.
     */
    @Override
    public void setCustomSensorParameter(double d, double d2) {
        WLCGGameFacade.getInstance().setLocation(d, d2);
    }

    @Override
    public void customOperatorForType(String str) {
        WLCGGameFacade.getInstance().setChannel(str);
    }

    /**
     * Only the facade's disconnect is called; nothing is started again in this method.
     */
    @Override
    public void reStartGame() {
        WLCGGameFacade.getInstance().disconnect();
    }

    /**
     * The flag and two ints form the facade's quality range in the same order.
     */
    @Override
    public void switchAudioChannel(boolean z, int i, int i2) {
        WLCGGameFacade.getInstance().setQualityRange(z, i, i2);
    }

    /**
     * The four shorts are passed as the swap rectangle without widening or checking.
     */
    @Override
    public void setVideoArea(short s, short s2, short s3, short s4) {
        WLCGGameFacade.getInstance().setSwapRect(s, s2, s3, s4);
    }

    @Override
    public void openTouchForSurfaceView(boolean z) {
        WLCGGameFacade.getInstance().setKeyboardEnabled(z);
    }

    @Override
    public void setVideoScreen(int i) {
        WLCGGameFacade.getInstance().setCpuLevel(i);
    }

    /**
     * The string is stored as the facade's user token rather than sent as a message here.
     */
    @Override
    public void sendMSGToGame(String str) {
        WLCGGameFacade.getInstance().setUserToken(str);
    }

    @Override
    public void setPluginDecoderWhiteList(String str) {
        WLCGGameFacade.getInstance().setAccountInfo(str);
    }

    @Override
    public void getBitrateConfig(ResultCallBackListener resultCallBackListener) {
        WLCGGameFacade.getInstance().getBitrate(resultCallBackListener);
    }

    /**
     * The flag sets the facade's auto-rotate state.
     */
    @Override
    public void enableLowDelayAudio(boolean z) {
        WLCGGameFacade.getInstance().setAutoRotate(z);
    }

    @Override
    public void reconnectServer() {
        WLCGGameFacade.getInstance().updatePaasConfig();
    }

    @Override
    public void onGamePadButton(int i, int i2, int i3) {
        WLCGGameFacade.getInstance().setEncodeParams(i, i2, i3);
    }

    /**
     * Returns the facade's value on every call; nothing is cached here.
     */
    @Override
    public int getMediaCodecType() {
        return WLCGGameFacade.getInstance().getMediaCodecType();
    }

    @Override
    public void openVerificationForLastGameData(boolean z) {
        WLCGGameFacade.getInstance().setAudioEnabled(z);
    }

    @Override
    public void getNodeList(ResultCallBackListener resultCallBackListener) {
        WLCGGameFacade.getInstance().requestDeviceStatus(resultCallBackListener);
    }

    @Override
    public void onKeyBoardEvent(int i, int i2) {
        WLCGGameFacade.getInstance().setGameSize(i, i2);
    }

    /**
     * With one flag this only toggles auto reconnect. The three-argument overload instead passes
     * the flag and two ints to the facade's timeouts.
     */
    @Override
    public void openAutoReconnectServer(boolean z) {
        WLCGGameFacade.getInstance().enableAutoReconnect(z);
    }

    @Override
    public void setBitrateRange(int i, int i2) {
        WLCGGameFacade.getInstance().setScreenSize(i, i2);
    }

    @Override
    public void setReceiveDateTime(Context context, int i) {
        WLCGGameFacade.getInstance().setOrientation(context, i);
    }

    @Override
    public void setWeChatFunCallback(IWeChatFactor iWeChatFactor, IWeChatFunCallback iWeChatFunCallback) {
        WLCGGameFacade.getInstance().registerWeChat(iWeChatFactor, iWeChatFunCallback);
    }

    @Override
    public void setAudioChannelType(AudioChannelTypeEnum audioChannelTypeEnum) {
        WLCGGameFacade.getInstance().setAudioChannel(audioChannelTypeEnum);
    }

    @Override
    public String getSdkPluginVersion() {
        return WLCGGameFacade.getInstance().getSdkVersion();
    }

    @Override
    public void onCustomTouchEvent(MotionEvent motionEvent) {
        WLCGGameFacade.getInstance().sendTouchEvent(motionEvent);
    }

    @Override
    public void openAutoReconnectServer(boolean z, int i, int i2) {
        WLCGGameFacade.getInstance().setTimeouts(z, i, i2);
    }

    /**
     * The one-int overload at the end of the class calls the same facade method with 80 as the
     * second value.
     */
    @Override
    public void setAVLagThreshold(int i, int i2) {
        WLCGGameFacade.getInstance().setBitrateRange(i, i2);
    }

    @Override
    public void openNewInputMethod(boolean z) {
        WLCGGameFacade.getInstance().setMicEnabled(z);
    }

    @Override
    public void defaultOnKeyDown(int i, KeyEvent keyEvent) {
        WLCGGameFacade.getInstance().dispatchKeyEvent(i, keyEvent);
    }

    @Override
    public void sendCameraEncodeStream(byte[] bArr) {
        WLCGGameFacade.getInstance().sendBinary(bArr);
    }

    /**
     * exitGame(true) and the no-argument exitGame reach the same facade call, because the latter
     * passes true.
     */
    @Override
    public void exitGame(boolean z) {
        WLCGGameFacade.getInstance().setDebugEnabled(z);
    }

    @Override
    public void sendDataToGameWithKey(String str, byte[] bArr, int i) {
        WLCGGameFacade.getInstance().sendNamedData(str, bArr, i);
    }

    @Override
    public void genericMethod(GenericMethodEnum genericMethodEnum, String str) {
        WLCGGameFacade.getInstance().handleGenericMethod(genericMethodEnum, str);
    }

    @Override
    public void switchDataRetransmission(boolean z) {
        WLCGGameFacade.getInstance().setFullScreen(z);
    }

    @Override
    public void onGamePadAxis(int i, int i2, int i3, int i4) {
        WLCGGameFacade.getInstance().setCropRect(i, i2, i3, i4);
    }

    /**
     * Always passes true; this method takes no argument that could turn logging off.
     */
    @Override
    public void keepAliveForGame() {
        WLCGGameFacade.getInstance().setLogEnabled(true);
    }

    @Override
    public void openVibration(boolean z) {
        WLCGGameFacade.getInstance().setVibrationEnabled(z);
    }

    @Override
    public void setUA(String str) {
        WLCGGameFacade.getInstance().setGpsData(str);
    }

    /**
     * Fixed to true, the same result as exitGame(true).
     */
    @Override
    public void exitGame() {
        WLCGGameFacade.getInstance().setDebugEnabled(true);
    }

    @Override
    public String getBizData() {
        return WLCGGameFacade.getInstance().getBizData();
    }

    @Override
    public void setOAID(String str) {
        WLCGGameFacade.getInstance().setGameParam(str);
    }

    @Override
    public void defaultOnKeyUp(int i, KeyEvent keyEvent) {
        WLCGGameFacade.getInstance().sendKeyEvent(i, keyEvent);
    }

    @Override
    public void onMouseEvent(int i, int i2, float f, float f2, float f3, float f4) {
        WLCGGameFacade.getInstance().setRenderParams(i, i2, f, f2, f3, f4);
    }

    @Override
    public void defaultOnGenericMotionEvent(MotionEvent motionEvent) {
        WLCGGameFacade.getInstance().dispatchTouchEvent(motionEvent);
    }

    /**
     * Each call asks the facade again for its connection state.
     */
    @Override
    public boolean isUDPConnected() {
        return WLCGGameFacade.getInstance().isConnected();
    }

    @Override
    public void getNodeList(String str, ResultCallBackListener resultCallBackListener) {
        WLCGGameFacade.getInstance().getConfigByKey(str, resultCallBackListener);
    }

    /**
     * The returned string is the facade's session id.
     */
    @Override
    public String getExtData() {
        return WLCGGameFacade.getInstance().getSessionId();
    }

    @Override
    public void switchForwardErrorCorrection(boolean z) {
        WLCGGameFacade.getInstance().setSpeakerOn(z);
    }

    @Override
    public void setGamePadUserIndex(int i) {
        WLCGGameFacade.getInstance().setGamePadUserIndex(i);
    }

    /**
     * Returns the facade's config value string for the given int.
     */
    @Override
    public String setBitrateByLevel(int i) {
        return WLCGGameFacade.getInstance().getConfigValue(i);
    }

    @Override
    public void sendDataToGame(byte[] bArr, int i) {
        WLCGGameFacade.getInstance().sendBytes(bArr, i);
    }

    @Override
    public void onCustomMouseEvent(int i, int i2, int i3, int i4) {
        WLCGGameFacade.getInstance().setViewRect(i, i2, i3, i4);
    }

    @Override
    public void setCameraEncodeConfig(String str) {
        WLCGGameFacade.getInstance().setTenantId(str);
    }

    /**
     * The key, bytes and int follow the same order as sendDataToGameWithKey but go to a different
     * facade send method.
     */
    @Override
    public void sendHighFqDataToGame(String str, byte[] bArr, int i) {
        WLCGGameFacade.getInstance().sendData(str, bArr, i);
    }

    @Override
    public void setDownloadWithPlay(DownloadWithPlayListener downloadWithPlayListener) {
        WLCGGameFacade.getInstance().startDownloadWithPlay(downloadWithPlayListener);
    }

    /**
     * Pairs with onResume below. Each only pauses or resumes the facade's stream, and the bridge
     * tracks no paused state of its own.
     */
    @Override
    public void onPause() {
        WLCGGameFacade.getInstance().pauseStream();
    }

    @Override
    public void onResume() {
        WLCGGameFacade.getInstance().resumeStream();
    }

    @Override
    public void checkHevcPlayPerformance(Activity activity, boolean z, CheckPlayPerformanceListener checkPlayPerformanceListener) {
        WLCGGameFacade.getInstance().checkPlayPerformance(activity, z, checkPlayPerformanceListener);
    }

    /**
     * The only method here that does not use the facade: the int and string are reported as
     * statistics through the start service.
     */
    @Override
    public void reportToPaasInPlugin(int i, String str) {
        WLCGStartService.getInstance().reportStatistics(i, str);
    }

    /**
     * Fills in 80 as the second value, so setAVLagThreshold(200) behaves like
     * setAVLagThreshold(200, 80).
     */
    @Override
    public void setAVLagThreshold(int i) {
        WLCGGameFacade.getInstance().setBitrateRange(i, 80);
    }
}
