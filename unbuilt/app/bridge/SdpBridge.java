/*
 * Builds the SDP JSON that describes this client and returns it after reporting it through
 * WLinkConfig. Device, screen and capability fields are filled only once, into a cached SDPEntity,
 * on the first getSdpJson call. Codec, IME mode, network type, user id and token are rewritten on
 * every call from bridgeInfo, which updateSdpBridgeInfo refreshes.
 */
package app.bridge;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;

import com.obrevo.mobile.WLinkConfig;
import com.obrevo.mobile.entity.SDPEntity;
import com.obrevo.mobile.entity.SdpBridgeInfo;
import com.obrevo.utils.WLCGDeviceUtil;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGScreenUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.network.NetworkFactory;

import java.util.ArrayList;
import java.util.List;

import app.contract.SdpProvider;

public final class SdpBridge implements SdpProvider {
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("GetSdkSdp");
    public SDPEntity sdpEntity;
    /**
     * Final and never replaced: updateSdpBridgeInfo copies values into it, so getSdpJson always
     * reads this one instance.
     */
    public final SdpBridgeInfo bridgeInfo = new SdpBridgeInfo();

    public final void updateSdpBridgeInfo(SdpBridgeInfo bridgeInfo) {
        // the token is left out of the log
        WLLog.d(TAG, "updateSdpBridgeInfo--->userId=" + bridgeInfo.userId + ",codecType=" + bridgeInfo.codecType
                + ",imeMode=" + bridgeInfo.imeMode);
        // Copies each field rather than keeping the caller's object, so later reassignments on
        // that object don't change what getSdpJson sends.
        this.bridgeInfo.userId = bridgeInfo.userId;
        this.bridgeInfo.token = bridgeInfo.token;
        this.bridgeInfo.codecType = bridgeInfo.codecType;
        this.bridgeInfo.imeMode = bridgeInfo.imeMode;
    }

    public final String getSdpJson(Activity activity) {
        // The static device and capability values are set only when the cached entity is first
        // created and are reused on later calls.
        if (sdpEntity == null) {
            sdpEntity = new SDPEntity();
            SDPEntity.Local local = sdpEntity.getLocal();
            local.setT("Android-" + WLCGDeviceUtil.INSTANCE.getDeviceType(activity));
            local.setV("Sample-5.8.5-20260415_20.80.50");
            local.setOs(String.valueOf(Build.VERSION.SDK_INT));
            local.setDpi(String.valueOf(WLCGScreenUtils.getDensityDpi(activity)));
            Point point = WLCGScreenUtils.getScreenDefaultSize(activity);
            local.setScreen_width(point.x);
            local.setScreen_height(point.y);
            SDPEntity.Function fun = sdpEntity.getFunction();
            fun.setTr_file_pb(1);
            fun.setTr_json_pb(1);
            fun.setSupport_cmd_v2(true);
            // The list holds the single input version 3 and is stored as its JSON string form.
            List<Integer> inputVerList = new ArrayList<>();
            int currentInputVer = 3;
            inputVerList.add(currentInputVer);
            fun.setInput_ver(WLCGGsonUtils.toJSONString(inputVerList));
        }
        // These values are set on every call, so bridge info updated after the first build still
        // takes effect.
        sdpEntity.getLocal().setDecode(bridgeInfo.codecType);
        sdpEntity.getLocal().setImeMode(bridgeInfo.imeMode);
        sdpEntity.getNet().setT(String.valueOf(NetworkFactory.getInstance().getActivityNetworkType().sdpMsg));
        SDPEntity.User user = sdpEntity.getUser();
        user.setU(bridgeInfo.userId);
        user.setT(bridgeInfo.token);
        String sdpJson = WLCGGsonUtils.toJSONString(sdpEntity);
        // log a copy with the token masked
        user.setT("***");
        WLLog.d(TAG, "sdpJson--->" + WLCGGsonUtils.toJSONString(sdpEntity));
        // Restores the real token after the masked log, so the cached entity holds what was
        // actually serialized and returned.
        user.setT(bridgeInfo.token);
        WLinkConfig.reportSDKInfo(6630, sdpJson);
        return sdpJson;
    }
}
