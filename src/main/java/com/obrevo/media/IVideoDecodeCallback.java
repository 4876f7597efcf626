/*
 * Events a video decoder reports upward: start and stop, posted messages, video requests, render
 * setup with a surface and crop offsets, output size changes, commands, and creation errors.
 */
package com.obrevo.media;

import android.view.Surface;

public interface IVideoDecodeCallback {
    void onVideoStart();

    void onVideoDecodePostMsg(int type, String msg);

    void onRequestVideo();

    void onInitRender(Surface surface, int corpX, int corpY);

    void onOutputFormatChange(int width, int height);

    void executeAndroidCMD(String msgId, String startTime, String endTime, String content);

    void onStopVideo();

    void onCreateVideoDecoderError(String codecType, Exception exception);

}
