/*
 * Completes a tenant configuration request. Both outcomes first report a node and DNS timing event
 * with the fetcher's last URL and request code, 6138 on failure and 6139 on success, and then pass
 * the result to the listener. On success, the response is also decrypted using the tenant id, and
 * its version and timestamp are reported with the URL as event 6625.
 */
package com.obrevo.protocol.impl;

import android.text.TextUtils;

import com.obrevo.http.ResponseSuccessFulCallback;
import com.obrevo.measurenetwork.entity.CDNInfoEntity;
import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGSignUtils;
import com.obrevo.utils.log.WLLog;
import com.eldanex.bridge.listener.ResultCallBackListener;

import okhttp3.Call;

import org.json.JSONObject;

public final class TenantConfigCallback extends ResponseSuccessFulCallback {
    public final TenantConfigFetcher fetcher;
    public final String tenantId;
    public final int requestCode;
    public final ResultCallBackListener callback;

    public TenantConfigCallback(TenantConfigFetcher fetcher, String tenantId, int requestCode, TenantConfigListeners.ResultListener callback) {
        super();
        this.fetcher = fetcher;
        this.tenantId = tenantId;
        this.requestCode = requestCode;
        this.callback = callback;
    }

    public final void onFail(int errorCode, String message) {
        String err;
        WLLog.e(TenantConfigFetcher.logTag, "getTenantConfig failed: " + errorCode);
        // Debug text names whether the backup or the main address failed, based on
        // WLCGStartService.useBackupUrl.
        String backup_or_main = "----获取租户配置，";
        if (WLCGStartService.useBackupUrl) {
            backup_or_main = backup_or_main + "备";
        } else {
            backup_or_main = backup_or_main + "主";
        }
        err = backup_or_main + "地址失败----";
        WLLog.debug_d(TenantConfigFetcher.logTag, err);
        // The timing report is sent before the listener hears of the failure; its detail is the
        // code and message joined by a comma, for example "404,Not Found".
        TenantConfigFetcher.reportNodeDnsTime(this.fetcher, 6138, false, this.fetcher.lastUrl, this.requestCode, errorCode + "," + message);
        this.callback.error(errorCode, message);
    }

    public final void onCallbackSuccess(Call call, String response) {
        WLLog.d(TenantConfigFetcher.logTag, "getTenantConfig success");
        WLLog.debug_d(TenantConfigFetcher.logTag, "租户[" + this.tenantId + "]配置为: " + response);
        TenantConfigFetcher.reportNodeDnsTime(this.fetcher, 6139, true, this.fetcher.lastUrl, this.requestCode, null);
        // The listener gets the response string as received, before decryption, so a decryption
        // failure below never affects what it receives.
        this.callback.success(response);
        // Empty or null responses skip the CDN report.
        if (!TextUtils.isEmpty(response)) {
            try {
                String decrypt = WLCGSignUtils.decryptByAES(response, this.tenantId, 8, 0);
                JSONObject data = new JSONObject(decrypt);
                // optString returns an empty string for a missing key, so a response without
                // version or timestamp is still reported.
                CDNInfoEntity cdnInfoEntity = new CDNInfoEntity(data.optString("version"), data.optString("timestamp"), this.fetcher.lastUrl, "ping");
                ProtocolHolder.Reporter.reportCodeAlias(WLCGStartService.appContext, 6625, WLCGGsonUtils.toJSONString(cdnInfoEntity));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
