/*
 * Fetches and holds the tenant configuration and reports how long node DNS lookups took. A single
 * HTTP client is created lazily with a ParseIpEventListener that records the connect IP and DNS
 * time per URL, and reportNodeDnsTime later reads these back. checkQualityBlacklist sends a GET
 * whose result goes to QualityEnhancementCallback, which is given this fetcher. parseTenantConfig
 * replaces the held config only when a new one parses.
 */
package com.obrevo.protocol.impl;

import game.protocol.GameLayoutMarker;

import android.content.Context;
import android.text.TextUtils;

import com.obrevo.entities.TenantConfigEntity;
import com.obrevo.http.CustomizeHttpRequestImpl;
import com.obrevo.http.HttpRequestProtocol;
import com.obrevo.http.ParseIpEventListener;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity.constant.WLCGSDKUrlConstant;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;

import org.json.JSONException;
import org.json.JSONObject;

/** 租户配置拉取与解析 */
public final class TenantConfigFetcher implements GameLayoutMarker {
    public static final String logTag = WLCGTAGUtils.INSTANCE.buildLogTAG("GetTenantConfig");
    public CustomizeHttpRequestImpl httpRequest;
    public ParseIpEventListener ipEventListener;
    public String lastUrl;
    public TenantConfigEntity tenantConfig = new TenantConfigEntity();

    public void checkQualityBlacklist(Context context, String ak, String tag) {
        // The ts parameter carries the current time in milliseconds, so each request URL is
        // distinct and a cached copy is not reused.
        String url = WLCGSDKUrlConstant.PING_URL + "/quality-blacklist/" + ak + "/" + tag + ".html" + "?ts=" + System.currentTimeMillis();
        ((HttpRequestProtocol) getHttpRequest()).get(url, new QualityEnhancementCallback(this,context, ak, tag, 2));
    }

    public TenantConfigEntity getTenantConfig() {
        return tenantConfig;
    }

    public CustomizeHttpRequestImpl getHttpRequest() {
        // The listener is created before the client because the builder is given it. Both are kept
        // for later requests and DNS reports.
        if (ipEventListener == null) {
            ipEventListener = new ParseIpEventListener();
        }

        if (httpRequest == null) {
            httpRequest = new CustomizeHttpRequestImpl.Builder()
                    .setListener(ipEventListener)
                    .create();

        }
        return httpRequest;
    }


    public void parseTenantConfig(JSONObject resData) {
        try {
            String configStrData = resData.optString("TenantConfig");
            // A missing TenantConfig key gives an empty string. If that or malformed JSON yields
            // null or throws, the previous config stays in place, which at first is a default
            // TenantConfigEntity.
            TenantConfigEntity data = (TenantConfigEntity) WLCGGsonUtils.parseObject(configStrData, TenantConfigEntity.class);
            if (data != null) {
                tenantConfig = data;
                tenantConfig.checkSelf();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Expects getHttpRequest to have run already, so that ipEventListener exists.
     */
    public static void reportNodeDnsTime(TenantConfigFetcher tenantConfigFetcher, int reportCode, boolean success, String url, int requestType, String extend) {
        JSONObject ext = new JSONObject();
        try {
            ext.put("url", url);
            ext.put("ip", tenantConfigFetcher.ipEventListener.getConnectIP(url));
            if (!TextUtils.isEmpty(extend)) {
                ext.put("failInfo", extend);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Request type 4 skips the DNS-time record, so only the report code with the URL, the IP
        // and any failure info is sent.
        if (requestType != 4) {
            // The DNS time for this URL and a success or failure label are packed into a JSON
            // object. That object is stored on the NodeDnsTimeHolder service and replaces any
            // earlier value.
            JSONObject dnsTime = WLCGConfigUtils.genJOSNObj("", "",
                    null, String.valueOf(tenantConfigFetcher.ipEventListener.getParseDnsTime(url)),
                    WLCGResUtils.INSTANCE.getString(success ?
                            ResourceKeys.GameEnhanceStrings.obrevo_game_get_node_dns_time_for_tenant :
                            ResourceKeys.GameEnhanceStrings.obrevo_game_get_node_dns_time_for_tenant_failed), null);

            ReportProtocols.NodeDnsTimeHolder service = (ReportProtocols.NodeDnsTimeHolder) WLCGProtocolService.getService(ReportProtocols.NodeDnsTimeHolder.class);
            if (service != null) {
                ReportImpls.NodeDnsTimeHolderImpl holder = (ReportImpls.NodeDnsTimeHolderImpl) service;
                WLLog.debug_d(ReportImpls.NodeDnsTimeHolderImpl.LOG_TAG, "getNodeByTenantDnsTime:" + dnsTime);
                holder.nodeDnsTime = dnsTime;
            }
        }

        ReportCenter.Reporter.reportCodeAlias(WLCGStartService.appContext, reportCode, ext.toString());
    }
}
