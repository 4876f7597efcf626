/*
 * Collects speed-test timing records as JSON objects, one slot per measurement kind. The record
 * methods replace a slot with the latest object rather than merging into it, so only the last
 * record before a report is kept. reportAndReset stores the overall timing and, only for an
 * app-initiated call, bundles all eight slots into one report with code 6613. In every case it
 * then replaces each slot with a fresh empty object, so the next run starts blank.
 */
package app.speedtest;

import app.input.contracts.recordFailedFile;
import measure.net.sendCallSystemAction;

import com.obrevo.solid.entity._enum.SdkMethodCallType;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class TestSpeedLogger implements app.input.contracts.InputListenerA {

    public static final String LOG_TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("TestSpeedMark");
    /**
     * Slots start as empty objects, so a report has a value for every key, "{}" where nothing was
     * recorded.
     */
    public JSONObject tenantNodeTimes = new JSONObject();
    public JSONObject tenantDnsTimes = new JSONObject();
    public JSONObject gameNodeTimes = new JSONObject();
    public JSONObject gameDnsTimes = new JSONObject();
    public JSONObject bandwidthTimes = new JSONObject();
    public JSONObject bandwidthDnsTimes = new JSONObject();
    public JSONObject nodePingTimes = new JSONObject();
    public JSONObject allSpeedTimes = new JSONObject();

    @Override
    public final void recordGameDnsTime(JSONObject jSONObject) {
        WLLog.debug_d(LOG_TAG, "getNodeByGameDnsTime:" + jSONObject);
        this.gameDnsTimes = jSONObject;
    }

    @Override
    public final void recordBandwidthDnsTime(JSONObject jSONObject) {
        WLLog.debug_d(LOG_TAG, "bandwidthDnsTime:" + jSONObject);
        this.bandwidthDnsTimes = jSONObject;
    }

    @Override
    public final void recordBandwidthTime(JSONObject jSONObject) {
        WLLog.debug_d(LOG_TAG, "bandwidthTime:" + jSONObject);
        this.bandwidthTimes = jSONObject;
    }

    @Override
    public final void reportAndReset(JSONObject jSONObject, SdkMethodCallType type) {
        WLLog.debug_d(LOG_TAG, "allTestSppedTime:" + jSONObject);
        WLLog.d(LOG_TAG, "allTestSppedTime:" + type.name());
        this.allSpeedTimes = jSONObject;
        if (type == SdkMethodCallType.APP_CALL) {
            JSONObject jSONObject2 = new JSONObject();
            try {
                // Each slot is stored as its string form, so the report nests JSON text as string
                // values rather than as objects.
                jSONObject2.put("getNodeByTenantTime", this.tenantNodeTimes.toString());
                jSONObject2.put("getNodeByTenantDnsTime", this.tenantDnsTimes.toString());
                jSONObject2.put("getNodeByGameTime", this.gameNodeTimes.toString());
                jSONObject2.put("getNodeByGameDnsTime", this.gameDnsTimes.toString());
                jSONObject2.put("bandwidthTime", this.bandwidthTimes.toString());
                jSONObject2.put("bandwidthDnsTime", this.bandwidthDnsTimes.toString());
                jSONObject2.put("allNodePingTime", this.nodePingTimes.toString());
                jSONObject2.put("allTestSpeedTime", this.allSpeedTimes.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            measure.net.GlobalHolder.sdk.report(6613, jSONObject2.toString());
        }
        // The reset runs for every call type, so records gathered during a non-app call are
        // discarded without being reported.
        WLLog.d(LOG_TAG, "reset");
        this.tenantNodeTimes = new JSONObject();
        this.tenantDnsTimes = new JSONObject();
        this.gameNodeTimes = new JSONObject();
        this.gameDnsTimes = new JSONObject();
        this.bandwidthTimes = new JSONObject();
        this.bandwidthDnsTimes = new JSONObject();
        this.nodePingTimes = new JSONObject();
        this.allSpeedTimes = new JSONObject();
    }
}
