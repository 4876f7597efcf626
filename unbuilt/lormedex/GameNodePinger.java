/*
 * Fetches a game node's encrypted ping list from a ping service, decrypts it with the tenant key,
 * extracts its "lines" and hands them to the callback. The raw response is cached under a
 * game/node key. startTest builds the URL and starts the request through the HTTP protocol.
 * Responses, fresh or cached, come back through parseNodeResponse. It relies on gameId, nodeId,
 * config, cache, callback and tryCounter from SpeedTestBase.
 */
package lormedex;

import android.text.TextUtils;

import com.obrevo.http.HttpRequestProtocol;
import com.obrevo.measurenetwork.entity.CDNInfoEntity;
import com.obrevo.solid.entity.constant.WLCGSDKUrlConstant;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGSignUtils;
import com.obrevo.utils.log.WLLog;

import java.util.List;

import valrolin.NodeListCallback;
import valrolin.SpeedManagerHolder;
import lormedex.SpeedStrings;
import valrolin.SpeedTestManager;

import org.json.JSONObject;

import lormedex.NodeResultCallback;

/**
 * 游戏节点测速
 */
public final class GameNodePinger extends SpeedTestBase {

	public String cacheKey;
	public final String pingUrl;
	public final String pingUrlBackup;

	public GameNodePinger() {
		super();
		// The first URL of the returned pair is the one requested. The second is kept as the
		// backup.
		List<String> urls = WLCGConfigUtils.randomUrl(new String[]{WLCGSDKUrlConstant.PING_URL, WLCGSDKUrlConstant.PING_URL_BACKUP});
		pingUrl = urls.get(0);
		pingUrlBackup = urls.get(1);
	}

	@Override
	public final void startTest() {
		// Must be set before a successful parse, since parseNodeResponse saves under this key.
		cacheKey = "wlcg_node_game_contact_new" + gameId + "_" + nodeId;
		// Example: base P, game 12, node 3 gives P/gameDeployNodePing/mobile/12/3.html?ts=<now>.
		// The timestamp makes each request URL unique.
		String url = String.format("%s/gameDeployNodePing/mobile/%s/%s.html", pingUrl, gameId, nodeId) + "?ts=" + System.currentTimeMillis();
		WLLog.debug_d(logTag, "----新游戏节点测速接口，使用主地址----");
		startRequest(url, new NodeListCallback(this, url));
	}


	/**
	 * isCache marks data read back from the cache. Such data is not saved again, and "cache" is
	 * added to failure messages. Both decrypt and parse failures report code 6141.
	 */
	public static void parseNodeResponse(GameNodePinger mImpl, String nodeId, String resDataString, boolean isCache) {
		String lines = null;
		String errorMsg = null;
		String decryptResultString = null;
		try {
			//解密返回数据
			decryptResultString = WLCGSignUtils.decryptByAES(resDataString, mImpl.config.getTenantKey(), 8, 0);
			WLLog.debug_d(mImpl.logTag, "解密新cdn返回：" + decryptResultString);
		} catch (Exception e) {
			e.printStackTrace();
			errorMsg = e.toString();
		}

		if (TextUtils.isEmpty(decryptResultString)) {
			//解密失败
			mImpl.callback.onFail(6141,
					WLCGResUtils.INSTANCE.getString(SpeedStrings.obrevo_game_speed_decrypt_get_node_result_failed,
							isCache ? "cache" : "", resDataString, errorMsg,
							mImpl.config.getTenantKey(), mImpl.getPingUrl()));
		} else {
			//返回json转实体类
			try {
				JSONObject jsonObject = new JSONObject(decryptResultString);
				// getString throws when "lines" is missing, which leaves lines null and leads to
				// the parse-failure path.
				lines = jsonObject.getString("lines");
				String version = jsonObject.optString("version");
				String timestamp = jsonObject.optString("timestamp");

				//上报CDN信息
				CDNInfoEntity cdnInfoEntity = new CDNInfoEntity(version, timestamp, nodeId, "gameDeployNodePing");
				String managerTag = SpeedManagerHolder.TAG;
				// CDN version and timestamp are reported as dot 6625 before lines is checked.
				SpeedTestManager.INSTANCE.reportDot(6625, WLCGGsonUtils.toJSONString(cdnInfoEntity));
			} catch (Exception e) {
				e.printStackTrace();
				errorMsg = e.toString();
			}
			if (TextUtils.isEmpty(lines)) {
				//解析失败
				mImpl.callback.onFail(6141,
						WLCGResUtils.INSTANCE.getString(SpeedStrings.obrevo_game_speed_parse_get_node_result_failed, isCache ? "cache" : "", resDataString, errorMsg,
								mImpl.config.getTenantKey(), mImpl.getPingUrl()));
			} else {
				if (!isCache) {
					//将结果缓存起来
					mImpl.cache.save(mImpl.cacheKey, resDataString);
				}
				//返回结果
				mImpl.callback.onSuccess(lines);
			}
		}
	}

	public final void startRequest(String url, NodeResultCallback requestCallback) {
		WLLog.d(logTag, "startRequest " + url + " tryCount=" + tryCounter.getCurrentTryCount());
		((HttpRequestProtocol) getProtocol()).get(url, new NodeRequestCallback(this, url, requestCallback, 0));
	}
}
