package game.input;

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

import contracts.SdpInfoListener;

/**
 * Builds the SDP JSON with the device, capability, network and user information,
 * and reports it (type 6630).
 */
public final class SdpInfoProvider implements SdpInfoListener {

    public static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("GetSdkSdp");

    /**
     * User id, token, codec type and IME mode used when building the SDP.
     * Written by {@link #updateBridgeInfo}, read by {@link #buildSdpJson}.
     */
    public final SdpBridgeInfo bridgeInfo = new SdpBridgeInfo();

    /**
     * Cached SDP entity; device and capability fields are filled on first build.
     */
    public SDPEntity sdpEntity;

    /**
     * Copies userId, token, codecType and imeMode from the given info.
     *
     * @param info the source SdpBridgeInfo
     */
    public void updateBridgeInfo(SdpBridgeInfo info) {

        // The token is kept out of the log
        WLLog.d(TAG, "updateSdpBridgeInfo--->codecType=" + info.codecType + ",imeMode=" + info.imeMode);
        // Only codecType and imeMode are logged above. The token is copied but never logged.
        this.bridgeInfo.userId = info.userId;
        this.bridgeInfo.token = info.token;
        this.bridgeInfo.codecType = info.codecType;
        this.bridgeInfo.imeMode = info.imeMode;
    }


    /**
     * Build the SDP JSON.
     *
     * @return the SDP JSON string
     */
    public String buildSdpJson(Activity  activity) {
        // Device and capability fields are filled once per provider. Later builds reuse them even
        // when called with another activity.
        if(sdpEntity==null){
            sdpEntity = new SDPEntity();
            SDPEntity.Local local = sdpEntity.getLocal();
            local.setT("Android-" + WLCGDeviceUtil.INSTANCE.getDeviceType(activity));
            local.setV("Vendor-5.8.4-20260120_20.80.40");
            local.setOs(String.valueOf(Build.VERSION.SDK_INT));

            local.setDpi(String.valueOf(WLCGScreenUtils.getDensityDpi(activity)));

            // Width and height come from the default screen size.
            Point outPoint = WLCGScreenUtils.getScreenDefaultSize(activity);

            local.setScreen_width(outPoint.x);

            local.setScreen_height(outPoint.y);

            SDPEntity.Function function = sdpEntity.getFunction();
            function.setTr_file_pb(1);
            function.setTr_json_pb(1);
            function.setSupport_cmd_v2(true);
            // input_ver is stored as a serialized list whose only element is 3.
            ArrayList<Integer> list = new ArrayList<>();
            list.add(3);
            function.setInput_ver(WLCGGsonUtils.toJSONString(list));
        }

        // Refreshed on every build, so updateBridgeInfo takes effect at the next build.
        SDPEntity.Local local = sdpEntity.getLocal();
        local.setDecode(bridgeInfo.codecType);
        local.setImeMode(bridgeInfo.imeMode);

        // The network type is read fresh on every build.
        sdpEntity.getNet().setT(String.valueOf(NetworkFactory.getInstance().getActivityNetworkType().sdpMsg));

        SDPEntity.User user = sdpEntity.getUser();

        user.setU(bridgeInfo.userId);

        user.setT(bridgeInfo.token);

        String sdpJson = WLCGGsonUtils.toJSONString(sdpEntity);

        // The JSON carries the user token, so only its length is logged
        WLLog.d(TAG, "sdpJson--->length=" + sdpJson.length());
        // Every call reports again. Nothing limits it to once.
        WLinkConfig.reportSDKInfo(6630, sdpJson);
        return sdpJson;
    }




}
