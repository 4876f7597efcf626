/*
 * Collects the timing results of one speed-test run as JSON, one object per stage, and sends them
 * as a single log event. Each stage method logs its argument and replaces the matching public
 * field. allTestSpeedTime closes the run: it sends the report only for APP_CALL, then reset() sets
 * every field back to an empty object. Stage calls must therefore arrive before allTestSpeedTime,
 * or they count toward the next run.
 */
package com.obrevo.measurenetwork.protocol.impl;

import com.obrevo.measurenetwork.MeasureNetworkFactory;
import com.obrevo.measurenetwork.protocol.TestSpeedMarkProtocol;
import com.obrevo.solid.entity._enum.SdkMethodCallType;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import org.json.JSONException;
import org.json.JSONObject;

public class TestSpeedMarkImpl implements TestSpeedMarkProtocol {
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("TestSpeedMark");


    /**
     * 获取租户测速节点时长
     */
    public JSONObject getNodeByTenantTime = new JSONObject();
    /**
     * 获取租户DNS时长
     */
    public JSONObject getNodeByTenantDnsTime = new JSONObject();

    /**
     * 获取游戏测速节点时长
     */
    public JSONObject getNodeByGameTime = new JSONObject();
    /**
     * 获取游戏DNS测速节点时长
     */
    public JSONObject getNodeByGameDnsTime = new JSONObject();
    /**
     * 测带宽时长
     */
    public JSONObject bandwidthTime = new JSONObject();
    /**
     * 测带宽DNS时长
     */
    public JSONObject bandwidthDnsTime = new JSONObject();

    /**
     * 全部节点ping时长
     */
    public JSONObject allNodePingTime = new JSONObject();

    /**
     * 全部测速时长
     */
    public JSONObject allTestSpeedTime = new JSONObject();


    @Override
    public void getNodeByTenantTime(JSONObject millisTime) {
        WLLog.debug_d(TAG, "getNodeByTenantTime:" + millisTime);
        // The caller's object is stored by reference, not copied, and the other setters do the
        // same. A null stored here makes reportTestSpeedTimes throw NullPointerException when it
        // calls toString.
        getNodeByTenantTime =millisTime;

    }

    @Override
    public void getNodeByTenantDnsTime(JSONObject millisTime) {
        WLLog.debug_d(TAG, "getNodeByTenantDnsTime:" + millisTime);
        getNodeByTenantDnsTime = millisTime;
    }

    @Override
    public void getNodeByGameTime(JSONObject formatMillisTime) {
        WLLog.debug_d(TAG, "getNodeByGameTime:" + formatMillisTime);
        getNodeByGameTime = formatMillisTime;

    }

    @Override
    public void getNodeByGameDnsTime(JSONObject formatMillisTime) {
        WLLog.debug_d(TAG, "getNodeByGameDnsTime:" + formatMillisTime);
        getNodeByGameDnsTime = formatMillisTime;
    }

    @Override
    public void bandwidthTime(JSONObject formatMillisTime) {
        WLLog.debug_d(TAG, "bandwidthTime:" + formatMillisTime);
        bandwidthTime = formatMillisTime;
    }

    @Override
    public void bandwidthDnsTime(JSONObject formatMillisTime) {
        WLLog.debug_d(TAG, "bandwidthDnsTime:" + formatMillisTime);
        bandwidthDnsTime = formatMillisTime;
    }

    @Override
    public void allNodeIpPingTime(JSONObject formatMillisTime) {
        WLLog.debug_d(TAG, "allNodeIpPingTime:" + formatMillisTime);
        allNodePingTime = formatMillisTime;
    }

    @Override
    public void allTestSpeedTime(JSONObject formatMillisTime, SdkMethodCallType method) {
        WLLog.debug_d(TAG, "allTestSppedTime:" + formatMillisTime);
        // method must be non-null, since name() is called on it before anything is stored.
        WLLog.d(TAG, "allTestSppedTime:" + method.name());
        allTestSpeedTime = formatMillisTime;
        // Only APP_CALL sends the report. Any other call type drops the collected timings, because
        // reset() runs in both cases.
        if (method == SdkMethodCallType.APP_CALL)
            reportTestSpeedTimes();
        // Runs after the report, so the snapshot just sent is the one cleared and the next run
        // starts from empty objects.
        reset();
    }

    @Override
    public void markTestSpeedCount(JSONObject json) {
        // Sends the given JSON text unchanged under event id 6612, apart from the stored timings.
        MeasureNetworkFactory.getInstance().dotInfo(6612,json.toString());
    }

    @Override
    public void reportTestSpeedTimes() {
        JSONObject targetJSONObject = new JSONObject();
        try {
            // Each stage is put in as its JSON text, so the event holds strings rather than nested
            // objects; a stage that was never set shows as {}.
            targetJSONObject.put("getNodeByTenantTime", getNodeByTenantTime.toString());
            targetJSONObject.put("getNodeByTenantDnsTime", getNodeByTenantDnsTime.toString());

            targetJSONObject.put("getNodeByGameTime", getNodeByGameTime.toString());
            targetJSONObject.put("getNodeByGameDnsTime", getNodeByGameDnsTime.toString());
            targetJSONObject.put("bandwidthTime", bandwidthTime.toString());
            targetJSONObject.put("bandwidthDnsTime", bandwidthDnsTime.toString());
            targetJSONObject.put("allNodePingTime", allNodePingTime.toString());
            targetJSONObject.put("allTestSpeedTime", allTestSpeedTime.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String result = targetJSONObject.toString();
        // One event, id 6613, carries all eight stages. This method does not clear them, so
        // calling it directly keeps the values until reset() runs.
        MeasureNetworkFactory.getInstance().dotInfo(6613, result);
    }

    @Override
    public void reset() {
        WLLog.d(TAG, "reset");
        // Fresh objects replace the old references, so objects handed in by callers are never
        // modified.
        getNodeByTenantTime = new JSONObject();
        getNodeByTenantDnsTime = new JSONObject();
        getNodeByGameTime = new JSONObject();
        getNodeByGameDnsTime = new JSONObject();
        bandwidthTime = new JSONObject();
        bandwidthDnsTime = new JSONObject();
        allNodePingTime = new JSONObject();
        allTestSpeedTime = new JSONObject();
    }

}
