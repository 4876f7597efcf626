/*
 * Contract for building the SDK session description string and holding the bridge info it reads.
 */
package com.obrevo.mobile.protocol;

import android.app.Activity;

import com.obrevo.mobile.entity.SdpBridgeInfo;

public interface GetSdkSdpProtocol {

    String getSdkSdpInfo(Activity context);

    SdpBridgeInfo getSdpBridgeInfo();

    void updateSdpBridgeInfo(SdpBridgeInfo sdpBridgeInfo);

}
