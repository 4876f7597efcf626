package com.obrevo.backend;

import com.obrevo.solid.entity._enum.Base64ModeEnum;
import com.obrevo.solid.entity._enum.EncryptModeEnum;
import com.obrevo.solid.entity.constant.WLCGSDKUrlConstant;
import com.obrevo.utils.WLCGSignUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the SDK's backend (not in this repository): one small HTTP server on this machine,
 * on the JDK's com.sun.net.httpserver, started by the example host and the tests. It answers each
 * request from the request itself and from the tenants its starter registered: a request's sign is
 * checked with the tenant's secret the way the SDK signs it, and the answer carries that tenant's
 * config or carrier, encrypted where the SDK decrypts it; the play-performance check's test video and the bandwidth download are generated; the
 * super-resolution library config and model white list are the tenant's, the zips they name are the files its starter
 * gave, and so are the virtual control layouts. The SDK reaches it through its host URL and its URL settings (url()).
 */
public final class LocalBackend {

    /** A tenant as registered with the backend: its secret and its bitrate levels. */
    public static final class Tenant {
        public final String secret;
        /** Label by bitrate, e.g. "2000" -> "SD". */
        public final Map<String, String> codeRate = new HashMap<>();
        public String codeRateDefault = "";
        /** The tenant config the ping page serves (node lines and PaaS settings), as JSON. */
        public String config = "{}";
        /** The carrier the ISP lookup answers for this tenant's clients (type, region, city, node tag), as JSON. */
        public String isp = "{}";
        /** The super-resolution library's config (JSON) by the CPU the SDK names (its SR CPU type, else Build.HARDWARE). */
        public final Map<String, String> srLibraries = new HashMap<>();
        /** The white list of super-resolution models: the "superInfo" JSON object by device, game id + brand + model + hardware (lower case). */
        public final Map<String, String> srModels = new HashMap<>();
        /** The default virtual control layouts by game id: each {"id", "mappingName", "mappingType", "mapContent"}, the content the controls' JSON. */
        public final Map<String, List<JSONObject>> keyMappings = new HashMap<>();

        public Tenant(String secret) {
            this.secret = secret;
        }
    }

    public final Map<String, Tenant> tenants = new ConcurrentHashMap<>();
    /** The report arrays (SEND_DATA_TO_SERVER) and ping results (SEND_PING_RESUT_TO_SERVER) whose signature held, in order. */
    public final List<String> reports = new CopyOnWriteArrayList<>();
    /** Files served under any path ending in /files/ + name (the super-resolution zips). */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Bytes of the bandwidth download (/bandwidth/...), generated. */
    public volatile int bandwidthBytes = 8 * 1024 * 1024;
    /** Frames in the play-performance check's test video; 0 serves none (404). */
    public volatile int checkPlayFrames = 30;
    private final HttpServer server;

    public LocalBackend() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(WLCGSDKUrlConstant.GET_CONFIG_FOR_SERVER, this::configForServer);
        server.createContext(WLCGSDKUrlConstant.GET_ISP, this::isp);
        server.createContext("/", this::tenantConfig);
        server.createContext("/check-play/", this::checkPlayVideo);
        server.createContext("/sr-config/", this::srLibraryConfig);
        server.createContext("/bandwidth/", this::bandwidth);
        server.createContext("/sdkapi/keyMapping/", this::keyMapping);
        server.createContext(WLCGSDKUrlConstant.SEND_DATA_TO_SERVER, this::report);
        server.createContext(WLCGSDKUrlConstant.SEND_PING_RESUT_TO_SERVER, this::report);
        server.start();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The tenant's bitrate config, for a request signed with its secret. */
    private void configForServer(HttpExchange exchange) throws IOException {
        Map<String, String> params = form(exchange.getRequestBody());
        Tenant tenant = tenants.get(String.valueOf(params.get("tenantKey")));
        JSONObject answer = new JSONObject();
        try {
            if (tenant == null || !signed(params, tenant.secret)) {
                answer.put("code", 401).put("msg", tenant == null ? "unknown tenant" : "bad sign");
            } else {
                answer.put("code", 200).put("data", new JSONObject()
                        .put("codeRate", new JSONObject(tenant.codeRate).toString())
                        .put("codeRateDefault", tenant.codeRateDefault));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(exchange, 200, answer.toString());
    }

    /** The carrier of the client, for a request signed with its tenant's secret. */
    private void isp(HttpExchange exchange) throws IOException {
        Map<String, String> params = form(exchange.getRequestBody());
        Tenant tenant = tenants.get(String.valueOf(params.get("tenantKey")));
        boolean valid = tenant != null && signed(params, tenant.secret);
        send(exchange, 200, valid ? "{\"code\":200,\"data\":" + JSONObject.quote(tenant.isp) + "}" : "{\"code\":401,\"msg\":\"bad sign\"}");
    }

    /**
     * The tenant config page, .../ping/ + md5(tenantKey + "Android") [+ node tag] + ".html" under the
     * main or the backup ping address, encrypted with the tenant key the way the SDK decrypts it.
     * An unknown page is a 404.
     */
    private void tenantConfig(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.contains("/files/")) {
            sendBytes(exchange, files.get(path.substring(path.indexOf("/files/") + "/files/".length())));
            return;
        }
        if (path.contains("/super-resolution/white/")) {
            srWhiteList(exchange, path.substring(path.lastIndexOf('/') + 1));
            return;
        }
        String page = path.contains("/ping/") ? path.substring(path.indexOf("/ping/") + "/ping/".length()) : "-";
        for (Map.Entry<String, Tenant> e : tenants.entrySet()) {
            if (page.startsWith(WLCGSignUtils.md5FromContent(e.getKey() + "Android"))) {
                send(exchange, 200, WLCGSignUtils.encryptByAES(e.getValue().config, e.getKey(),
                        EncryptModeEnum.METHODKEY_AESKEY_MD5, Base64ModeEnum.DECRYPT_DATA_FROM_PAAS));
                return;
            }
        }
        send(exchange, 404, "");
    }

    /** The white list page, md5(tenantKey + device) + ".html": {"superInfo": the models of that device}, encrypted with the tenant key. */
    private void srWhiteList(HttpExchange exchange, String page) throws IOException {
        for (Map.Entry<String, Tenant> e : tenants.entrySet()) {
            for (Map.Entry<String, String> device : e.getValue().srModels.entrySet()) {
                if (page.equals(WLCGSignUtils.md5FromContent(e.getKey() + device.getKey()) + ".html")) {
                    send(exchange, 200, WLCGSignUtils.encryptByAES("{\"superInfo\":" + device.getValue() + "}", e.getKey(),
                            EncryptModeEnum.METHODKEY_AESKEY_MD5, Base64ModeEnum.DECRYPT_DATA_FROM_PAAS));
                    return;
                }
            }
        }
        send(exchange, 404, "");
    }

    /** /sr-config/{tenantKey}/md5(tenantKey + cpu).html: the library config for that CPU, encrypted with the tenant key. */
    private void srLibraryConfig(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        Tenant tenant = parts.length == 4 ? tenants.get(parts[2]) : null;
        if (tenant != null) {
            for (Map.Entry<String, String> cpu : tenant.srLibraries.entrySet()) {
                if (parts[3].equals(WLCGSignUtils.md5FromContent(parts[2] + cpu.getKey()) + ".html")) {
                    send(exchange, 200, WLCGSignUtils.encryptByAES(cpu.getValue(), parts[2],
                            EncryptModeEnum.METHODKEY_AESKEY_MD5, Base64ModeEnum.DECRYPT_DATA_FROM_PAAS));
                    return;
                }
            }
        }
        send(exchange, 404, "");
    }

    /**
     * /sdkapi/keyMapping/{defaultList|defaultContent}/{tenantKey}/{gameId}, a JSON body signed with the tenant's secret:
     * the game's layouts without their content, or the content of the layout with the body's id.
     */
    private void keyMapping(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        Tenant tenant = parts.length == 6 ? tenants.get(parts[4]) : null;
        JSONObject answer = new JSONObject();
        try {
            JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Map<String, String> params = new HashMap<>();
            for (Iterator<String> keys = body.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, body.getString(key));
            }
            if (tenant == null || !signed(params, tenant.secret)) {
                answer.put("code", 401).put("msg", tenant == null ? "unknown tenant" : "bad sign");
            } else {
                JSONArray list = new JSONArray();
                Object data = list;
                for (JSONObject layout : tenant.keyMappings.getOrDefault(parts[5], Collections.emptyList())) {
                    if (parts[3].equals("defaultList")) {
                        list.put(new JSONObject(layout.toString()).put("mapContent", null));
                    } else if (parts[3].equals("defaultContent") && layout.getString("id").equals(params.get("id"))) {
                        data = layout.getString("mapContent");
                    }
                }
                answer.put("code", 200).put("data", data);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(exchange, 200, answer.toString());
    }

    /** The bandwidth download: bandwidthBytes bytes, streamed. */
    private void bandwidth(HttpExchange exchange) throws IOException {
        exchange.sendResponseHeaders(200, bandwidthBytes);
        byte[] block = new byte[64 * 1024];
        try (OutputStream out = exchange.getResponseBody()) {
            for (int left = bandwidthBytes; left > 0; left -= block.length) {
                out.write(block, 0, Math.min(left, block.length));
            }
        }
    }

    /** A report: kept when its headers carry the signature of its tenant and time, else refused with 401. */
    private void report(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String tenantKey = exchange.getRequestHeaders().getFirst("tenantKey");
        String time = exchange.getRequestHeaders().getFirst("timestamp");
        String sign = exchange.getRequestHeaders().getFirst("sign");
        boolean valid = sign != null && sign.equals(WLCGSignUtils.signRequest(tenantKey + time));
        if (valid) {
            reports.add(body);
        }
        send(exchange, valid ? 200 : 401, valid ? "{\"code\":200}" : "{\"code\":401}");
    }

    /** An HEVC Annex-B stream of checkPlayFrames slices (NAL type 1), 1 KB each. */
    private void checkPlayVideo(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream video = new ByteArrayOutputStream();
        for (int i = 0; i < checkPlayFrames; i++) {
            video.write(new byte[]{0, 0, 0, 1, 0x02, 0x01});
            byte[] slice = new byte[1024];
            Arrays.fill(slice, (byte) (0x40 + i % 32));
            video.write(slice);
        }
        sendBytes(exchange, video.size() == 0 ? null : video.toByteArray());
    }

    private static boolean signed(Map<String, String> params, String secret) {
        Map<String, String> unsigned = new HashMap<>(params);
        String sign = unsigned.remove("sign");
        try {
            return sign != null && sign.equals(WLCGSignUtils.signRequest(unsigned, secret, unsigned.get("signMethod")));
        } catch (IOException e) {
            return false;
        }
    }

    private static Map<String, String> form(InputStream body) throws IOException {
        Map<String, String> params = new HashMap<>();
        String text = new String(body.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        write(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    /** A file's bytes with 200, or 404 with no body when there is no file (null). */
    private static void sendBytes(HttpExchange exchange, byte[] file) throws IOException {
        write(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
    }

    private static void write(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
