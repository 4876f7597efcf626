/*
 * The callback end of every request made through HttpRequestProtocol.
 */
package com.obrevo.http;

import okhttp3.Call;

/**
 * The end of one request, on the main thread: the body of a 2xx answer, or a failure code (CustomizeHttpRequestImpl)
 * with its message.
 */
public abstract class ResponseSuccessFulCallback<T> {

    public abstract void onCallbackSuccess(Call call, String result);

    /**
     * Does nothing unless overridden, so failures are ignored by default.
     */
    public void onFail(int code, String msg) {
    }
}
