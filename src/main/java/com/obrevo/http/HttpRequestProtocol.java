/*
 * The requests an HTTP client offers; each takes a url and the callback that gets its single
 * result.
 */
package com.obrevo.http;

import java.util.Map;

import okhttp3.OkHttpClient;

/** The SDK's HTTP requests. */
public interface HttpRequestProtocol {
    void get(String url, ResponseSuccessFulCallback callback);

    /** The parameters as a JSON object. */
    void postJson(String url, Map<String, String> params, ResponseSuccessFulCallback callback);

    void postJsonWithHeaders(String url, String json, Map<String, String> headers, ResponseSuccessFulCallback callback);

    /** The parameters form-encoded. */
    void postParams(String url, Map<String, String> params, ResponseSuccessFulCallback callback);

    /**
     * Gives the underlying client, for calls these methods do not cover.
     */
    OkHttpClient getOkHttpClient();
}
