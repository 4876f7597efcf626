/*
 * Wraps a node speed measurement as a MeasureTask. The constructor captures the service, the
 * node-list JSON, the measure settings and the flags. startMeasure hands these to
 * WLCGStartService.measureOptimalNode together with a PingResultListener of kind 1 built on this
 * task.
 */
package game.control;

import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity._enum.SdkMethodCallType;
import com.eldanex.bridge.entity.MeasureSpeedConfigEnum;
import com.eldanex.bridge.listener.ResultCallBackListener;

import app.ping.callback.PingResultListener;
import sdk.report.MeasureTask;

public final class NodeMeasureTask extends MeasureTask {
    public final WLCGStartService service;
    public final String nodeListJson;
    public final MeasureSpeedConfigEnum measureConfig;
    public final SdkMethodCallType callType;
    public final boolean forceMeasure;
    public final boolean useCache;
    public final String pingParams;
    public final ResultCallBackListener listener;

    @Override
    public final void startMeasure() {
        WLCGStartService.measureOptimalNode(this.service, this.nodeListJson, this.measureConfig, this.callType,
                this.forceMeasure, this.useCache, new PingResultListener(1, this));
    }

    /**
     * The task name goes to MeasureTask with a null second argument. pingParams and listener are
     * not passed to measureOptimalNode themselves, but they stay reachable through the task object
     * given to PingResultListener.
     */
    public NodeMeasureTask(WLCGStartService wLCGStartService, String taskName, String str2, MeasureSpeedConfigEnum measureSpeedConfigEnum, SdkMethodCallType sdkMethodCallType, boolean z, boolean z2, String str3, ResultCallBackListener resultCallBackListener) {
        super(taskName, null);
        this.service = wLCGStartService;
        this.nodeListJson = str2;
        this.measureConfig = measureSpeedConfigEnum;
        this.callType = sdkMethodCallType;
        this.forceMeasure = z;
        this.useCache = z2;
        this.pingParams = str3;
        this.listener = resultCallBackListener;
    }
}
