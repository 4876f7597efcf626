/*
 * Handles the response carrying a render shader config. It decrypts the body with the AES key
 * given at construction and parses it as JSON. When the version is 110 and fragment, vertex and
 * params are non-empty, it stores the five values in the static fields of
 * SrsRenderConfigs.SrsRenderConfigHolder. A decryption that yields no data is reported as point
 * 6439 with code -1401. A JSON error, wrong version or empty shader field goes through
 * DebugFormat.ErrorReporter with code -1400 or -1404. An empty body or request failure is only
 * logged.
 */
package com.obrevo.protocol.impl;

import android.text.TextUtils;

import com.obrevo.http.ResponseSuccessFulCallback;
import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGSignUtils;
import com.obrevo.utils.log.WLLog;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public final class SrsRenderConfigCallback extends ResponseSuccessFulCallback {
    /**
     * Key passed to decryptByAES, together with the literal arguments 8 and 0, for every response.
     */
    public final String aesKey;

    public SrsRenderConfigCallback(String aesKey) {
        this.aesKey = aesKey;
    }

    @Override // com.obrevo.http.ResponseSuccessFulCallback
    public final void onFail(int code, String msg) {
        WLLog.d(TenantConfigFetcher.logTag, "getSRSRenderConfig fail:" + code + "--" + msg);
    }

    @Override // com.obrevo.http.ResponseSuccessFulCallback
    public final void onCallbackSuccess(Call call, String result) {
        WLLog.d(TenantConfigFetcher.logTag, "getSRSRenderConfig success");
        if (!TextUtils.isEmpty(result)) {
            // The decryption error is held rather than thrown, so the no-data branch can attach it
            // as the cause in its report.
            Exception decryptException = null;
            String decryptData = null;
            try {
                decryptData = WLCGSignUtils.decryptByAES(result, this.aesKey, 8, 0);
            } catch (Exception e) {
                decryptException = e;
            }
            try {
                String logTag = TenantConfigFetcher.logTag;
                WLLog.debug_d(logTag, "androidSrsRenderConfig:" + decryptData);
                // decryptData is null when decryption threw or when decryptByAES returned null;
                // both take the -1401 path.
                if (decryptData != null) {
                    JSONObject config = new JSONObject(decryptData);
                    String fragment = config.optString("fragment");
                    String vertex = config.optString("vertex");
                    String params = config.optString("params");
                    String colorEnhance = config.optString("colorEnhance");
                    int version = config.optInt("version");
                    // The version must be exactly 110; any other value, including 0 for a missing
                    // field, throws into the -1404 report.
                    if (version != 110) {
                        throw new IllegalStateException("enhanceConfig version[" + version + "] not compare local version[110]");
                    }
                    // colorEnhance may be empty; the other three fields must not be.
                    if (TextUtils.isEmpty(fragment) || TextUtils.isEmpty(vertex) || TextUtils.isEmpty(params)) {
                        throw new IllegalStateException("fragment/vertext/params maybe empty");
                    }
                    // The holder fields are written only after both checks pass, so a rejected
                    // config leaves the earlier values in place.
                    SrsRenderConfigs.SrsRenderConfigHolder.fragmentShader = fragment;
                    SrsRenderConfigs.SrsRenderConfigHolder.vertexShader = vertex;
                    SrsRenderConfigs.SrsRenderConfigHolder.params = params;
                    SrsRenderConfigs.SrsRenderConfigHolder.colorEnhance = colorEnhance;
                    SrsRenderConfigs.SrsRenderConfigHolder.version = version;
                    return;
                }
                // Reached only when decryption produced no data; the raw body goes into the
                // message reported as point 6439.
                WLLog.w(logTag, "androidSrsRenderConfig is null ");
                JSONObject errorJson = ErrorResponses.ErrorResponseUtils.buildErrorJsonWithThrowable(-1401, WLCGResUtils.INSTANCE.getString(ResourceKeys.GameEnhanceStrings.obrevo_game_enhance_decrypt_failed, new Object[]{result}), decryptException);
                WLCGStartService.getInstance().reportPoint(6439, errorJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
                // JSON parse errors get code -1400; any other exception, including the two
                // IllegalStateException checks, gets -1404; both are sent as point 6439.
                if (e instanceof JSONException) {
                    DebugFormat.ErrorReporter.sendErrorJson(ErrorResponses.ErrorResponseUtils.buildErrorJsonWithThrowable(-1400, WLCGResUtils.INSTANCE.getString(ResourceKeys.GameEnhanceStrings.obrevo_game_enhance_jsonparse_failed, new Object[]{result}), e), WLCGStartService.getInstance(), 6439);
                } else {
                    DebugFormat.ErrorReporter.sendErrorJson(ErrorResponses.ErrorResponseUtils.buildErrorJsonWithThrowable(-1404, WLCGResUtils.INSTANCE.getString(ResourceKeys.GameEnhanceStrings.obrevo_game_enhance_parse_failed, new Object[]{result}), e), WLCGStartService.getInstance(), 6439);
                }
            }
        }
    }
}
