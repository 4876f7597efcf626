/*
 * Declares what a cloud-game streaming adapter must offer: starting, pausing, resuming,
 * restarting, reconnecting and leaving a session; forwarding touch, mouse, key, gamepad, sensor,
 * audio, camera and raw data to the remote game; and tuning video and network settings such as
 * bitrate, frame rate, resolution, error correction and retransmission. Callers hold an adapter
 * through this type, so one implementation can be swapped for another. MockAliGameAdapter is one
 * such implementation: it answers startGame with an error and ignores every other call. Every
 * method returns void except setBitrateByLevel, which returns a String.
 */
package app.adapter;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.obrevo.entities.GameAdapterParamEntity;
import com.obrevo.entities.StartGameParam;
import com.obrevo.solid.abs.IWeChatFactor;
import com.eldanex.bridge.entity.AudioChannelTypeEnum;
import com.eldanex.bridge.listener.DownloadWithPlayListener;
import com.eldanex.bridge.listener.IWeChatFunCallback;
import com.eldanex.bridge.listener.WLCGListener;

public interface ZennoRioAdapter {
    void autoBitrateAdjust(int i);

    void bindWeChatCallback(IWeChatFactor iWeChatFactor, IWeChatFunCallback iWeChatFunCallback);

    void customOperatorForType(String str);

    void defaultOnGenericMotionEvent(MotionEvent motionEvent);

    void defaultOnKeyDown(int i, KeyEvent keyEvent);

    void defaultOnKeyUp(int i, KeyEvent keyEvent);

    void enableLowDelayAudio(boolean z);

    void exitGame(boolean z);

    void notifyError(int i, String str);

    void onCustomMouseEvent(int i, int i2, int i3, int i4);

    void onCustomTouchEvent(MotionEvent motionEvent);

    void onGamePadAxis(int i, int i2, int i3, int i4);

    void onGamePadButton(int i, int i2, int i3);

    void onKeyBoardEvent(int i, int i2);

    void onMouseEvent(int i, int i2, float f, float f2, float f3, float f4);

    void onPause();

    void onRemoteControllButton(int i, int i2);

    void onResume();

    void openNewInputMethod(boolean z);

    void openSensor(boolean z);

    void reStartGame();

    void reconnectServer();

    void release();

    void reportEvent(String str, String str2, String str3, String str4);

    void reportStat(String str, String str2, String str3, String str4);

    void sendAudioPCMDataToGame(short[] sArr);

    void sendCameraEncodeStream(byte[] bArr);

    void sendDataToGame(byte[] bArr, int i);

    void sendDataToGameWithKey(String str, byte[] bArr, int i);

    void sendHighFqDataToGame(String str, byte[] bArr, int i);

    void sendMSGToGame(String str);

    void sendStrToClipboard(String str);

    void setAVLagThreshold(int i, int i2);

    void setAdapterParam(GameAdapterParamEntity gameAdapterParamEntity);

    void setAppId(String str);

    void setAudioChannelType(AudioChannelTypeEnum audioChannelTypeEnum);

    void switchChannelEncrypt(boolean z);

    void setBitrate(int i);

    /**
     * The only operation that returns a value. Callers should not treat the result as a usable
     * setting, since the mock implementation returns a fixed string without reading the level.
     */
    String setBitrateByLevel(int i);

    void setBitrateGear(int i);

    void setCursorMode(int i);

    void setCustomSensorParameter(double d, double d2);

    void setDebugMode(boolean z);

    void setDeviceType(int i);

    void setDownloadWithPlay(DownloadWithPlayListener downloadWithPlayListener);

    void setFps(int i);

    void setGamePadUserIndex(int i);

    void setGameResolution(int i, int i2);

    void setVideoScreen(int i);

    void setMouseLock(boolean z);

    void setOAID(String str);

    void setTouchArea(int i, int i2, int i3, int i4);

    void setUA(String str);

    void superResolutionSwitch(boolean z);

    void setVideoArea(short s, short s2, short s3, short s4);

    /**
     * Starts a session. It receives the hosting Activity, the FrameLayout that holds the game
     * view, the launch parameters, a flag, and a WLCGListener. Results and failures go back
     * through that listener, as the mock shows by calling its startGameError.
     */
    void startGame(Activity activity, FrameLayout frameLayout, StartGameParam startGameParam, boolean z, WLCGListener wLCGListener);

    void switchAudioChannel(boolean z, int i, int i2);

    void switchDataRetransmission(boolean z);

    void switchForwardErrorCorrection(boolean z);
}
