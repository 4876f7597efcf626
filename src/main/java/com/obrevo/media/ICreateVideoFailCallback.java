/*
 * Receives the codec type name and the exception when decoder creation fails.
 */
package com.obrevo.media;

public interface ICreateVideoFailCallback {
    void onVideoDecodeCreateFail(String codecType, Exception exception);
}
