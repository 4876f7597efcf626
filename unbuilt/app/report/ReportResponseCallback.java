/*
 * Handles HTTP results for three kinds of request, chosen by type. Types 0 and 1 ignore success.
 * On failure they flag the payload map with rsd=1 and queue it through ReportWorkManager for
 * retry: type 0 wrapped in a one-element list as "sdkDetailInfo", and type 1 as a bare map for
 * "pingResultWorker". Any other type treats payload as a Context. It saves a non-null successful
 * response in "wlcg_sdk_setting" storage under a key built from deviceKey and sessionKey, and only
 * logs failures.
 */
package app.report;

import android.content.Context;

import com.obrevo.http.ResponseSuccessFulCallback;
import com.obrevo.storage.WLStorageFactory;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.log.WLLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import game.control.ReportWorkManager;
import game.control.ServiceHolder;

public final class ReportResponseCallback extends ResponseSuccessFulCallback {
    /**
     * 0 and 1 select the retry branches, and any other value selects the quality-enhancement
     * branch.
     */
    public final int type;

    /**
     * Read only for type 0, where it must be a PaasReporter so its recordId can go into the retry
     * mark.
     */
    public final Object owner;

    /**
     * A HashMap for types 0 and 1, and a Context for any other type.
     */
    public final Object payload;

    /**
     * For types 0 and 1 this goes in the bundle slot where PaasReporter passes the URL. For other
     * types it forms part of the storage key.
     */
    public final String deviceKey;

    public final String sessionKey;

    /**
     * The argument order differs from the field order, with type coming last.
     */
    public ReportResponseCallback(Object owner, Object payload, String deviceKey, String sessionKey, int type) {
        super();
        this.type = type;
        this.owner = owner;
        this.payload = payload;
        this.deviceKey = deviceKey;
        this.sessionKey = sessionKey;
    }

    public final void onCallbackSuccess(Call call, String result) {
        switch (type) {
            case 0:
                return;
            case 1:
                return;
            default:
                WLLog.debug_d(ConfigService.TAG, "getQualityEnhancement success " + result);
                // A null body stores nothing. Keys "a" and "b" give the storage key
                // "qualityEnhancement_black_a_b".
                if (result != null) {
                    WLStorageFactory.getInstance().getStorageProtocol((Context) payload, "wlcg_sdk_setting")
                            .save(String.format("qualityEnhancement_black_%s_%s", deviceKey, sessionKey), result);
                }
                return;
        }
    }

    public final void onFail(int httpCode, String message) {
        int type = this.type;
        Object payload = this.payload;
        switch (type) {
            case 0: {
                String mark = "来自sdkDetailInfo" + ((PaasReporter) owner).recordId;
                WLLog.e(PaasReporter.TAG, mark + "------- sendStartGameErrorToServer error ------- ");
                HashMap paramHashMap = (HashMap) payload;
                paramHashMap.put("rsd", "1");
                // Wrapped in a list so the queued JSON is an array, matching the shape of the
                // sdkInfo retry in PaasReporter.
                List<Object> arrayList = new ArrayList<>();
                arrayList.add(paramHashMap);
                ReportWorkManager instance = ServiceHolder.INSTANCE;
                String deviceKey = this.deviceKey;
                String sessionKey = this.sessionKey;
                String json = WLCGGsonUtils.toJSONString(arrayList);
                instance.dispatchBundle(ReportWorkManager.buildBundle(
                        272,
                        "sdkDetailInfo",
                        deviceKey,
                        sessionKey,
                        json,
                        mark,
                        0L));
                return;
            }
            case 1: {
                WLLog.e(PaasReporter.TAG, "------- sendPingResultToServer error ------- " + httpCode);
                HashMap paramHashMap = (HashMap) payload;
                paramHashMap.put("rsd", "1");
                ReportWorkManager instance = ServiceHolder.INSTANCE;
                String deviceKey = this.deviceKey;
                String sessionKey = this.sessionKey;
                // Unlike type 0, the map is serialized alone, so the queued JSON is an object
                // rather than an array.
                String json = WLCGGsonUtils.toJSONString(paramHashMap);
                instance.dispatchBundle(ReportWorkManager.buildBundle(
                        272,
                        "pingResultWorker",
                        deviceKey,
                        sessionKey,
                        json,
                        "测速上报失败时的重试",
                        0L));
                return;
            }
            default:
                WLLog.e(ConfigService.TAG, "getQualityEnhancement fail:code=" + httpCode + ",msg=" + message);
                return;
        }
    }
}
