/*
 * A DistributePingTask that, when executed, asks WLCGStartService.getOptimalNode for the optimal
 * node. It uses the stored game id, config, call type and both flags. Results are routed through a
 * DispatchingCallback built with 4 and this task.
 */
package app.valrolin;

import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity._enum.SdkMethodCallType;
import com.eldanex.bridge.entity.MeasureSpeedConfigEnum;
import com.eldanex.bridge.listener.ResultCallBackListener;
import app.speedtest.DispatchingCallback;
import report.DistributePingTask;

public final class SpeedMeasureTask extends DistributePingTask {

    public final WLCGStartService service;
    public final String gameId;
    public final String extra;
    public final MeasureSpeedConfigEnum measureConfig;
    public final boolean measureFlag;
    public final boolean needOptimalNode;
    public final ResultCallBackListener listener;
    public final SdkMethodCallType callType;

    public SpeedMeasureTask(WLCGStartService service, String instanceId, String gameId, MeasureSpeedConfigEnum measureConfig, SdkMethodCallType callType, boolean measureFlag, boolean needOptimalNode, String extra, ResultCallBackListener listener) {
        // As in MeasureNetworkTask, the superclass gets the instance id and null.
        super(instanceId, null);
        this.service = service;
        this.gameId = gameId;
        this.measureConfig = measureConfig;
        this.callType = callType;
        this.measureFlag = measureFlag;
        this.needOptimalNode = needOptimalNode;
        this.extra = extra;
        this.listener = listener;
    }

    @Override
    public final void execute() {
        // Unlike MeasureNetworkTask, no params entity is built here; the service method gets the
        // raw values directly and is called on the thread that runs execute.
        WLCGStartService.getOptimalNode(service, gameId, measureConfig, callType, measureFlag, needOptimalNode, new DispatchingCallback(4, this));
    }
}
