/*
 * Handles the response for the super-resolution so configuration. The body is AES-decrypted with
 * the loader's superScriptId, parsed into a RemoteSuperResolutionSoEntity and checked with
 * checkSelf. A failed step reports 6430 through SoRequestFailHandler with its own code: -1401 for
 * decryption, -1400 for parsing, -1500 for verification. On success the entity goes to a
 * CapabilityTask run asynchronously. onFail retries through the loader's requestRetry and reports
 * 6434 only once that retry budget is used up.
 */
package app.superresolution;

import android.text.TextUtils;

import com.obrevo.entities.RemoteSuperResolutionSoEntity;
import com.obrevo.http.ResponseSuccessFulCallback;
import com.obrevo.utils.WLCGAsyncTask;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGSignUtils;
import com.obrevo.utils.log.WLLog;

import okhttp3.Call;

import app.sensor.ConfigUtils;
import app.resource.StringRes;
import gamepad.input.CapabilityTask;

public final class SoConfigCallback extends ResponseSuccessFulCallback {
    public final SuperResolutionSoLoader session;
    public final SoRequestFailHandler failHandler;

    public SoConfigCallback(
            SuperResolutionSoLoader session,
            SoRequestFailHandler failHandler) {
        this.session = session;
        this.failHandler = failHandler;
    }

    @Override
    public void onCallbackSuccess(Call call, String str) {
        Exception exp = null;
        String decrypt = null;
        WLLog.debug_d(SuperResolutionSoLoader.logTag, "请求超分so配置=" + str);
        try {
            // Decryption errors are caught rather than thrown, so a failure leaves decrypt null
            // and falls into the -1401 branch with the exception attached.
            decrypt = WLCGSignUtils.decryptByAES(str, this.session.superScriptId, 8, 0);
        } catch (Exception e) {
            e.printStackTrace();
            exp = e;
        }
        WLLog.debug_d(SuperResolutionSoLoader.logTag, "解密超分so配置=" + decrypt);
        if (TextUtils.isEmpty(decrypt)) {
            this.failHandler.onRequestFailed(
                    6430,
                    ConfigUtils.buildErrorJsonWithThrowable(-1401,
                            WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_sr_so_request_result_decrypt_failed, str),
                            exp).toString());
        } else {
            // exp is always null here, because a decryption exception leaves decrypt null; it is
            // set only if parsing throws.
            RemoteSuperResolutionSoEntity superResolutionSoEntity = null;
            try {
                superResolutionSoEntity = WLCGGsonUtils.parseObject(decrypt, RemoteSuperResolutionSoEntity.class);
            } catch (Exception e2) {
                exp = e2;
                exp.printStackTrace();
            }
            if (superResolutionSoEntity == null) {
                this.failHandler.onRequestFailed(
                        6430,
                        ConfigUtils.buildErrorJsonWithThrowable(-1400,
                                WLCGResUtils.INSTANCE.getString(
                                        StringRes.obrevo_game_sr_so_request_result_json_parse_failed, decrypt),
                                exp).toString());
            } else if (!superResolutionSoEntity.checkSelf()) {
                // A parsed but invalid entity has no exception to attach, so buildErrorJson is
                // called with an empty detail.
                this.failHandler.onRequestFailed(
                        6430,
                        ConfigUtils.buildErrorJson(-1500,
                                WLCGResUtils.INSTANCE.getString(
                                        StringRes.obrevo_game_sr_so_request_result_verify_failed, decrypt),
                                "").toString());
            } else {
                String logTag = SuperResolutionSoLoader.logTag;
                // The elapsed time is measured on the loader held by failHandler, not on
                // this.session.
                SuperResolutionSoLoader loader = this.failHandler.session;
                WLLog.d(logTag, "requestSRSoInfos success " + (System.currentTimeMillis() - loader.requestTime));
                loader.enabled = false;
                // The task receives failHandler rather than this callback, together with the
                // verified entity and 8.
                CapabilityTask capabilityTask = new CapabilityTask(this.failHandler, superResolutionSoEntity, 8);
                WLCGAsyncTask.run(capabilityTask, 101);
            }
        }
    }

    @Override
    public void onFail(int errCode, String errMsg) {
        // While retries remain, the request is sent again with the same fullUrl and failHandler,
        // and nothing is reported for this failure.
        if (this.session.requestRetry.canTryAgain()) {
            this.session.requestRetry.doTryAgain();
            this.session.doRequest(this.session.fullUrl, this.failHandler);
            return;
        }
        // With retries used up, the error names the loader's htmlFileName and carries the
        // transport's code and message.
        this.failHandler.onRequestFailed(
                6434,
                ConfigUtils.buildErrorJson(errCode,
                        WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_sr_so_request_failed, this.session.htmlFileName),
                        errMsg).toString());
    }
}
