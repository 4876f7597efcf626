/*
 * Tracks the download of the super-resolution so file described by a
 * RemoteSuperResolutionSoEntity. Errors are retried through the loader's downloadRetry, right away
 * when the network is up and after 3 seconds when it is not. Once retries run out, 6431 is
 * reported and the loader's callback is completed with a failure message. A finished file is
 * checked against the entity's MD5: a mismatch deletes the file and reports 6431, while a match
 * hands the file to a CapabilityTask run asynchronously.
 */
package app.superresolution;

import android.text.TextUtils;
import android.util.Log;

import com.obrevo.entities.RemoteSuperResolutionSoEntity;
import com.obrevo.file_downloader.Progress;
import com.obrevo.utils.WLCGAsyncTask;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGFileUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.network.NetworkFactory;

import java.io.File;

import app.sensor.ConfigUtils;
import app.valrolin.SuperResolutionHandler;
import app.resource.StringRes;
import app.superresolution.RetryTask;
import gamepad.input.CapabilityTask;
import download.ProgressDownloadListener;

public final class SoDownloadListener extends ProgressDownloadListener {
    public final SuperResolutionSoLoader session;
    public final RemoteSuperResolutionSoEntity soEntity;

    public SoDownloadListener(SuperResolutionSoLoader session, String tag, RemoteSuperResolutionSoEntity info) {
        super(tag);
        this.session = session;
        this.soEntity = info;
    }

    @Override
    public void onError(Progress progress) {
        // The base onError runs first, so the error and its exception are logged before any retry
        // decision.
        super.onError(progress);
        String logTag = SuperResolutionSoLoader.logTag;
        // session.pingUrl is used here as a millisecond start time for the elapsed duration.
        Log.d(logTag, "download error " + (System.currentTimeMillis() - this.session.pingUrl));
        if (this.session.downloadRetry.canTryAgain()) {
            this.session.downloadRetry.doTryAgain();
            // The attempt is counted before the retry is scheduled, so a delayed retry still uses
            // up one unit of the budget now.
            RetryTask retryTask = new RetryTask(10, this);
            if (NetworkFactory.getInstance().isNetworkConnected()) {
                WLLog.i(logTag, "will retry download,current retry download count = " + this.session.downloadRetry.getCurrentTryCount());
                // Calling run() directly performs the retry on the thread that delivered the
                // error.
                retryTask.run();
                return;
            }
            WLLog.i(logTag, "network is not connected,will retry download after 3000ms,current retry download count = "
                    + this.session.downloadRetry.getCurrentTryCount());
            // Without a network, the same RetryTask is posted to run 3000 ms later.
            WLCGConfigUtils.postDelay(retryTask,
                    3000L);
            return;
        }
        SuperResolutionSoLoader.reportErrorCode(6431, ConfigUtils.buildErrorJsonWithThrowable(107,
                WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_sr_so_download_failed, WLCGGsonUtils.toJSONString(this.soEntity)),
                progress.exception).toString());
        // With no callback set, only the error report above is made.
        SuperResolutionHandler superResolutionCallback = this.session.callback;
        if (superResolutionCallback != null) {
            superResolutionCallback.onComplete("download failed " + this.session.modelKey);
        }
    }

    @Override
    public void onFinish(final Object file, Progress progress) {
        // A non-File result would throw ClassCastException here, while a null result passes on to
        // the MD5 check.
        final File realFile = (File) file;
        WLLog.v(ProgressDownloadListener.logTag, "download finish:" + progress.toString());
        String loadTag = SuperResolutionSoLoader.logTag;
        WLLog.d(loadTag, "download success " + (System.currentTimeMillis() - this.session.pingUrl));
        String fileMD5ToString = WLCGFileUtils.getFileMD5ToString(realFile);
        String readMd5 = this.soEntity.getRemoteSoMd5();
        if (!TextUtils.equals(fileMD5ToString, readMd5)) {
            String realFilePath;
            if (realFile == null) {
                realFilePath = "file is null ";
            } else {
                realFilePath = realFile.getAbsolutePath();
            }
            // The delete runs while the message string is built, so a mismatched file is removed
            // before the log call, and its result shows up as del=true or del=false.
            WLLog.e(loadTag, "onFinish check md5 fail：fileMD5="
                    + fileMD5ToString + ",infoMD5=" + readMd5 + " ["
                    + realFilePath + "]del=" + (realFile != null && realFile.delete()));
            SuperResolutionSoLoader.reportErrorCode(6431, ConfigUtils.buildErrorJson(-1403,
                    WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_sr_so_md5_verify_failed,
                            fileMD5ToString, WLCGGsonUtils.toJSONString(this.soEntity)),
                    "").toString());
            SuperResolutionHandler superResolutionCallback = this.session.callback;
            if (superResolutionCallback != null) {
                superResolutionCallback.onComplete("md5 not compare " + this.session.modelKey);
            }
            return;
        }
        // Only a file whose MD5 matched reaches the task, which receives this listener, the file
        // and 9.
        CapabilityTask capabilityTask = new CapabilityTask(this, realFile, 9);
        WLCGAsyncTask.run(capabilityTask, 101);
    }
}
