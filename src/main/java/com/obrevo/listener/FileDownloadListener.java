/*
 * Logs each stage of a download, but logs progress only when its fraction falls inside one of the
 * windows set up in the constructor. Removal is ignored.
 */
package com.obrevo.listener;

import android.graphics.PointF;

import com.obrevo.file_downloader.Progress;
import com.obrevo.file_downloader.download.DownloadListener;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileDownloadListener extends DownloadListener {

    public static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("FileDownload");
    //进度日志显示列表
    public List<PointF> showProgressLogList = new ArrayList<>();

    /**
     * Each window is an inclusive pair from x to y: 0.1–0.2, 0.4–0.5 and 0.7–0.8 of the download.
     */
    public FileDownloadListener(Object tag) {
        super(tag);
        showProgressLogList.add(new PointF(0.1f, 0.2f));
        showProgressLogList.add(new PointF(0.4f, 0.5f));
        showProgressLogList.add(new PointF(0.7f, 0.8f));
    }


    @Override
    public void onStart(Progress progress) {
        WLLog.v(TAG, "download start");
    }

    @Override
    public void onProgress(Progress progress) {
        float fraction = progress.fraction;
        // Example: a fraction of 0.45 lies in the second window and is logged once, while 0.3
        // matches none; the windows do not overlap, so each call logs at most once.
        for (PointF showProgress : showProgressLogList) {
            if (fraction >= showProgress.x &&
                    fraction <= showProgress.y) {
                WLLog.v(TAG, "download progress:" + progress.toString());
            }
        }
    }

    @Override
    public void onError(Progress progress) {
        WLLog.e(TAG, "download error:" + progress.toString());
        // Logs an empty line when the error carries no exception.
        WLLog.e(TAG, progress.exception == null ? "" : progress.exception.toString());
    }

    @Override
    public void onFinish(File file, Progress progress) {
        WLLog.v(TAG, "download finish:" + progress.toString());
    }


    @Override
    public void onRemove(Progress progress) {
    }

    @Override
    public void onPause(Progress progress) {
        WLLog.v(TAG, "download onPause:" + progress.toString());
    }
}
