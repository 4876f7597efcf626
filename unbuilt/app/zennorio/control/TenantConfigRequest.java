/*
 * Holds tenant configuration and the HTTP client used for tenant-related requests. getHttpRequest
 * lazily builds one ParseIpEventListener and one CustomizeHttpRequestImpl bound to it.
 * fetchQualityBlacklist sends through that client, and reportDnsTime reads resolved IPs and DNS
 * times back from the same listener, so it expects getHttpRequest to have run first. buildRateMap
 * turns the bitRates and rateNames arrays into a nested map, and getConfig returns the config
 * field itself.
 */
package app.zennorio.control;

import android.content.Context;
import android.text.TextUtils;

import com.obrevo.entities.TenantConfigEntity;
import com.obrevo.http.CustomizeHttpRequestImpl;
import com.obrevo.http.HttpRequestProtocol;
import com.obrevo.http.ParseIpEventListener;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity.constant.WLCGSDKUrlConstant;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import obrevo.game.constants.ObreVoQuaraVan;
import dot.DotService;
import lormedex.SpeedTestReport;
import report.CloudSenderProviderHolder;
import services.TenantConfigProvider;

/**
 * 云游戏租户配置获取
 */
public final class TenantConfigRequest implements TenantConfigProvider {

    public static final String logTag = WLCGTAGUtils.INSTANCE.buildLogTAG("GetTenantConfig");

    // 解析IP的监听
    public ParseIpEventListener ipListener;
    // http请求
    public CustomizeHttpRequestImpl httpRequest;

    // 码率相关参数
    public Integer[] bitRates = new Integer[]{2500, 4000};
    /**
     * Paired by index with bitRates; it must be at least as long as bitRates or buildRateMap goes
     * out of bounds.
     */
    public String[] rateNames = {"SD", "HD"};
    public String defaultRate = "HD";
    public TenantConfigEntity config = new TenantConfigEntity();
    public String tenantCode;

    /**
     * With the defaults this yields {defaultRate=HD, bitRate={SD=2500, HD=4000}}; if a name
     * repeats, the later rate overwrites the earlier one.
     */
    public static HashMap buildRateMap(TenantConfigRequest request) {
        HashMap rateMap = new HashMap();
        rateMap.put("defaultRate", request.defaultRate);
        HashMap rateMaps = new HashMap();
        for (int i = 0; i < request.bitRates.length; i++) {
            rateMaps.put(request.rateNames[i], request.bitRates[i]);
        }
        rateMap.put("bitRate", rateMaps);
        return rateMap;
    }

    public static void reportDnsTime(TenantConfigRequest request, int index, boolean isSingleIp, String domain, int startNodeStatus, String failInfo) {
        JSONObject json = new JSONObject();
        try {
            json.put("url", domain);
            // ipListener is only created by getHttpRequest, so calling this first throws a
            // NullPointerException here, which the JSONException catch does not handle.
            json.put("ip", request.ipListener.getConnectIP(domain));
            if (!TextUtils.isEmpty(failInfo)) {
                json.put("failInfo", failInfo);
            }
        } catch (JSONException e) {
            // A JSONException only loses the remaining fields; the partial object is still
            // reported below.
            e.printStackTrace();
        }
        // 状态为4时不记录DNS解析耗时
        if (startNodeStatus != 4) {
            // Stores the DNS time, with a success or failure label chosen by isSingleIp, as a
            // config object on the speed-test report.
            JSONObject nodeDnsTimeObj = WLCGConfigUtils.genJOSNObj(
                    "",
                    "",
                    null,
                    String.valueOf(request.ipListener.getParseDnsTime(domain)),
                    WLCGResUtils.INSTANCE.getString(isSingleIp ? ObreVoQuaraVan.obrevo_game_get_node_dns_time_for_tenant : ObreVoQuaraVan.obrevo_game_get_node_dns_time_for_tenant_failed),
                    null
            );
            DotService dotS = (DotService) WLCGProtocolService.getService(DotService.class);
            if (dotS != null) {
                // Assumes the registered DotService is a SpeedTestReport; any other implementation
                // fails this cast.
                SpeedTestReport speedTestReport = (SpeedTestReport) dotS;
                WLLog.debug_d(SpeedTestReport.TAG, "getNodeByTenantDnsTime:" + nodeDnsTimeObj);
                speedTestReport.nodeByTenantDnsTime = nodeDnsTimeObj;
            }
        }
        // Sent for every status, including 4, which only skips the DNS-time record above.
        CloudSenderProviderHolder.INSTANCE
                .reportSdkInfo(WLCGStartService.appContext, index, json.toString());
    }

    public void fetchQualityBlacklist(Context context, String nodeId, String tenantId) {
        // Example: node n1 and tenant t1 give PING_URL/quality-blacklist/n1/t1.html?ts= followed
        // by the current millis, so each request URL differs.
        String url = WLCGSDKUrlConstant.PING_URL + "/quality-blacklist/" +
                nodeId + "/" +
                tenantId +
                ".html?ts=" +
                System.currentTimeMillis();
        ((HttpRequestProtocol) getHttpRequest()).get(url, new PingReportCallback(this, context, nodeId, tenantId, 2));
    }

    public CustomizeHttpRequestImpl getHttpRequest() {
        // The listener is created before the client because the builder binds it, and it is kept
        // so reportDnsTime can later read its lookup data.
        if (ipListener == null) {
            ipListener = new ParseIpEventListener();
        }
        if (httpRequest == null) {
            httpRequest = new CustomizeHttpRequestImpl.Builder().setListener(ipListener).create();
        }
        return httpRequest;
    }

    @Override
    public TenantConfigEntity getConfig() {
        return config;
    }


}
