package com.eldanex.bridge.listener;

import com.eldanex.bridge.entity.VideoCodecFpsEnum;

/** Stand-in for the host contract: the steps and verdict of the HEVC play-performance check. */
public interface CheckPlayPerformanceListener {
    void onDownloadStart();

    void onDownloadProgress(float progress);

    void onDownloadEnd(boolean success);

    void onPlayStart();

    void onPlayEnd(boolean success, String tips);

    void onSuggestCodecConfig(VideoCodecFpsEnum suggestion);
}
