/*
 * Bridges the result of a ping or speed-test request back into the start service, with one
 * listener class serving three kinds of caller chosen by the integer kind. For kinds 1 and the
 * default, every callback first lets WLCGStartService run its next queued task and then forwards
 * the outcome to the caller's own listener. The default kind also builds a timing report for the
 * node-list call and passes it to the registered SpeedTestService. It keeps the shared static
 * errorFlag in step with the outcome. Kind 0 hands the result to the main thread instead.
 */
package app.ping.callback;

import android.content.Context;
import android.os.Bundle;

import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity._enum.SdkMethodCallType;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.bridge.entity.MeasureSpeedConfigEnum;
import com.eldanex.bridge.listener.ResultCallBackListener;

import org.json.JSONObject;

import control.NodeListRequest;
import game.control.NodeMeasureTask;
import sdk.report.PingHolder;
import sdk.report.ReportFactory;
import resource.ResStrings;
import speed.SpeedTestService;

public final class PingResultListener implements ResultCallBackListener {
    // 0: codec demotion tips, 1: node measure task, anything else: node list request
    public int kind;
    /**
     * Cast on each callback according to kind: it must be a NodeMeasureTask for kind 1 and a
     * NodeListRequest for any kind other than 0 and 1, or the cast throws ClassCastException when
     * the result arrives.
     */
    public final Object target;

    public PingResultListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Shortcut for the codec demotion case, which is always kind 0.
     */
    public PingResultListener(CodecDemotionTips tips) {
        this(0, tips);
    }

    @Override // com.eldanex.bridge.listener.ResultCallBackListener
    public final void error(int errorCode, String errorMsg) {
        int kind = this.kind;
        Object obj = this.target;
        // The default label sits before case 0 but still only catches kinds other than 0 and 1, so
        // kind 5, for example, is treated as a node list request.
        switch (kind) {
            case 1:
                NodeMeasureTask task = (NodeMeasureTask) obj;
                WLLog.e(WLCGStartService.logTag, task.extraParam + " 测速列表----》》》 start ping error ....." + errorCode + ' ' + errorMsg);
                // The next queued task is started before the caller hears of the error, so a
                // caller's listener that throws cannot stall the queue.
                WLCGStartService.runNextTask(task.service);
                ResultCallBackListener listener = task.listener;
                if (listener != null) {
                    listener.error(errorCode, errorMsg);
                    return;
                }
                return;
            default:
                NodeListRequest request = (NodeListRequest) obj;
                WLLog.e(WLCGStartService.logTag, request.workerTag + " 测速列表----》》》 start ping error ....." + errorCode + ' ' + errorMsg);
                WLCGStartService service = request.service;
                WLCGStartService.runNextTask(service);
                // Without extras the report falls back to NONE and the getNodeList method name.
                SdkMethodCallType sdkMethodCallType = SdkMethodCallType.NONE;
                boolean needOptimalNode = false;
                Bundle extras = request.extras;
                if (extras != null) {
                    needOptimalNode = extras.getBoolean("needOptimalNode");
                    // When extras exist, they must hold the exact name of an SdkMethodCallType
                    // constant. Enum.valueOf throws on a missing or unknown name.
                    sdkMethodCallType = SdkMethodCallType.valueOf(extras.getString("sdkMethodCallType"));
                }
                String requestId = service.requestUuid;
                String methodName = needOptimalNode ? "getNode[listener]" : "getNodeList[listener]";
                String name = MeasureSpeedConfigEnum.ALL.name();
                // Elapsed milliseconds since the request's delayTime. For example, a delayTime of
                // 1000 with a current time of 1500 gives "500".
                String useTime = String.valueOf(System.currentTimeMillis() - request.delayTime);
                WLCGResUtils wLCGResUtils = WLCGResUtils.INSTANCE;
                JSONObject params = WLCGConfigUtils.genJOSNObj(requestId, methodName, name, useTime, wLCGResUtils.getString(ResStrings.obrevo_game_get_node_list_failed_time), needOptimalNode);
                SpeedTestService speedTestService = (SpeedTestService) WLCGProtocolService.getService(SpeedTestService.class);
                // The report is skipped when no SpeedTestService is registered. The result still
                // reaches the caller.
                if (speedTestService != null) {
                    ((NodeReporter) speedTestService).reportNode(params, sdkMethodCallType);
                }
                ResultCallBackListener listener2 = request.listener;
                if (listener2 != null) {
                    // The shared errorFlag is raised only for these two codes and only when a
                    // caller listener exists. A later successful node-list callback clears it
                    // again.
                    if (errorCode == 6017 || errorCode == 6018) {
                        WLCGStartService.errorFlag = true;
                    }
                    // The caller receives the original code. The remapping below affects only the
                    // pre-start report.
                    listener2.error(errorCode, errorMsg);
                    String logTag = ReportFactory.logTag;
                    ReportFactory reportFactory = PingHolder.reportFactory;
                    Context appContext = WLCGStartService.appContext;
                    // An inner SDK call that fails with 6017 is reported as 6295. The same code
                    // from any other call type, or 6018 from an inner call, is reported unchanged.
                    if (sdkMethodCallType == SdkMethodCallType.SDK_INNER_CALL && errorCode == 6017) {
                        errorCode = 6295;
                    }
                    ReportFactory.reportSdkInfoBeforeStartGame(appContext, errorCode, errorMsg);
                    return;
                }
                return;
            case 0:
                // Hands the error code and message to the main thread instead of handling them on
                // the callback's thread.
                WLCGConfigUtils.runOnMainThread(new DecoderDowngradeTask(this, errorCode, errorMsg, 1));
                return;
        }
    }

    @Override // com.eldanex.bridge.listener.ResultCallBackListener
    public final void success(String result) {
        int kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            case 1:
                NodeMeasureTask task = (NodeMeasureTask) obj;
                WLLog.e(WLCGStartService.logTag, task.extraParam + " 测速列表----》》》 start ping success ....." + result);
                WLCGStartService.runNextTask(task.service);
                ResultCallBackListener listener = task.listener;
                if (listener != null) {
                    listener.success(result);
                    return;
                }
                return;
            default:
                NodeListRequest request = (NodeListRequest) obj;
                WLLog.e(WLCGStartService.logTag, request.workerTag + " 测速列表----》》》 start ping success .....");
                WLCGStartService service = request.service;
                // As in the error path, the queue advances before the caller is notified.
                WLCGStartService.runNextTask(service);
                SdkMethodCallType sdkMethodCallType = SdkMethodCallType.NONE;
                boolean needOptimalNode = false;
                Bundle extras = request.extras;
                if (extras != null) {
                    needOptimalNode = extras.getBoolean("needOptimalNode");
                    sdkMethodCallType = SdkMethodCallType.valueOf(extras.getString("sdkMethodCallType"));
                }
                String requestId = service.requestUuid;
                String methodName = needOptimalNode ? "getNode[listener]" : "getNodeList[listener]";
                String name = MeasureSpeedConfigEnum.ALL.name();
                String useTime = String.valueOf(System.currentTimeMillis() - request.delayTime);
                WLCGResUtils wLCGResUtils = WLCGResUtils.INSTANCE;
                JSONObject params = WLCGConfigUtils.genJOSNObj(requestId, methodName, name, useTime, wLCGResUtils.getString(ResStrings.obrevo_game_get_node_list_success_time), needOptimalNode);
                SpeedTestService speedTestService = (SpeedTestService) WLCGProtocolService.getService(SpeedTestService.class);
                if (speedTestService != null) {
                    ((NodeReporter) speedTestService).reportNode(params, sdkMethodCallType);
                }
                ResultCallBackListener listener2 = request.listener;
                if (listener2 != null) {
                    // Clears any error state left by an earlier 6017 or 6018 failure before the
                    // caller sees the success.
                    WLCGStartService.errorFlag = false;
                    listener2.success(result);
                    return;
                }
                return;
            case 0:
                // Forwards the result string to the main thread, as the error path does for kind
                // 0.
                WLCGConfigUtils.runOnMainThread(new DispatchRunnable(this, result, 0));
                return;
        }
    }
}
