/*
 * Runs one stage of a NodePingMeasurer's speed test, chosen by mode. Mode 2, and any value other
 * than 0 or 1, measures bandwidth and then waits on the measurer's barrier. Mode 0 turns the
 * grouped ping results into a ranked, de-duplicated node list, publishes it on the shared
 * controller and posts the outcome to the main thread. When no group beats the ping timeout, mode
 * 0 posts a mode-1 task, and mode 1 sends error 6017.
 */
package app.speedtest;

import com.obrevo.measurenetwork.entity.BandWidthEntity;
import com.obrevo.measurenetwork.entity.NodesResult;
import com.obrevo.measurenetwork.entity.ServerLineEntity;
import com.obrevo.measurenetwork.entity.ServerLineResult;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGSignUtils;
import com.obrevo.utils.WLCGStringUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.bridge.entity.MeasureSpeedConfigEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BrokenBarrierException;

import org.json.JSONObject;

import app.input.cache.SharedKeyCache;
import app.input.contracts.GetBandwidthProtocol;
import app.input.contracts.TestSpeedLogProtocol;
import gamepad.input.CapabilityTask;
import measure.net.GlobalHolder;
import measure.net.MeasureNetController;
import measure.net.SpeedErrorCodes;

public final class MeasureTask implements Runnable {
    public final NodePingMeasurer task;
    /**
     * Selects the branch in run; the single-argument constructor sets it to 2.
     */
    public int mode;

    @Override
    public final void run() {
        int i = this.mode;
        NodePingMeasurer task = this.task;
        switch (i) {
            case 1:
                // Error 6017 goes straight to the measurer's callback; mode 0 posts this mode to
                // the main thread.
                task.callback.error(6017, WLCGResUtils.INSTANCE.getString(SpeedErrorCodes.obrevo_game_speed_all_nodes_ping_failed));
                return;
            default:
                // The registered service is cast to BandwidthMeasurer, so any other implementation
                // fails here with ClassCastException.
                GetBandwidthProtocol service = (GetBandwidthProtocol) WLCGProtocolService.getService(GetBandwidthProtocol.class);
                if (service != null) {
                    String gameId = task.gameId;
                    task.bandWidthEntity = ((BandwidthMeasurer) service).checkBandwidth(gameId);
                } else {
                    // Without a service, a placeholder result is stored with zero bandwidth and
                    // error code -1. Later steps therefore still find a non-null bandwidthEntity.
                    task.bandWidthEntity = new BandWidthEntity();
                    task.bandWidthEntity.setConsumeTime(0);
                    task.bandWidthEntity.setBandWidth(0.0d);
                    task.bandWidthEntity.setErrorCode(-1);
                    task.bandWidthEntity.setMsg("GetBandwidthProtocol not registed");
                }
                WLLog.debug_d(NodePingMeasurer.LOG_TAG, "bandwidth end " + task.bandWidthEntity.toString());
                try {
                    // Blocks until the other parties reach task.barrier. A broken or interrupted
                    // wait is only logged, and the stored bandwidth result is left as it is.
                    task.barrier.await();
                    return;
                } catch (BrokenBarrierException e) {
                    WLLog.d(NodePingMeasurer.LOG_TAG, "[bandwidth]await has BrokenBarrierException:");
                    e.printStackTrace();
                    return;
                } catch (InterruptedException e) {
                    WLLog.d(NodePingMeasurer.LOG_TAG, "[bandwidth]await has InterruptedException:");
                    e.printStackTrace();
                    return;
                }
            // Reached only when mode is 0. The default branch above returns on every path, so
            // nothing falls through into this case.
            case 0:
                String logTag = NodePingMeasurer.LOG_TAG;
                StringBuilder sb = new StringBuilder();
                sb.append("\u6d4b\u901f\u5b8c\u6210\u8017\u65f6:");
                sb.append(System.currentTimeMillis() - task.startTime);
                sb.append(",\u5904\u7406\u6570\u636e-----");
                WLLog.d(logTag, sb.toString());
                // Becomes false once any group's fastest line pings below the configured timeout.
                // For example, with a 100 ms timeout, groups whose best pings are 150 and 80 clear
                // it, because 80 < 100.
                boolean allSlow = true;
                PingComparator lineComparator = new PingComparator(1);
                ArrayList lines = new ArrayList();
                ArrayList results = new ArrayList();
                for (Map.Entry entry : (Set<Map.Entry>) task.groupedLines.entrySet()) {
                    List list = (List) entry.getValue();
                    if (list != null && !list.isEmpty()) {
                        for (ServerLineEntity entity : (List<ServerLineEntity>) list) {
                            // The line address is replaced in place by the first 16 characters of
                            // its MD5 string, or by an empty string when no digest comes back.
                            // Only then is the entity added to the flat list.
                            String md5 = WLCGSignUtils.md5FromContent(entity.getLineAddr());
                            entity.setLineAddr(WLCGStringUtils.isNotEmpty(md5) ? md5.substring(0, 16) : "");
                            lines.add(entity);
                        }
                        // Sorts the group's list inside task.groupedLines in place by ascending
                        // ping, so index 0 is the fastest line. The flat list keeps the order from
                        // before the sort.
                        Collections.sort(list, lineComparator);
                        ServerLineEntity fastest = (ServerLineEntity) list.get(0);
                        if (allSlow && fastest.getPingResult() < task.pingConfig.getPingTimeout()) {
                            WLLog.v(NodePingMeasurer.LOG_TAG, fastest.getNodeName() + "\u8282\u70b9\u4e0d\u8d85\u8fc7" + task.pingConfig.getPingTimeout() + "ms");
                            allSlow = false;
                        }
                        ServerLineResult result = new ServerLineResult();
                        result.setLineId(fastest.getLineId());
                        result.setNodeId(fastest.getNodeId());
                        result.setPingResult(fastest.getPingResult());
                        result.setProvide(fastest.getProvide());
                        result.setType(fastest.getType());
                        result.setNodeName(fastest.getNodeName());
                        result.setNodeAlias(fastest.getNodeAlias());
                        results.add(result);
                    }
                }
                MeasureNetController controller = GlobalHolder.controller;
                WLLog.debug_jsonLog(MeasureNetController.LOG_TAG, WLCGGsonUtils.toJSONString(lines));
                // The flat list of every line, with hashed addresses, is published to the
                // controller whether or not any node passed.
                controller.pingResultList = lines;
                long currentTimeMillis = System.currentTimeMillis() - task.startTime;
                JSONObject json = WLCGConfigUtils.genJOSNObj(task.gameId, "MeasureNetworkSpeedImpl", ((Enum) task.speedConfig).name(), String.valueOf(currentTimeMillis), WLCGResUtils.INSTANCE.getString(SpeedErrorCodes.obrevo_game_speed_node_ping_time), null);
                TestSpeedLogProtocol logService = (TestSpeedLogProtocol) WLCGProtocolService.getService(TestSpeedLogProtocol.class);
                if (logService != null) {
                    TestSpeedLogger logger = (TestSpeedLogger) logService;
                    String pingTimeLog = "allNodeIpPingTime:" + json;
                    WLLog.debug_d(TestSpeedLogger.LOG_TAG, pingTimeLog);
                    // The cast means the registered log service must be a TestSpeedLogger; it
                    // keeps this ping-timing JSON.
                    logger.pingTimeJson = json;
                }
                if (!allSlow) {
                    Collections.sort(results, new PingComparator(0));
                    ArrayList<ServerLineResult> uniqueResults = new ArrayList<>();
                    for (ServerLineResult result2 : (ArrayList<ServerLineResult>) results) {
                        // results is already sorted by ascending ping. Among entries that are
                        // equal under ServerLineResult.equals, the first and lowest-ping one is
                        // kept and cached by node id.
                        if (!uniqueResults.contains(result2)) {
                            uniqueResults.add(result2);
                            SharedKeyCache.cache.put(result2.getNodeId(), result2);
                        }
                    }
                    MeasureNetController controller2 = GlobalHolder.controller;
                    controller2.pingResults = uniqueResults;
                    NodesResult nodesResult = new NodesResult();
                    nodesResult.setNodeResult(uniqueResults);
                    // Bandwidth is attached only when speedConfig is ALL, but reportPingResult
                    // receives bandwidthEntity in every case.
                    if (task.speedConfig == MeasureSpeedConfigEnum.ALL) {
                        nodesResult.setBandwidth(task.bandWidthEntity.getBandWidth());
                    }
                    controller2.reportPingResult(task.gameId, task.bandWidthEntity);
                    WLCGConfigUtils.runOnMainThread(new CapabilityTask(task, nodesResult, 2));
                    return;
                }
                // No group beat the timeout, so a mode-1 task sends error 6017 on the main thread.
                WLCGConfigUtils.runOnMainThread(new MeasureTask(task, 1));
                return;
        }
    }

    public MeasureTask(NodePingMeasurer nodePingMeasurer) {
        this(nodePingMeasurer, 2);
        this.mode = 2;
    }

    public MeasureTask(NodePingMeasurer nodePingMeasurer, int i) {
        this.mode = i;
        this.task = nodePingMeasurer;
    }
}
