/*
 * Declares the calls a host makes on a game: init and startGame to set up, input, stream and audio
 * controls, queries answered through ResultCallBackListener, and the two exitGame overloads. As an
 * interface it holds no state, checks or call order of its own; those rest with whichever class
 * implements it.
 */
package com.eldanex.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.eldanex.bridge.entity.AudioChannelTypeEnum;
import com.eldanex.bridge.entity.GenericMethodEnum;
import com.eldanex.bridge.entity.MeasureSpeedConfigEnum;
import com.eldanex.bridge.entity.StartGameEntity;
import com.eldanex.bridge.listener.CheckPlayPerformanceListener;
import com.eldanex.bridge.listener.DownloadWithPlayListener;
import com.eldanex.bridge.listener.IWeChatFunCallback;
import com.eldanex.bridge.listener.ResultCallBackListener;
import com.eldanex.bridge.listener.WLCGListener;
import com.obrevo.solid.abs.IWeChatFactor;

/**
 * Stand-in for the contract that the host app shares with the plug-in (not in this repository): the game the host
 * gets from WLCGGameHandle.getWLCGGame() and calls. These are the methods the plug-in's GameBridge implements.
 */
public interface WLCGGame {
    void init(String str, Application application, String str1, String str2);
    @Deprecated
    void init(Application application, String str, String str2);
    void startGame(Activity activity, FrameLayout frameLayout, StartGameEntity startGameEntity, WLCGListener wLCGListener);
    void extraGetMethod(ResultCallBackListener resultCallBackListener);
    void getNode(ResultCallBackListener resultCallBackListener);
    void openDebug(boolean z, int i);
    void extraSetMethod(int i, String str, ResultCallBackListener resultCallBackListener);
    void autoBitrateAdjust(int i);
    void extraSetMethod(int i, boolean z, ResultCallBackListener resultCallBackListener);
    void extraSetMethod(int i, int i2, ResultCallBackListener resultCallBackListener);
    void setGameResolution(int i, int i2);
    void setFps(int i);
    void openSensor(boolean z);
    void setBitrate(int i);
    void getNode(String str, MeasureSpeedConfigEnum measureSpeedConfigEnum, boolean z, ResultCallBackListener resultCallBackListener);
    void getNode(String str, ResultCallBackListener resultCallBackListener);
    void sendStrToClipboard(String str);
    void sendAudioPCMDataToGame(short[] sArr);
    void setDeviceType(int i);
    void setBitrateGear(int i);
    void setCursorMode(int i);
    void setCustomSensorParameter(double d, double d2);
    void customOperatorForType(String str);
    void reStartGame();
    void switchAudioChannel(boolean z, int i, int i2);
    void setVideoArea(short s, short s2, short s3, short s4);
    void openTouchForSurfaceView(boolean z);
    void setVideoScreen(int i);
    void sendMSGToGame(String str);
    void setPluginDecoderWhiteList(String str);
    void getBitrateConfig(ResultCallBackListener resultCallBackListener);
    void enableLowDelayAudio(boolean z);
    void reconnectServer();
    void onGamePadButton(int i, int i2, int i3);
    int getMediaCodecType();
    void openVerificationForLastGameData(boolean z);
    void getNodeList(ResultCallBackListener resultCallBackListener);
    void onKeyBoardEvent(int i, int i2);
    void openAutoReconnectServer(boolean z);
    void setBitrateRange(int i, int i2);
    void setReceiveDateTime(Context context, int i);
    void setWeChatFunCallback(IWeChatFactor iWeChatFactor, IWeChatFunCallback iWeChatFunCallback);
    void setAudioChannelType(AudioChannelTypeEnum audioChannelTypeEnum);
    String getSdkPluginVersion();
    void onCustomTouchEvent(MotionEvent motionEvent);
    void openAutoReconnectServer(boolean z, int i, int i2);
    void setAVLagThreshold(int i, int i2);
    void openNewInputMethod(boolean z);
    void defaultOnKeyDown(int i, KeyEvent keyEvent);
    void sendCameraEncodeStream(byte[] bArr);
    void exitGame(boolean z);
    void sendDataToGameWithKey(String str, byte[] bArr, int i);
    void genericMethod(GenericMethodEnum genericMethodEnum, String str);
    void switchDataRetransmission(boolean z);
    void onGamePadAxis(int i, int i2, int i3, int i4);
    void keepAliveForGame();
    void openVibration(boolean z);
    void setUA(String str);
    void exitGame();
    String getBizData();
    void setOAID(String str);
    void defaultOnKeyUp(int i, KeyEvent keyEvent);
    void onMouseEvent(int i, int i2, float f, float f2, float f3, float f4);
    void defaultOnGenericMotionEvent(MotionEvent motionEvent);
    boolean isUDPConnected();
    void getNodeList(String str, ResultCallBackListener resultCallBackListener);
    String getExtData();
    void switchForwardErrorCorrection(boolean z);
    void setGamePadUserIndex(int i);
    String setBitrateByLevel(int i);
    void sendDataToGame(byte[] bArr, int i);
    void onCustomMouseEvent(int i, int i2, int i3, int i4);
    void setCameraEncodeConfig(String str);
    void sendHighFqDataToGame(String str, byte[] bArr, int i);
    void setDownloadWithPlay(DownloadWithPlayListener downloadWithPlayListener);
    void onPause();
    void onResume();
    void checkHevcPlayPerformance(Activity activity, boolean z, CheckPlayPerformanceListener checkPlayPerformanceListener);
    void reportToPaasInPlugin(int i, String str);
    void setAVLagThreshold(int i);
}
