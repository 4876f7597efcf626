/*
 * Starts node pinging once the node list is ready, or reports why it is not. When
 * service.nodeListReady is set it hands forceRefresh, callType and the listener to initPingUrls.
 * Otherwise it fails the listener, sends a pre-start report and clears nodeListError.
 */
package app.game.facade;

import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity._enum.SdkMethodCallType;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGStringUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.wlcgsdk.R;
import com.eldanex.bridge.listener.ResultCallBackListener;
import obrevo.report.ReportFactory;

public class PingStartRunnable implements Runnable{
    public final WLCGStartService service;
    public final ResultCallBackListener listener;
    public final boolean forceRefresh;
    public final SdkMethodCallType callType;

    public PingStartRunnable(WLCGStartService service, ResultCallBackListener listener, boolean forceRefresh, SdkMethodCallType callType){
        this.service = service;
        this.listener = listener;
        this.forceRefresh = forceRefresh;
        this.callType = callType;
    }

    @Override
    public void run() {
        // TenantConfigCallback sets nodeListReady even when its request fails, so after a failed
        // fetch this branch is taken rather than the error branch.
        if (service.nodeListReady) {
            WLLog.e("node ping ----》》》", " start  initing... postDelayed");
            service.initPingUrls(forceRefresh, callType, listener);
        } else {
            int code = 6116;
            // Code 6115 is chosen only when nodeListError is non-empty and contains the text 时间;
            // any other error, including an empty one, keeps 6116.
            if (WLCGStringUtils.isNotEmpty(service.nodeListError) && service.nodeListError.contains("时间")) {
                code = 6115;
            }
            // The listener gets a no-nodes message when nodeListError is empty, while the report
            // below always formats nodeListError, even when it is empty.
            listener.error(code, (WLCGStringUtils.isNotEmpty(service.nodeListError)) ? WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_get_node_failed,service.nodeListError) : WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_get_node_failed_no_nodes));
            ReportFactory.getInstance().reportSdkInfoBeforeStartGame(WLCGStartService.application,code, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_get_node_failed,service.nodeListError));
            // Resetting the error after it is delivered keeps the next run from reporting the same
            // message again.
            service.nodeListError = "";
        }
    }
}
