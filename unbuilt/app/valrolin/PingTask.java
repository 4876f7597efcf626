/*
 * Runs one distributed ping job. execute picks the measurement config, finds the registered
 * network-speed service and starts a ping to targetIp. Every outcome goes through one
 * DispatchingCallback built around this task. Calls made from inside the SDK are limited to
 * ping-only measurement, while other callers use the config passed to the constructor. When no
 * speed service is registered, the same callback receives an error instead, so results and
 * failures share one path.
 */
package app.valrolin;

import android.os.Bundle;

import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity._enum.SdkMethodCallType;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.bridge.entity.MeasureSpeedConfigEnum;
import com.eldanex.bridge.listener.ResultCallBackListener;

import measure.MeasureNetworkSpeedProtocol;
import report.DistributePingTask;
import app.speedtest.DispatchingCallback;
import speedtest.MeasureNetworkSpeedImpl;

public final class PingTask extends DistributePingTask {

    public final WLCGStartService startService;
    public final ResultCallBackListener resultListener;
    public final String targetIp;
    public final MeasureSpeedConfigEnum speedConfig;
    public final SdkMethodCallType callType;
    public final String tag;
    public final long timeoutMs;

    public PingTask(WLCGStartService startService,
                    String recordId,
                    Bundle params,
                    String tag,
                    long timeoutMs,
                    ResultCallBackListener listener,
                    String targetIp,
                    MeasureSpeedConfigEnum speedConfig,
                    SdkMethodCallType callType) {
        // recordId and params go to DistributePingTask; the remaining arguments are kept in
        // fields.
        super(recordId, params);
        this.startService = startService;
        this.tag = tag;
        this.timeoutMs = timeoutMs;
        this.resultListener = listener;
        this.targetIp = targetIp;
        this.speedConfig = speedConfig;
        this.callType = callType;
    }

    @Override
    public void execute() {
        WLLog.e(WLCGStartService.TAG, "测速列表----》》》 start ping .....");

        // 分发回调
        DispatchingCallback dispatchingCallback =
                new DispatchingCallback(2, this);

        // The request id is read when execute runs, not at construction, so it reflects the
        // service's current request.
        String requestId = startService.requestId;
        MeasureNetworkSpeedProtocol measureProtocol =
                (MeasureNetworkSpeedProtocol) WLCGProtocolService.getService(MeasureNetworkSpeedProtocol.class);
        MeasureSpeedConfigEnum config = callType == SdkMethodCallType.SDK_INNER_CALL
                ? MeasureSpeedConfigEnum.ONLY_PING
                : speedConfig;
        // The registered protocol is cast to MeasureNetworkSpeedImpl so that pingLormeDex can be
        // called.
        if (measureProtocol != null) {
            ((MeasureNetworkSpeedImpl) measureProtocol).pingLormeDex(
                    targetIp,
                    requestId,
                    config,
                    dispatchingCallback
            );
        } else {
            dispatchingCallback.error(-1, "not register measureNetworkSpeedProtocol");
        }
    }
}
