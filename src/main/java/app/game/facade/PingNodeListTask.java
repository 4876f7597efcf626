/*
 * Holds one node-list speed-test request: the start service, log tag, start time, caller callback,
 * tenant key and call type given at construction. execute() starts the measurement through
 * MeasureNetworkFactory with a fresh NodeListCallback bound to this task. That callback later
 * reads these fields to time and route the result. The static accessors give the callback the
 * extras Bundle kept by DistributePingTask.
 */
package app.game.facade;

import android.os.Bundle;

import com.obrevo.measurenetwork.MeasureNetworkFactory;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity._enum.SdkMethodCallType;
import com.obrevo.utils.log.WLLog;
import com.eldanex.bridge.listener.ResultCallBackListener;

import obrevo.report.DistributePingTask;

public class PingNodeListTask extends DistributePingTask {

    public final WLCGStartService service;
    public final String tag;
    public final long startTime;
    public final ResultCallBackListener callback;
    public final String configKey;
    public final SdkMethodCallType callType;

    /**
     * tenantConfigKey and the bundle go to the superclass. tenantKey is kept separately as
     * configKey, and that is the key execute() passes to the measurement.
     */
    public PingNodeListTask(WLCGStartService wlcgStartService, String tenantConfigKey, Bundle bundle, String logTag, long start, ResultCallBackListener listener, String tenantKey, SdkMethodCallType sdkMethodCallType) {
        super(tenantConfigKey, bundle);
        service = wlcgStartService;
        tag = logTag;
        startTime = start;
        callback = listener;
        configKey = tenantKey;
        callType = sdkMethodCallType;
    }

    /**
     * All six accessors return the same extras object, so the success and error reads, for both
     * the node flag and the call type, see one Bundle.
     */
    public static Bundle getSuccessBundle(PingNodeListTask pingNodeListTask) {
        return pingNodeListTask.extras;
    }

    public static Bundle getSuccessNodeBundle(PingNodeListTask pingNodeListTask) {
        return pingNodeListTask.extras;
    }

    public static Bundle getSuccessTypeBundle(PingNodeListTask pingNodeListTask) {
        return pingNodeListTask.extras;
    }

    public static Bundle getErrorBundle(PingNodeListTask pingNodeListTask) {
        return pingNodeListTask.extras;
    }

    public static Bundle getErrorNodeBundle(PingNodeListTask pingNodeListTask) {
        return pingNodeListTask.extras;
    }

    public static Bundle getErrorTypeBundle(PingNodeListTask pingNodeListTask) {
        return pingNodeListTask.extras;
    }

    @Override
    public void execute() {
        WLLog.e(WLCGStartService.logTag, "测速列表----》》》 start ping .....");
        NodeListCallback callback = new NodeListCallback(this);
        MeasureNetworkFactory.getInstance().getNodeListByTenantConfig(WLCGStartService.application, configKey, callType, service.requestUuid, callback);
    }
}
