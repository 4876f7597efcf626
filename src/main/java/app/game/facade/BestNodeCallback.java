/*
 * Picks one node from a speed-test response, caches it and passes it on to resultListener, falling
 * back to the cache when no node can be chosen. success parses "nodeResult" into ServerLineResult
 * objects, sorts them with ServerLineComparator and wraps the first one with "bandwidth" into a
 * new JSON string. That string is saved under "PINGRESULT" before it is delivered. error, an empty
 * body, an unparsable body or an empty node list all replay the stored "PINGRESULT" string when
 * there is one, and otherwise fail with code 6116.
 */
package app.game.facade;

import com.obrevo.measurenetwork.entity.ServerLineResult;
import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGStringUtils;
import com.obrevo.wlcgsdk.R;
import com.eldanex.bridge.listener.ResultCallBackListener;
import obrevo.report.ReportFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BestNodeCallback implements ResultCallBackListener {
	public final WLCGStartService service;
	public final ResultCallBackListener resultListener;

	public BestNodeCallback(WLCGStartService service,ResultCallBackListener resultListener){
		this.service = service;
		this.resultListener = resultListener;
	}

	/**
	 * Whatever code arrives, the fallback reports 6116 with the incoming msg, and unlike the
	 * failure branches in success it sends no ReportFactory report.
	 */
	@Override
	public void error(int code, String msg) {
		//系统返回 错误码 6116 时，使用一个保底机制，在保底机制下，若接口不成功，可以通过判断本地是否有测试结果，若使用本地最优节点
		String cacheResult = service.storage.getString("PINGRESULT");
		if(WLCGStringUtils.isNotEmpty(cacheResult)){
			resultListener.success(cacheResult);
		}else{
			resultListener.error(6116,msg);
		}
	}

	@Override
	public void success(String json) {
		if(WLCGStringUtils.isNotEmpty(json)){
			List<ServerLineResult> cloudList = null;
			String bandwidth = null;
			try {
				JSONObject object = new JSONObject(json);
				// optString gives an empty string when "bandwidth" is absent, so the value written
				// out at 75 is that string rather than null.
				bandwidth = object.optString("bandwidth");
				JSONArray jsonArray = object.optJSONArray("nodeResult");
				if (jsonArray != null) {
					cloudList = WLCGGsonUtils.parseArray(jsonArray.toString(), ServerLineResult.class);
				}
			} catch (Exception e) {
				// Parse errors are only printed; cloudList stays null and the check below turns
				// this into the cache fallback.
				e.printStackTrace();
			}

			// A body that does not parse, a missing "nodeResult" or an empty array all land here.
			// Without a cache the failure is reported and passed to resultListener as 6116.
			if (cloudList == null || cloudList.size() <= 0) {
				//系统返回 错误码 6116 时，使用一个保底机制，在保底机制下，若接口不成功，可以通过判断本地是否有测试结果，若使用本地最优节点
				String cacheResult = service.storage.getString("PINGRESULT");
				if(WLCGStringUtils.isNotEmpty(cacheResult)){
					resultListener.success(cacheResult);
				}else{
					ReportFactory.getInstance().reportSdkInfoBeforeStartGame(WLCGStartService.application,6116, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_getnode_failed,service.nodeListError));
					resultListener.error(6116, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_getnode_failed,service.nodeListError));
				}
				return;
			}

			// The list is sorted in place with a comparator built from this callback, and index 0
			// after sorting is taken as the chosen node.
			Collections.sort(cloudList, new ServerLineComparator(this));
			ServerLineResult line = cloudList.get(0);

			// The output holds one node object under "nodeResult", not the input array, so the
			// cached string and the success payload share this two-key shape.
			Map<String, Object> params = new HashMap<>();
			params.put("bandwidth", bandwidth);
			params.put("nodeResult", line);
			String resultJson = WLCGGsonUtils.toJSONString(params);

			//最优节点存储到本地
			service.storage.save("PINGRESULT", resultJson);
			// The cache is written first, so a later failure through error or the fallbacks above
			// replays exactly this string.
			resultListener.success(resultJson);
		}else{
			//系统返回 错误码 6116 时，使用一个保底机制，在保底机制下，若接口不成功，可以通过判断本地是否有测试结果，若使用本地最优节点
			String cacheResult = service.storage.getString("PINGRESULT");
			if(WLCGStringUtils.isNotEmpty(cacheResult)){
				resultListener.success(cacheResult);
			}else{
				// An empty body uses the cache_failed message variant, and the report and the
				// listener get the same text.
				ReportFactory.getInstance().reportSdkInfoBeforeStartGame(WLCGStartService.application,6116, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_getnode_failed_cache_failed,service.nodeListError));
				resultListener.error(6116, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_getnode_failed_cache_failed,service.nodeListError));
			}
		}
	}
}
