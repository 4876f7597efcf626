/*
 * A DistributePingTask that, when executed, asks the service for nodes through getNodeInternal
 * with the tag, speed config, forceRefresh and keepAlive captured at construction. Results go to a
 * PingTaskCallback wrapping this task, which reads service, taskName and listener back from these
 * fields.
 */
package app.game.facade;

import android.os.Bundle;

import com.obrevo.service.WLCGStartService;
import com.eldanex.bridge.entity.MeasureSpeedConfigEnum;
import com.eldanex.bridge.listener.ResultCallBackListener;
import obrevo.report.DistributePingTask;

public class MeasureSpeedTask extends DistributePingTask {
    public final WLCGStartService service;
    public final String tag;
    public final MeasureSpeedConfigEnum speedConfig;
    public final boolean forceRefresh;
    public final boolean keepAlive;
    public final String taskName;
    public final ResultCallBackListener listener;
    public MeasureSpeedTask(WLCGStartService service,String taskName, Bundle bundle,String tag, MeasureSpeedConfigEnum speedConfig, boolean forceRefresh, boolean keepAlive,String taskName2, ResultCallBackListener listener) {
        super(taskName, bundle);
        this.service = service;
        this.tag = tag;
        this.speedConfig = speedConfig;
        this.forceRefresh = forceRefresh;
        this.keepAlive = keepAlive;
        // The field holds taskName2; the first taskName goes only to the superclass, and
        // PingTaskCallback logs this field.
        this.taskName = taskName2;
        this.listener = listener;
    }

    @Override
    public void execute() {
        service.getNodeInternal(tag,speedConfig,forceRefresh,keepAlive,new PingTaskCallback(this));
    }
}
