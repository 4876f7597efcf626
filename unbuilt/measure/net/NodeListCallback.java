/*
 * Passes node-list and frame results on to their receivers. owner and listener are untyped, and
 * each method casts them to the type it needs. onSuccess and onError(int, String) need a
 * NewGameNodeRequest owner and a String listener. reportNodeError needs a MeasureNetController
 * owner and a ResultCallBackListener listener, reportNodeSuccess needs that listener type, and
 * onFramesReady needs a WLCGListener listener. An instance must therefore be built with the pair
 * its caller will use, or the casts throw ClassCastException.
 */
package measure.net;

import android.text.TextUtils;

import app.input.contracts.TestSpeedLogProtocol;
import app.decoder2.DecodeListener;
import app.speedtest.NewGameNodeRequest;
import app.speedtest.TestSpeedLogger;
import callback.InitCallback;
import owner.DefaultOwner;

import com.obrevo.measurenetwork.entity.MeasureNetworkParamsEntity;
import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.bridge.listener.ResultCallBackListener;
import com.eldanex.bridge.listener.WLCGListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class NodeListCallback implements InitCallback, DecodeListener {
    public final Object owner;
    public Object listener;

    @Override
    public final void onSuccess(String response) {
        // The last argument is false here and true in onError, where the response is read back
        // from storage.
        NewGameNodeRequest.onNodeResponse((NewGameNodeRequest) owner, (String) listener, response, false);
    }

    @Override
    public final void onError(int errCode, String errMsg) {
        NewGameNodeRequest request = (NewGameNodeRequest) owner;
        WLLog.e(request.tag, "error code=" + errCode + " msg=" + errMsg + ",will get gameNodeList from cache");
        String res;
        // Code 404 removes the stored copy and skips the fallback; any other code reads the copy
        // stored under cacheKey.
        if (errCode == 404) {
            request.storage.remove(request.cacheKey);
            res = null;
        } else {
            res = request.storage.getString(request.cacheKey);
        }
        if (!TextUtils.isEmpty(res)) {
            WLLog.debug_d(request.tag, "----\u65b0\u6e38\u620f\u8282\u70b9\u6d4b\u901f\u63a5\u53e3\uff0c\u4e3b\u5907\u5730\u5740\u90fd\u5931\u8d25\uff0c\u4f7f\u7528\u7f13\u5b58\u6570\u636e----");
            NewGameNodeRequest.onNodeResponse(request, (String) listener, res, true);
        } else {
            WLLog.debug_d(request.tag, "----\u65b0\u6e38\u620f\u8282\u70b9\u6d4b\u901f\u63a5\u53e3\uff0c\u4e3b\u5907\u5730\u5740\u90fd\u5931\u8d25\uff0c\u7f13\u5b58\u6570\u636e\u4e5f\u662f\u7a7a----");
            // With no usable copy, the request's callback gets 6141 and a message formatted from
            // the error code, the message and the ids string.
            request.callback.onError(6141, WLCGResUtils.INSTANCE.getString(SpeedErrorCodes.obrevo_game_speed_new_cdn_get_node_failed,
                    new Object[]{Integer.valueOf(errCode), errMsg, request.buildIdsString()}));
        }
    }

    @Override
    public final void onError(String errMsg) {
        WLCGStartService.getInstance().getClass();
        // Forwards the message to the start service under code 6998 and does nothing else.
        WLCGStartService.reportPoint(6998, errMsg);
    }

    public NodeListCallback(Object owner, Object listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public NodeListCallback() {
        listener = new ArrayList<>();
        owner = new DefaultOwner();
    }

    public final void reportNodeError(MeasureNetworkParamsEntity params, int errorCode, String errorMsg) {
        String buffer = "getOptimalNode error,code=" + errorCode + " msg=" + errorMsg;
        WLLog.e(MeasureNetController.LOG_TAG, buffer);
        // Elapsed time runs from params.getStartTime() to now; for example, a start of 1000 and a
        // current time of 1350 record "350".
        JSONObject json = WLCGConfigUtils.genJOSNObj(params.getUuid(), "getNode[gameId]", ((Enum) params.getMeasureSpeedConfigEnum()).name(), String.valueOf(System.currentTimeMillis() - params.getStartTime()),
                WLCGResUtils.INSTANCE.getString(SpeedErrorCodes.obrevo_game_speed_get_node_list_failed_time), params.isNeedOptimalNode());
        TestSpeedLogProtocol service = (TestSpeedLogProtocol) WLCGProtocolService.getService(TestSpeedLogProtocol.class);
        if (service != null) {
            ((TestSpeedLogger) service).reportAndReset(json, params.getSdkMethodCallType());
        }
        ((MeasureNetController) owner).reportDot(errorCode, errorMsg);
        if ((ResultCallBackListener) listener != null) {
            ((ResultCallBackListener) listener).error(errorCode, errorMsg);
        }
    }

    public final void reportNodeSuccess(MeasureNetworkParamsEntity params, String signResult) {
        JSONObject json = WLCGConfigUtils.genJOSNObj(params.getUuid(), "getNode[gameId]", ((Enum) params.getMeasureSpeedConfigEnum()).name(), String.valueOf(System.currentTimeMillis() - params.getStartTime()),
                WLCGResUtils.INSTANCE.getString(SpeedErrorCodes.obrevo_game_speed_get_node_list_success_time), params.isNeedOptimalNode());
        TestSpeedLogProtocol service = (TestSpeedLogProtocol) WLCGProtocolService.getService(TestSpeedLogProtocol.class);
        if (service != null) {
            ((TestSpeedLogger) service).reportAndReset(json, params.getSdkMethodCallType());
        }
        if ((ResultCallBackListener) listener != null) {
            ((ResultCallBackListener) listener).success(signResult);
        }
    }

    @Override
    public final void onFramesReady(ArrayList flags) {
        String msToJSON;
        int i;
        // Empty flags produce enableSuperResolution 2 with an empty msg. Any flags produce 3, with
        // msg holding their JSON form.
        if (WLCGCommonUtils.isEmpty(flags)) {
            i = 2;
            msToJSON = "";
        } else {
            i = 3;
            msToJSON = WLCGGsonUtils.toJSONString(flags);
        }
        JSONObject json = new JSONObject();
        try {
            json.put("enableSuperResolution", i);
            json.put("msg", msToJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((WLCGListener) listener).startGameInfo(6449, json.toString());
    }
}
