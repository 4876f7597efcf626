/*
 * Carries the game screen adaptation flag and the auto-reconnect switch, timeout and maximum
 * count, with timeout and count starting at WLCGSDKConstants defaults. The two numeric setters
 * raise values below the WLCGSDKConstants minimums up to those minimums, while the boolean setters
 * store what they are given. The fields are public, so a direct write skips the clamping.
 */
package com.obrevo.entities;

import com.obrevo.solid.entity.constant.WLCGSDKConstants;

public class GameAdapterParamEntity {
    //游戏绘制来适配高宽比
    public boolean gameScreenAdaptation = false;
    public boolean openAutoReConnect = false;
    public int autoReconnectTimeout = WLCGSDKConstants.Time.AUTO_RECONNECT_TIMEOUT;
    public int autoReconnectMaxCount = WLCGSDKConstants.Count.AUTO_RECONNECT_COUNT;


    public int getAutoReconnectMaxCount() {
        return autoReconnectMaxCount;
    }

    public int getAutoReconnectTimeout() {
        return autoReconnectTimeout;
    }

    public boolean isGameScreenAdaptation() {
        return gameScreenAdaptation;
    }

    public boolean isOpenAutoReConnect() {
        return openAutoReConnect;
    }

    public void setAutoReconnectMaxCount(int autoReconnectMaxCount) {
        // A value at or above the minimum is kept; anything lower, including zero or a negative
        // number, is raised to the minimum.
        if (autoReconnectMaxCount >= WLCGSDKConstants.Count.AUTO_RECONNECT_COUNT_MIN)
            this.autoReconnectMaxCount = autoReconnectMaxCount;
        else {
            this.autoReconnectMaxCount = WLCGSDKConstants.Count.AUTO_RECONNECT_COUNT_MIN;
        }
    }

    public void setAutoReconnectTimeout(int autoReconnectTimeout) {
        // Same rule as for the count: anything below the timeout minimum becomes the minimum, and
        // a value equal to it is kept.
        if (autoReconnectTimeout >= WLCGSDKConstants.Time.AUTO_RECONNECT_TIMEOUT_MIN)
            this.autoReconnectTimeout = autoReconnectTimeout;
        else
            this.autoReconnectTimeout = WLCGSDKConstants.Time.AUTO_RECONNECT_TIMEOUT_MIN;
    }

    public void setGameScreenAdaptation(boolean gameScreenAdaptation) {
        this.gameScreenAdaptation = gameScreenAdaptation;
    }

    public void setOpenAutoReConnect(boolean openAutoReConnect) {
        this.openAutoReConnect = openAutoReConnect;
    }
}
