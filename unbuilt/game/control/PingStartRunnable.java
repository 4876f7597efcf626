/*
 * When run, it checks whether the service has marked the nodes ready. If so, it continues to
 * startInit with the stored flag, call type and listener. Otherwise it reports the failure both to
 * the listener and through ReportFactory, then clears nodeErrorMessage.
 */
package game.control;

import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity._enum.SdkMethodCallType;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGStringUtils;
import com.obrevo.utils.log.WLLog;
import com.eldanex.bridge.listener.ResultCallBackListener;

import res.ResStrings;
import sdk.report.ReportFactory;

public final class PingStartRunnable implements Runnable {
    public final WLCGStartService service;
    public final ResultCallBackListener listener;
    public final boolean initFlag;
    public final SdkMethodCallType callType;

    @Override // java.lang.Runnable
    public final void run() {
        if (this.service.nodeReady) {
            WLLog.e("node ping ----》》》", " start  initing... postDelayed");
            this.service.startInit(this.initFlag, this.callType, this.listener);
            return;
        }
        // 节点未就绪:错误信息含“时间”时按超时处理
        int i = 6116;
        if (WLCGStringUtils.isNotEmpty(this.service.nodeErrorMessage) && this.service.nodeErrorMessage.contains("时间")) {
            i = 6115;
        }
        // The listener receives a message that wraps nodeErrorMessage, or a fixed no-nodes message
        // when nodeErrorMessage is empty. The report below uses the wrapping form in both cases.
        this.listener.error(i, WLCGStringUtils.isNotEmpty(this.service.nodeErrorMessage) ?
                WLCGResUtils.INSTANCE.getString(ResStrings.obrevo_game_get_node_failed, this.service.nodeErrorMessage) :
                WLCGResUtils.INSTANCE.getString(ResStrings.obrevo_game_get_node_failed_no_nodes));
        ReportFactory.reportError(WLCGStartService.appContext, i,
                WLCGResUtils.INSTANCE.getString(ResStrings.obrevo_game_get_node_failed, this.service.nodeErrorMessage));
        // Clearing the message keeps a later failure from being classified by old text. Otherwise
        // a stale message containing 时间 would keep producing 6115.
        this.service.nodeErrorMessage = "";
    }

    /**
     * The listener arrives as a SpeedTestResultListener but is stored and called only through
     * ResultCallBackListener.
     */
    public PingStartRunnable(WLCGStartService wLCGStartService, SpeedTestResultListener speedTestResultListener, boolean z, SdkMethodCallType sdkMethodCallType) {
        this.service = wLCGStartService;
        this.listener = speedTestResultListener;
        this.initFlag = z;
        this.callType = sdkMethodCallType;
    }
}
