/*
 * Wraps one OkHttpClient, which is built only through Builder, behind HttpRequestProtocol. Each
 * request method turns the url into a Request.Builder with newRequest, adds a body and hands it to
 * send, which enqueues the call. OkHttp answers on its own threads, so every result and failure is
 * posted through the main-looper Handler. A url that cannot be parsed never reaches OkHttp and
 * fails at once with -1101.
 */
package com.obrevo.http;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP on okhttp3. The callback runs on the main thread. Failure codes: -1101 when no answer came (connection,
 * timeout, bad address), else -1100 minus the class of the status: -1104 for 4xx (the page is not there), -1105 for 5xx.
 */
public class CustomizeHttpRequestImpl implements HttpRequestProtocol {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Shared by every instance; callbacks run in the order they are posted.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final OkHttpClient client;

    private CustomizeHttpRequestImpl(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public OkHttpClient getOkHttpClient() {
        return client;
    }

    @Override
    public void get(String url, ResponseSuccessFulCallback callback) {
        send(newRequest(url), callback);
    }

    @Override
    public void postJson(String url, Map<String, String> params, ResponseSuccessFulCallback callback) {
        // The map becomes a JSON object, so {a=1} is sent as {"a":"1"}, and no headers are added.
        postJsonWithHeaders(url, new JSONObject(params).toString(), null, callback);
    }

    @Override
    public void postJsonWithHeaders(String url, String json, Map<String, String> headers, ResponseSuccessFulCallback callback) {
        Request.Builder request = newRequest(url);
        if (request == null) {
            fail(callback, -1101, "bad url: " + url);
            return;
        }
        // Headers.of builds the whole header set from the map; a null map sends the request with
        // no headers added.
        if (headers != null) request.headers(Headers.of(headers));
        send(request.post(RequestBody.create(JSON, json)), callback);
    }

    @Override
    public void postParams(String url, Map<String, String> params, ResponseSuccessFulCallback callback) {
        Request.Builder request = newRequest(url);
        if (request == null) {
            fail(callback, -1101, "bad url: " + url);
            return;
        }
        FormBody.Builder form = new FormBody.Builder();
        // A null value is sent as the text "null".
        for (Map.Entry<String, String> e : params.entrySet()) form.add(e.getKey(), String.valueOf(e.getValue()));
        send(request.post(form.build()), callback);
    }

    private static Request.Builder newRequest(String url) {
        try {
            // OkHttp rejects a url without an http or https scheme with IllegalArgumentException;
            // both that case and a null url become null here.
            return new Request.Builder().url(url);
        } catch (IllegalArgumentException | NullPointerException e) {
            return null;
        }
    }

    private void send(Request.Builder request, final ResponseSuccessFulCallback callback) {
        if (request == null) {
            fail(callback, -1101, "bad url");
            return;
        }
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, -1101, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                final String body;
                // try-with-resources closes the response after the body is read, on success or
                // failure.
                try (Response r = response) {
                    body = r.body() == null ? "" : r.body().string();
                    if (!r.isSuccessful()) {
                        // The status class gives the code: 404 gives -1100 - 4 = -1104, and 503
                        // gives -1105. The message is the status followed by the body.
                        fail(callback, -1100 - r.code() / 100, r.code() + " " + body);
                        return;
                    }
                } catch (IOException e) {
                    // A body that cannot be read counts as no answer.
                    fail(callback, -1101, String.valueOf(e.getMessage()));
                    return;
                }
                // The body string is posted after the response is closed, so the callback never
                // touches the stream.
                if (callback != null) MAIN.post(() -> callback.onCallbackSuccess(call, body));
            }
        });
    }

    private static void fail(final ResponseSuccessFulCallback callback, final int code, final String msg) {
        if (callback != null) MAIN.post(() -> callback.onFail(code, msg));
    }

    public static class Builder {
        /**
         * Each timeout defaults to 10 seconds, given in milliseconds.
         */
        private long connectTimeout = 10_000L;
        private long writeTimeout = 10_000L;
        private long readTimeout = 10_000L;
        private Dns dns;
        private EventListener listener;

        public Builder setTimeout_connect(long millis) {
            connectTimeout = millis;
            return this;
        }

        public Builder setTimeout_wirte(long millis) {
            writeTimeout = millis;
            return this;
        }

        public Builder setTimeout_read(long millis) {
            readTimeout = millis;
            return this;
        }

        public Builder setDns(Dns dns) {
            this.dns = dns;
            return this;
        }

        public Builder setListener(EventListener listener) {
            this.listener = listener;
            return this;
        }

        public CustomizeHttpRequestImpl create() {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS);
            // Without a Dns or a listener, OkHttp's defaults stay.
            if (dns != null) builder.dns(dns);
            if (listener != null) builder.eventListener(listener);
            return new CustomizeHttpRequestImpl(builder.build());
        }
    }
}
