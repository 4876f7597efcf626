/*
 * Builds the session description JSON this client sends, joining device facts gathered once with
 * per-session user and codec data. updateSdpBridgeInfo copies user id, token and codec type into
 * the held SdpBridgeInfo, and each getSdkSdpInfo call reads them, so an update must come before
 * the call that should carry it. Each JSON built is also logged and reported through WLinkConfig.
 */
package com.obrevo.mobile.protocol.impl;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;

import com.obrevo.mobile.WLinkConfig;
import com.obrevo.mobile.entity.SDPEntity;
import com.obrevo.mobile.entity.SdpBridgeInfo;
import com.obrevo.mobile.protocol.GetSdkSdpProtocol;
import com.obrevo.utils.WLCGDeviceUtil;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGScreenUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.network.NetworkFactory;

import java.util.ArrayList;
import java.util.List;

public class GetSdkSdpImpl implements GetSdkSdpProtocol {
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("GetSdkSdp");
    /**
     * Stays the same object for the instance's life; updateSdpBridgeInfo copies fields into it, so
     * a reference from getSdpBridgeInfo sees later updates.
     */
    public SdpBridgeInfo mSdpBridgeInfo;
    /**
     * Null until the first getSdkSdpInfo call fills its device and function sections; later calls
     * reuse them.
     */
    public SDPEntity mSDPEntity;

    public GetSdkSdpImpl() {
        mSdpBridgeInfo = new SdpBridgeInfo();
    }

    @Override
    public String getSdkSdpInfo(Activity activity) {
        // Device fields come from the Activity of the first call only; a later call with another
        // Activity changes neither screen size, dpi nor device type.
        if (mSDPEntity == null) {
            mSDPEntity = new SDPEntity();
            
            StringBuffer v =
                    new StringBuffer().append("Main").append("-").append("5.2.4").append("-").append("20240528_20.20.04");
            
            SDPEntity.Local local = mSDPEntity.getLocal();

            local.setT("Android-" + WLCGDeviceUtil.INSTANCE.getDeviceType(activity));
            local.setV(v.toString());
            local.setOs(String.valueOf(Build.VERSION.SDK_INT));
            local.setDpi(String.valueOf(WLCGScreenUtils.getDensityDpi(activity)));
            
            int mode = 256;
            
            local.setImeMode(mode);
            Point screenSize  = WLCGScreenUtils.getScreenDefaultSize(activity);

            local.setScreen_width(screenSize.x);
            local.setScreen_height(screenSize.y);

            SDPEntity.Function function = mSDPEntity.getFunction();

            function.setTr_file_pb(1);
            function.setTr_json_pb(1);
            List<Integer> list = new ArrayList<>();

            // supported input versions
            list.add(1);
            list.add(2);
            list.add(3);

            // The version list is stored as JSON text in a string field, not as a list.
            function.setInput_ver(WLCGGsonUtils.toJSONString(list));
        }

        // Codec, network type and user credentials are refreshed on each call, so every JSON
        // reflects the latest update and the current network.
        mSDPEntity.getLocal().setDecode(mSdpBridgeInfo.codecType);
        mSDPEntity.getNet().setT(String.valueOf(NetworkFactory.getInstance().getActivityNetworkType().sdpMsg));

        SDPEntity.User user = mSDPEntity.getUser();

        user.setU(mSdpBridgeInfo.userId);
        user.setT(mSdpBridgeInfo.token);
        
        String sdpJson = WLCGGsonUtils.toJSONString(mSDPEntity);

        WLLog.debug_d(TAG,"sdpJson--->" + sdpJson);

        WLinkConfig.reportSDKInfo(6630, sdpJson);
        
        return sdpJson;
    }

    @Override
    public SdpBridgeInfo getSdpBridgeInfo() {
        return mSdpBridgeInfo;
    }

    @Override
    public void updateSdpBridgeInfo(SdpBridgeInfo sdpBridgeInfo) {
        // Copies only these three fields into the held object instead of replacing it; a null
        // argument throws NullPointerException.
        mSdpBridgeInfo.userId = sdpBridgeInfo.userId;
        mSdpBridgeInfo.token = sdpBridgeInfo.token;
        mSdpBridgeInfo.codecType = sdpBridgeInfo.codecType;
    }
}
