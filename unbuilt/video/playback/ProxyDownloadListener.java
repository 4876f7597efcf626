/*
 * Relays FileDownload events for one request tag to the owning RemoteVideoDownloader. Start and
 * progress events go to the session's codec callback. Errors and failed file checks go to
 * RemoteVideoDownloader.handleError, which may retry. On finish the file must be accessible and,
 * when videoInfo requires it, match the expected MD5 before listener.startPlayback runs. Pause and
 * remove are only logged.
 */
package video.playback;

import com.obrevo.file_downloader.Progress;
import com.obrevo.file_downloader.download.DownloadListener;
import com.obrevo.utils.WLCGFileUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import java.io.File;

/* ProxyDownloadListener: 代理下载任务事件监听 */
public final class ProxyDownloadListener extends DownloadListener {
    public final String logTag = WLCGTAGUtils.INSTANCE.buildLogTAG("ProxyDLListener");

    public final RemoteVideoDownloader downloader;
    /**
     * When false, onStart does not notify the codec callback, while progress and completion are
     * still forwarded.
     */
    public final boolean notifyStart;

    public ProxyDownloadListener(RemoteVideoDownloader downloader, String requestTag, boolean notifyStart) {
        super(requestTag);
        this.downloader = downloader;
        this.notifyStart = notifyStart;
    }

    @Override
    public void onStart(Progress progress) {
        logStart(progress);

        if (notifyStart) {
            downloader.listener.session.codecCallback.onDownloadStart();
        }
    }

    @Override
    public void onProgress(Progress progress) {
        logProgress(progress);
        // Passes Progress.fraction through unchanged.
        downloader.listener.session.codecCallback.onDownloadProgress(progress.fraction);
    }

    @Override
    public void onError(Progress progress) {
        logError(progress);
        Throwable exception = progress.exception;
        // A missing exception becomes an empty message; the error always uses code -1015.
        String msgStr = exception == null ? "" : exception.toString();
        RemoteVideoDownloader.handleError(downloader, -1015, msgStr);
    }

    @Override
    public void onFinish(Object file, Progress progress) {
        File outputFile = (File) file;
        WLLog.v(logTag, "download finish:" + progress.toString());
        WLLog.d(logTag, "download finish:" + outputFile.getAbsolutePath());

        // An inaccessible file goes to error -1013 without any MD5 check.
        if (WLCGFileUtils.isAccessableFile(outputFile)) {
            final String errorMsgStr;

            if (!downloader.videoInfo.isCheckMD5()) {
                downloader.listener.startPlayback(outputFile, downloader.videoInfo);
                return;
            }
            if (WLCGFileUtils.checkMd5(outputFile, downloader.videoInfo.getMd5())) {
                downloader.listener.startPlayback(outputFile, downloader.videoInfo);
                return;
            }

            // A mismatched file is deleted, and the result is kept in the message, e.g. "md5
            // verify error:false" when deletion fails; the code is -1403.
            boolean delSuccess = outputFile.delete();
            errorMsgStr = "md5 verify error:" + delSuccess;
            RemoteVideoDownloader.handleError(downloader, -1403, errorMsgStr);
            return;
        }

        RemoteVideoDownloader.handleError(downloader, -1013, "file can not access");
    }

    @Override
    public void onPause(Progress progress) {
        logPause(progress);
    }

    @Override
    public void onRemove(Progress progress) {
        logRemove(progress);
    }

    /* LOGGING */
    public void logRemove(Progress progress) {
        String msgStr = "onRemove";
        msgStr = msgStr + ":" + progress.toString();
        WLLog.v(logTag, msgStr);
    }

    public void logError(Progress progress) {
        String msgStr = "download error";
        msgStr = msgStr + ":" + progress.toString();
        WLLog.v(logTag, msgStr);
    }

    public void logProgress(Progress progress) {
        String msgStr = "download onProgress";
        msgStr = msgStr + ":" + progress.toString();
        WLLog.v(logTag, msgStr);
    }

    public void logPause(Progress progress) {
        String msgStr = "download onPause";
        msgStr = msgStr + ":" + progress.toString();
        WLLog.v(logTag, msgStr);
    }

    public void logStart(Progress progress) {
        WLLog.v(logTag, "download start");
    }
}
