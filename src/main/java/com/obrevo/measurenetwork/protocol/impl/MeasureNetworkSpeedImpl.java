/*
 * Exposes network measuring through MeasureNetworkSpeedProtocol by passing every request to the
 * WLCGPingUtils singleton.
 */
package com.obrevo.measurenetwork.protocol.impl;

import com.eldanex.bridge.entity.MeasureSpeedConfigEnum;
import com.eldanex.bridge.listener.ResultCallBackListener;
import com.obrevo.measurenetwork.WLCGPingUtils;
import com.obrevo.measurenetwork.protocol.MeasureNetworkSpeedProtocol;

/**
 * Measures the nodes of a node list (JSON) for a request: a TCP ping of each line and, where the config asks for it,
 * the bandwidth of the best ones, through WLCGPingUtils, which answers the listener.
 */
public class MeasureNetworkSpeedImpl implements MeasureNetworkSpeedProtocol {

    @Override
    public void measure(String nodeListJson, String requestId, MeasureSpeedConfigEnum measureSpeedConfigEnum,
                        ResultCallBackListener resultCallBackListener) {
        // All arguments pass through unchanged; the result reaches resultCallBackListener from
        // WLCGPingUtils, not from here.
        WLCGPingUtils.getInstance().startPing(nodeListJson, requestId, measureSpeedConfigEnum, resultCallBackListener);
    }

    @Override
    public boolean isMeasureNetworkIng() {
        // Reads the singleton's flag, so it reports a measurement started by any caller.
        return WLCGPingUtils.getInstance().isPinging;
    }
}
