package com.obrevo.check_playperformance.listener;

import com.obrevo.check_playperformance.entity.RemoteVideoInfo;

import java.io.File;

/** The download of the test video: its start, progress (0 to 1), the file, or the failure. */
public interface DownloadRemoteVideoListener {
    void onDownloadStart();

    void onDownloadProgress(float progress);

    void onDownloadSuccess(File file, RemoteVideoInfo remoteVideoInfo);

    void onFail(int code, String msg);
}
