/*
 * Plays a downloaded test video so NodeSelectTask can measure it. It opens the file, makes sure
 * the task has a threshold source, and adds a SurfaceView to the container. Playback is handed to
 * PlaySurfaceCallback once the surface exists. Download or setup failures fall back to the task's
 * default codec suggestion.
 */
package jalrotro;

import android.content.Context;
import android.os.Build;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.obrevo.check_playperformance.entity.RemoteVideoInfo;

import java.io.File;
import java.io.FileInputStream;

import dispatch.LegacyThresholdSource;
import dispatch.NewThresholdSource;

public final class VideoLoader {
    public final NodeSelectTask task;
    public final boolean fullWidth;
    public final Context context;
    public final ViewGroup container;

    public VideoLoader(NodeSelectTask task, Context context, boolean fullWidth, ViewGroup container) {
        this.task = task;
        this.context = context;
        this.fullWidth = fullWidth;
        this.container = container;
    }

    /**
     * The listener hears that the download succeeded before the file is opened, so a later failure
     * here still follows onDownloadEnd(true).
     */
    public final void playFile(File file, RemoteVideoInfo info) {
        task.listener.onDownloadEnd(true);
        final FileInputStream downloadFileInputStream;
        try {
            downloadFileInputStream = new FileInputStream(file);
            if (task.thresholdSource == null) {
                // Chosen once per task and reused afterwards; API level 21 and above gets
                // NewThresholdSource.
                task.thresholdSource = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new NewThresholdSource() : new LegacyThresholdSource();
            }
            SurfaceView codecUserEngin = new SurfaceView(context.getApplicationContext());
            // -1 is MATCH_PARENT, so the view fills the container unless fullWidth is set, which
            // shrinks it to 1×1 pixels.
            codecUserEngin.setLayoutParams(new ViewGroup.LayoutParams(fullWidth?1:-1, fullWidth?1:-1));
            container.addView(codecUserEngin);
            // Nothing plays yet; the open stream goes to the callback, which starts playback when
            // the surface becomes ready.
            codecUserEngin.getHolder().addCallback(new PlaySurfaceCallback(this,downloadFileInputStream,info,codecUserEngin));
        } catch (Exception e) {
            // 播放失败，返回默认配置
            task.useDefaultConfig("play error:" + e.toString());
        }
    }

    public final void onDownloadFailed(int code, String s) {
        // 该错误码下需通知下载结束
        if (code == -1015) {
            task.listener.onDownloadEnd(false);
        }
        task.useDefaultConfig("downloadRemoteVideo failed,code=" + code + ",message=" + s);
    }
}
