/*
 * Handles the result of downloading the super-resolution native library for
 * SuperResolutionSoManager. On error it retries while the manager's retry helper allows it. The
 * retry runs at once when the network is connected, or after a fixed delay otherwise. When no
 * retries are left, it reports error 6431. On finish, it checks the file's MD5 against the value
 * in the remote entity. A mismatch deletes the file, reports the error and tells the dispatcher,
 * if one is set. A match hands the file to an asynchronous DispatchRunnable. All state it touches,
 * such as the start time, retry helper, dispatcher and file name, belongs to the shared manager.
 */
package superres;

import android.text.TextUtils;
import android.util.Log;

import com.obrevo.entities.RemoteSuperResolutionSoEntity;
import com.obrevo.file_downloader.Progress;
import com.obrevo.solid.entity.constant.WLCGSDKConstants;
import com.obrevo.utils.WLCGAsyncTask;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGFileUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.network.NetworkFactory;

import java.io.File;

import app.ping.callback.DispatchRunnable;
import game.control.SuperResolutionDispatcher;
import app.dispatch.TaskRunnable;
import download.DownloadCallback;
import errors.ErrorBuilder;
import res.ResStrings;

public final class SoDownloadCallback extends DownloadCallback {
    public final SuperResolutionSoManager manager;
    public final RemoteSuperResolutionSoEntity soEntity;

    public SoDownloadCallback(SuperResolutionSoManager manager, String reportTag, RemoteSuperResolutionSoEntity soEntity) {
        super(reportTag);
        this.manager = manager;
        this.soEntity = soEntity;
    }

    @Override
    public final void onError(Progress progress) {
        // The base class handling runs first, before any retry decision.
        super.onError(progress);
        Log.d(SuperResolutionSoManager.TAG, "download error " + (System.currentTimeMillis() - manager.downloadStartTime));
        if (manager.retryHelper.canTryAgain()) {
            // The retry budget is used up here, before the new attempt runs, whether that attempt
            // is immediate or delayed.
            manager.retryHelper.doTryAgain();
            // The same callback instance is reused for the retry, so the entity and report tag
            // carry over to the next attempt.
            TaskRunnable downloadRunnable = new TaskRunnable(10, this);
            if (NetworkFactory.getInstance().isNetworkConnected()) {
                WLLog.i(SuperResolutionSoManager.TAG, "will retry download,current retry download count = " + manager.retryHelper.getCurrentTryCount());
                // Runs on the current thread rather than being posted.
                downloadRunnable.run();
            } else {
                WLLog.i(SuperResolutionSoManager.TAG, "network is not connected,will retry download after " + WLCGSDKConstants.Time.DOWNLOAD_SUPER_SCRIPT_RETRY_DELAY_TIME + "ms,current retry download count = " + manager.retryHelper.getCurrentTryCount());
                WLCGConfigUtils.postDelay(downloadRunnable, WLCGSDKConstants.Time.DOWNLOAD_SUPER_SCRIPT_RETRY_DELAY_TIME);
            }
        } else {
            //下载超分so失败
            SuperResolutionSoManager.reportError(6431, ErrorBuilder.build(107, WLCGResUtils.INSTANCE.getString(ResStrings.obrevo_game_sr_so_download_failed, WLCGGsonUtils.toJSONString(soEntity)), progress.exception).toString());
        }
    }

    public final void onFinish(Object t, Progress progress) {
        File soFile = (File) t;
        String progressToStr = "download finish:" + progress.toString();
        WLLog.v(DownloadCallback.TAG, progressToStr);
        WLLog.d(SuperResolutionSoManager.TAG, "download success " + (System.currentTimeMillis() - manager.downloadStartTime));
        String fileMD5ToString = WLCGFileUtils.getFileMD5ToString(soFile);
        String remoteSoMd5 = soEntity.getRemoteSoMd5();
        // Exact, case-sensitive comparison, so both hashes must use the same hex case; two nulls
        // compare equal.
        if (!TextUtils.equals(fileMD5ToString, remoteSoMd5)) {
            // md5校验失败，删除文件并上报
            WLLog.e(SuperResolutionSoManager.TAG, "onFinish check md5 fail\uff1afileMD5=" + fileMD5ToString + ",infoMD5=" + remoteSoMd5 + " [" + (soFile == null ? "file is null " : soFile.getAbsolutePath() + "]del=" + soFile.delete()));
            SuperResolutionSoManager.reportError(6431, ErrorBuilder.buildWithDetail(-1403, WLCGResUtils.INSTANCE.getString(ResStrings.obrevo_game_sr_so_md5_verify_failed, fileMD5ToString, WLCGGsonUtils.toJSONString(soEntity)), "").toString());
            SuperResolutionDispatcher dispatcher = manager.dispatcher;
            if (dispatcher != null) {
                // The dispatcher is optional; when it is absent, the failure is only logged and
                // reported.
                dispatcher.onLoadFailed("md5 not compare " + manager.soFileName);
            }
        } else {
            // 校验通过，异步处理下载的文件
            WLCGAsyncTask.run(new DispatchRunnable(this, soFile, 7), 101);
        }
    }

}
