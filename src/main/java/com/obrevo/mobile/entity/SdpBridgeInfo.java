/*
 * A plain holder of three public fields; @Keep stops code shrinking from removing or renaming the
 * class.
 */
package com.obrevo.mobile.entity;

import androidx.annotation.Keep;

@Keep
public class SdpBridgeInfo {
    public String userId;
    public String token;
    public int codecType;
}
