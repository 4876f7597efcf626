/*
 * Wraps a ResultCallBackListener and passes errors and results on when it is non-null. For
 * SDK_INNER_CALL results it also parses the JSON as NodesResult and puts each ServerLineResult
 * into SharedKeyCache under its node id.
 */
package app.valrolin;

import com.obrevo.measurenetwork.entity.NodesResult;
import com.obrevo.measurenetwork.entity.ServerLineResult;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity._enum.SdkMethodCallType;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.log.WLLog;
import com.eldanex.bridge.listener.ResultCallBackListener;
import app.input.cache.SharedKeyCache;

import java.util.List;

public final class NodeResultListener implements ResultCallBackListener {
    public final ResultCallBackListener listener;
    public final SdkMethodCallType callType;

    public NodeResultListener(ResultCallBackListener listener, SdkMethodCallType callType) {
        this.listener = listener;
        this.callType = callType;
    }

    @Override
    public final void error(int code, String error) {
        if (listener != null) {
            listener.error(code, error);
        }
    }

    /**
     * Mark:添加测速 缓存：内部接口
     */
    @Override
    public final void success(String resultJson) {
        if (listener != null) {
            // The caller is told first, so a caller that throws here stops the caching below.
            listener.success(resultJson);
        }
        WLLog.e(WLCGStartService.tag, "测速 全量: " + resultJson);
        // Only inner SDK calls fill the cache, which NetworkChangeHandler clears whenever the
        // network type changes.
        if (callType == SdkMethodCallType.SDK_INNER_CALL) {
            NodesResult result = WLCGGsonUtils.fromJson(resultJson, NodesResult.class);
            List<ServerLineResult> nodeResult = result.getNodeResult();
            // The loop runs over whatever node list the parsed result holds, and an empty list
            // caches nothing.
            for (ServerLineResult serverLineResult : nodeResult) {
                SharedKeyCache.cache.put(serverLineResult.getNodeId(), serverLineResult);
            }
        }
    }
}
