/*
 * Holds three ready clients, created once when the class loads and shared by every caller.
 */
package com.obrevo.http;

/** The SDK's shared HTTP clients: one with the default timeouts, one of one second (ISP lookup), one for report workers. */
public class HttpRequestFactory {

    public static final HttpRequestFactory INSTANCE = new HttpRequestFactory();

    /**
     * 10-second connect, write and read timeouts, from the Builder defaults.
     */
    private final HttpRequestProtocol defaultTimeout = new CustomizeHttpRequestImpl.Builder().create();

    /**
     * One second each, so a slow host fails with -1101 once a one-second timeout passes.
     */
    private final HttpRequestProtocol oneSecondTimeout = new CustomizeHttpRequestImpl.Builder()
            .setTimeout_connect(1000L).setTimeout_wirte(1000L).setTimeout_read(1000L).create();

    /**
     * 15 seconds for each timeout.
     */
    private final HttpRequestProtocol workManager = new CustomizeHttpRequestImpl.Builder()
            .setTimeout_connect(15_000L).setTimeout_wirte(15_000L).setTimeout_read(15_000L).create();

    public HttpRequestProtocol getDefaultTimeoutHttpRequest() {
        return defaultTimeout;
    }

    public HttpRequestProtocol get1SecTimeoutHttpRequest() {
        return oneSecondTimeout;
    }

    public HttpRequestProtocol getWorkManagerHttpRequest() {
        return workManager;
    }
}
