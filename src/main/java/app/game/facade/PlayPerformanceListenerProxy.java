/*
 * Adapts a CheckPlayPerformanceListener to the ProxyCheckPlayPerformanceListener interface. The
 * play and download callbacks, download progress and the codec suggestion pass unchanged to the
 * wrapped listener, which must be non-null. needReport is the one callback not forwarded; it goes
 * to the start service as statistics instead.
 */
package app.game.facade;

import com.obrevo.check_playperformance.listener.ProxyCheckPlayPerformanceListener;
import com.obrevo.service.WLCGStartService;
import com.eldanex.bridge.entity.VideoCodecFpsEnum;
import com.eldanex.bridge.listener.CheckPlayPerformanceListener;

public class PlayPerformanceListenerProxy implements ProxyCheckPlayPerformanceListener {
    public final WLCGStartService service;
    public final CheckPlayPerformanceListener listener;

    public PlayPerformanceListenerProxy(WLCGStartService wlcgStartService, CheckPlayPerformanceListener checkPlayPerformanceListener) {
        service = wlcgStartService;
        listener = checkPlayPerformanceListener;
    }

    @Override
    public void onPlayStart() {
        listener.onPlayStart();
    }

    @Override
    public void onPlayEnd(boolean success, String tips) {
        listener.onPlayEnd(success, tips);
    }

    @Override
    public void onDownloadStart() {
        listener.onDownloadStart();
    }

    @Override
    public void onSuggestCodecConfig(VideoCodecFpsEnum suggestH265Fps2k60) {
        listener.onSuggestCodecConfig(suggestH265Fps2k60);
    }

    @Override
    public void onDownloadProgress(float progress) {
        listener.onDownloadProgress(progress);
    }

    @Override
    public void onDownloadEnd(boolean success) {
        listener.onDownloadEnd(success);
    }

    @Override
    public void needReport(String message) {
        // The message text is sent unchanged as the statistics payload under code 6318.
        service.reportStatistics(6318, message);
    }
}
