/*
 * Base download listener that logs lifecycle events under one shared tag. Start, progress, pause
 * and remove handling is fixed by final overrides, while subclasses may override onError to add
 * their own recovery. Progress is logged only when the fraction falls inside one of three preset
 * windows, which limits log output to those parts of a download.
 */
package download;

import android.graphics.PointF;

import com.obrevo.file_downloader.Progress;
import com.obrevo.file_downloader.download.DownloadListener;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import java.util.ArrayList;

public abstract class ProgressDownloadListener extends DownloadListener {
    public final static String logTag = WLCGTAGUtils.INSTANCE
            .buildLogTAG("FileDownload");

    // progress is logged only while the fraction lies inside one of these ranges
    public final ArrayList<PointF> progressRanges = new ArrayList<>();

    public ProgressDownloadListener(String tag) {
        super(tag);
        // Both ends of each window count: a fraction of 0.2 logs, but 0.25 does not.
        progressRanges.add(new PointF(0.1F, 0.2F));
        progressRanges.add(new PointF(0.4F, 0.5F));
        progressRanges.add(new PointF(0.7F, 0.8F));
    }

    @Override
    public final void onStart(Progress progress) {
        WLLog.v(logTag, "download start");
    }

    @Override
    public final void onProgress(Progress progress) {
        float fraction = progress.fraction;
        // The preset windows don't overlap, so an update logs at most once; overlapping ranges
        // added to this public list would log the same update more than once.
        for (PointF temp : progressRanges) {
            if (fraction >= temp.x && fraction <= temp.y) {
                WLLog.v(logTag, "download progress:" + progress.toString());
            }
        }
    }

    @Override
    public void onError(Progress progress) {
        WLLog.e(logTag, "download error:" + progress.toString());
        Throwable throwable = progress.exception;
        // A missing exception produces an empty error line instead of a NullPointerException.
        WLLog.e(logTag, throwable == null ? "" : throwable.toString());
    }

    @Override
    public final void onPause(Progress progress) {
        WLLog.v(logTag, "download onPause:" + progress.toString());
    }

    @Override
    public final void onRemove(Progress progress) {

    }
}
