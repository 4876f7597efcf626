/*
 * Handles HTTP results for three requests, chosen by mode: start-game error reports (0), ping
 * result reports (1) and quality enhancement fetches (any other value). On success, only the fetch
 * mode acts: it saves the body in the wlcg_sdk_setting storage under a key built from scope and
 * keyId. On failure, the two report modes mark their payload with rsd = 1 and pass it to
 * ReportWork as a retry bundle, while the fetch mode only logs.
 */
package com.obrevo.protocol.impl;

import android.content.Context;

import com.obrevo.http.ResponseSuccessFulCallback;
import com.obrevo.storage.WLStorageFactory;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.log.WLLog;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

public final class QualityEnhancementCallback extends ResponseSuccessFulCallback {
    // 0: start game error report, 1: ping result report, otherwise quality enhancement request
    public final int mode;
    public final Object reporter;
    public final String scope;
    public final String keyId;
    public final Object context;

    /**
     * obj is the PaasReportImpl read in mode 0. obj2 is the report HashMap in modes 0 and 1, and
     * the Context in the fetch mode.
     */
    public QualityEnhancementCallback(Object obj, Object obj2, String str, String str2, int i) {
        super();
        this.mode = i;
        this.reporter = obj;
        this.context = obj2;
        this.scope = str;
        this.keyId = str2;
    }

    public void onCallbackSuccess(Call call, String body) {
        switch (mode) {
            case 0:
                break;
            case 1:
                break;
            default:
                WLLog.debug_d(TenantConfigFetcher.logTag, "getQualityEnhancement success " + body);
                // A null body saves nothing. Example: scope a and keyId b give the key
                // qualityEnhancement_black_a_b.
                if (body != null) {
                    WLStorageFactory.getInstance().getStorageProtocol((Context) context, "wlcg_sdk_setting").save(String.format("qualityEnhancement_black_%s_%s", this.scope, this.keyId), body);
                }
                break;
        }
    }

    public void onFail(int code, String msg) {
        int mode = this.mode;

        switch (mode) {
            case 1:
                // The payload gets rsd = 1 before it is serialised, so the retried report carries
                // that flag.
                WLLog.e(PaasReportImpl.logTag, "------- sendPingResultToServer error ------- " + code);
                ((HashMap)context).put("rsd", "1");
                // hand the failed report over to a retry work
                ReportWork.SharedHolder.INSTANCE.dispatchBundle(
                        ReportWork.WorkScheduler.buildWorkBundle(272,
                                "pingResultWorker",
                                this.scope, this.keyId, WLCGGsonUtils.toJSONString((HashMap) context),
                                "测速上报失败时的重试", 0L));
                break;
            case 0:
                // The tag uses the reporter's recordId as last stored by getSdkParams, and it also
                // labels the retry bundle.
                String tag = "来自sdkDetailInfo" + ((PaasReportImpl) reporter).recordId;
                WLLog.e(PaasReportImpl.logTag, tag + "------- sendStartGameErrorToServer error ------- ");
                ((HashMap)context).put("rsd", "1");
                // Unlike the ping case, the map is wrapped in a one-element list before
                // serialising.
                ArrayList<HashMap> jsonArray = new ArrayList<HashMap>();
                jsonArray.add((HashMap) context);
                ReportWork.SharedHolder.INSTANCE.dispatchBundle(
                        ReportWork.WorkScheduler.buildWorkBundle(272, "sdkDetailInfo",
                                this.scope, this.keyId, WLCGGsonUtils.toJSONString(jsonArray),
                                tag, 0L));
                break;
            default :
                WLLog.e(TenantConfigFetcher.logTag, "getQualityEnhancement fail:code=" + code + ",msg=" + msg);
                break;
        }
    }
}
