/*
 * Runs a network speed measurement against the stored url through the registered
 * MeasureNetworkSpeedProtocol service, sending results to a PingResultListener built with 2 and
 * this task. The call type sets the scope: SDK-internal calls use ONLY_PING, and every other type
 * uses ALL. When no protocol is registered, the same listener gets error -1 at once, so callers
 * receive the outcome through one path either way.
 */
package game.control;

import android.os.Bundle;

import app.ping.callback.PingResultListener;
import app.ping.callback.PingService;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity._enum.SdkMethodCallType;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.bridge.entity.MeasureSpeedConfigEnum;
import com.eldanex.bridge.listener.ResultCallBackListener;
import sdk.report.ReportTask;
import speed.MeasureNetworkSpeedProtocol;

public final class NetworkSpeedMeasureTask extends ReportTask {
    public final WLCGStartService service;
    /**
     * Kept on the task without being read here; the PingResultListener receives this task and so
     * can reach them.
     */
    public final String workerTag;
    public final long delayTime;
    public final ResultCallBackListener listener;
    public final String url;
    public final SdkMethodCallType callType;

    public NetworkSpeedMeasureTask(WLCGStartService wLCGStartService, String name, Bundle bundle, String workerTag, long delayTime, ResultCallBackListener resultCallBackListener, String url, SdkMethodCallType sdkMethodCallType) {
        super(name, bundle);
        this.service = wLCGStartService;
        this.workerTag = workerTag;
        this.delayTime = delayTime;
        this.listener = resultCallBackListener;
        this.url = url;
        this.callType = sdkMethodCallType;
    }

    @Override
    public final void execute() {
        WLLog.e(WLCGStartService.logTag, "测速列表----》》》 start ping .....");
        PingResultListener pingResultListener = new PingResultListener(2, this);
        // Read when execute runs, not at construction, so it takes the service's current request
        // id.
        String requestUuid = this.service.requestUuid;
        MeasureNetworkSpeedProtocol speedProtocol = (MeasureNetworkSpeedProtocol) WLCGProtocolService.getService(MeasureNetworkSpeedProtocol.class);
        // Calls made from inside the SDK only ping the nodes
        MeasureSpeedConfigEnum config = MeasureSpeedConfigEnum.ALL;
        SdkMethodCallType innerCall = SdkMethodCallType.SDK_INNER_CALL;
        if (this.callType == innerCall) {
            config = MeasureSpeedConfigEnum.ONLY_PING;
        }
        if (speedProtocol != null) {
            ((PingService) speedProtocol).startMeasureSpeed(this.url, requestUuid, config, pingResultListener);
        } else {
            // Reporting the missing service as an error, rather than returning silently, lets the
            // listener finish the request.
            pingResultListener.error(-1, "not register measureNetworkSpeedProtocol");
        }
    }
}
