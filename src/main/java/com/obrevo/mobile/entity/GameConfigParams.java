/*
 * Mutable game-session state and options kept in public fields: connection status and timing,
 * credentials, background and pause bookkeeping, and input, audio and rendering switches.
 * resetData restores only the per-connection subset. It leaves the feature switches, timeout
 * lengths, restart time, pause flag, recordNum and device identifiers untouched.
 */
package com.obrevo.mobile.entity;

import com.obrevo.utils.prototol.GameSchemeEnum;

public class GameConfigParams {

    public boolean optimizationMultiWindowMode = false;//首页是否需要优化多窗口模式
    public boolean inMultiWindowMode = false;//外部是否是多窗口模式
    public boolean use1080VideoFormat = false;
    public boolean useHuaweiLowlatency = false;
    public boolean useFixNDKRendGrayBars = false;
    //是否监测画面停顿异常
    public boolean needMonitorFirstFrame = false;

    public String token;
    public String uid;

    public boolean isControlClient = false;
    public boolean isConnected = false;//UDP链接状态
    public long startConnectTime = 0;//开始连接时间
    public long connectTimeOut = 5 * 1000;//超时连接时间
    /**
     * Boxed so that null can mean the foreground or background state is not yet known; resetData
     * sets it back to null.
     */
    public Boolean backstage = null;//云游页面是否在后台

    public long lastReStartGameTime = 0;//上次重启时间
    /**
     * Long.MAX_VALUE means no pause has been recorded; resetData restores it.
     */
    public long sOnPauseTime = Long.MAX_VALUE;//进入后台的时间
    public long sOnDisconnectTime = Long.MAX_VALUE;//断开链接时间
    public int sConnectTimeOut = 60 * 1000;
    public boolean mPauseFlag = true;//是否主动切到后台

    public GameSchemeEnum mGameSchemeEnum = GameSchemeEnum.UNKNOW_GAME_SCHEME;

    public boolean armGameIsFixedResolution = true;//设备适配云游是否固定分辨率
    public boolean touchOptimization = false;
    public boolean handleMuteButton = false;
    public boolean isNewInputMehtod = false;//新输入法协议（InputV2）
    public boolean useGRTCInputMethod = false;
    public boolean audioSimpleBate = false;//低延时音频 48000
    public int recordNum = 0;//连续解码失败次数
    public String mOAID;
    public String mUA;
    public int mDeviceType = -1;

    public void resetData() {
        needMonitorFirstFrame = false;
        isControlClient = false;
        isConnected = false;
        startConnectTime = 0;
        backstage = null;
        // Credentials reset to empty strings, not to their initial null.
        token = "";
        uid = "";
        sOnPauseTime = Long.MAX_VALUE;
        sOnDisconnectTime = Long.MAX_VALUE;
        armGameIsFixedResolution = true;
    }
}
