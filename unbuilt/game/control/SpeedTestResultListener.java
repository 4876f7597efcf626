/*
 * Relays speed-test results to an optional outer listener and, for SDK-internal calls, also caches
 * node results. error and success both skip the relay when the listener is null. On success the
 * full JSON is logged, parsed as NodesResult, and each ServerLineResult is put into
 * NodeCache.nodes under its node id, so a repeated id replaces the earlier entry.
 */
package game.control;

import com.obrevo.measurenetwork.entity.NodesResult;
import com.obrevo.measurenetwork.entity.ServerLineResult;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity._enum.SdkMethodCallType;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.log.WLLog;
import com.eldanex.bridge.listener.ResultCallBackListener;
import sdk.cache.NodeCache;

public final class SpeedTestResultListener implements ResultCallBackListener {
    public final ResultCallBackListener listener;
    public final SdkMethodCallType callType;

    public SpeedTestResultListener(ResultCallBackListener resultCallBackListener, SdkMethodCallType sdkMethodCallType) {
        this.listener = resultCallBackListener;
        this.callType = sdkMethodCallType;
    }

    @Override
    public final void error(int resultCode, String msg) {
        ResultCallBackListener resultCallBackListener = this.listener;
        if (resultCallBackListener != null) {
            resultCallBackListener.error(resultCode, msg);
        }
    }

    @Override
    public final void success(String str) {
        // The relay happens before parsing, so the outer listener still gets the result if parsing
        // or caching throws afterwards.
        ResultCallBackListener resultCallBackListener = this.listener;
        if (resultCallBackListener != null) {
            resultCallBackListener.success(str);
        }
        WLLog.e(WLCGStartService.logTag, "测速 全量: " + str);
        // Only SDK_INNER_CALL results are cached; every other call type is relayed and logged
        // without changing NodeCache.
        if (this.callType == SdkMethodCallType.SDK_INNER_CALL) {
            for (ServerLineResult serverLineResult : ((NodesResult) WLCGGsonUtils.fromJson(str, NodesResult.class)).getNodeResult()) {
                NodeCache.nodes.put(serverLineResult.getNodeId(), serverLineResult);
            }
        }
    }
}
