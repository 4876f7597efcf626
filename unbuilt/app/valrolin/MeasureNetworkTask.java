/*
 * Runs a network speed measurement as a DistributePingTask. execute builds a
 * MeasureNetworkParamsEntity from the service's request id and init key plus the stored game id,
 * config, optimal-node flag and call type. It then hands a MeasureTask built on the global
 * MeasureNetController to WLCGAsyncTask. Results come back through a DispatchingCallback that
 * holds this task, whose public fields include the caller's listener.
 */
package app.valrolin;

import com.obrevo.measurenetwork.entity.MeasureNetworkParamsEntity;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity._enum.SdkMethodCallType;
import com.obrevo.utils.WLCGAsyncTask;
import com.eldanex.bridge.entity.MeasureSpeedConfigEnum;
import com.eldanex.bridge.listener.ResultCallBackListener;
import app.speedtest.DispatchingCallback;
import measure.net.GlobalHolder;
import measure.net.MeasureNetController;
import measure.net.MeasureTask;
import report.DistributePingTask;

public final class MeasureNetworkTask extends DistributePingTask {

    public final WLCGStartService service;
    public final String gameId;
    public final MeasureSpeedConfigEnum measureConfig;
    public final boolean needOptimalNode;
    public final SdkMethodCallType callType;
    public final ResultCallBackListener listener;

    public MeasureNetworkTask(
        WLCGStartService service,
        String instanceId, String gameId,
        MeasureSpeedConfigEnum measureConfig,
        boolean needOptimalNode,
        SdkMethodCallType callType,
        ResultCallBackListener listener) {
        // The superclass gets the instance id and null as its second argument.
        super(instanceId, null);
        this.service = service;
        this.gameId = gameId;
        this.measureConfig = measureConfig;
        this.needOptimalNode = needOptimalNode;
        this.callType = callType;
        this.listener = listener;
    }

    @Override
    public final void execute() {
        MeasureNetworkParamsEntity entity = new MeasureNetworkParamsEntity();
        entity.setUuid(service.requestId);
        entity.setTenantKey(WLCGStartService.getInitKey(service));
        entity.setInstanceGameId(gameId);
        entity.setMeasureSpeedConfigEnum(measureConfig);
        entity.setNeedOptimalNode(needOptimalNode);
        // The list form of the optimal-node result is requested every time, whatever
        // needOptimalNode says.
        entity.setNeedOptimalNodeAsList(true);
        // The start time is taken when execute runs, not when the task is constructed.
        entity.setStartTime(System.currentTimeMillis());
        entity.setSdkMethodCallType(callType);
        MeasureNetController controller = GlobalHolder.INSTANCE;
        // This task uses the value 3 here, while SpeedMeasureTask builds its callback with 4.
        DispatchingCallback callback = new DispatchingCallback(3, this);
        WLCGAsyncTask.run(new MeasureTask(controller, entity, callback, 0), 100);
    }
}
