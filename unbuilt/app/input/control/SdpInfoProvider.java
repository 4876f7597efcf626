/*
 * Holds the session bridge info and builds the SDP JSON that is posted with message code 6630. The
 * device, version and capability parts of the SDPEntity are filled on the first buildSdpJson call
 * and then reused. Decode type, IME mode, network type and user fields are refreshed from
 * bridgeInfo on every call, so updateBridgeInfo must run before buildSdpJson for new values to be
 * sent.
 */
package app.input.control;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;

import app.game.handler.GameConfig;
import app.game.session.SessionState;
import com.obrevo.mobile.entity.SDPEntity;
import com.obrevo.mobile.entity.SdpBridgeInfo;
import com.obrevo.utils.WLCGDeviceUtil;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGScreenUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.network.NetworkFactory;
import game.container.api.GLContainerApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 负责与 SDP 相关的操作：从桥接信息构建 SDP 实体并序列化、通过消息通道发送。
 */
public final class SdpInfoProvider implements GLContainerApi {
    public static final String LOG_TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("GetSdkSdp");

    /**
     * Created lazily by buildSdpJson and kept for later calls; null until the first build.
     */
    public SDPEntity sdpEntity;

    /**
     * Final and never replaced. updateBridgeInfo copies into it field by field, so a reference
     * obtained from getBridgeInfo sees the updates.
     */
    public final SdpBridgeInfo bridgeInfo = new SdpBridgeInfo();

    public final SdpBridgeInfo getBridgeInfo() {
        return bridgeInfo;
    }

    /**
     * 用新的桥接信息更新本地 SDP 桥接信息。
     */
    public final void updateBridgeInfo(SdpBridgeInfo newInfo) {
        WLLog.d(LOG_TAG, "updateSdpBridgeInfo--->");
        // Only these six fields are copied from newInfo.
        bridgeInfo.userId = newInfo.userId;
        bridgeInfo.token = newInfo.token;
        bridgeInfo.playerId = newInfo.playerId;
        bridgeInfo.playerRole = newInfo.playerRole;
        bridgeInfo.codecType = newInfo.codecType;
        bridgeInfo.imeMode = newInfo.imeMode;
    }

    /**
     * 构建 SDP JSON 字符串并通过消息通道发送。
     *
     * @return SDP JSON 字符串
     */
    public final String buildSdpJson(Activity activity) {
        // The static part is built only once, so later calls keep the first device type, dpi and
        // screen size even if the activity changes.
        if (sdpEntity == null) {
            sdpEntity = new SDPEntity();

            SDPEntity.Local local = sdpEntity.getLocal();
            local.setT("Android-" + WLCGDeviceUtil.INSTANCE.getDeviceType(activity));
            local.setV("Main-Hotfix-5.16.0-20260804_20.160.00");
            local.setOs(String.valueOf(Build.VERSION.SDK_INT));
            local.setDpi(String.valueOf(WLCGScreenUtils.getDensityDpi(activity)));

            Point screenSize = WLCGScreenUtils.getScreenDefaultSize(activity);
            local.setScreen_width(screenSize.x);
            local.setScreen_height(screenSize.y);

            SDPEntity.Function function = sdpEntity.getFunction();
            function.setTr_file_pb(1);
            function.setTr_json_pb(1);
            function.setSupport_cmd_v2(true);
            List<Integer> array = new ArrayList<>();
            array.add(3);
            // The input version list holds only 3 and is set as its JSON text rather than as a
            // list object.
            function.setInput_ver(WLCGGsonUtils.toJSONString(array));
        }

        SDPEntity.Local local = sdpEntity.getLocal();
        local.setDecode(bridgeInfo.codecType);
        local.setImeMode(bridgeInfo.imeMode);

        // The network type is read again on every call, so a changed connection appears in the
        // next SDP.
        sdpEntity.getNet().setT(String.valueOf(NetworkFactory.getInstance().getActivityNetworkType().sdpMsg));

        SDPEntity.User user = sdpEntity.getUser();
        user.setU(bridgeInfo.userId);
        user.setT(bridgeInfo.token);
        user.setP(bridgeInfo.playerId);
        user.setR(bridgeInfo.playerRole);

        String sdpJson = WLCGGsonUtils.toJSONString(sdpEntity);
        // Only the length is logged, not the JSON, which includes the user token.
        WLLog.d(LOG_TAG, "sdpJson---> length:" + sdpJson.length());

        int sessionState = SessionState.current;
        // Posts through the global game activity rather than a passed-in channel; the same string
        // is also returned to the caller.
        GameConfig.getInstance().gameActivity.postMessage(6630, sdpJson);
        return sdpJson;
    }


}
