/*
 * One listener class serves two kinds of request, chosen by callbackType. Type 0 handles
 * speed-test results: it keeps the node that ServerLineComparator puts first, stores it with the
 * bandwidth under PINGRESULT and forwards it. When the results yield nothing or the request fails,
 * it falls back to the stored PINGRESULT. Any other type handles the carrier lookup: it updates
 * the static ispEntity and nodeTag, the reporter's tag and the stored nodeList_tag, then passes
 * the raw text on.
 */
package game.control;

import com.obrevo.entities.ISPEntity;
import com.obrevo.measurenetwork.entity.ServerLineResult;
import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGStringUtils;
import com.obrevo.utils.log.WLLog;
import com.eldanex.bridge.listener.ResultCallBackListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ping.callback.ServerLineComparator;
import measure.MeasureNetReporter;
import measure.NodeTagManagerHolder;
import res.ResStrings;
import sdk.report.ReportFactory;

public final class PingResultHandler implements ResultCallBackListener {
    public final int callbackType;
    public final WLCGStartService service;
    public final ResultCallBackListener listener;

    @Override
    public final void error(int i, String str) {
        // For type 0 a failed request is hidden from the listener whenever a cached PINGRESULT
        // exists. Only when there is no cache does the listener get error 6116, with the original
        // message.
        switch (this.callbackType) {
            case 0:
                String string = this.service.storage.getString("PINGRESULT");
                if (WLCGStringUtils.isNotEmpty(string)) {
                    this.listener.success(string);
                    return;
                } else {
                    this.listener.error(6116, str);
                    return;
                }
            default:
                WLLog.e(WLCGStartService.TAG, "运营商消息 -- >> 接口请求失败");
                // Clearing the static entity on failure keeps a carrier from an earlier lookup
                // from being used again.
                WLCGStartService.ispEntity = null;
                WLCGStartService.updateIspEntity(null);
                if (this.listener != null) {
                    this.listener.error(i, str);
                    return;
                }
                return;
        }
    }

    @Override
    public final void success(String str) {
        switch (this.callbackType) {
            case 0:
                if (WLCGStringUtils.isNotEmpty(str)) {
                    // Both values start as null, so a JSON parse error leads to the cache fallback
                    // below instead of escaping this method.
                    String str2 = null;
                    List<ServerLineResult> list = null;
                    try {
                        JSONObject jSONObject = new JSONObject(str);
                        str2 = jSONObject.optString("bandwidth");
                        JSONArray optJSONArray = jSONObject.optJSONArray("nodeResult");
                        if (optJSONArray != null) {
                            list = WLCGGsonUtils.parseArray(optJSONArray.toString(), ServerLineResult.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 取排序后的最优节点并缓存测速结果
                    if (list != null && list.size() > 0) {
                        // Sorting in place puts the preferred node first, and only that entry is
                        // kept. For example, results for three nodes shrink to one JSON object
                        // that holds the bandwidth and the first sorted result.
                        Collections.sort(list, new ServerLineComparator(4, this));
                        ServerLineResult serverLineResult = list.get(0);
                        HashMap hashMap = new HashMap();
                        hashMap.put("bandwidth", str2);
                        hashMap.put("nodeResult", serverLineResult);
                        String jSONString = WLCGGsonUtils.toJSONString(hashMap);
                        this.service.storage.save("PINGRESULT", jSONString);
                        this.listener.success(jSONString);
                        return;
                    }
                    // Text that parsed but has no usable nodeResult array ends up here. With no
                    // cache, error 6116 is only reported through ReportFactory, and the listener
                    // receives neither success nor error.
                    String string = this.service.storage.getString("PINGRESULT");
                    if (WLCGStringUtils.isNotEmpty(string)) {
                        this.listener.success(string);
                        return;
                    } else {
                        ReportFactory.reportError(WLCGStartService.appContext, 6116,
                                WLCGResUtils.INSTANCE.getString(ResStrings.obrevo_game_getnode_failed, this.service.nodeErrorMessage));
                        return;
                    }
                } else {
                    // Empty input takes the same cache-first path, but it reports a different
                    // message when the cache is missing.
                    String string2 = this.service.storage.getString("PINGRESULT");
                    if (WLCGStringUtils.isNotEmpty(string2)) {
                        this.listener.success(string2);
                        return;
                    } else {
                        ReportFactory.reportError(WLCGStartService.appContext, 6116,
                                WLCGResUtils.INSTANCE.getString(ResStrings.obrevo_game_getnode_failed_cache_failed, this.service.nodeErrorMessage));
                        return;
                    }
                }
            default:
                WLLog.d(WLCGStartService.TAG, "onSuccess: 运营商消息成功");
                WLLog.debug_d(WLCGStartService.TAG, "运营商消息:" + str);
                try {
                    // Any exception in these steps, including a null parse result reaching getTag,
                    // is only logged, and the listener below still receives str.
                    WLCGStartService.ispEntity = (ISPEntity) WLCGGsonUtils.parseObject(str, ISPEntity.class);
                    WLCGStartService.updateIspEntity(WLCGStartService.ispEntity);
                    WLCGStartService.nodeTag = WLCGStartService.ispEntity.getTag();
                    MeasureNetReporter reporter = NodeTagManagerHolder.instance;
                    String str3 = WLCGStartService.nodeTag;
                    WLLog.debug_d(MeasureNetReporter.TAG, "setNodeTag-->" + str3);
                    reporter.nodeTag = str3;
                    // The tag is saved only when it is non-empty, so an empty tag leaves the value
                    // stored earlier in place.
                    if (this.service.storage != null && WLCGStringUtils.isNotEmpty(WLCGStartService.nodeTag)) {
                        this.service.storage.save("nodeList_tag", WLCGStartService.nodeTag);
                    }
                } catch (Exception e2) {
                    WLLog.e(WLCGStartService.TAG, "parse ispEntity has error: ", e2);
                }
                if (this.listener != null) {
                    this.listener.success(str);
                    return;
                }
                return;
        }
    }

    public PingResultHandler(WLCGStartService wLCGStartService, ResultCallBackListener resultCallBackListener, int i) {
        this.callbackType = i;
        this.service = wLCGStartService;
        this.listener = resultCallBackListener;
    }
}
