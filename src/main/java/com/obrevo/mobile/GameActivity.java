/*
 * Connects Java to a native layer that handles video, audio, input, rendering and data channels
 * through JNI. Calls run outward from GameSuperClass: each overridden ...Abs hook passes its
 * arguments unchanged to the native method with the same base name. The one exception is
 * SendStartGameKeyAbs, which chooses between two native overloads. The private methods run the
 * other way and relay video buffers, messages and vibration requests to the superclass's ...Abs
 * handlers. The static natives loadSrEngine, setAdspLibPath and destroySrEngine are separate from
 * this flow; only destroySrEngine is called here, by exitGame after the superclass teardown has
 * finished.
 */
package com.obrevo.mobile;

import android.view.Surface;

import com.obrevo.utils.WLCGTAGUtils;
import com.eldanex.bridge.entity.SdkPlatformEnum;

public class GameActivity extends GameSuperClass {

    /**
     * Log tag built by WLCGTAGUtils.buildGameSdkLogTAG from the simple class name, so it tracks
     * the class if it is renamed.
     */
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildGameSdkLogTAG(GameActivity.class.getSimpleName());

    /**
     * The natives below are bound through JNI. Calling any of them before the native library that
     * implements it is loaded throws UnsatisfiedLinkError.
     */
    public native void TouchEvent(int action, int index, int x, int y, int pressure, int size);

    public native void InputSensor(byte[] array, int length);

    public native void InputSensorV2(byte[] array, int length);

    /**
     * This overload and the next differ only by the trailing suffix string; SendStartGameKeyAbs
     * decides which one runs.
     */
    public native void SendStartGameKey(byte[] bytes, int length, String suffix);

    public native void SendStartGameKey(byte[] bytes, int length);

    public native void Input(byte[] bytes, int length);

    public native void InputV2(byte[] bytes, int length);

    public native void InputString(String inputStr);

    public native void SetVideoArea(short x, short y, short width, short height);

    public native void SendDataToGame(byte[] protoData, int offset, int length);

    public native void SendDataToGameWithKey(int keyType, String key, byte[] protoData, int length);

    public native void HighFqDataToGame(String key, byte[] protoData, int length);

    public native void initRender(Surface surface, int x, int y);

    public native boolean runOnce();

    public native void SendVideo(byte[] s);

    public native void setChannelType(String s);

    public native void SendAudio(short[] s);

    public native int AndroidCmd(String userId, String deviceId, String cmd, String value);

    public native void switchAVC(boolean switchAV, boolean queueOptimize, boolean fecOptimize);

    /**
     * These three are static, so they act without a GameActivity instance; in this class only
     * exitGame calls one of them (destroySrEngine).
     */
    public static native void destroySrEngine();

    public static native void setAdspLibPath(String libPath, String DevSearchPath);

    public static native int loadSrEngine(String modelDirPath, String custModelDirPath, String sdspLibPath, String sdspSkelLibPath);

    /**
     * Has no Java caller in this class and keeps no logic of its own; it hands the buffer
     * unchanged to the superclass's onVideoDecodeAbs.
     */
    private void onVideoDecode(byte[] buffer) {
        onVideoDecodeAbs(buffer);
    }

    private void MsgFromCpp(String userId, String type, String deviceId, String value) {
        MsgFromCppAbs(userId, type, deviceId, value);
    }

    /**
     * 震动
     *
     * @param durationMs  震动时长ms
     * @param amplitude   振幅 0,1-255
     * @param repeatCount 震动次数 -1 不重复,0 循环
     */
    private void Vibration(int durationMs, int amplitude, int repeatCount) {
        VibrationAbs(durationMs, amplitude, repeatCount);
    }

    /**
     * 处理来自云端的消息（有序）
     */
    private void MsgFromGame(byte[] data, int length) {
        MsgFromGameAbs(data, length);
    }

    /**
     * 处理来自云端的消息（无序、高帧率）
     */
    private void MsgFromGameWithKey(String key, byte[] data, int length) {
        MsgFromGameWithKeyAbs(key, data, length);
    }

    /**
     * From here to initRenderAbs, each override is a pure pass-through. Superclass code reaches
     * the matching native only through these hooks, so changing an argument order here changes
     * what native code receives.
     */
    @Override
    public void HighFqDataToGameAbs(String key, byte[] protoData, int length) {
        HighFqDataToGame(key, protoData, length);
    }

    @Override
    public void TouchEventAbs(int action, int index, int x, int y, int pressure, int size) {
        TouchEvent(action, index, x, y, pressure, size);
    }

    @Override
    public void SendDataToGameWithKeyAbs(int keyType, String key, byte[] protoData, int length) {
        SendDataToGameWithKey(keyType, key, protoData, length);
    }

    @Override
    public void SendDataToGameAbs(byte[] protoData, int offset, int length) {
        SendDataToGame(protoData, offset, length);
    }

    @Override
    public int AndroidCmdAbs(String userId, String deviceId, String cmd, String value) {
        return AndroidCmd(userId, deviceId, cmd, value);
    }

    @Override
    public void switchAVCAbs(boolean switchAV, boolean queueOptimize, boolean fecOptimize) {
        switchAVC(switchAV, queueOptimize, fecOptimize);
    }

    @Override
    public void InputSensorAbs(byte[] bytes, int length) {
        InputSensor(bytes, length);
    }

    @Override
    public void InputSensorV2Abs(byte[] bytes, int length) {
        InputSensorV2(bytes, length);
    }

    @Override
    public void InputAbs(byte[] bytes, int length) {
        Input(bytes, length);
    }

    @Override
    public void InputV2Abs(byte[] bytes, int length) {
        InputV2(bytes, length);
    }

    @Override
    public void InputStringAbs(String inputStr) {
        InputString(inputStr);
    }

    @Override
    public void SetVideoAreaAbs(short x, short y, short width, short height) {
        SetVideoArea(x, y, width, height);
    }

    @Override
    public void SendStartGameKeyAbs(byte[] bytes, int length, String cmd) {
        // The enum is created from a fixed string on every call rather than cached. If the result
        // equals CLOUD_GENSHIN, the two-argument native runs and cmd is dropped. For any other
        // value, cmd is passed as the suffix, so a call with cmd "x" sends "x" only on that path.
        final SdkPlatformEnum instance = SdkPlatformEnum.create("ARM");
        if (instance == SdkPlatformEnum.CLOUD_GENSHIN) {
            SendStartGameKey(bytes, length);
            return;
        }
        SendStartGameKey(bytes, length, cmd);
    }

    @Override
    public void initRenderAbs(Surface surface, int x, int y) {
        initRender(surface, x, y);
    }

    @Override
    public boolean runOnceAbs() {
        return runOnce();
    }

    @Override
    public void SendVideoAbs(byte[] s) {
        SendVideo(s);
    }

    @Override
    public void setChannelTypeAbs(String s) {
        setChannelType(s);
    }

    @Override
    public void SendAudioAbs(short[] s) {
        SendAudio(s);
    }

    @Override
    public void exitGame(boolean isUserExit) {
        // Superclass teardown runs first and the static engine is destroyed afterwards, so the
        // engine still exists while super.exitGame runs.
        super.exitGame(isUserExit);
        destroySrEngine();
    }
}
