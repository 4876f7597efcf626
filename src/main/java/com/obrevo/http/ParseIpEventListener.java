/*
 * Hooks into OkHttp's call events to time DNS lookups and note connection addresses. Both are
 * keyed by host name, so a later call to the same host overwrites earlier values. The getters take
 * a full url and reduce it to its host to find them.
 */
package com.obrevo.http;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.HttpUrl;

/** Records, per host, how long its DNS lookup took and the address the request connected to. */
public class ParseIpEventListener extends EventListener {

    /**
     * Start times of lookups still open; an entry leaves when its lookup ends.
     */
    private final Map<String, Long> dnsStart = new ConcurrentHashMap<>();

    private final Map<String, Long> dnsTime = new ConcurrentHashMap<>();

    private final Map<String, String> connectIp = new ConcurrentHashMap<>();

    @Override
    public void dnsStart(Call call, String domainName) {
        dnsStart.put(domainName, System.currentTimeMillis());
    }

    @Override
    public void dnsEnd(Call call, String domainName, java.util.List<java.net.InetAddress> addresses) {
        // Removing the start keeps the map small; a dnsEnd with no recorded start stores no time.
        Long start = dnsStart.remove(domainName);
        if (start != null) dnsTime.put(domainName, System.currentTimeMillis() - start);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress address, Proxy proxy) {
        // An unresolved address has no InetAddress, so its host string is kept instead.
        connectIp.put(call.request().url().host(), address.getAddress() == null ? address.getHostString() : address.getAddress().getHostAddress());
    }

    /** The address the last request to the url's host connected to; "" if none did. */
    public String getConnectIP(String url) {
        String ip = connectIp.get(host(url));
        return ip == null ? "" : ip;
    }

    /** The milliseconds the DNS lookup of the url's host took; 0 when there was none (an address, or cached). */
    public long getParseDnsTime(String url) {
        Long time = dnsTime.get(host(url));
        return time == null ? 0 : time;
    }

    private static String host(String url) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        // A url OkHttp cannot parse is used whole as the key, and a null url is used as "null".
        return parsed == null ? String.valueOf(url) : parsed.host();
    }
}
