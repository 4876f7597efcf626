/*
 * Runnable that answers a network measurement request with bandwidth only. It gets the bandwidth
 * for the request's uuid from the registered GetBandwidthProtocol and passes a NodesResult holding
 * that bandwidth and an empty node list to the listener as JSON. It then reports the bandwidth
 * through the factory. If that protocol is not registered, the listener gets error -1 instead. On
 * both paths the task then records the elapsed time since the request started, through
 * TestSpeedMarkProtocol when that protocol is registered.
 */
package net.velladex;

import com.obrevo.measurenetwork.MeasureNetworkFactory;
import com.obrevo.measurenetwork.R;
import com.obrevo.measurenetwork.entity.BandWidthEntity;
import com.obrevo.measurenetwork.entity.MeasureNetworkParamsEntity;
import com.obrevo.measurenetwork.entity.NodesResult;
import com.obrevo.measurenetwork.protocol.GetBandwidthProtocol;
import com.obrevo.measurenetwork.protocol.TestSpeedMarkProtocol;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.bridge.listener.ResultCallBackListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class MeasureNodesTask implements Runnable {


    public final MeasureNetworkFactory factory;
    public final MeasureNetworkParamsEntity params;
    public final ResultCallBackListener listener;

    public MeasureNodesTask(MeasureNetworkFactory factory, MeasureNetworkParamsEntity params, ResultCallBackListener listener) {
        this.factory = factory;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void run() {
        GetBandwidthProtocol getBandwidthProtocol = WLCGProtocolService
                .getService(GetBandwidthProtocol.class);
        if (getBandwidthProtocol != null) {
            //通知结果
            BandWidthEntity bandwidthEntity = getBandwidthProtocol.getBandwidth(params.getUuid());
            NodesResult nodesResult = new NodesResult();
            nodesResult.setBandwidth(bandwidthEntity.getBandWidth());
            // No nodes are measured here, so the node list is always empty and only the bandwidth
            // carries information.
            nodesResult.setNodeResult(new ArrayList<>());
            String resultJson = WLCGGsonUtils.toJSONString(nodesResult);
            listener.success(resultJson);
            // This runs after listener.success, so the caller gets its result before the bandwidth
            // report is sent.
            factory.dotPingResultToServer(params.getUuid(), bandwidthEntity);
        } else {
            listener.error(-1, "GetBandwidthProtocol not registed");
        }
        // This runs on both the success and the error path and uses the success-time label text;
        // elapsed is now minus start, so a start of 1000 ms and a now of 1350 ms give "350".
        JSONObject jsonObject = WLCGConfigUtils.genJOSNObj(params.getUuid(),
                "getNode[gameId]", params.getMeasureSpeedConfigEnum().name(),
                String.valueOf(System.currentTimeMillis() - params.getStartTime()),
                WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_speed_get_node_list_success_time),
                params.isNeedOptimalNode());
        TestSpeedMarkProtocol testSpeedMarkProtocol = WLCGProtocolService
                .getService(TestSpeedMarkProtocol.class);
        // Without a registered TestSpeedMarkProtocol the timing record is built and then dropped.
        if (testSpeedMarkProtocol != null) {
            testSpeedMarkProtocol.allTestSpeedTime(jsonObject,params.getSdkMethodCallType());
        }
    }
}
