/*
 * Wraps a CheckPlayPerformanceListener and forwards each of its six download, play and
 * codec-suggestion callbacks, with unchanged arguments, to the wrapped listener.
 */
package game.control;

import com.obrevo.service.WLCGStartService;
import com.eldanex.bridge.entity.VideoCodecFpsEnum;
import com.eldanex.bridge.listener.CheckPlayPerformanceListener;

public final class PlayPerformanceListenerWrapper implements CheckPlayPerformanceListener {
    public final WLCGStartService service;
    /**
     * Must be non-null: every callback calls it without a check, so a null listener throws
     * NullPointerException on the first event.
     */
    public final CheckPlayPerformanceListener listener;

    public PlayPerformanceListenerWrapper(WLCGStartService wLCGStartService, CheckPlayPerformanceListener checkPlayPerformanceListener) {
        this.service = wLCGStartService;
        this.listener = checkPlayPerformanceListener;
    }

    @Override
    public final void onDownloadStart() {
        this.listener.onDownloadStart();
    }

    @Override
    public final void onDownloadProgress(float f) {
        this.listener.onDownloadProgress(f);
    }

    @Override
    public final void onDownloadEnd(boolean z) {
        this.listener.onDownloadEnd(z);
    }

    @Override
    public final void onPlayStart() {
        this.listener.onPlayStart();
    }

    @Override
    public final void onPlayEnd(boolean z, String str) {
        this.listener.onPlayEnd(z, str);
    }

    @Override
    public final void onSuggestCodecConfig(VideoCodecFpsEnum videoCodecFpsEnum) {
        this.listener.onSuggestCodecConfig(videoCodecFpsEnum);
    }
}
