package com.obrevo.check_playperformance.listener;

import com.eldanex.bridge.entity.VideoCodecFpsEnum;

/** The play-performance check's steps, as the service passes them on to the host's listener. */
public interface ProxyCheckPlayPerformanceListener {
    void onPlayStart();

    void onPlayEnd(boolean success, String tips);

    void onDownloadStart();

    void onSuggestCodecConfig(VideoCodecFpsEnum suggestion);

    void onDownloadProgress(float progress);

    void onDownloadEnd(boolean success);

    /** a report of the check (code 6318) */
    void needReport(String message);
}
