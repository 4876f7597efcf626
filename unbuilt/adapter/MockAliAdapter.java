/*
 * Implements GameAdapter with almost no behaviour: every method has an empty body except
 * setBitrateByLevel, which returns an empty string, and startGame. startGame refuses to start a
 * session. It logs, reports code 6109 with a resource message and the serialized game parameters,
 * then hands the same code to the listener's startGameError. The class keeps no state besides its
 * log tag, so calls may arrive in any order and repeats have no cumulative effect.
 */
package adapter;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.obrevo.entities.GameAdapterParamEntity;
import com.obrevo.entities.WLCGSDKGameParam;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.abs.IWeChatFactor;
import com.obrevo.solid.entity._enum.SdkMethodCallType;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.eldanex.bridge.entity.AudioChannelTypeEnum;
import com.eldanex.bridge.listener.DownloadWithPlayListener;
import com.eldanex.bridge.listener.IWeChatFunCallback;
import com.eldanex.bridge.listener.WLCGListener;

import obrevo.game.constants.ObreVoQuaraVan;
import gameadapter.GameAdapter;
import report.ReportFactory;

/**
 * 阿里摸拟兼容器
 */
public final class MockAliAdapter implements GameAdapter {
    /**
     * Built once when the class loads and shared by all instances; only the log call in startGame
     * uses it.
     */
    public static final String LOG_TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("MockAliAdapter");

    @Override
    public void setTouchEnabled(final boolean enabled) {
        // N/A Ali
    }

    @Override
    public void setAudioEnabled(final boolean enable) {
        // N/A Ali
    }

    @Override
    public void setWeChatCallback(final IWeChatFactor weChatFactor, final IWeChatFunCallback callback) {
        // N/A Ali
    }

    /**
     * Returns an empty string, never null, whatever level is passed.
     */
    @Override
    public String setBitrateByLevel(final int bitrateLevel) {
        return "";
        // N/A Ali
    }

    /**
     * There is nothing to reconnect, since startGame never opens a connection.
     */
    @Override
    public void reconnectServer() {
        // N/A Ali
    }

    @Override
    public void setCursorMode(final int mode) {
        // N/A Ali
    }

    @Override
    public void setDownloadWithPlay(final DownloadWithPlayListener downloadWithPlayListener) {
        // N/A Ali
    }

    @Override
    public void setBitrate(final int bitrate) {
        // N/A Ali
    }

    @Override
    public void setOAID(final String oaid) {
        // N/A Ali
    }

    @Override
    public void setLanguage(final String language) {
        // N/A Ali
    }

    @Override
    public void setAVLagThreshold(final int minMs, final int maxMs) {
        // N/A Ali
    }

    @Override
    public void setMicroterminalInfo(final String microterminalInfo) {
        // N/A Ali
    }

    @Override
    public void setGameResolution(final int width, final int height) {
        // N/A Ali
    }

    @Override
    public void keepAliveForGame() {
        // N/A Ali
    }

    @Override
    public void sendMethodCall(final byte[] sdkTestData, final int length, final SdkMethodCallType methodType) {
        // N/A Ali
    }

    @Override
    public void sendMethodCallWithName(final String name, final byte[] sdkTestData, final int length, final SdkMethodCallType methodType) {
        // N/A Ali
    }

    @Override
    public void autoBitrateAdjust(final int fps) {
        // N/A Ali
    }

    @Override
    public void setVideoArea(final short x, final short y, final short width, final short height) {
        // N/A Ali
    }

    @Override
    public void setDeviceType(final int deviceType) {
        // N/A Ali
    }

    @Override
    public void customOperatorForType(final String type) {
        // N/A Ali
    }

    @Override
    public void setGamePadUserIndex(final int index) {
        // N/A Ali
    }

    @Override
    public void enableLowDelayAudio(final boolean enable) {
        // N/A Ali
    }

    @Override
    public void setUA(final String ua) {
        // N/A Ali
    }

    @Override
    public void switchAudioChannel(final boolean enabled, final int leftGain, final int rightGain) {
        // N/A Ali
    }

    @Override
    public void sendCustomMessage(final String type, final String data, final String extra) {
        // N/A Ali
    }

    @Override
    public void sendAudioPCMDataToGame(final short[] pcmData) {
        // N/A Ali
    }

    @Override
    public void sendCameraEncodeStream(final byte[] data) {
        // N/A Ali
    }

    @Override
    public void sendStrToClipboard(final String str) {
        // N/A Ali
    }

    @Override
    public void sendMSGToGame(final String cmdWithJsonData) {
        // N/A Ali
    }

    @Override
    public void setFps(final int fps) {
        // N/A Ali
    }

    @Override
    public void sendHighFqDataToGame(final String bizId, final byte[] data, final int length) {
        // N/A Ali
    }

    @Override
    public void setUseV2InputMethod(final boolean enabled) {
        // N/A Ali
    }

    @Override
    public void setQualityLevel(final int level) {
        // N/A Ali
    }

    @Override
    public void setCustomSensorParameter(final double measureRange, final double samplingPeriod) {
        // N/A Ali
    }

    @Override
    public void setBitrateGear(final int gear) {
        // N/A Ali
    }

    @Override
    public void defaultOnKeyUp(final int keyCode, final KeyEvent event) {
        // N/A Ali
    }

    @Override
    public void setFullScreen(final boolean isFullScreen) {
        // N/A Ali
    }

    @Override
    public void onMouseEvent(final int motionEventAction, final int controlMode, final float y, final float x, final float horizontalScroll, final float verticalScroll) {
        // N/A Ali
    }

    /**
     * Lifecycle callbacks change nothing because the class keeps no state to pause or resume.
     */
    @Override
    public void onResume() {
        // N/A Ali
    }

    @Override
    public void openSensor(final boolean open) {
        // N/A Ali
    }

    @Override
    public void onCustomMouseEvent(final int pressButton, final int action, final int x, final int y) {
        // N/A Ali
    }

    @Override
    public void onGamePadButton(int index, int button, int action) {
        // N/A Ali
    }

    /**
     * Does not call startGame, so it produces no second report and no listener callback.
     */
    @Override
    public void reStartGame() {
        // N/A Ali
    }

    /**
     * The parameters are discarded, so startGame's outcome does not depend on anything set here.
     */
    @Override
    public void setAdapterParam(final GameAdapterParamEntity entityParam) {
        // N/A Ali
    }

    @Override
    public void defaultOnKeyDown(final int keyCode, final KeyEvent event) {
        // N/A Ali
    }

    @Override
    public void onGamePadAxis(int userId, int deviceId, int axis, int value) {
        // N/A Ali
    }

    @Override
    public void setAudioChannelType(final AudioChannelTypeEnum audioChannelTypeEnum) {
        // N/A Ali
    }

    @Override
    public void setDecodeMode(final int decodeMode) {
        // N/A Ali
    }

    @Override
    public void setGameId(final String gameId) {
        // N/A Ali
    }

    @Override
    public void onRemoteControllButton(final int keyCode, final int action) {
        // N/A Ali
    }

    @Override
    public void setViewport(final int x, final int y, final int width, final int height) {
        // N/A Ali
    }

    /**
     * No field holds a resource, so this may be called any number of times, including before
     * startGame.
     */
    @Override
    public void release() {
        // N/A Ali
    }

    @Override
    public void defaultOnGenericMotionEvent(final MotionEvent event) {
        // N/A Ali
    }

    @Override
    public void onKeyBoardEvent(final int keyCode, final int action) {
        // N/A Ali
    }

    @Override
    public void onCustomTouchEvent(final MotionEvent event) {
        // N/A Ali
    }

    @Override
    public void setGameParam(final String key, final String value) {
        // N/A Ali
    }

    /**
     * The flag is ignored and no listener is notified about the exit.
     */
    @Override
    public void exitGame(final boolean exitZennoRio) {
        // N/A Ali
    }

    /**
     * Errors passed in are dropped; only startGame reports an error itself.
     */
    @Override
    public void onGameError(final int code, final String msg) {
        // N/A Ali
    }

    @Override
    public void onPause() {
        // N/A Ali
    }

    /**
     * Repeats the same steps on every call with no guard against repeats. Each call therefore
     * yields one log line, one report and, if a listener is given, one callback.
     */
    @Override
    public void startGame(final Activity activity, final FrameLayout parent, final WLCGSDKGameParam gameData, final boolean isGl, final WLCGListener listener) {
        // The log text is fixed, so none of the inputs appear in this log line.
        WLLog.d(LOG_TAG , "startGame: 阿里sdk已经剔除，不进行启动游戏操作，返回startGameError,code=6109");
        // The report appends ",gameData=" and the JSON form of gameData to the resource message,
        // so it carries the full parameters of the refused launch. Its code, 6109, is the same one
        // passed to the listener below.
        ReportFactory.getInstance().reportSdkInfo(WLCGStartService.appContext,6109,
                WLCGResUtils.INSTANCE.getString(ObreVoQuaraVan.obrevo_error_dispatch_to_ali)+",gameData="+WLCGGsonUtils.toJSONString(gameData));
        // The report is sent before this null check, so a call without a listener still records
        // the failure.
        if(listener != null){
            // The listener receives "MockAliAdapter" as its second argument and the resource
            // message alone, without the gameData JSON that went into the report.
            listener.startGameError(6109,"MockAliAdapter",WLCGResUtils.INSTANCE.getString(ObreVoQuaraVan.obrevo_error_dispatch_to_ali));
        }
    }
}
