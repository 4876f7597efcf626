/*
 * Receives the outcome of the optimal-node lookup, records how long the lookup took, and forwards
 * the result to the ResultCallBackListener. Both paths build a timing record from the request
 * uuid, the "getNode[gameId]" label, the config enum name, the elapsed milliseconds since the
 * request start, a localized success or failure text and the need-optimal-node flag. That record
 * goes to TestSpeedMarkProtocol when it is registered. Before notifying the listener, failure also
 * logs the error and reports its code and message through factory.dotInfo.
 */
package net.velladex;

import com.obrevo.measurenetwork.MeasureNetworkFactory;
import com.obrevo.measurenetwork.R;
import com.obrevo.measurenetwork.entity.MeasureNetworkParamsEntity;
import com.obrevo.measurenetwork.listener.GameNodeRelationListener;
import com.obrevo.measurenetwork.protocol.TestSpeedMarkProtocol;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.bridge.listener.ResultCallBackListener;

import org.json.JSONObject;

public class NodeRelationCallback implements GameNodeRelationListener {


    public final MeasureNetworkFactory factory;
    public final ResultCallBackListener listener;

    public NodeRelationCallback(MeasureNetworkFactory factory, ResultCallBackListener listener) {
        this.factory = factory;
        this.listener = listener;
    }

    @Override
    public void onFail(MeasureNetworkParamsEntity measureNetworkParams, int errcode, String errMsg) {
        WLLog.e(MeasureNetworkFactory.TAG, "getOptimalNode error,code=" + errcode + " msg=" + errMsg);
        // Elapsed time is measured when this callback runs, so it covers the whole lookup up to
        // the failure.
        JSONObject jsonObject = WLCGConfigUtils.genJOSNObj(measureNetworkParams.getUuid(),
                "getNode[gameId]", measureNetworkParams.getMeasureSpeedConfigEnum().name(),
                String.valueOf(System.currentTimeMillis() - measureNetworkParams.getStartTime()),
                WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_speed_get_node_list_failed_time),
                measureNetworkParams.isNeedOptimalNode());
        TestSpeedMarkProtocol testSpeedMarkProtocol = WLCGProtocolService
                .getService(TestSpeedMarkProtocol.class);
        if (testSpeedMarkProtocol != null) {
            testSpeedMarkProtocol.allTestSpeedTime(jsonObject, measureNetworkParams.getSdkMethodCallType());
        }
        // The error is reported to the factory even when no listener is set.
        factory.dotInfo(errcode, errMsg);
        // The listener may be null, and then the outcome is only logged and recorded.
        if (listener != null) {
            listener.error(errcode, errMsg);
        }
    }

    @Override
    public void onSuccess(MeasureNetworkParamsEntity measureNetworkParams, String jsonString) {
        // Same timing record as on failure, but with the success-time label text.
        JSONObject jsonObject = WLCGConfigUtils.genJOSNObj(measureNetworkParams.getUuid(),
                "getNode[gameId]", measureNetworkParams.getMeasureSpeedConfigEnum().name(),
                String.valueOf(System.currentTimeMillis() - measureNetworkParams.getStartTime()),
                WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_speed_get_node_list_success_time),
                measureNetworkParams.isNeedOptimalNode());
        TestSpeedMarkProtocol testSpeedMarkProtocol = WLCGProtocolService
                .getService(TestSpeedMarkProtocol.class);
        if (testSpeedMarkProtocol != null) {
            testSpeedMarkProtocol.allTestSpeedTime(jsonObject, measureNetworkParams.getSdkMethodCallType());
        }
        if (listener != null) {
            // The lookup's JSON string is passed on unchanged.
            listener.success(jsonString);
        }
    }
}
