/*
 * Shared failure path for the so-configuration request. onRequestFailed logs the elapsed time
 * since the loader's requestTime, reports the error code and JSON, and then schedules a RetryTask
 * asynchronously.
 */
package app.superresolution;

import com.obrevo.utils.WLCGAsyncTask;
import com.obrevo.utils.log.WLLog;

import app.superresolution.RetryTask;

public final class SoRequestFailHandler {
    public final SuperResolutionSoLoader session;

    public SoRequestFailHandler(SuperResolutionSoLoader superResolutionSoLoader) {
        this.session = superResolutionSoLoader;
    }

    public final void onRequestFailed(int errCode, String buildErrorJson) {
        WLLog.d(SuperResolutionSoLoader.logTag, "requestSRSoInfos fail:" + errCode + " "
                + buildErrorJson + " " + (System.currentTimeMillis() - this.session.requestTime));
        SuperResolutionSoLoader.reportErrorCode(errCode, buildErrorJson);
        // Every failure schedules this retry, whether it came from decryption, parsing,
        // verification or a used-up request retry.
        RetryTask retryTask = new RetryTask(9, this);
        WLCGAsyncTask.run(retryTask, 101);
    }
}
