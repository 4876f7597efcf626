/*
 * Collects timing and count metrics for a speed test. Each mark method takes a JSON object
 * describing one measurement, such as node-list request times, DNS times, node ping times or
 * bandwidth times, and only the overall test-time method also receives the SDK call type. The
 * report method sends what has been gathered and reset clears it, so marks are expected to build
 * up between resets.
 */
package com.obrevo.measurenetwork.protocol;

import com.obrevo.solid.entity._enum.SdkMethodCallType;

import org.json.JSONObject;

public interface TestSpeedMarkProtocol {


    /**
     * 设置应用测速次数
     */
    void markTestSpeedCount(JSONObject contentJson);

    /**
     * 应用测速时间
     */
    void allTestSpeedTime(JSONObject contentJson, SdkMethodCallType sdkMethodCallType);

    /**
     * 按租户获取节点列表的接口响应时间
     */
    void getNodeByTenantTime(JSONObject contentJson);

    /**
     * 按租户获取节点列表请求的dns耗时
     */
    void getNodeByTenantDnsTime(JSONObject contentJson);

    /**
     * 按游戏获取节点列表的接口响应时间
     */
    void getNodeByGameTime(JSONObject contentJson);

    /**
     * 按游戏获取节点列表请求的dns耗时
     */
    void getNodeByGameDnsTime(JSONObject contentJson);

    /**
     * 所有节点IP的Ping耗时
     */
    void allNodeIpPingTime(JSONObject contentJson);

    /**
     * 带宽测试时CDN域名解析的耗时
     */
    void bandwidthDnsTime(JSONObject contentJson);

    /**
     * 带宽测试的耗时
     */
    void bandwidthTime(JSONObject contentJson);

    /**
     * 上报测速次数和时间
     */
    void reportTestSpeedTimes();

    /**
     * 重置次数时间参数
     */
    void reset();
}
