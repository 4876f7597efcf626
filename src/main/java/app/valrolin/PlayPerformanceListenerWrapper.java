/*
 * Passes each performance-check callback (download start, progress and end, play start and end,
 * codec suggestion) straight to the wrapped listener with the same arguments and adds no logic of
 * its own. The service given to the constructor is only stored.
 */
package app.valrolin;

import com.obrevo.service.WLCGStartService;
import com.eldanex.bridge.entity.VideoCodecFpsEnum;
import com.eldanex.bridge.listener.CheckPlayPerformanceListener;

public final class PlayPerformanceListenerWrapper implements CheckPlayPerformanceListener {

    public final WLCGStartService service;
    /**
     * Receives every forwarded callback; it is called with no null check, so it must be set before
     * any callback arrives.
     */
    public final CheckPlayPerformanceListener listener;


    public PlayPerformanceListenerWrapper(WLCGStartService service, CheckPlayPerformanceListener listener) {
        this.service = service;
        this.listener = listener;
    }

    @Override
    public final void onDownloadStart() {
        listener.onDownloadStart();
    }

    @Override
    public final void onDownloadProgress(float progress) {
        listener.onDownloadProgress(progress);
    }

    @Override
    public final void onDownloadEnd(boolean isSuccess) {
        listener.onDownloadEnd(isSuccess);
    }

    @Override
    public final void onPlayStart() {
        listener.onPlayStart();
    }

    @Override
    public final void onPlayEnd(boolean playOk,
        String NSLv2FailReason) {
        // The failure reason string is passed on as given, including when it is null or empty.
        listener.onPlayEnd(playOk, NSLv2FailReason);
    }

    @Override
    public final void onSuggestCodecConfig(VideoCodecFpsEnum suggestCodecType) {
        listener.onSuggestCodecConfig(suggestCodecType);
    }


}
