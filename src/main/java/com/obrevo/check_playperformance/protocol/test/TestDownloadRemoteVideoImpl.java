/*
 * Reports success at once with a fixed file in the same checkPlay_cache folder the downloading
 * implementation uses, with no network access, MD5 check or existence check.
 */
package com.obrevo.check_playperformance.protocol.test;

import android.app.Application;

import com.obrevo.check_playperformance.entity.RemoteVideoInfo;
import com.obrevo.check_playperformance.listener.DownloadRemoteVideoListener;
import com.obrevo.check_playperformance.protocol.DownloadRemoteVideoProtocol;

import java.io.File;

public class TestDownloadRemoteVideoImpl implements DownloadRemoteVideoProtocol {
    @Override
    public void download(Application context, RemoteVideoInfo remoteVideoInfo, DownloadRemoteVideoListener downloadRemoteVideoListener) {
        File remotePluginCacheDir = new File(context.getCacheDir(), "checkPlay_cache");
        File testFile = new File(remotePluginCacheDir, "xiaomi.H265");
        // The file may not exist; the listener receives it anyway, together with the unchanged
        // info.
        downloadRemoteVideoListener.onDownloadSuccess(testFile,remoteVideoInfo);
    }
}
