/*
 * Collects per-stage timing JSON for one speed-test round and reports them together. Each setter
 * overwrites its field. setAllTestSppedTime closes the round: for APP_CALL it bundles all eight
 * fields into one report (dot 6613), and for any call type it then resets every field to an empty
 * object, so values never leak into the next round.
 */
package lormedex;

import com.obrevo.solid.entity._enum.SdkMethodCallType;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import valrolin.SpeedTestManager;

import org.json.JSONException;
import org.json.JSONObject;

import speedcontract.DotService;

public final class SpeedTestReport implements DotService {

	public static final String logTag = WLCGTAGUtils.INSTANCE.buildLogTAG("TestSpeedMark");

	/**
	 * Each field starts as an empty object, so toString yields "{}" in the report for any stage
	 * that never set it.
	 */
	public JSONObject getNodeByTenantTime = new JSONObject();
	public JSONObject getNodeByTenantDnsTime = new JSONObject();
	public JSONObject allNodePingTime = new JSONObject();
	public JSONObject getNodeByGameTime = new JSONObject();
	public JSONObject getNodeByGameDnsTime = new JSONObject();
	public JSONObject bandwidthTime = new JSONObject();
	public JSONObject bandwidthDnsTime = new JSONObject();
	public JSONObject allTestSppedTime = new JSONObject();

	public final void setGetNodeByGameDnsTime(JSONObject info) {
		WLLog.debug_d(logTag, "getNodeByGameDnsTime:" + info);
		getNodeByGameDnsTime = info;
	}

	public final void setBandwidthDnsTime(JSONObject info) {
		WLLog.debug_d(logTag, "bandwidthDnsTime:" + info);
		bandwidthDnsTime = info;
	}

	public final void setBandwidthTime(JSONObject info) {
		WLLog.debug_d(logTag, "bandwidthTime:" + info);
		bandwidthTime = info;
	}

	public final void setAllTestSppedTime(JSONObject info, SdkMethodCallType sdkMethodCallType) {
		WLLog.debug_d(logTag, "allTestSppedTime:" + info);
		WLLog.d(logTag, "allTestSppedTime:" + sdkMethodCallType.name());
		allTestSppedTime = info;
		if (sdkMethodCallType == SdkMethodCallType.APP_CALL) {
			JSONObject reportJO = new JSONObject();
			try {
				// Values are stored as JSON strings, not nested objects, so each appears escaped
				// inside the report.
				reportJO.put("getNodeByTenantTime", getNodeByTenantTime.toString());
				reportJO.put("getNodeByTenantDnsTime", getNodeByTenantDnsTime.toString());
				reportJO.put("getNodeByGameTime", getNodeByGameTime.toString());
				reportJO.put("getNodeByGameDnsTime", getNodeByGameDnsTime.toString());
				reportJO.put("bandwidthTime", bandwidthTime.toString());
				reportJO.put("bandwidthDnsTime", bandwidthDnsTime.toString());
				reportJO.put("allNodePingTime", allNodePingTime.toString());
				reportJO.put("allTestSpeedTime", allTestSppedTime.toString());
			} catch (JSONException e) {
				// On failure the partly filled report is still sent.
				e.printStackTrace();
			}

			SpeedTestManager.INSTANCE.reportDot(6613, reportJO.toString());
		}

		WLLog.d(logTag, "reset");
		// The reset runs for every call type, so stage data from a non-APP_CALL round is dropped
		// unreported.
		getNodeByTenantTime = new JSONObject();
		getNodeByTenantDnsTime = new JSONObject();
		getNodeByGameTime = new JSONObject();
		getNodeByGameDnsTime = new JSONObject();
		bandwidthTime = new JSONObject();
		bandwidthDnsTime = new JSONObject();
		allNodePingTime = new JSONObject();
		allTestSppedTime = new JSONObject();
	}

}
