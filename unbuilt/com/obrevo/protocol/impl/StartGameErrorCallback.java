/*
 * Handles the HTTP result of sending a start-game error report. Success is ignored. On failure,
 * the info map gets rsd set to "1" and is handed, in a one-item list serialized to JSON, to the
 * shared report work scheduler as sdkInfo work.
 */
package com.obrevo.protocol.impl;

import com.obrevo.http.ResponseSuccessFulCallback;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.log.WLLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public final class StartGameErrorCallback extends ResponseSuccessFulCallback{
    public final Map infoMap;
    public final String appId;
    public final String userId;
    public final PaasReportImpl owner;
    public final int sdkSource;
    public StartGameErrorCallback(PaasReportImpl owner,int sdkSource,HashMap infoMap, String appId, String userId){
        this.owner = owner;
        this.sdkSource = sdkSource;
        this.infoMap = infoMap;
        this.appId = appId;
        this.userId = userId;
    }

    public void onCallbackSuccess(Call call, String data) {

    }

    public void onFail(int code, String msg) {
        // The prefix combines the sdk source and the owner's recordId. It is used in the log line
        // and also passed into the work bundle.
        String msgPrefix = "\u6765\u81easdkInfo " + sdkSource + " " + owner.recordId;
        WLLog.e(PaasReportImpl.logTag,msgPrefix+"------- work sendStartGameErrorToServer error ------- "+code);
        // The map given to the constructor is changed in place, so any other holder of it also
        // sees rsd.
        infoMap.put("rsd","1");
        ArrayList itemList = new ArrayList();
        itemList.add(infoMap);
        ReportWork.WorkScheduler scheduler = ReportWork.SharedHolder.instance;
        scheduler.dispatchBundle(ReportWork.WorkScheduler.buildWorkBundle(272, "sdkInfo", appId, userId, WLCGGsonUtils.toJSONString(itemList), msgPrefix,0L));
    }
}
