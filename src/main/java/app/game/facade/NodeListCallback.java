/*
 * Receives the result of a node-list speed-test request started by PingNodeListTask and passes it
 * on. Both paths first let WLCGStartService start its next queued speed test. They then read the
 * needOptimalNode flag and sdkMethodCallType from the task's extras, time the request from
 * task.startTime, and hand that timing to the TestSpeedMarkProtocol service if one is registered.
 * Only when the task carries a caller callback is the shared WLCGStartService.noPingNodes flag
 * updated and the result forwarded.
 */
package app.game.facade;

import com.obrevo.measurenetwork.protocol.TestSpeedMarkProtocol;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity._enum.SdkMethodCallType;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.obrevo.wlcgsdk.R;
import com.eldanex.bridge.entity.MeasureSpeedConfigEnum;
import com.eldanex.bridge.listener.ResultCallBackListener;

import org.json.JSONObject;

import obrevo.report.ReportFactory;

public class NodeListCallback implements ResultCallBackListener {

    public final PingNodeListTask task;

    public NodeListCallback(PingNodeListTask pingNodeListTask) {
        task = pingNodeListTask;
    }

    @Override
    public void error(int code, String msg) {
        WLLog.e(WLCGStartService.logTag, task.tag + " 测速列表----》》》 start ping error ....." + code + " " + msg);
        WLCGStartService.runNextSpeedTest(task.service);
        // Defaults used when the task has no extras: the getNodeList label and
        // SdkMethodCallType.NONE.
        boolean needLockNode = false;
        SdkMethodCallType type = SdkMethodCallType.NONE;

        // The null check and both reads go through accessors that return the same extras Bundle.
        // valueOf needs the stored string to name a SdkMethodCallType constant, or it throws.
        if (PingNodeListTask.getErrorBundle(task) != null) {
            needLockNode = PingNodeListTask.getErrorNodeBundle(task).getBoolean(
                    "needOptimalNode");
            type = SdkMethodCallType.valueOf(
                    PingNodeListTask.getErrorTypeBundle(task).getString("sdkMethodCallType"));
        }

        // needOptimalNode chooses which API label the timing entry is filed under.
        String apiName = needLockNode ? "getNode[listener]" : "getNodeList[listener]";
        // Elapsed time since the task was built: startTime 1000 and a current time of 1350 give
        // "350".
        long pingTime = System.currentTimeMillis() - task.startTime;
        JSONObject timeJson = WLCGConfigUtils.genJOSNObj(task.service.requestUuid,
                apiName,
                MeasureSpeedConfigEnum.ALL.name(),
                String.valueOf(pingTime),
                WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_get_node_list_failed_time),
                needLockNode);
        TestSpeedMarkProtocol service = (TestSpeedMarkProtocol) WLCGProtocolService.getService(TestSpeedMarkProtocol.class);
        if (service != null) {
            service.allTestSpeedTime(timeJson, type);
        }
        if (task.callback != null) {
            // Codes 6017 and 6018 set the shared noPingNodes flag, and the success path clears it
            // again; other codes leave it as it was.
            if (code == 6017 || code
                    == 6018) {
                WLCGStartService.noPingNodes = true;
            }
            task.callback.error(code, msg);
            // The error is reported only when a caller callback exists, and only after the caller
            // has been told.
            ReportFactory.getInstance().reportSdkInfoBeforeStartGame(WLCGStartService.application, code, msg);
        }
    }

    @Override
    public void success(String nodeListJson) {
        WLLog.e(WLCGStartService.logTag, task.tag + " 测速列表----》》》 start ping success .....");
        WLCGStartService.runNextSpeedTest(task.service);
        boolean needLockNode = false;
        SdkMethodCallType type = SdkMethodCallType.NONE;
        if (PingNodeListTask.getSuccessBundle(task) != null) {
            needLockNode = PingNodeListTask.getSuccessNodeBundle(task).getBoolean(
                    "needOptimalNode");
            type = SdkMethodCallType.valueOf(
                    PingNodeListTask.getSuccessTypeBundle(task).getString("sdkMethodCallType"));
        }
        String apiName = needLockNode ? "getNode[listener]" : "getNodeList[listener]";
        long pingTime = System.currentTimeMillis() - task.startTime;
        JSONObject timeJson = WLCGConfigUtils.genJOSNObj(task.service.requestUuid,
                apiName,
                MeasureSpeedConfigEnum.ALL.name(),
                String.valueOf(pingTime),
                WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_get_node_list_success_time),
                needLockNode);
        TestSpeedMarkProtocol service = (TestSpeedMarkProtocol) WLCGProtocolService.getService(TestSpeedMarkProtocol.class);
        if (service != null) {
            service.allTestSpeedTime(timeJson, type);
        }
        //需要执行回调
        if (task.callback != null) {
            // Reset before the caller receives the new list, so code running inside the callback
            // sees the flag cleared.
            WLCGStartService.noPingNodes = false;
            task.callback.success(nodeListJson);
        }
    }
}
