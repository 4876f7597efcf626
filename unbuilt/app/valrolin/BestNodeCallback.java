/*
 * Wraps a result listener around a node speed-test result. With sorting enabled it parses the
 * JSON, sorts nodeResult with ServerLineComparator, keeps only the first entry, caches the rebuilt
 * JSON under PINGRESULT in service storage and forwards it. Otherwise the raw result passes
 * straight through, and errors always do.
 */
package app.valrolin;

import com.obrevo.measurenetwork.entity.ServerLineResult;
import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.WLCGGsonUtils;
import com.eldanex.bridge.listener.ResultCallBackListener;

import app.speedtest.ServerLineComparator;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public final class BestNodeCallback implements ResultCallBackListener {
    public final WLCGStartService service;
    public final boolean sortEnabled;
    public final ResultCallBackListener listener;

    public BestNodeCallback(WLCGStartService service, boolean sortEnabled, ResultCallBackListener listener) {
        this.service = service;
        this.sortEnabled = sortEnabled;
        this.listener = listener;
    }

    @Override
    public final void success(String result) {
        if (!this.sortEnabled) {
            this.listener.success(result);
        } else {
            try {
                // Any failure, including a nodeResult that parses to an empty list so that get(0)
                // throws, ends in error 6017 instead of success.
                JSONObject json = new JSONObject(result);
                String bandwidth = json.optString("bandwidth");
                List nodes = WLCGGsonUtils.parseArray(json.optString("nodeResult"), ServerLineResult.class);
                Collections.sort(nodes, new ServerLineComparator(5, this));
                HashMap map = new HashMap();
                map.put("bandwidth", bandwidth);
                // Only the best node is kept
                map.put("nodeResult", Collections.singletonList((ServerLineResult) nodes.get(0)));
                // The output keeps only bandwidth and a one-element nodeResult, so three parsed
                // nodes become one.
                result = WLCGGsonUtils.toJSONString(map);
                this.service.storage.save("PINGRESULT", result);
                this.listener.success(result);
            } catch (Exception e) {
                e.printStackTrace();
                this.listener.error(6017, "parse error");
            }

        }
    }

    @Override
    public final void error(int code, String message) {
        this.listener.error(code, message);
    }
}
