/*
 * Runs on the main thread to report a codec player's outcome, with kind choosing the path. Kinds 0
 * and 1 send a start failure naming H.265 or the player's own mime type. Any other kind closes out
 * a finished run: it times it, saves the performance record as JSON and signals play end. It then
 * detaches the surface view and reports the result.
 */
package app.msg;

import android.view.ViewGroup;

import com.obrevo.check_playperformance.entity.VideoPlayPerformance;
import com.obrevo.solid.entity._enum.CodecTypeEnum;
import com.obrevo.utils.WLCGGsonUtils;

import video.playback.DecryptingCallback;
import video.playback.RemoteVideoLoader;
import video.playback.VideoSurfaceCallback;

public final class ResultReporter implements Runnable {
    public final BaseCodecPlayer player;
    public final int kind;

    public ResultReporter(BaseCodecPlayer target, int kind) {
        this.kind = kind;
        this.player = target;
    }

    @Override
    public final void run() {
        switch (this.kind){
            case 0:
            this.player.listener.onPlayStartFailed("not support[" + CodecTypeEnum.H265.mimeType + "]");
            return;
            case 1:
            this.player.listener.onPlayStartFailed("not support[" + this.player.mimeType + "]");
            return;
            default:

            // Both timestamps are set before serialising, so they appear in the saved JSON and in
            // reportResult.
            this.player.performance.setTotalPlayTime(System.currentTimeMillis() - this.player.startTime);
            DecryptingCallback listener = this.player.listener;
            VideoPlayPerformance performance = this.player.performance;
            performance.setLastRecordTime(System.currentTimeMillis());
            String jsonString = WLCGGsonUtils.toJSONString(performance);
            // listener.target must be a VideoSurfaceCallback; its loader session supplies storage
            // and callbacks.
            VideoSurfaceCallback videoSurfaceCallback = (VideoSurfaceCallback) listener.target;
            videoSurfaceCallback.loader.session.storage.save("check_play_result_805", jsonString);
            RemoteVideoLoader loader = videoSurfaceCallback.loader;
            loader.session.playCallback.onPlayEnd(true, "");

            // A detach failure, such as a missing parent, is only printed, so reportResult still
            // runs.
            try {
                ((ViewGroup) ((VideoSurfaceCallback) listener.target).surfaceView.getParent()).removeView(((VideoSurfaceCallback) listener.target).surfaceView);
            } catch (Exception e) {
                e.printStackTrace();
            }

            loader.session.reportResult(performance, jsonString, true);
            return;
        }
    }
}
