/*
 * Plain mutable set of per-device feature switches and one scheme value, with every public field
 * defaulting to off, zero or the unknown scheme.
 */
package com.obrevo.mobile.entity;

import com.obrevo.utils.prototol.GameSchemeEnum;

public class DeviceGameWhiteData {
    public boolean use1080VideoFormat = false;
    public boolean useHuaweiLowlatency = false;
    public boolean useFixNDKRendGrayBars = false;
    public boolean useOpenGLRender = false;
    public int qualityEnhancement = 0;
    public boolean suportSr = false;
    public GameSchemeEnum gameSchemeEnum = GameSchemeEnum.UNKNOW_GAME_SCHEME;
}
