/*
 * A Runnable that starts node ping measurement through service.initPingUrls once the node list is
 * ready. Otherwise it turns service.nodeError into an error code and message, sends them to the
 * listener, reports them through ReportFactory, and then clears nodeError.
 */
package app.valrolin;

import app.resource.StringRes;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity._enum.SdkMethodCallType;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGStringUtils;
import com.obrevo.utils.log.WLLog;
import com.eldanex.bridge.entity.MeasureSpeedConfigEnum;
import com.eldanex.bridge.listener.ResultCallBackListener;
import report.ReportFactory;

public final class NodePingTask implements Runnable {

    public final WLCGStartService service;
    public final ResultCallBackListener listener;
    public final MeasureSpeedConfigEnum measureConfig;
    public final boolean needOptimalNode;
    public final SdkMethodCallType callType;

    public NodePingTask(WLCGStartService service,
        ResultCallBackListener listener,
        MeasureSpeedConfigEnum measureConfig,
        boolean needOptimalNode,
        SdkMethodCallType callType) {
        this.service = service;
        this.listener = listener;
        this.measureConfig = measureConfig;
        this.needOptimalNode = needOptimalNode;
        this.callType = callType;
    }

    @Override
    public final void run() {
        if (!service.nodeListReady) {
            if (WLCGStringUtils.isNotEmpty(service.nodeError)) {
                // An error text containing the substring 时间 gets code 6115; any other non-empty
                // error text gets 6116.
                if (service.nodeError.contains("时间")) {
                    listener.error(6115, WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_get_node_failed, service.nodeError));
                    ReportFactory.reportCode(WLCGStartService.sAppContext, 6115, WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_get_node_failed, service.nodeError));
                } else {
                    listener.error(6116, WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_get_node_failed, service.nodeError));
                    ReportFactory.reportCode(WLCGStartService.sAppContext, 6116, WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_get_node_failed, service.nodeError));
                }
            } else {
                // With no error text, the listener gets the no-nodes message, while the report
                // still uses the formatted failure message built from the null or empty nodeError.
                listener.error(6116,WLCGResUtils.INSTANCE
                    .getString(StringRes.obrevo_game_get_node_failed_no_nodes));
                ReportFactory.reportCode(WLCGStartService.sAppContext, 6116,WLCGResUtils.INSTANCE
                    .getString(StringRes.obrevo_game_get_node_failed, service.nodeError));
            }
            // Cleared after every failure path, so a later run with the list still not ready falls
            // into the no-error-text branch instead of repeating the earlier code.
            service.nodeError = "";
        } else {
            WLLog.e("node ping ----》》》"," start  initing... postDelayed");
            // All stored values go through unchanged, and the listener receives results from
            // initPingUrls instead of from this task.
            service.initPingUrls(measureConfig, needOptimalNode, callType, listener);
        }
    }
}
