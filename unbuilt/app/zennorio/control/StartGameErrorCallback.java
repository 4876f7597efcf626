/*
 * Callback for the start-game error request whose failure path re-sends the same parameters as a
 * report through SdkHolder. On failure it tags the parameter map with rsd=1 and wraps it as the
 * only element of a list. It serializes that list to JSON and sends it with code 272 plus the
 * gameId and requestId given at construction; success does nothing.
 */
package app.zennorio.control;

import com.obrevo.http.ResponseSuccessFulCallback;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.log.WLLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import startup.ReportConstants;
import startup.SdkHolder;

/**
 * sendStartGameErrorToServer 请求失败时，改为通过sdkInfo上报
 */
public final class StartGameErrorCallback extends ResponseSuccessFulCallback {
    public final SdkInfo sdk;
    public final int sdkIndex;
    public final Map reportParams;
    public final String gameId;
    public final String requestId;

    @Override
    public void onCallbackSuccess(Call call, String response) {

    }

    @Override
    public void onFail(int code, String msg) {
        String msgBody = "来自sdkInfo " + sdkIndex + " " + sdk.name;
        WLLog.e(SdkInfo.logTag, msgBody + "------- work sendStartGameErrorToServer error ------- " + code);
        // Writes into the map passed to the constructor, since the field holds that same
        // reference, so the caller's map also gains rsd.
        reportParams.put("rsd","1");
        List<Map<String, Object>> qualityObject = new ArrayList<>();
        qualityObject.add(reportParams);
        SdkHolder.INSTANCE.send(
                ReportConstants.createReport(272, "sdkInfo", gameId, requestId, WLCGGsonUtils.toJSONString(qualityObject), msgBody, 0L)
        );
    }

    public StartGameErrorCallback(SdkInfo sdk, int sdkIndex, HashMap reportParams, String gameId, String requestId) {
        this.sdk = sdk;
        this.sdkIndex = sdkIndex;
        this.reportParams = reportParams;
        this.gameId = gameId;
        this.requestId = requestId;
    }
}
