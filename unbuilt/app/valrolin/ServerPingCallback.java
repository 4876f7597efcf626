/*
 * Wraps a caller's listener around a server ping so the caller gets exactly one ping result string
 * or one error. A fresh result is parsed and its node list is sorted with ServerLineComparator.
 * Only the first node is kept, together with the bandwidth, and that reduced JSON is cached in
 * service storage under PINGRESULT and passed on. When the ping fails, yields no nodes or returns
 * nothing, a PINGRESULT cached by an earlier call is delivered as a success instead. Only when
 * there is no cache does the listener get error 6116.
 */
package app.valrolin;

import com.obrevo.measurenetwork.entity.ServerLineResult;
import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGStringUtils;
import com.eldanex.bridge.listener.ResultCallBackListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import report.ReportFactory;
import app.resource.StringRes;
import app.speedtest.ServerLineComparator;

public final class ServerPingCallback implements ResultCallBackListener {

    public final WLCGStartService service;
    public final ResultCallBackListener callback;

    public ServerPingCallback(WLCGStartService service, ResultCallBackListener callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void error(int errorCode, String errorMessage) {
        // On this error path the incoming code is replaced by 6116, but the ping's own
        // errorMessage is kept.
        String pingResultStr = service.storage.getString("PINGRESULT");
        if (WLCGStringUtils.isNotEmpty(pingResultStr)) {
            // 使用本地已存在的ping结果
            callback.success(pingResultStr);
        } else {
            callback.error(
                    6116,
                    errorMessage);
        }
    }

    @Override
    public void success(String pingResultJson) {
        if (WLCGStringUtils.isNotEmpty(pingResultJson)) {
            List<ServerLineResult> serverLineResultList = null;
            String bandwidth = null;
            // Any parse failure is swallowed and leaves the list null, which falls through to the
            // cache branch below; a missing nodeResult array does the same. optString gives an
            // empty string when bandwidth is absent.
            try {
                JSONObject nodeResultJsonObject = new JSONObject(pingResultJson);

                bandwidth = nodeResultJsonObject.optString("bandwidth");
                JSONArray nodeResultJsonArray = nodeResultJsonObject.optJSONArray("nodeResult");

                if (nodeResultJsonArray != null) {
                    serverLineResultList = WLCGGsonUtils.parseArray(
                            nodeResultJsonArray.toString(), ServerLineResult.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (serverLineResultList != null && serverLineResultList.size() > 0) {
                Collections.sort(
                        serverLineResultList,
                        new ServerLineComparator(
                                4,
                                this));

                // Only the first node after sorting is kept; for example, three parsed nodes
                // reduce to one.
                ServerLineResult serverLineResult = serverLineResultList.get(0);
                Map resultMap = new HashMap();
                resultMap.put("bandwidth", bandwidth);
                resultMap.put("nodeResult", serverLineResult);
                String netChangePingResult = WLCGGsonUtils.toJSONString(resultMap);
                // The cache entry is overwritten on every call and holds nodeResult as a single
                // object rather than an array, so later cache hits deliver that one-node shape.
                service.storage.save("PINGRESULT", netChangePingResult);

                callback.success(netChangePingResult);
            } else {
                String pingResultStr = service.storage.getString("PINGRESULT");
                if (WLCGStringUtils.isNotEmpty(pingResultStr)) {
                    // 使用本地已存在的ping结果
                    callback.success(pingResultStr);
                } else {
                    // With no cache, 6116 is reported through ReportFactory and passed to the
                    // callback as an error.
                    ReportFactory.reportCode(
                            WLCGStartService.appContext,
                            6116,
                            WLCGResUtils.INSTANCE.getString(
                                    StringRes.obrevo_game_getnode_failed, service.nodeError
                            )
                    );
                    callback.error(
                            6116,
                            WLCGResUtils.INSTANCE.getString(
                                    StringRes.obrevo_game_getnode_failed, service.nodeError
                            )
                    );
                }
            }
        } else {
            // An empty ping result uses the cache_failed message, while a parsed result with no
            // nodes uses the plain getnode_failed one; both put service.nodeError into the text.
            String pingResultStr = service.storage.getString("PINGRESULT");
            if (WLCGStringUtils.isNotEmpty(pingResultStr)) {
                // 使用本地已存在的ping结果
                callback.success(pingResultStr);
            } else {
                ReportFactory.reportCode(
                        WLCGStartService.appContext,
                        6116,
                        WLCGResUtils.INSTANCE.getString(
                                StringRes.obrevo_game_getnode_failed_cache_failed, service.nodeError
                        )
                );
                callback.error(
                        6116,
                        WLCGResUtils.INSTANCE.getString(
                                StringRes.obrevo_game_getnode_failed_cache_failed, service.nodeError
                        )
                );
            }
        }
    }
}
