/*
 * Starts a FileDownload request that saves url as fileName and registers a ProxyDownloadListener
 * that reports back to this object. handleError retries through a WLCGTryAgainUtils built with
 * count 2. Each failure it allows uses one try and reposts the work after 1000 ms via a
 * TaskRunnable. Once canTryAgain is false, the error code and message go to
 * listener.onDownloadError. requestTag, url, fileName, listener and videoInfo must be set before
 * startDownload.
 */
package video.playback;

import android.content.Context;
import android.util.Log;

import com.obrevo.check_playperformance.entity.RemoteVideoInfo;
import com.obrevo.file_downloader.download.FileDownload;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.WLCGTryAgainUtils;
import com.obrevo.utils.log.WLLog;

import app.msg.TaskRunnable;

public final class RemoteVideoDownloader {
    public static final String logTag = WLCGTAGUtils.INSTANCE.buildLogTAG("dwloadRemoteH265");

    public final WLCGTryAgainUtils retryHelper;
    public RemoteVideoLoader listener;
    public Context context;
    public RemoteVideoInfo videoInfo;

    public String url;
    public String fileName;

    public String requestTag;

    public RemoteVideoDownloader() {
        WLLog.d(logTag, "create");

        retryHelper = new WLCGTryAgainUtils("DownloadRemoteVideo", 2);
    }

    /**
     * The same requestTag is used for the request and the listener, so each attempt is tied to
     * this downloader's tag.
     */
    public void startDownload(boolean notifyStart) {
        WLLog.d(logTag, "start download:" + retryHelper.getCurrentTryCount());
        FileDownload.getInstance().request(requestTag, url).fileName(fileName)
            .register(new ProxyDownloadListener(this, requestTag, notifyStart))
            .save().start();
    }

    public static void handleError(RemoteVideoDownloader downloader, final int what, String msg) {
        WLLog.w(logTag, "downloadError:" + msg);

        WLCGTryAgainUtils retryHelper = downloader.retryHelper;
        // Every failure type retries alike, and only the code and message of the last failure
        // reach the listener.
        if (retryHelper.canTryAgain()) {
            retryHelper.doTryAgain();
            // 延迟后重新下载
            TaskRunnable task = new TaskRunnable(1, downloader);
            Log.i(logTag, "network is not connected," + "will retry download after 1000ms,current retry download count = " + retryHelper.getCurrentTryCount());
            WLCGConfigUtils.postDelay(task, 1000L);
        } else {
            WLLog.w(logTag, "download fail,will return downloadError");
            downloader.listener.onDownloadError(what, msg);
        }
    }
}
