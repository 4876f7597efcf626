/*
 * Receives the outcome of a remote video download for a PlayPerformanceChecker session. On failure
 * it reports to the session. On success it opens the file, makes sure the session has a codec
 * player, and adds a SurfaceView to the container. Playback itself waits for that surface, through
 * the VideoSurfaceCallback attached to it.
 */
package video.playback;

import android.content.Context;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.obrevo.check_playperformance.entity.RemoteVideoInfo;

import java.io.File;
import java.io.FileInputStream;

import app.msg.BaseCodecPlayer;

public final class RemoteVideoLoader {
    public final PlayPerformanceChecker session;

    public final Context context;

    public final boolean fullScreen;

    public final ViewGroup container;

    
    public final void onDownloadError(int type, String msg) {
        // Only code -1015 also reports the download as ended with failure, but every error reaches
        // suggestDefault.
        if (type == -1015) {
            session.codecCallback.onDownloadEnd(false);
        }
        session.suggestDefault("downloadRemoteVideo failed,code=" + type + ",message=" + msg);
    }

    
    public final void onDownloadResult(File downFile, RemoteVideoInfo downloadVideoInfo) {
        session.codecCallback.onDownloadEnd(true);
        try {
            FileInputStream inStream = new FileInputStream(downFile);
            // The player is created only once per session and is reused by later downloads.
            // VideoSurfaceCallback reads it from the same field.
            if (session.perfConfig == null) {
                session.perfConfig = new BaseCodecPlayer();
            }
            SurfaceView surface = new SurfaceView(context.getApplicationContext());
            int fullSize = ViewGroup.LayoutParams.MATCH_PARENT;
            // With fullScreen true the view is 1×1 pixels, and with false it matches the parent in
            // both directions.
            surface.setLayoutParams(new ViewGroup.LayoutParams(fullScreen ? 1 : fullSize, !fullScreen ? fullSize : 1));
            container.addView(surface);
            surface.getHolder().addCallback(new VideoSurfaceCallback(this, inStream, downloadVideoInfo, surface));
        } catch (Exception e) {
            session.suggestDefault("play error:" + e.toString());
        }
    }

    public RemoteVideoLoader(PlayPerformanceChecker playPerformanceChecker, Context context, boolean z, ViewGroup viewGroup) {
        this.session = playPerformanceChecker;
        this.context = context;
        this.fullScreen = z;
        this.container = viewGroup;
    }
}
