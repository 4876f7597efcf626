/*
 * Single-method contract: implementations take the application, the video description and a
 * listener, and report results through that listener.
 */
package com.obrevo.check_playperformance.protocol;

import android.app.Application;

import com.obrevo.check_playperformance.entity.RemoteVideoInfo;
import com.obrevo.check_playperformance.listener.DownloadRemoteVideoListener;

public interface DownloadRemoteVideoProtocol {

    void download(Application context,RemoteVideoInfo remoteVideoInfo, DownloadRemoteVideoListener downloadRemoteVideoListener);
}
