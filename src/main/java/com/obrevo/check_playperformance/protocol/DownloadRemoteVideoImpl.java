/*
 * Fetches the video described by a RemoteVideoInfo into a checkPlay_cache folder under the app
 * cache directory, and reports start, progress, the final file or a failure code to a
 * DownloadRemoteVideoListener. The public download stores its arguments in fields and returns a
 * cached file of the same derived name when that file is readable and, if MD5 checking is on,
 * matches. Otherwise it checks free space and hands off to the private download(boolean), which
 * drives FileDownload. Download errors and bad finished files go through downloadError, which
 * posts another private download after 1000 ms while the retry helper allows it, and otherwise
 * calls onFail. All request state sits in instance fields, so one instance handles one request at
 * a time.
 */
package com.obrevo.check_playperformance.protocol;

import android.app.Application;
import android.util.Log;

import com.obrevo.check_playperformance.entity.RemoteVideoInfo;
import com.obrevo.check_playperformance.listener.DownloadRemoteVideoListener;
import com.obrevo.listener.FileDownloadListener;
import com.obrevo.file_downloader.Progress;
import com.obrevo.file_downloader.download.FileDownload;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGFileUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.WLCGTryAgainUtils;
import com.obrevo.utils.log.WLLog;

import java.io.File;

/**
 * 下载远程视频
 *
 */
public class DownloadRemoteVideoImpl implements DownloadRemoteVideoProtocol {
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("dwloadRemoteH265");
    /**
     * Created once per instance and not reset by the public download, so retries used by one
     * request count against a later request on the same instance.
     */
    public WLCGTryAgainUtils mWLCGTryAgainUtils;
    public RemoteVideoInfo mRemoteVideoInfo;
    public DownloadRemoteVideoListener mDownloadRemoteVideoListener;
    /**
     * Derived from the MIME type, e.g. "video/hevc" gives "checkPlay_video_hevc.dat"; the cache
     * lookup and the download use this same name, so one MIME type maps to one cache file.
     */
    public String downloadFileName;
    public String url;
    /**
     * Always equals url; it keys both the FileDownload request and the registered listener.
     */
    public String taskTag;
    public Application mApplication;

    public DownloadRemoteVideoImpl() {
        WLLog.d(TAG, "create");
        mWLCGTryAgainUtils = new WLCGTryAgainUtils("DownloadRemoteVideo", 2);
    }

    /**
     * Either retries or gives up: while the helper allows, it records a try and posts
     * download(false) after 1000 ms; otherwise it passes the code and message unchanged to onFail
     * (-1015, -1013 or -1403 from the callbacks below).
     */
    private void downloadError(int code, String msg) {
        WLLog.w(TAG, "downloadError:" + msg);
        if (mWLCGTryAgainUtils.canTryAgain()) {
            mWLCGTryAgainUtils.doTryAgain();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    download(false);
                }
            };
            // The text mentions the network on every retry, whatever caused the error.
            Log.i(TAG, "network is not connected,will retry download after 1000ms,"
                    + "current retry download count = " + mWLCGTryAgainUtils.getCurrentTryCount());
            WLCGConfigUtils.postDelay(runnable, 1000L);
        } else {
            WLLog.w(TAG, "download fail,will return downloadError");
            mDownloadRemoteVideoListener.onFail(code, msg);
        }
    }

    /**
     * Needs non-null info with a non-null MIME type and a non-null listener, because toString and
     * replaceAll are called on them and the listener is called on every outcome. Each early return
     * reports once through the listener; otherwise the outcome arrives later from the download
     * callbacks.
     */
    @Override
    public void download(final Application context, RemoteVideoInfo remoteVideoInfo, DownloadRemoteVideoListener downloadRemoteVideoListener) {
        mApplication = context;
        mRemoteVideoInfo = remoteVideoInfo;
        mDownloadRemoteVideoListener = downloadRemoteVideoListener;
        WLLog.d(TAG, "" + mRemoteVideoInfo.toString());
        //创建文件名称
        downloadFileName = "checkPlay_" + mRemoteVideoInfo.getMimeType().replaceAll("/", "_") + ".dat";
        WLLog.d(TAG, "downloadFileName = " + downloadFileName);
        //创建下载目录
        File remotePluginCacheDir = new File(context.getCacheDir(), "checkPlay_cache");
        if (!WLCGFileUtils.createDir(remotePluginCacheDir)) {
            WLLog.w(TAG, "create remotePluginCacheDir fail!!" + remotePluginCacheDir.getAbsolutePath());
            // -1011 ends the request here; a directory failure is not retried.
            mDownloadRemoteVideoListener.onFail(-1011,
                    "create playH265 cache dir failed:" + remotePluginCacheDir.getAbsolutePath());
            return;
        }
        //判断缓存是否可用
        File cacheFile = new File(remotePluginCacheDir, downloadFileName);
        if (WLCGFileUtils.isAccessableFile(cacheFile)) {
            WLLog.d(TAG, "cache file is accessable");
            // With MD5 checking off, any readable cache file is accepted as it is.
            if (!mRemoteVideoInfo.isCheckMD5()) {
                mDownloadRemoteVideoListener.onDownloadSuccess(cacheFile, mRemoteVideoInfo);
                return;
            }
            if (WLCGFileUtils.checkMd5(cacheFile, mRemoteVideoInfo.getMd5())) {
                mDownloadRemoteVideoListener.onDownloadSuccess(cacheFile, mRemoteVideoInfo);
                return;
            } else {
                // A mismatched cache file is left in place, and the new download uses the same
                // file name.
                WLLog.d(TAG, "cache file check fail,will download new file ");
            }
        } else {
            WLLog.d(TAG, "cache file is not accessable,will download new file ");
        }
        // 至少需要100MB可用空间
        long availables = WLCGFileUtils.getAvailableSpace(remotePluginCacheDir.getAbsolutePath());
        // 104857600 is 100 × 1024 × 1024, which matches the 100MB above; anything less fails with
        // -1012, and exactly that amount passes. The check runs only when the cache was not used.
        if (104857600L > availables) {
            mDownloadRemoteVideoListener.onFail(-1012,
                    "cache H265 video space not enough!");
            return;
        }
        //开始下载
        FileDownload.getInstance().setFolder(remotePluginCacheDir.getAbsolutePath());
        url = mRemoteVideoInfo.getAddress();
        taskTag = url;
        // true marks the first attempt, the only one that fires onDownloadStart.
        download(true);
    }

    /**
     * Builds one request keyed by taskTag with the derived file name, registers a fresh listener,
     * then saves and starts it; each retry repeats this whole chain with isFirstDownload false.
     */
    private void download(final boolean isFirstDownload) {
        WLLog.d(TAG, "start download:" + mWLCGTryAgainUtils.getCurrentTryCount());
        FileDownload.getInstance()
                .request(taskTag, url)
                .fileName(downloadFileName)
                .register(
                        new FileDownloadListener(taskTag) {
                            @Override
                            public void onStart(final Progress progress) {
                                WLLog.v(TAG, "download start");
                                if (isFirstDownload) {
                                    mDownloadRemoteVideoListener.onDownloadStart();
                                }
                            }

                            @Override
                            public void onProgress(final Progress progress) {
                                super.onProgress(progress);
                                // fraction is forwarded unchanged; its range is set by Progress.
                                mDownloadRemoteVideoListener.onDownloadProgress(progress.fraction);
                            }

                            @Override
                            public void onError(Progress progress) {
                                super.onError(progress);
                                Throwable throwable = progress.exception;
                                // A missing exception yields an empty message instead of a
                                // NullPointerException.
                                String message = throwable == null ? "" : throwable.toString();
                                downloadError(-1015, message);
                            }

                            @Override
                            public void onFinish(File file, Progress progress) {
                                super.onFinish(file, progress);
                                WLLog.d(TAG, "download finish:" + file.getAbsolutePath());
                                // Applies the same rules as the cache check: the file must be
                                // readable, and MD5 is checked only if required.
                                if (WLCGFileUtils.isAccessableFile(file)) {
                                    if (!mRemoteVideoInfo.isCheckMD5()) {
                                        mDownloadRemoteVideoListener.onDownloadSuccess(file, mRemoteVideoInfo);
                                        return;
                                    }
                                    if (WLCGFileUtils.checkMd5(file, mRemoteVideoInfo.getMd5())) {
                                        mDownloadRemoteVideoListener.onDownloadSuccess(file, mRemoteVideoInfo);
                                        return;
                                    } else {
                                        // The bad file is deleted before the retry, and the delete
                                        // result is appended, e.g. "md5 verify error:false" when
                                        // the file could not be removed.
                                        boolean deleteRet = file.delete();
                                        String md5 = "md5 verify error:" + deleteRet;
                                        downloadError(-1403, md5);
                                    }
                                } else {
                                    String fileNotExist = "file can not access";
                                    // -1013 when the finished file cannot be accessed; this also
                                    // goes through the retry path.
                                    downloadError(-1013, fileNotExist);
                                }
                            }
                        })
                .save()
                .start();
    }
}
