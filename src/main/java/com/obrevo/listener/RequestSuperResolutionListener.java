/*
 * Receives one outcome of a super-resolution request: either a message, or an error code with
 * text.
 */
package com.obrevo.listener;

/** The end of a super-resolution request. */
public interface RequestSuperResolutionListener {
    void onSuccess(String successMsg);

    void onFail(int errorCode, String errorMsg);
}
