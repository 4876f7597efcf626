/*
 * Stands in for an adapter whose backing SDK is absent, implementing ZennoRioAdapter so callers
 * keep using one interface while startGame only refuses the launch. The refusal is logged and
 * reported with error code 6109 and the launch parameters. It is also passed to the caller's
 * listener when one is given. Every other method either does nothing or, for setBitrateByLevel,
 * returns a fixed value, so no call here starts, holds or frees any resource.
 */
package app.adapter.mock;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import obrevo.report.ReportFactory;
import app.adapter.ZennoRioAdapter;

import com.obrevo.entities.GameAdapterParamEntity;
import com.obrevo.entities.StartGameParam;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.abs.IWeChatFactor;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.wlcgsdk.R;
import com.eldanex.bridge.entity.AudioChannelTypeEnum;
import com.eldanex.bridge.listener.DownloadWithPlayListener;
import com.eldanex.bridge.listener.IWeChatFunCallback;
import com.eldanex.bridge.listener.WLCGListener;

public class MockAliGameAdapter implements ZennoRioAdapter {
    /**
     * Log tag built once from a fixed name and used by the debug log in startGame.
     */
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("MockAliAdapter");

    @Override // app.adapter.ZennoRioAdapter
    public void startGame(Activity activity, FrameLayout frameLayout, StartGameParam startGameParam, boolean z, WLCGListener wLCGListener) {
        WLLog.d(TAG, "startGame: 阿里sdk已经剔除，不进行启动游戏操作，返回startGameError,code=6109");
        // Reports code 6109 to the reporting service with a localized message and the launch
        // parameters serialized to JSON, so the refused launch is recorded even when no listener
        // is attached.
        ReportFactory.getInstance().reportSdkInfo(WLCGStartService.application, 6109, WLCGResUtils.INSTANCE.getString(R.string.obrevo_error_dispatch_to_ali) + ",gameData=" + WLCGGsonUtils.toJSONString(startGameParam));
        // The listener is optional; with null, the refusal is only logged and reported, and the
        // caller is not told.
        if (wLCGListener != null) {
            // Delivers the same code 6109 and the same localized text that was reported, with this
            // adapter's name as the second argument to mark where the error came from.
            wLCGListener.startGameError(6109, "MockAliAdapter", WLCGResUtils.INSTANCE.getString(R.string.obrevo_error_dispatch_to_ali));
        }
    }

    @Override // app.adapter.ZennoRioAdapter
    public String setBitrateByLevel(int i) {
        // Ignores the level and returns a constant, so no bitrate change happens here.
        return "";
    }

    /**
     * From here on every override has an empty body: calls are accepted and dropped without error,
     * so code written against the interface can drive this adapter unchanged.
     */
    @Override // app.adapter.ZennoRioAdapter
    public void setVideoScreen(int i) {
    }

    /**
     * Nothing to free, since this class holds no state beyond its static log tag.
     */
    @Override // app.adapter.ZennoRioAdapter
    public void release() {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void notifyError(int i, String str) {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void reStartGame() {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void reconnectServer() {
    }

    /**
     * Leaving a game that was never started needs no work, and the flag is ignored.
     */
    @Override // app.adapter.ZennoRioAdapter
    public void exitGame(boolean z) {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void sendCameraEncodeStream(byte[] bArr) {
    }

    /**
     * The parameters are not stored, so nothing later in this class can depend on them.
     */
    @Override // app.adapter.ZennoRioAdapter
    public void setAdapterParam(GameAdapterParamEntity gameAdapterParamEntity) {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void setTouchArea(int i, int i2, int i3, int i4) {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void bindWeChatCallback(IWeChatFactor iWeChatFactor, IWeChatFunCallback iWeChatFunCallback) {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void setAudioChannelType(AudioChannelTypeEnum audioChannelTypeEnum) {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void setCustomSensorParameter(double d, double d2) {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void setGamePadUserIndex(int i) {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void setOAID(String str) {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void setVideoArea(short s, short s2, short s3, short s4) {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void setAppId(String str) {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void reportEvent(String str, String str2, String str3, String str4) {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void setDebugMode(boolean z) {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void reportStat(String str, String str2, String str3, String str4) {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void setMouseLock(boolean z) {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void superResolutionSwitch(boolean z) {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void switchChannelEncrypt(boolean z) {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void autoBitrateAdjust(int i) {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void customOperatorForType(String str) {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void defaultOnGenericMotionEvent(MotionEvent motionEvent) {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void defaultOnKeyDown(int i, KeyEvent keyEvent) {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void defaultOnKeyUp(int i, KeyEvent keyEvent) {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void enableLowDelayAudio(boolean z) {
    }

    /**
     * Input events of every kind below are discarded, as there is no stream to carry them.
     */
    @Override // app.adapter.ZennoRioAdapter
    public void onCustomMouseEvent(int i, int i2, int i3, int i4) {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void onCustomTouchEvent(MotionEvent motionEvent) {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void onGamePadAxis(int i, int i2, int i3, int i4) {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void onGamePadButton(int i, int i2, int i3) {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void onKeyBoardEvent(int i, int i2) {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void onMouseEvent(int i, int i2, float f, float f2, float f3, float f4) {
    }

    /**
     * Lifecycle calls have no effect because no session exists to pause or resume.
     */
    @Override // app.adapter.ZennoRioAdapter
    public void onPause() {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void onRemoteControllButton(int i, int i2) {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void onResume() {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void openNewInputMethod(boolean z) {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void openSensor(boolean z) {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void sendAudioPCMDataToGame(short[] sArr) {
    }

    /**
     * Data meant for the game is dropped, as are the keyed, high-frequency, message and clipboard
     * variants.
     */
    @Override // app.adapter.ZennoRioAdapter
    public void sendDataToGame(byte[] bArr, int i) {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void sendDataToGameWithKey(String str, byte[] bArr, int i) {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void sendHighFqDataToGame(String str, byte[] bArr, int i) {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void sendMSGToGame(String str) {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void sendStrToClipboard(String str) {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void setAVLagThreshold(int i, int i2) {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void setBitrate(int i) {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void setBitrateGear(int i) {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void setCursorMode(int i) {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void setDeviceType(int i) {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void setDownloadWithPlay(DownloadWithPlayListener downloadWithPlayListener) {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void setFps(int i) {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void setGameResolution(int i, int i2) {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void setUA(String str) {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void switchAudioChannel(boolean z, int i, int i2) {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void switchDataRetransmission(boolean z) {
    }

    @Override // app.adapter.ZennoRioAdapter
    public void switchForwardErrorCorrection(boolean z) {
    }
}
