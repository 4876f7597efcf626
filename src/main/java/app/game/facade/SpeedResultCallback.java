/*
 * Forwards a full speed-test result to an optional listener and, for SDK_INNER_CALL only, feeds
 * the node list back into WLCGPingUtils. The service passed to the constructor is not stored.
 */
package app.game.facade;

import com.obrevo.measurenetwork.WLCGPingUtils;
import com.obrevo.measurenetwork.entity.NodesResult;
import com.obrevo.measurenetwork.entity.ServerLineResult;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity._enum.SdkMethodCallType;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.log.WLLog;
import com.eldanex.bridge.listener.ResultCallBackListener;

import java.util.List;

public class SpeedResultCallback implements ResultCallBackListener {
    public final ResultCallBackListener resultListener;
    public final SdkMethodCallType callType;

    public SpeedResultCallback(WLCGStartService service, ResultCallBackListener resultListener, SdkMethodCallType callType){
        this.resultListener = resultListener;
        this.callType = callType;
    }

    @Override
    public void error(int code, String msg) {
        if (resultListener != null) {
            resultListener.error(code, msg);
        }
    }
    @Override
    public void success(String json) {
        // The caller is notified before any internal processing, so it sees the result even if the
        // parsing below fails.
        if (resultListener != null) {
            resultListener.success(json);
        }
        WLLog.e(WLCGStartService.logTag, "测速 全量: " + json);
        if (callType == SdkMethodCallType.SDK_INNER_CALL) {
            // Only inner calls update the stored node results; for other call types the JSON is
            // just forwarded and logged.
            NodesResult result = WLCGGsonUtils.fromJson(json, NodesResult.class);
            List<ServerLineResult> list = result.getNodeResult();
            WLCGPingUtils.getInstance().compareAndUpdateNodeResult(list);
        }
    }
}
